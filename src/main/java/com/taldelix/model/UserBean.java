/*
 * Read-only user record with id, nickname, avatar address and phone, returned by login and by
 * avatar upload.
 */
package com.taldelix.model;

/**
 * 登录用户
 */
public class UserBean {
	/** 用户 id */
	private String uid;
	private String nickname;
	/** 头像地址 */
	private String img;
	private String phone;

	public String getUid() {
		return uid;
	}

	public String getNickname() {
		return nickname;
	}

	public String getImg() {
		return img;
	}

	public String getPhone() {
		return phone;
	}
}
