/*
 * Requests the shop path with p, an optional name and r, and decodes the reply as StarShopRespone;
 * the path is reassigned on every build.
 */
package com.taldelix.request;

import android.text.TextUtils;

import com.taldelix.respone.StarShopRespone;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class StarShopRequest extends BaseRequest<StarShopRespone>{
	private String name;
	private int p;
	private int r=20;
	@Override
	protected List<NameValuePair> setParams() {
		this.urlAppend="/star/get?m=shop";
		
		baseParams=new ArrayList<NameValuePair>();
		baseParams.add(new BasicNameValuePair("p", p + ""));
		// TextUtils.isEmpty is true for both null and zero-length text, so name is dropped in
		// either case, and an untouched instance sends only p=0 and r=20.
		if(!TextUtils.isEmpty(name)){
			baseParams.add(new BasicNameValuePair("name",name));
		}
		baseParams.add(new BasicNameValuePair("r", r + ""));
		return baseParams;
	}

	@Override
	public Class<StarShopRespone> getResponseClass() {
		return StarShopRespone.class;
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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
