/*
 * Builds the profile save request: path m=edit_user with the user id, then eight editable
 * UserEditBean fields, answered by a plain BaseResponse. setData must be called before setParams,
 * which dereferences data and throws NullPointerException if it was never set. reg_time is not
 * read.
 */
package com.taldelix.request;

import com.taldelix.model.UserEditBean;
import com.taldelix.respone.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 提交修改后的用户资料：id 加上资料的各个可编辑字段（注册时间只读，不提交）
 */
public class UserDataEditSubmitRequest extends BaseRequest<BaseResponse> {
	private String id;
	private UserEditBean data;

	@Override
	protected List<NameValuePair> setParams() {
		this.urlAppend = "/user/get?m=edit_user";
		baseParams = new ArrayList<NameValuePair>();
		baseParams.add(new BasicNameValuePair("id", id));
		// Parameter names match the UserEditBean field names one to one.
		baseParams.add(new BasicNameValuePair("nickname", data.getNickname()));
		baseParams.add(new BasicNameValuePair("realname", data.getRealname()));
		baseParams.add(new BasicNameValuePair("sex", data.getSex()));
		baseParams.add(new BasicNameValuePair("concept", data.getConcept()));
		baseParams.add(new BasicNameValuePair("email", data.getEmail()));
		baseParams.add(new BasicNameValuePair("phone", data.getPhone()));
		baseParams.add(new BasicNameValuePair("qq", data.getQq()));
		baseParams.add(new BasicNameValuePair("profession", data.getProfession()));
		return baseParams;
	}

	@Override
	public Class<BaseResponse> getResponseClass() {
		return BaseResponse.class;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setData(UserEditBean data) {
		this.data = data;
	}
}
