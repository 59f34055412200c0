/*
 * Holds two strings that are set and read separately; nothing ties them together or checks them.
 */
package com.dradaza.image;

/**
 * 一对字符串 (广告: 图片地址, 点击链接)
 */
public class StringPair {
	private String first;
	private String second;

	public String getFirst() {
		return first;
	}

	public void setFirst(String first) {
		this.first = first;
	}

	public String getSecond() {
		return second;
	}

	public void setSecond(String second) {
		this.second = second;
	}
}
