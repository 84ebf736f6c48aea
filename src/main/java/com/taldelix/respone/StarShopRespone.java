/*
 * Reply carrying, besides ret and msg, a list of StarShopBean shops.
 */
package com.taldelix.respone;

import com.taldelix.model.StarShopBean;

import java.util.ArrayList;

/**
 * 明星店铺列表
 */
public class StarShopRespone extends BaseResponse {
	private ArrayList<StarShopBean> data;

	public ArrayList<StarShopBean> getData() {
		return data;
	}
}
