/*
 * Holds shared constants: a banner request path, a page size of 20 and two request codes, 5 and
 * 10.
 */
package com.taldelix.util;

public class UrlStringUtil {
	
	/**
	 * 轮播图
	 */
	public static final String BANNER = "/banner/get?m=entity_id";
	/**
	 * 每页请求20条
	 */
	public static final int PageCount = 20;
	/**
	 * 跳转到Body请求Code值
	 */
	public static final int HaiWaiBodyRequestCode = 5;
	/**
	 * 跳转到Main请求Code值
	 */
	public static final int HaiWaiMainRequestCode = 5*2;
	
}
