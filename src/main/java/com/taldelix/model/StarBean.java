/*
 * Read-only entry with id, name, logo and link address, used for both star recommendations and
 * gift categories.
 */
package com.taldelix.model;

/**
 * 明星推荐 / 礼物分类
 */
public class StarBean {
	private String pid;
	private String name;
	private String logo;
	private String url;

	public String getPid() {
		return pid;
	}

	public String getName() {
		return name;
	}

	public String getLogo() {
		return logo;
	}

	public String getUrl() {
		return url;
	}
}
