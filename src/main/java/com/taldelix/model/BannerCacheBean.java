/*
 * Browsed items list that starts empty; getData returns it for in-place edits.
 */
package com.taldelix.model;

import java.util.ArrayList;

/**
 * 足迹缓存：浏览过的商品
 */
public class BannerCacheBean {
	private ArrayList<BannerBean> data = new ArrayList<BannerBean>();

	public ArrayList<BannerBean> getData() {
		return data;
	}
}
