/*
 * Read-only shop entry with name, picture address and web page address.
 */
package com.taldelix.model;

/**
 * 明星店铺
 */
public class StarShopBean {
	private String name;
	private String pic;
	/** 店铺网页地址 */
	private String url;

	public String getName() {
		return name;
	}

	public String getPic() {
		return pic;
	}

	public String getUrl() {
		return url;
	}
}
