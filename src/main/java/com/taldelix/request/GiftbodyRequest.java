/*
 * Fetches gift goods for a val_id: setParams fixes the goods path and sends val_id, p and r in
 * that order, and the reply is decoded as GiftbodyRespone.
 */
package com.taldelix.request;

import com.taldelix.respone.GiftbodyRespone;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * /gift/get?m=goods
 * 
 */
public class GiftbodyRequest extends BaseRequest<GiftbodyRespone> {
	private String val_id;
	/**
	 * p defaults to 0 here while several sibling requests start it at 1, so an unset p is sent as
	 * "0".
	 */
	private int p;
	private int r = 20;

	@Override
	protected List<NameValuePair> setParams() {
		this.urlAppend = "/gift/get?m=goods";
		baseParams = new ArrayList<NameValuePair>();
		baseParams.add(new BasicNameValuePair("val_id", val_id));
		// Both ints go out as decimal text; an untouched instance sends val_id as stored, p=0 and
		// r=20.
		baseParams.add(new BasicNameValuePair("p", p + ""));
		baseParams.add(new BasicNameValuePair("r", r + ""));

		return baseParams;
	}

	@Override
	public Class<GiftbodyRespone> getResponseClass() {
		return GiftbodyRespone.class;
	}

	public String getVal_id() {
		return val_id;
	}

	public void setVal_id(String val_id) {
		this.val_id = val_id;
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
}
