/*
 * Sends the same parameters as TypeChildRequest, cate_id and then p and r with defaults 1 and 20,
 * but to the cate_goods path, and decodes the reply as HaiWaiBodyRespone.
 */
package com.taldelix.request;

import com.taldelix.respone.HaiWaiBodyRespone;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class TypeChilrenRequest extends BaseRequest<HaiWaiBodyRespone> {

	private String cate_id;
	private int p = 1;
	private int r = 20;

	@Override
	protected List<NameValuePair> setParams() {
		// The path is set inside setParams, so the request always targets cate_goods whatever
		// urlAppend held before.
		this.urlAppend = "/goods/get?m=cate_goods";
		baseParams = new ArrayList<NameValuePair>();
		// cate_id is sent unchecked, so an unset value goes out as null while p and r keep their
		// defaults of 1 and 20.
		baseParams.add(new BasicNameValuePair("cate_id", cate_id));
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
