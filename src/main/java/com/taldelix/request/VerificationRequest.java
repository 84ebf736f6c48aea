/*
 * Requests a verification code for a phone: path m=code with phone and the forgot flag, parsed
 * into VerificationRespone.
 */
package com.taldelix.request;

import com.taldelix.respone.VerificationRespone;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 获取验证码；forgot 为 1 表示找回密码，0 表示注册
 */
public class VerificationRequest extends BaseRequest<VerificationRespone> {
	private String phone;
	private int forgot;

	@Override
	protected List<NameValuePair> setParams() {
		this.urlAppend = "/user/get?m=code";
		baseParams = new ArrayList<NameValuePair>();
		baseParams.add(new BasicNameValuePair("phone", phone));
		// The int is sent as text. Left unset it is 0, so password recovery must set forgot to 1
		// explicitly.
		baseParams.add(new BasicNameValuePair("forgot", forgot + ""));
		return baseParams;
	}

	@Override
	public Class<VerificationRespone> getResponseClass() {
		return VerificationRespone.class;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setForgot(int forgot) {
		this.forgot = forgot;
	}
}
