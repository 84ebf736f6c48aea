/*
 * Requests category banners. It fixes the cate_banner path, sends the cate_id string, and decodes
 * the reply as BannerRespone, the same type BannerRequest uses.
 */
package com.taldelix.request;

import com.taldelix.respone.BannerRespone;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CataBannerRequest extends BaseRequest<BannerRespone> {
	private String cate_id;

	@Override
	protected List<NameValuePair> setParams() {
		// The path is assigned on every build, so any urlAppend set earlier is overwritten here.
		this.urlAppend = "/banner/get?m=cate_banner";
		baseParams = new ArrayList<NameValuePair>();
		baseParams.add(new BasicNameValuePair("cate_id",cate_id));
		return baseParams;
	}

	@Override
	public Class<BannerRespone> getResponseClass() {
		return BannerRespone.class;
	}

	public String getCate_id() {
		return cate_id;
	}

	public void setCate_id(String cate_id) {
		this.cate_id = cate_id;
	}

}
