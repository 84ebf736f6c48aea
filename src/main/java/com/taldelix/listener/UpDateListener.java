/*
 * Update callback reporting success or failure, each with an info string.
 */
package com.taldelix.listener;

/**
 * 更新监听接口
 * 
 *
 */
public interface UpDateListener {

	public void onSuccess(String info);

	public void onError(String info);
}
