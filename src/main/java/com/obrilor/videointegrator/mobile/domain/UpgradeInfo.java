/*
 * Plain bean for an upgrade-check result that holds every value, including the size, as a string,
 * so callers must parse and compare them themselves.
 */
package com.obrilor.videointegrator.mobile.domain;

/**
 * 升级检查结果. flag 为 none / prompt / force, filesize 为字节数的字符串, info 以 '|' 分行
 */
public class UpgradeInfo {
	private String flag;
	private String version;
	private String name;
	private String url;
	private String md5;
	/**
	 * Parse before use, for example with Long.parseLong("1048576") for one megabyte; a null or
	 * non-numeric value throws NumberFormatException there.
	 */
	private String filesize;
	/**
	 * Split on the pipe with an escaped pattern such as split("\\|"), since String.split takes a
	 * regex and a bare "|" would split between every character.
	 */
	private String info;

	public String getFilesize() {
		return filesize;
	}
	public String getFlag() {
		return flag;
	}
	public String getInfo() {
		return info;
	}
	public String getMd5() {
		return md5;
	}
	public String getName() {
		return name;
	}
	public String getUrl() {
		return url;
	}
	public String getVersion() {
		return version;
	}
	public void setFilesize(String filesize) {
		this.filesize = filesize;
	}
	public void setFlag(String flag) {
		this.flag = flag;
	}
	public void setInfo(String info) {
		this.info = info;
	}
	public void setMd5(String md5) {
		this.md5 = md5;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public void setVersion(String version) {
		this.version = version;
	}
}
