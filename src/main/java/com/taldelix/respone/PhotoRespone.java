/*
 * Reply whose data reuses UserBean for the uploaded avatar.
 */
package com.taldelix.respone;

import com.taldelix.model.UserBean;

/**
 * 头像上传返回，data.img 为新头像地址
 */
public class PhotoRespone extends BaseResponse {
	private UserBean data;

	public UserBean getData() {
		return data;
	}
}
