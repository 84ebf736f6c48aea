/*
 * Reply carrying, besides ret and msg, the BannerBean products of one topic.
 */
package com.taldelix.respone;

import com.taldelix.model.BannerBean;

import java.util.ArrayList;

/**
 * 专题商品列表
 */
public class SpecialRespone extends BaseResponse {
	private ArrayList<BannerBean> data;

	public ArrayList<BannerBean> getData() {
		return data;
	}
}
