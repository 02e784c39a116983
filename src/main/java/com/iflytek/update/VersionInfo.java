/*
 * Plain holder of the new package location and the force flag, written through setters and read
 * through getters.
 */
package com.iflytek.update;

/**
 * 更新服务器返回的新版本：下载地址和是否强制更新
 */
public class VersionInfo {
	private String pkg;
	private boolean force;

	public String getPkg() {
		return pkg;
	}

	public void setPkg(String pkg) {
		this.pkg = pkg;
	}

	public boolean getForce() {
		return force;
	}

	public void setForce(boolean force) {
		this.force = force;
	}
}
