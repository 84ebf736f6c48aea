package com.taldelix.respone;

/**
 * 所有响应的基类：服务器返回 {"ret":1,"msg":"...","data":...}，ret 为 1 表示成功
 */
public class BaseResponse {
	/**
	 * ret defaults to 0 when missing, which BaseFragment treats as a failure and shows as a toast.
	 */
	private int ret;
	private String msg;
	/** 本地区分码，由 HttpHandler 设置，用来区分同一 Handler 上的不同请求 */
	private int handeCode;

	public int getRet() {
		return ret;
	}

	public String getMsg() {
		return msg;
	}

	public int getHandeCode() {
		return handeCode;
	}

	public void setHandeCode(int handeCode) {
		this.handeCode = handeCode;
	}
}
