/*
 * Fetches a user's profile: path m=user_info with the single id parameter, parsed into
 * UserDataRespone. Set the id before setParams runs, since it is read at that point.
 */
package com.taldelix.request;

import com.taldelix.respone.UserDataRespone;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 获取用户资料，id 为用户 id
 */
public class UserDataRequest extends BaseRequest<UserDataRespone> {
	private String id;

	@Override
	protected List<NameValuePair> setParams() {
		this.urlAppend = "/user/get?m=user_info";
		baseParams = new ArrayList<NameValuePair>();
		baseParams.add(new BasicNameValuePair("id", id));
		return baseParams;
	}

	@Override
	public Class<UserDataRespone> getResponseClass() {
		return UserDataRespone.class;
	}

	public void setId(String id) {
		this.id = id;
	}
}
