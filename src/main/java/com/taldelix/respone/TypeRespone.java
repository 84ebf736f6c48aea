/*
 * Reply carrying, besides ret and msg, a list of CateBean categories.
 */
package com.taldelix.respone;

import com.taldelix.model.CateBean;

import java.util.ArrayList;

/**
 * 分类列表
 */
public class TypeRespone extends BaseResponse {
	private ArrayList<CateBean> data;

	public ArrayList<CateBean> getData() {
		return data;
	}
}
