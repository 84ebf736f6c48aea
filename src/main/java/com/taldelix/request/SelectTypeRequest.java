/*
 * Requests cate_range data for one category: it sets that path, sends cate_id as stored, and
 * decodes the reply as SelectTypeRespone.
 */
package com.taldelix.request;

import com.taldelix.respone.SelectTypeRespone;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SelectTypeRequest extends BaseRequest<SelectTypeRespone>{
	private String cate_id;

	@Override
	protected List<NameValuePair> setParams() {
		// The path is fixed on every build, overriding any earlier urlAppend value.
		this.urlAppend = "/goods/get?m=cate_range";
		baseParams = new ArrayList<NameValuePair>();
		baseParams.add(new BasicNameValuePair("cate_id",cate_id));
		return baseParams;
	}

	@Override
	public Class<SelectTypeRespone> getResponseClass() {
		return SelectTypeRespone.class;
	}

	public String getCate_id() {
		return cate_id;
	}

	public void setCate_id(String cate_id) {
		this.cate_id = cate_id;
	}
}
