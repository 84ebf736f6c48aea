/*
 * Sends one numeric "id" and decodes the reply as BannerRespone; setParams never assigns
 * urlAppend, so the path comes only from setUrlAppend, which must be called before getTextParams.
 */
package com.taldelix.request;

import com.taldelix.respone.BannerRespone;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class BannerRequest extends BaseRequest<BannerRespone> {

	private int id;

	@Override
	protected List<NameValuePair> setParams() {

		baseParams = new ArrayList<NameValuePair>();
		// The int becomes text by concatenation, so an id never set goes out as "0".
		baseParams.add(new BasicNameValuePair("id",id + ""));

		return baseParams;
	}

	@Override
	public Class<BannerRespone> getResponseClass() {

		return BannerRespone.class;
	}
	
	public void setId(int id){
		this.id = id;
	}
	
	public void setUrlAppend(String append){
		this.urlAppend = append;
	}
}
