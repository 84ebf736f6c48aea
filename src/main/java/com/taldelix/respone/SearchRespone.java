/*
 * Reply carrying, besides ret and msg, the BannerBean items matching a search.
 */
package com.taldelix.respone;

import com.taldelix.model.BannerBean;

import java.util.ArrayList;

/**
 * 搜索结果
 */
public class SearchRespone extends BaseResponse {
	private ArrayList<BannerBean> data;

	public ArrayList<BannerBean> getData() {
		return data;
	}
}
