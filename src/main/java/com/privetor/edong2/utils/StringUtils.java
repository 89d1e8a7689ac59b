package com.privetor.edong2.utils;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Pattern;

/**
 * 字符串工具类：空值判断、格式校验，以及用作缓存文件名的 MD5。
 */
public class StringUtils {

	private static final Pattern PHONE_PATTERN = Pattern.compile("^1\\d{10}$");
	private static final char[] HEX = "0123456789abcdef".toCharArray();

	/**
	 * True for null and for "". Blank text such as " " is not empty; callers trim first when
	 * they need that.
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * 32 lowercase hex digits of the MD5 of the UTF-8 bytes. Used to name cached image files, so
	 * the same URL always gives the same name. Null gives "".
	 */
	public static String MD5(String str) {
		if (str == null) {
			return "";
		}
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(str.getBytes("UTF-8"));
			char[] out = new char[digest.length * 2];
			for (int i = 0; i < digest.length; i++) {
				out[i * 2] = HEX[(digest[i] >> 4) & 0x0f];
				out[i * 2 + 1] = HEX[digest[i] & 0x0f];
			}
			return new String(out);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (java.io.UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Whether a file (or folder) exists at the path. Null or empty paths give false.
	 */
	public static boolean isFileExist(String path) {
		if (isEmpty(path)) {
			return false;
		}
		return new File(path).exists();
	}

	/**
	 * True when the text is a whole number that fits in an int, e.g. "25" or "-1", so that
	 * Integer.valueOf will not throw on it. Null, "", "1.5" and "abc" give false.
	 */
	public static boolean isNumber(String str) {
		if (isEmpty(str)) {
			return false;
		}
		try {
			Integer.parseInt(str.trim());
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * 手机号码校验：11 位数字，以 1 开头。
	 */
	public static boolean isPhoneNumber(String phone) {
		if (isEmpty(phone)) {
			return false;
		}
		return PHONE_PATTERN.matcher(phone.trim()).matches();
	}

	/**
	 * 身份证号脱敏显示：保留前 4 位和后 4 位，中间用 * 代替，例如 "5001**********1234"。
	 * Numbers of 8 characters or fewer are shown as they are; null gives "".
	 */
	public static String transPersonId(String personId) {
		if (isEmpty(personId)) {
			return "";
		}
		int len = personId.length();
		if (len <= 8) {
			return personId;
		}
		StringBuilder sb = new StringBuilder(len);
		sb.append(personId.substring(0, 4));
		for (int i = 4; i < len - 4; i++) {
			sb.append('*');
		}
		sb.append(personId.substring(len - 4));
		return sb.toString();
	}
}
