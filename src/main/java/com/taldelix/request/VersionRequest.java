/*
 * Version check with path m=version and an empty parameter list, parsed into VersionRespone;
 * nothing needs to be set before sending.
 */
package com.taldelix.request;

import com.taldelix.respone.VersionRespone;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 检查新版本，只发送 url
 */
public class VersionRequest extends BaseRequest<VersionRespone> {
	@Override
	protected List<NameValuePair> setParams() {
		this.urlAppend = "/user/get?m=version";
		baseParams = new ArrayList<NameValuePair>();
		return baseParams;
	}

	@Override
	public Class<VersionRespone> getResponseClass() {
		return VersionRespone.class;
	}
}
