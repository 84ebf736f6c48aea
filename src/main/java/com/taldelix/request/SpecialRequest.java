/*
 * Fetches goods from the getSlideGoods path for one cid, sending p, r and cid in that order, and
 * decodes the reply as SpecialRespone.
 */
package com.taldelix.request;

import com.taldelix.respone.SpecialRespone;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SpecialRequest extends BaseRequest<SpecialRespone> {
	private String cid;
	private int p = 1;
	private int r = 20;

	@Override
	protected List<NameValuePair> setParams() {
		this.urlAppend = "/goods/getSlideGoods";
		baseParams = new ArrayList<NameValuePair>();
		// An untouched instance sends p=1 and r=20; cid stays null until setCid is called and is
		// passed through unchecked.
		baseParams.add(new BasicNameValuePair("p", p + ""));
		baseParams.add(new BasicNameValuePair("r", r + ""));
		baseParams.add(new BasicNameValuePair("cid", cid));
		return baseParams;
	}

	@Override
	public Class<SpecialRespone> getResponseClass() {
		return SpecialRespone.class;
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

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}
}
