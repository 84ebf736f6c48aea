/*
 * Serializable item record filled from server data so it can travel in a Bundle or the browsing
 * cache; it has getters only, apart from time.
 */
package com.taldelix.model;

import java.io.Serializable;

/**
 * 商品/广告条目：列表、轮播图、足迹缓存共用，经 Bundle 传递
 */
public class BannerBean implements Serializable {
	/** 商品或条目 id */
	private String pid;
	private String title;
	/** 图片地址 */
	private String pic;
	/** 点击打开的网页地址 */
	private String click;
	/** 折扣价 */
	private String discount_price;
	/** 商品来源："0" 淘宝，其它为天猫 */
	private String source_type;
	/**
	 * The only field with a setter, so it is the one callers change after parsing.
	 */
	private String time;
	/** 轮播图：1 打开网页，其它打开专题 */
	private int iswap;
	/** 达人买手的用户信息 */
	private String uid;
	private String nickname;
	private String img;
	private String like_count;

	public String getPid() {
		return pid;
	}

	public String getTitle() {
		return title;
	}

	public String getPic() {
		return pic;
	}

	public String getClick() {
		return click;
	}

	public String getDiscount_price() {
		return discount_price;
	}

	public String getSource_type() {
		return source_type;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getIswap() {
		return iswap;
	}

	public String getUid() {
		return uid;
	}

	public String getNickname() {
		return nickname;
	}

	public String getImg() {
		return img;
	}

	public String getLike_count() {
		return like_count;
	}
}
