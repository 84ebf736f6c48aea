/*
 * Asks the cate path for category data using parent_id, num and cate_id, and decodes the reply as
 * HaiWaiRespone; setParams rebuilds the list and path on each call.
 */
package com.taldelix.request;

import com.taldelix.respone.HaiWaiRespone;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class HaiWaiMainRequest extends BaseRequest<HaiWaiRespone> {
	/**
	 * parent_id and cate_id both default to "1", so an untouched instance sends parent_id=1,
	 * num=20, cate_id=1.
	 */
	private String parent_id = "1";
	/**
	 * num has no setter, so every instance sends num=20.
	 */
	private int num = 20;
	private String cate_id = "1";

	@Override
	protected List<NameValuePair> setParams() {
		this.urlAppend = "/goods/get?m=cate";
		baseParams = new ArrayList<NameValuePair>();
		baseParams.add(new BasicNameValuePair("parent_id", parent_id));
		baseParams.add(new BasicNameValuePair("num", num + ""));
		baseParams.add(new BasicNameValuePair("cate_id", cate_id));
		return baseParams;
	}

	@Override
	public Class<HaiWaiRespone> getResponseClass() {
		return HaiWaiRespone.class;
	}

	public String getCate_id() {
		return cate_id;
	}

	public void setCate_id(String cate_id) {
		this.cate_id = cate_id;
	}

	public String getParent_id() {
		return parent_id;
	}

	public void setParent_id(String parent_id) {
		this.parent_id = parent_id;
	}
}
