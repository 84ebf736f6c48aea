// A stand-in for the Umeng social service's error (com.umeng.socialize), which can't be had here.
package com.umeng.socialize.exception;

public class SocializeException extends RuntimeException {
	public SocializeException(String msg) {
		super(msg);
	}
}
