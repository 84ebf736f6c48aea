/*
 * Queries the attr path with a single "attr" value and decodes the reply as GiftTypeRespone; the
 * path is reassigned on every setParams call, so urlAppend set beforehand is lost.
 */
package com.taldelix.request;

import com.taldelix.respone.GiftTypeRespone;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GiftTypeRequest extends BaseRequest<GiftTypeRespone> {
	private String attr;

	@Override
	protected List<NameValuePair> setParams() {
		this.urlAppend = "/gift/get?m=attr";
		baseParams = new ArrayList<NameValuePair>();
		baseParams.add(new BasicNameValuePair("attr", attr));
		return baseParams;
	}

	@Override
	public Class<GiftTypeRespone> getResponseClass() {
		return GiftTypeRespone.class;
	}

	public String getAttr() {
		return attr;
	}

	public void setAttr(String attr) {
		this.attr = attr;
	}
}
