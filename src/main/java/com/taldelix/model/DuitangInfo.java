package com.taldelix.model;

/**
 * 瀑布流条目（列表页只声明未使用）
 */
public class DuitangInfo {

}
