/*
 * Sends p and r plus an optional user_id to whatever path setAppUrl last stored, since setParams
 * never touches urlAppend, and decodes the reply as HaiWaiBodyRespone.
 */
package com.taldelix.request;

import com.taldelix.respone.HaiWaiBodyRespone;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * UrlApp共用
 * 
 */
public class NoParamsRequest extends BaseRequest<HaiWaiBodyRespone> {
	private String user_id;
	private int p = 1;
	private int r = 20;

	@Override
	protected List<NameValuePair> setParams() {
		baseParams = new ArrayList<NameValuePair>();
		baseParams.add(new BasicNameValuePair("p", p + ""));
		baseParams.add(new BasicNameValuePair("r", r + ""));
		// user_id is added only when it is neither null nor empty, so an unset user yields just
		// p=1 and r=20.
		if (user_id != null && !user_id.equalsIgnoreCase("")) {
			baseParams.add(new BasicNameValuePair("user_id", user_id));
		}
		return baseParams;
	}

	@Override
	public Class<HaiWaiBodyRespone> getResponseClass() {
		return HaiWaiBodyRespone.class;
	}

	public void setAppUrl(String url) {
		// A null url is ignored and leaves the previous path in place; until the first non-null
		// call, urlAppend stays null.
		if (url != null) {
			urlAppend = url;
		}
	}

	public void setP(int p) {
		this.p = p;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
}
