/*
 * One filter group: its heading and the list of options under it.
 */
package com.taldelix.model;

import java.util.ArrayList;

/**
 * 一组筛选条件：name 为组名，value 为该组的选项
 */
public class TypeDataBean {
	private String name;
	private ArrayList<TypeBean> value;

	public String getName() {
		return name;
	}

	public ArrayList<TypeBean> getValue() {
		return value;
	}
}
