/*
 * Serializable base bean holding a mutable int code and a string token through plain accessors; a
 * bean whose code was never set reads 0, which is not the success value.
 */
package com.obrilor.videointegrator.mobile.domain;

import java.io.Serializable;

/**
 * 接口返回数据的公共部分: retCode(200 为成功)和信封里的 token
 */
public class BaseJsonBean implements Serializable {

	private static final long serialVersionUID = -3529064720781354196L;
	private int retCode;
	private String token;

	public int getRetCode() {
		return retCode;
	}
	public String getToken() {
		return token;
	}
	public void setRetCode(int retCode) {
		this.retCode = retCode;
	}
	public void setToken(String token) {
		this.token = token;
	}
}
