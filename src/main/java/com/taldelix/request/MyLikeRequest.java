/*
 * Marks a goods item as liked by a user: it sets the set_my_like path and sends user_id and then
 * goods_id, with the reply decoded as MyLikeRespone, mirroring Del_MyLike_Request on a different
 * path.
 */
package com.taldelix.request;

import com.taldelix.respone.MyLikeRespone;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyLikeRequest extends BaseRequest<MyLikeRespone> {

	private String user_id;
	private String goods_id;

	@Override
	protected List<NameValuePair> setParams() {
		// Because the path is reassigned here, any urlAppend set earlier never reaches
		// getTextParams.
		this.urlAppend = "/user/get?m=set_my_like";
		baseParams = new ArrayList<NameValuePair>();
		baseParams.add(new BasicNameValuePair("user_id", user_id));
		baseParams.add(new BasicNameValuePair("goods_id", goods_id));
		return baseParams;
	}

	@Override
	public Class<MyLikeRespone> getResponseClass() {
		return MyLikeRespone.class;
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
