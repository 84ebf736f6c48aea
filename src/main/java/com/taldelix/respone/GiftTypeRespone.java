/*
 * Reply carrying, besides ret and msg, a list of StarBean gift categories.
 */
package com.taldelix.respone;

import com.taldelix.model.StarBean;

import java.util.ArrayList;

/**
 * 礼物分类列表
 */
public class GiftTypeRespone extends BaseResponse {
	private ArrayList<StarBean> data;

	public ArrayList<StarBean> getData() {
		return data;
	}
}
