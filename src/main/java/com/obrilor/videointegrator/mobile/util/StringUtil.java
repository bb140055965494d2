/*
 * Static string helpers: blank and format checks by regular expression, lowercase hex MD5 of text
 * or a file, and building a query string from a Bundle. Each format check first rejects blank
 * input, then requires the whole string to match.
 */
package com.obrilor.videointegrator.mobile.util;

import android.os.Bundle;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.regex.Pattern;

public class StringUtil {

	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	/** 手机号: 1 开头的 11 位数字 */
	private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
	/** QQ 号: 非 0 开头的 5 到 11 位数字 */
	private static final Pattern QQ = Pattern.compile("^[1-9]\\d{4,10}$");

	/**
	 * null 或只含空白都算空
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static boolean isEmail(String str) {
		// The match uses the untrimmed string, so surrounding spaces make an otherwise valid
		// address fail.
		return !isEmpty(str) && EMAIL.matcher(str).matches();
	}

	public static boolean isMailAddress(String str) {
		return isEmail(str);
	}

	public static boolean isPhoneNumber(String str) {
		return !isEmpty(str) && PHONE.matcher(str).matches();
	}

	public static boolean isQQNumber(String str) {
		return !isEmpty(str) && QQ.matcher(str).matches();
	}

	/**
	 * 字符串(UTF-8)的 MD5, 小写十六进制
	 */
	public static String getMD5(String str) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			// A null str throws NullPointerException inside the try, and the catch turns it into
			// the empty string.
			return toHex(digest.digest(str.getBytes("UTF-8")));
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 文件的 MD5, 小写十六进制; 读取失败返回 ""
	 */
	public static String getFileMd5(File file) {
		InputStream in = null;
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			in = new FileInputStream(file);
			// The file is read in 8 KB chunks, so a large file is never loaded whole into memory.
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				digest.update(buffer, 0, len);
			}
			return toHex(digest.digest());
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			// Closing is attempted on both success and failure; a close error is ignored so the
			// computed result stands.
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
	}

	private static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			// Masking with 0xf clears sign extension: byte 0xAB (-85) gives 'a' from the high
			// nibble and 'b' from the low.
			sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
		}
		return sb.toString();
	}

	/**
	 * 把 Bundle 中的字符串参数拼成 "k1=v1&k2=v2"(值 UTF-8 编码), 非字符串的值跳过
	 */
	public static String encodeUrl(Bundle parameters) {
		StringBuilder sb = new StringBuilder();
		try {
			// Pairs follow the Bundle's key iteration order.
			for (String key : parameters.keySet()) {
				Object value = parameters.get(key);
				if (!(value instanceof String)) {
					continue;
				}
				if (sb.length() > 0) {
					sb.append("&");
				}
				// Only values are encoded; keys are appended as they are.
				sb.append(key).append("=").append(URLEncoder.encode((String) value, "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return sb.toString();
	}
}
