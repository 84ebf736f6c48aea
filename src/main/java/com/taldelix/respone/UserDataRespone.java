/*
 * Carries the user's editable profile, as a UserEditBean, in the data field.
 */
package com.taldelix.respone;

import com.taldelix.model.UserEditBean;

/**
 * 用户资料
 */
public class UserDataRespone extends BaseResponse {
	private UserEditBean data;

	public UserEditBean getData() {
		return data;
	}
}
