/*
 * Single-method callback receiving a category id as a string.
 */
package com.taldelix.listener;

/**
 * 回传选中的分类ID
 */
public interface SelectAllLeftCateIdListener {
	public void getCate_id(String cate_id);
}
