/*
 * Category record with id, title, icon and large image addresses; read-only after parsing.
 */
package com.taldelix.model;

/**
 * 分类
 */
public class CateBean {
	/** 分类 id */
	private String pid;
	private String title;
	/** 图标 */
	private String logo;
	/** 大图 */
	private String pic;

	public String getPid() {
		return pid;
	}

	public String getTitle() {
		return title;
	}

	public String getLogo() {
		return logo;
	}

	public String getPic() {
		return pic;
	}
}
