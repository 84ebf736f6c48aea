/*
 * Callback receiving a network request's raw result text or its failure.
 */
package com.taldelix.listener;

/**
 * 联网后的回调接口,
 * 然后通过自定义的一个handler再传给主线程
 * 更新UI
 * 
 */
public interface HttpHandlerCallBack {
	
	public void onSuccess(String result) ;

	public void onError(Throwable e);

}
