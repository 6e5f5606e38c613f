/*
 * Holds the newest release's int version and package url behind plain getters and setters; version
 * is 0 until set.
 */
package com.tormenix.thinktank.version;

/**
 * 最新版本信息：版本号与安装包网址
 */
public class VersionInfo {

	private int version;
	private String install_url;

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public String getInstall_url() {
		return install_url;
	}

	public void setInstall_url(String install_url) {
		this.install_url = install_url;
	}
}
