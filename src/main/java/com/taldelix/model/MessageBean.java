/*
 * Read-only inbox message: sending time string and text content.
 */
package com.taldelix.model;

/**
 * 站内信
 */
public class MessageBean {
	/** 发送时间 */
	private String add_time_str;
	private String content;

	public String getAdd_time_str() {
		return add_time_str;
	}

	public String getContent() {
		return content;
	}
}
