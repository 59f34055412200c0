/*
 * Triple-DES encrypts and decrypts UTF-8 text using ECB mode, PKCS5 padding and Base64 for the
 * cipher text. Both methods build the key the same way: the key string's UTF-8 bytes go into a
 * DESedeKeySpec, and a desede SecretKeyFactory turns that into the key. encrypt Base64-encodes
 * after the cipher, and decrypt Base64-decodes before it. A round trip works only if both sides
 * use the same key string.
 */
package com.dradaza.request;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * 3des加密,解密
 * 
 */
public class DesCipher {

	/**
	 * 加密
	 * 
	 * @param source
	 *            明文
	 * @return 密文
	 */
	public static String encrypt(String source, String keyString)
			throws UnsupportedEncodingException, InvalidKeyException,
			NoSuchAlgorithmException, InvalidKeySpecException,
			BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		Cipher c = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		// The key string must encode to at least 24 UTF-8 bytes, or DESedeKeySpec throws
		// InvalidKeyException; only the first 24 bytes are used.
		byte[] key = keyString.getBytes("UTF-8");
		DESedeKeySpec keySpec = new DESedeKeySpec(key);
		SecretKey s = SecretKeyFactory.getInstance(
				"desede").generateSecret(keySpec);
		c.init(Cipher.ENCRYPT_MODE, s);
		// PKCS5 padding rounds the output up to the next multiple of 8 bytes: a 5-byte input gives
		// 8 bytes, and an 8-byte input gives 16.
		byte[] eData = c.doFinal(source.getBytes("UTF-8"));
		return Base64Codec.encodeBase64(eData);
	}

	/**
	 * 解密
	 * 
	 * @param cipherText
	 *            密文
	 * @return 明文
	 */
	public static String decrypt(String cipherText, String keyString)
			throws UnsupportedEncodingException, InvalidKeyException,
			NoSuchAlgorithmException, InvalidKeySpecException,
			BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		/** DESede/ECB/PKCS5Padding */
		Cipher c = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		byte[] key = keyString.getBytes("UTF-8");
		DESedeKeySpec keySpec = new DESedeKeySpec(key);
		SecretKey s = SecretKeyFactory.getInstance(
				"desede").generateSecret(keySpec);
		c.init(Cipher.DECRYPT_MODE, s);
		// Malformed Base64 throws IllegalArgumentException, and a decoded length that is not a
		// multiple of 8 gives IllegalBlockSizeException. A wrong key typically ends in
		// BadPaddingException.
		byte[] eData = c.doFinal(Base64Codec.decodeBase64(cipherText));
		return new String(eData, "UTF-8");
	}

}
