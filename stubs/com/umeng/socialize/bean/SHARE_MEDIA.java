// A stand-in for the Umeng social service's platform list (com.umeng.socialize), which can't be
// had here: only the platforms the app names.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	SINA, QQ, WEIXIN
}
