package com.iflytek.JustCast;

import java.net.InetAddress;

public class VideChannelUDT extends UDTChannel implements VideoChannelInterface {

	public VideChannelUDT(InetAddress ip, int port) {
		super(ip, port);
	}

	@Override
	public boolean isUDTMode() {
		return true;
	}
}
