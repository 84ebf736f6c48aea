/*
 * Carries the in-site message list as an ArrayList of MessageBean in the data field.
 */
package com.taldelix.respone;

import com.taldelix.model.MessageBean;

import java.util.ArrayList;

/**
 * 站内信列表
 */
public class UserMessageRespone extends BaseResponse {
	private ArrayList<MessageBean> data;

	public ArrayList<MessageBean> getData() {
		return data;
	}
}
