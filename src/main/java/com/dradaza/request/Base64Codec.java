/*
 * Thin wrappers over Android Base64 with DEFAULT flags, so encoded output is padded and has line
 * breaks inserted in long text.
 */
package com.dradaza.request;

import android.util.Base64;

/**
 * base64编码解码
 * 
 */
public class Base64Codec {
	
	/**
	 * 编码
	 */
	public static String encodeBase64(byte[] bytes) {
		return Base64.encodeToString(bytes, Base64.DEFAULT);
	}

	/**
	 * 解码
	 */
	public static byte[] decodeBase64(String text) {
		return Base64.decode(text, Base64.DEFAULT);
	}
}
