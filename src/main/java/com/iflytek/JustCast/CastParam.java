/*
 * Holds what a cast needs: the sink's address, SSID, password and three ports, filled from the
 * sink's answer. It also holds the phone's version data and video geometry, which getJSONObject
 * sends as the startcast data.
 */
package com.iflytek.JustCast;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.InetAddress;

/**
 * 同屏参数：本机版本、商显地址与端口、视频方向和分辨率
 */
public class CastParam {
	/**
	 * Empty by default, so getJSONObject writes these keys even before the setters run.
	 */
	private String ver = "";
	private String minsVer = "";
	private int useUDT = 0;
	/**
	 * Null until it is set from the sink's answer; it is not part of the startcast data.
	 */
	private InetAddress sinkIP;
	private String sinkssid = "";
	private String sinkPwd = "";
	// 命令端口同时是寻找商显的广播端口
	private int cmdPort = 20480;
	private int videoPort = 20481;
	private int audioPort = 20482;
	private int videoDirection = 0;
	private int videoWidth = 1280;
	private int videoHeight = 720;

	public void setVer(String ver) {
		this.ver = ver;
	}

	public void setMinsVer(String minsVer) {
		this.minsVer = minsVer;
	}

	public void setUseUDT(int useUDT) {
		this.useUDT = useUDT;
	}

	public InetAddress getSinkIP() {
		return sinkIP;
	}

	public void setSinkIP(InetAddress sinkIP) {
		this.sinkIP = sinkIP;
	}

	public String getSinkSSID() {
		return sinkssid;
	}

	public void setSinkssid(String sinkssid) {
		this.sinkssid = sinkssid;
	}

	public String getSinkPwd() {
		return sinkPwd;
	}

	public void setSinkPwd(String sinkPwd) {
		this.sinkPwd = sinkPwd;
	}

	public int getCmdPort() {
		return cmdPort;
	}

	public void setCmdPort(int cmdPort) {
		this.cmdPort = cmdPort;
	}

	public int getVideoPort() {
		return videoPort;
	}

	public void setVideoPort(int videoPort) {
		this.videoPort = videoPort;
	}

	public int getAudioPort() {
		return audioPort;
	}

	public void setAudioPort(int audioPort) {
		this.audioPort = audioPort;
	}

	public int getVideoDirection() {
		return videoDirection;
	}

	public int getVideoWidth() {
		return videoWidth;
	}

	public int getVideoHeight() {
		return videoHeight;
	}

	/**
	 * startcast请求的数据
	 */
	public JSONObject getJSONObject() {
		// Sends only the versions, the UDT flag, and the video size and direction; the sink's
		// address, SSID, password and ports stay local. With the defaults, that is width 1280,
		// height 720, direction 0 and useudt 0.
		JSONObject obj = new JSONObject();
		try {
			obj.put("ver", ver);
			obj.put("minsver", minsVer);
			obj.put("useudt", useUDT);
			obj.put("width", videoWidth);
			obj.put("height", videoHeight);
			obj.put("direction", videoDirection);
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		return obj;
	}
}
