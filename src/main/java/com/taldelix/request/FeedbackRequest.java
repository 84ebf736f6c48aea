/*
 * Builds the feedback request: setParams fixes the path and adds user_id, phone and feedback in
 * that order. The reply is a plain BaseResponse with only the base fields. The setters must run
 * before setParams, which reads the fields at that point; an unset field goes out as a null value.
 */
package com.taldelix.request;

import com.taldelix.respone.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 意见反馈
 */
public class FeedbackRequest extends BaseRequest<BaseResponse> {
	private String user_id;
	private String phone;
	private String feedback;

	@Override
	protected List<NameValuePair> setParams() {
		this.urlAppend = "/user/get?m=feedback";
		baseParams = new ArrayList<NameValuePair>();
		baseParams.add(new BasicNameValuePair("user_id", user_id));
		baseParams.add(new BasicNameValuePair("phone", phone));
		baseParams.add(new BasicNameValuePair("feedback", feedback));
		return baseParams;
	}

	@Override
	public Class<BaseResponse> getResponseClass() {
		return BaseResponse.class;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setFeedback(String feedback) {
		this.feedback = feedback;
	}
}
