/*
 * One filter option: the label shown and the value sent.
 */
package com.taldelix.model;

/**
 * 筛选选项
 */
public class TypeBean {
	private String name;
	private String value;

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
