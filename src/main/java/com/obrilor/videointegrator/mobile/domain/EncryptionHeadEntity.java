/*
 * Holds three strings, data, token and encrypt, each with a plain getter and setter; all start
 * null, and nothing validates or transforms them.
 */
package com.obrilor.videointegrator.mobile.domain;

public class EncryptionHeadEntity {
	
	private String data;
	private String token;
	private String encrypt;

	public String getData() {
		return data;
	}

	public String getEncrypt() {
		return encrypt;
	}

	public String getToken() {
		return token;
	}

	public void setData(String data) {
		this.data = data;
	}

	public void setEncrypt(String encrypt) {
		this.encrypt = encrypt;
	}

	public void setToken(String token) {
		this.token = token;
	}

}
