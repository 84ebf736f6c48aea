/*
 * Builds the login request: path m=login with username and password, parsed into LoginRespone,
 * whose data is the logged-in UserBean. The fields are read only when setParams runs, so the
 * setters must be called first.
 */
package com.taldelix.request;

import com.taldelix.respone.LoginRespone;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 登录：账号（手机或邮箱）和密码
 */
public class LoginRequest extends BaseRequest<LoginRespone> {
	private String username;
	private String password;

	@Override
	protected List<NameValuePair> setParams() {
		this.urlAppend = "/user/get?m=login";
		baseParams = new ArrayList<NameValuePair>();
		baseParams.add(new BasicNameValuePair("username", username));
		baseParams.add(new BasicNameValuePair("password", password));
		return baseParams;
	}

	@Override
	public Class<LoginRespone> getResponseClass() {
		return LoginRespone.class;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
