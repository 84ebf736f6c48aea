/*
 * Message list request with no fixed path: setParams only adds user_id and never assigns
 * urlAppend. setAppUrl must therefore set the path before the request is sent.
 */
package com.taldelix.request;

import com.taldelix.respone.UserMessageRespone;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 用户消息列表，路径由 setAppUrl 给出（收件箱为 /user/get?m=inbox）
 */
public class UserMessageRequest extends BaseRequest<UserMessageRespone> {
	private String user_id;

	@Override
	protected List<NameValuePair> setParams() {
		baseParams = new ArrayList<NameValuePair>();
		baseParams.add(new BasicNameValuePair("user_id", user_id));
		return baseParams;
	}

	@Override
	public Class<UserMessageRespone> getResponseClass() {
		return UserMessageRespone.class;
	}

	public void setAppUrl(String url) {
		this.urlAppend = url;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
}
