/*
 * Builds parameters for the today path with an optional cate_id followed by p and r, and decodes
 * the reply as BannerRespone rather than a listing type.
 */
package com.taldelix.request;

import com.taldelix.respone.BannerRespone;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MainRequest extends BaseRequest<BannerRespone> {

	private int p;

	private int r = 20;
	private String cate_id = "";

	@Override
	protected List<NameValuePair> setParams() {
		this.urlAppend = "/goods/get?m=today";
		baseParams = new ArrayList<NameValuePair>();
		// An empty cate_id leaves the parameter out entirely rather than sending an empty value;
		// cate_id must not be null, because equalsIgnoreCase is called on it.
		if (!cate_id.equalsIgnoreCase("")) {
			baseParams.add(new BasicNameValuePair("cate_id", cate_id));
		}
		// An untouched instance sends only p=0 and r=20; after setCate_id("5") it sends cate_id=5,
		// p=0, r=20.
		baseParams.add(new BasicNameValuePair("p", p + ""));
		baseParams.add(new BasicNameValuePair("r", r + ""));

		return baseParams;
	}

	@Override
	public Class<BannerRespone> getResponseClass() {

		return BannerRespone.class;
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

}
