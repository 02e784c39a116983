/*
 * Describes one wireless display by device address, name and whether it can be connected to;
 * nothing changes these three values after construction.
 */
package com.iflytek.JustCast;

/**
 * 一个无线显示设备(Miracast)
 */
public class WifiDisplay {
	private String deviceAddress;
	private String deviceName;
	private boolean canConnect;

	public WifiDisplay(String deviceAddress, String deviceName, String deviceAlias,
			boolean available, boolean canConnect, boolean remembered) {
		this.deviceAddress = deviceAddress;
		this.deviceName = deviceName;
		this.canConnect = canConnect;
	}

	public String getDeviceAddress() {
		return deviceAddress;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public boolean canConnect() {
		return canConnect;
	}
}
