/*
 * Version-check response whose data is a nested Version with three String fields, readable only
 * through getters; ver is a String, so a caller must parse it before comparing.
 */
package com.taldelix.respone;

/**
 * 版本检查：ver 为整数版本号（与 versionCode 比较），desc 为更新说明，url 为 APK 下载地址
 */
public class VersionRespone extends BaseResponse {
	private Version data;

	public Version getData() {
		return data;
	}

	public static class Version {
		private String ver;
		private String desc;
		private String url;

		public String getVer() {
			return ver;
		}

		public String getDesc() {
			return desc;
		}

		public String getUrl() {
			return url;
		}
	}
}
