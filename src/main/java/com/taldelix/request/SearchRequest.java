/*
 * Searches goods by title on the search path, sending p, r and title in that order, and decodes
 * the reply as SearchRespone.
 */
package com.taldelix.request;

import com.taldelix.respone.SearchRespone;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SearchRequest extends BaseRequest<SearchRespone> {

	private String title;
	private int p=1;
	/**
	 * r has no setter, so every search sends r=20.
	 */
	private int r = 20;

	@Override
	protected List<NameValuePair> setParams() {
		this.urlAppend = "/goods/get?m=search";
		baseParams = new ArrayList<NameValuePair>();
		baseParams.add(new BasicNameValuePair("p", p + ""));
		baseParams.add(new BasicNameValuePair("r", r + ""));
		// title goes out as stored with no emptiness check, unlike the optional fields in
		// MainRequest and StarShopRequest.
		baseParams.add(new BasicNameValuePair("title",title));
		return baseParams;
	}

	@Override
	public Class<SearchRespone> getResponseClass() {
		return SearchRespone.class;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getP() {
		return p;
	}

	public void setP(int p) {
		this.p = p;
	}

}
