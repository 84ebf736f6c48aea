/*
 * Builds the sign-up request: path m=register with phone, password and the verification code,
 * parsed into RegistrationRespone, which carries only ret and msg. The setters must run before
 * setParams, which reads the fields; an unset field is sent as a null value.
 */
package com.taldelix.request;

import com.taldelix.respone.RegistrationRespone;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 注册：手机、密码、验证码
 */
public class RegistrationRequest extends BaseRequest<RegistrationRespone> {
	private String phone;
	private String password;
	private String code;

	@Override
	protected List<NameValuePair> setParams() {
		this.urlAppend = "/user/get?m=register";
		baseParams = new ArrayList<NameValuePair>();
		baseParams.add(new BasicNameValuePair("phone", phone));
		baseParams.add(new BasicNameValuePair("password", password));
		baseParams.add(new BasicNameValuePair("code", code));
		return baseParams;
	}

	@Override
	public Class<RegistrationRespone> getResponseClass() {
		return RegistrationRespone.class;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
