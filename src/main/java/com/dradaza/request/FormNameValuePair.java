/*
 * Form name-value pair that keeps its value as any object and converts it to text only when read.
 */
package com.dradaza.request;

import org.apache.http.NameValuePair;

/**
 * 表单请求参数键值对
 * 
 */
class FormNameValuePair implements NameValuePair {

	String name;
	Object value;

	public FormNameValuePair(String name, Object value) {
		this.name = name;
		this.value = value;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getValue() {
		// A null value stays null instead of becoming the text null.
		return value != null ? value.toString() : null;
	}

}
