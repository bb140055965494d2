package com.obrilor.videointegrator.mobile.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class CommonUtil {

	/**
	 * 解开信封中 encrypt 为 "1" 的 data: Base64 解码后按 UTF-8 读取
	 */
	public static String dataDecrypt(String data) {
		return new String(Base64.decode(data, Base64.DEFAULT), StandardCharsets.UTF_8);
	}
}
