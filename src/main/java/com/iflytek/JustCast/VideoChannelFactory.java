package com.iflytek.JustCast;

import android.content.Context;

import com.util.AppCfg;

import java.net.InetAddress;

public class VideoChannelFactory {
	public static boolean isUseUDT() {
		if (!AppCfg.isCfgExist()) {
			return false;
		}
		String useUDT = AppCfg.getConfig("useUDT");
		if (useUDT.equals("true")) {
			return true;
		} else {
			return false;
		}
	}

	public VideoChannelInterface create(Context context, InetAddress ip, int port) {
		boolean useUDT = isUseUDT();
		if (useUDT) {
			return new VideChannelUDT(ip, port);
		} else {
			return new VideoChannelUDP(context, ip, port);
		}
	}
}
