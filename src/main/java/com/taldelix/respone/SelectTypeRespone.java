/*
 * Reply carrying, besides ret and msg, the filter groups as TypeDataBean entries.
 */
package com.taldelix.respone;

import com.taldelix.model.TypeDataBean;

import java.util.ArrayList;

/**
 * 筛选条件
 */
public class SelectTypeRespone extends BaseResponse {
	private ArrayList<TypeDataBean> data;

	public ArrayList<TypeDataBean> getData() {
		return data;
	}
}
