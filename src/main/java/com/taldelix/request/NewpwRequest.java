/*
 * Builds the request that saves a new password for a phone number: path m=new_pw with phone,
 * password and re_password, parsed into NewpwRespone, which has only ret and msg. Set all three
 * fields before setParams runs.
 */
package com.taldelix.request;

import com.taldelix.respone.NewpwRespone;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 设置新密码
 */
public class NewpwRequest extends BaseRequest<NewpwRespone> {
	private String phone;
	private String password;
	private String re_password;

	@Override
	protected List<NameValuePair> setParams() {
		this.urlAppend = "/user/get?m=new_pw";
		baseParams = new ArrayList<NameValuePair>();
		baseParams.add(new BasicNameValuePair("phone", phone));
		baseParams.add(new BasicNameValuePair("password", password));
		// The password and its repeat are sent unchanged; this class does not compare them.
		baseParams.add(new BasicNameValuePair("re_password", re_password));
		return baseParams;
	}

	@Override
	public Class<NewpwRespone> getResponseClass() {
		return NewpwRespone.class;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setRe_password(String re_password) {
		this.re_password = re_password;
	}
}
