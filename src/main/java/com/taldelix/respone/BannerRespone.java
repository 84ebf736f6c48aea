/*
 * Reply carrying, besides ret and msg, a list of BannerBean items.
 */
package com.taldelix.respone;

import com.taldelix.model.BannerBean;

import java.util.ArrayList;

/**
 * 广告/商品列表
 */
public class BannerRespone extends BaseResponse {
	private ArrayList<BannerBean> data;

	public ArrayList<BannerBean> getData() {
		return data;
	}
}
