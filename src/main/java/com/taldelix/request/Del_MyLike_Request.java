/*
 * Removes a goods item from a user's liked list: setParams sets the del_my_like path and sends
 * user_id and then goods_id, and the reply is decoded as Del_MyLike_Respone.
 */
package com.taldelix.request;

import com.taldelix.respone.Del_MyLike_Respone;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Del_MyLike_Request extends BaseRequest<Del_MyLike_Respone> {

	private String user_id;
	private String goods_id;

	@Override
	protected List<NameValuePair> setParams() {
		this.urlAppend = "/user/get?m=del_my_like";
		baseParams = new ArrayList<NameValuePair>();
		// Both ids are passed through as stored, since neither setter checks for null or empty
		// text.
		baseParams.add(new BasicNameValuePair("user_id", user_id));
		baseParams.add(new BasicNameValuePair("goods_id", goods_id));
		return baseParams;
	}

	@Override
	public Class<Del_MyLike_Respone> getResponseClass() {
		return Del_MyLike_Respone.class;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

}
