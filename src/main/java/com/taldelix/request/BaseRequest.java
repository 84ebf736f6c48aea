/*
 * Defines the common shape of a request: each subclass supplies its parameter list and response
 * class, and getTextParams merges that list with a trailing "url" entry taken from urlAppend.
 */
package com.taldelix.request;

import com.taldelix.respone.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 定义各种请求的抽象类，包括url后的参数设置，和返回的json数据转换成的响应码类名
 */
public abstract class BaseRequest<T extends BaseResponse> {
	/**
	 * A package-private list that subclasses replace with a fresh one on every setParams call.
	 */
	List<NameValuePair> baseParams;
	/*
	 * 各子类参数调用setParams参数进行封装
	 */
	protected String urlAppend;

	/**
	 * 需要子类实现的抽象方法--设置参数
	 * 
	 * @return
	 */
	protected abstract List<NameValuePair> setParams();

	/**
	 * 设置各个子类对应的响应吗实体
	 * 
	 * @return
	 */
	public abstract Class<T> getResponseClass();

	/**
	 * 获取该请求参数，这里的参数为一次性网络请求所发送的参数
	 * 
	 * @return
	 */
	public List<NameValuePair> getTextParams() {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		// setParams must run before urlAppend is read on the next line, because most subclasses
		// assign their path inside setParams; swapping the two lines would send the previous or
		// null path.
		list.addAll(this.setParams());
		list.add(new BasicNameValuePair("url", urlAppend));
		return list;
	}
	public String getUrlAppend(){
		return urlAppend;
	}
}
