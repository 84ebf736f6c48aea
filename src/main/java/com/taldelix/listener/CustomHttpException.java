/*
 * Checked exception with a numeric error code and a message; the message is also passed to
 * Exception.
 */
package com.taldelix.listener;

/**
 * 网络请求的自定义异常：错误码和提示信息
 */
public class CustomHttpException extends Exception {
	private int code;
	private String msg;

	public CustomHttpException(int code, String msg) {
		super(msg);
		this.code = code;
		this.msg = msg;
	}

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}
}
