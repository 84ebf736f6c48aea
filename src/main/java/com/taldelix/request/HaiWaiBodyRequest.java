/*
 * Builds a request to the today path that sends p, r, cate_id and range in that order. Each field
 * has a default, so a bare instance still yields four parameters, and the reply is decoded as
 * HaiWaiBodyRespone.
 */
package com.taldelix.request;

import com.taldelix.respone.HaiWaiBodyRespone;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class HaiWaiBodyRequest extends BaseRequest<HaiWaiBodyRespone> {
	private int p = 1;
	private int r = 20;
	/**
	 * cate_id and range are kept as strings, and their defaults "1" and "0" are sent verbatim.
	 */
	private String cate_id = "1";
	private String range = "0";
	@Override
	protected List<NameValuePair> setParams() {
		this.urlAppend = "/goods/get?m=today";
		baseParams = new ArrayList<NameValuePair>();
		// With defaults this yields p=1, r=20, cate_id=1, range=0 ahead of the url entry added by
		// getTextParams.
		baseParams.add(new BasicNameValuePair("p", p + ""));
		baseParams.add(new BasicNameValuePair("r", r + ""));
		baseParams.add(new BasicNameValuePair("cate_id", cate_id));
		baseParams.add(new BasicNameValuePair("range", range));
		return baseParams;
	}

	@Override
	public Class<HaiWaiBodyRespone> getResponseClass() {
		return HaiWaiBodyRespone.class;
	}

	public int getP() {
		return p;
	}

	public void setP(int p) {
		this.p = p;
	}

	public int getR() {
		return r;
	}

	public void setR(int r) {
		this.r = r;
	}

	public String getCate_id() {
		return cate_id;
	}

	public void setCate_id(String cate_id) {
		this.cate_id = cate_id;
	}

	public String getRange() {
		return range;
	}

	public void setRange(String range) {
		this.range = range;
	}
}
