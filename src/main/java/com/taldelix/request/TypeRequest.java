/*
 * Queries the cate path with cate_type, which defaults to "1", plus cate_id only when it is
 * non-empty, and decodes the reply as TypeRespone.
 */
package com.taldelix.request;

import com.taldelix.respone.TypeRespone;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class TypeRequest extends BaseRequest<TypeRespone> {
	private String cate_type = "1";

	private String cate_id = "";

	@Override
	protected List<NameValuePair> setParams() {
		this.urlAppend = "/goods/get?m=cate";
		baseParams = new ArrayList<NameValuePair>();
		baseParams.add(new BasicNameValuePair("cate_type", cate_type));
		// cate_id defaults to empty, so an untouched instance sends only cate_type=1; a null
		// cate_id would throw here, because equalsIgnoreCase is called on it.
		if (!cate_id.equalsIgnoreCase("")) {
			baseParams.add(new BasicNameValuePair("cate_id", cate_id));
		}

		return baseParams;
	}

	public String getCate_id() {
		return cate_id;
	}

	public void setCate_id(String cate_id) {
		this.cate_id = cate_id;
	}

	@Override
	public Class<TypeRespone> getResponseClass() {
		return TypeRespone.class;
	}

}
