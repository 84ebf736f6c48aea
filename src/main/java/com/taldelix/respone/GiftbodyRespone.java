/*
 * Reply carrying, besides ret and msg, the BannerBean items of a gift list.
 */
package com.taldelix.respone;

import com.taldelix.model.BannerBean;

import java.util.ArrayList;

/**
 * 礼物商品列表
 */
public class GiftbodyRespone extends BaseResponse {
	private ArrayList<BannerBean> data;

	public ArrayList<BannerBean> getData() {
		return data;
	}
}
