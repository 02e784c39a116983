/*
 * Snapshot of wireless display status: the active display's connection state and the displays
 * found. getDisplays returns the stored array, not a copy.
 */
package com.iflytek.JustCast;

/**
 * 无线显示的状态：activeDisplayState 0未连接，1连接中，2已连接
 */
public class WifiDisplayStatus {
	private int activeDisplayState;
	private WifiDisplay[] displays;

	public WifiDisplayStatus(int featureState, int scanState, int activeDisplayState,
			WifiDisplay activeDisplay, WifiDisplay[] displays) {
		this.activeDisplayState = activeDisplayState;
		this.displays = displays;
	}

	public int getActiveDisplayState() {
		return activeDisplayState;
	}

	public WifiDisplay[] getDisplays() {
		return displays;
	}
}
