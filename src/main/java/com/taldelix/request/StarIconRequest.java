/*
 * Requests the recomm star data with an empty parameter list, so getTextParams sends only the url
 * entry; the reply is decoded as StarIconRespone.
 */
package com.taldelix.request;

import com.taldelix.respone.StarIconRespone;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class StarIconRequest extends BaseRequest<StarIconRespone>{

	private int p;
	private int r=20;
	@Override
	protected List<NameValuePair> setParams() {
        this.urlAppend = "/star/get?m=recomm";
		baseParams=new ArrayList<NameValuePair>();
		return baseParams;
	}

	@Override
	public Class<StarIconRespone> getResponseClass() {
		return StarIconRespone.class;
	}

}
