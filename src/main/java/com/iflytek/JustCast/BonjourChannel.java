/*
 * Opens the discovery socket on the command port and targets the Wi-Fi subnet's broadcast address,
 * both taken from DhcpInfo; a failure is only logged and leaves those fields null.
 */
package com.iflytek.JustCast;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;

/**
 * 寻找商显的广播通道：绑定命令端口，发往当前wifi网络的广播地址
 */
public class BonjourChannel extends CmdChannel {
	private InetAddress localIP;

	public BonjourChannel(Context context, int port) {
		this.port = port;
		DhcpInfo dhcp = ((WifiManager) context.getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE)).getDhcpInfo();
		try {
			localIP = toInetAddress(dhcp.ipAddress);
			ip = toInetAddress(dhcp.ipAddress | ~dhcp.netmask);
			socket = new DatagramSocket(null);
			// Reuse is set before bind, which is why the socket is created unbound.
			socket.setReuseAddress(true);
			socket.setBroadcast(true);
			socket.bind(new InetSocketAddress(port));
		} catch (Exception e) {
			Log.e("JustCast", "--bonjour channel err:" + e.toString());
		}
	}

	/**
	 * 本机地址，用于忽略自己发出的广播
	 */
	public InetAddress getLocalIP() {
		return localIP;
	}

	// DhcpInfo中的地址第一段在低位
	private static InetAddress toInetAddress(int addr) throws Exception {
		// Bits 0-7 become the first dotted part and bits 24-31 the last.
		byte[] b = { (byte) addr, (byte) (addr >> 8), (byte) (addr >> 16), (byte) (addr >> 24) };
		return InetAddress.getByAddress(b);
	}
}
