/*
 * Reply whose data is the logged-in user as a UserBean.
 */
package com.taldelix.respone;

import com.taldelix.model.UserBean;

/**
 * 登录返回的用户信息
 */
public class LoginRespone extends BaseResponse {
	private UserBean data;

	public UserBean getData() {
		return data;
	}
}
