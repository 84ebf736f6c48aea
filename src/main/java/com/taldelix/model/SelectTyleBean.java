/*
 * Model holding one private name field and no methods.
 */
package com.taldelix.model;

public class SelectTyleBean {

	private String name;

}
