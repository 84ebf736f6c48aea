/*
 * Builds the password recovery check: path m=find_pw with phone and code, parsed into
 * FindPwRespone, which adds nothing to ret and msg. setParams reads the fields, so both must be
 * set before it runs.
 */
package com.taldelix.request;

import com.taldelix.respone.FindPwRespone;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 找回密码：校验手机和验证码
 */
public class FindPwRequest extends BaseRequest<FindPwRespone> {
	private String phone;
	private String code;

	@Override
	protected List<NameValuePair> setParams() {
		this.urlAppend = "/user/get?m=find_pw";
		baseParams = new ArrayList<NameValuePair>();
		baseParams.add(new BasicNameValuePair("phone", phone));
		baseParams.add(new BasicNameValuePair("code", code));
		return baseParams;
	}

	@Override
	public Class<FindPwRespone> getResponseClass() {
		return FindPwRespone.class;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
