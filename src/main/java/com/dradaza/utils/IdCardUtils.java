/*
 * Validates 18-character resident ID numbers in three steps: the format, then the birth date held
 * in characters 7 to 14, then the weighted checksum over the first 17 digits.
 */
package com.dradaza.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 身份证号校验（18位居民身份证）
 */
public class IdCardUtils {
	/** 前17位的加权因子 */
	private static final int[] WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	/** 校验码（ISO 7064 MOD 11-2），下标为加权和除以11的余数 */
	private static final char[] CHECK_CODES = { '1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2' };

	/**
	 * 18位：17位数字加校验码（数字或X），出生日期（第7-14位）有效，校验码正确
	 */
	public static boolean isValidIdCard(String idCard) {
		if (idCard == null) {
			return false;
		}
		// Trimming and upper-casing accept surrounding spaces and a lowercase x as the check
		// character.
		String id = idCard.trim().toUpperCase(Locale.US);
		if (!id.matches("\\d{17}[\\dX]")) {
			return false;
		}
		if (!isValidBirthday(id.substring(6, 14))) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (id.charAt(i) - '0') * WEIGHTS[i];
		}
		// The remainder, from 0 to 10, indexes CHECK_CODES directly; the 18th character must equal
		// that code.
		return CHECK_CODES[sum % 11] == id.charAt(17);
	}

	private static boolean isValidBirthday(String birthday) {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
		// Non-lenient parsing rejects impossible dates such as 19990230 instead of rolling them
		// over into the next month.
		format.setLenient(false);
		try {
			Date date = format.parse(birthday);
			// Also rejects years before 1800 and birth dates later than the current time.
			return Integer.parseInt(birthday.substring(0, 4)) >= 1800 && !date.after(new Date());
		} catch (ParseException e) {
			return false;
		}
	}
}
