/*
 * Sends p and r to a path that the constructor sets to the same query and that setUrlApp can
 * replace; the reply is decoded as HaiWaiBodyRespone.
 */
package com.taldelix.request;

import com.taldelix.respone.HaiWaiBodyRespone;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 同款参数
 */
public class StarSameRequest extends BaseRequest<HaiWaiBodyRespone>{
	/**
	 * p defaults to 0, so an untouched instance sends p=0 and r=20.
	 */
	private int p;
	private int r = 20;

	@Override
	protected List<NameValuePair> setParams() {
		baseParams = new ArrayList<NameValuePair>();
		baseParams.add(new BasicNameValuePair("p", p + ""));
		baseParams.add(new BasicNameValuePair("r", r + ""));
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
	public void setUrlApp(String urlApp) {
		this.urlAppend = urlApp;
	}
	public StarSameRequest() {
		super();
		// The path is set in the constructor rather than in setParams, so a path set later with
		// setUrlApp survives into getTextParams.
		this.urlAppend="/star/get?m=same";
	}
}
