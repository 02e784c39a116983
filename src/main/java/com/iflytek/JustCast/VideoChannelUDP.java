package com.iflytek.JustCast;

import android.content.Context;

import java.net.InetAddress;

public class VideoChannelUDP extends UDPChannel implements VideoChannelInterface {
	public VideoChannelUDP(Context context, InetAddress ip, int port) {
		super(context, ip, port);
	}

	@Override
	public boolean isUDTMode() {
		return false;
	}
}
