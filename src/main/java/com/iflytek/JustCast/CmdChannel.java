/*
 * Sends commands over UDP and, after Listen, receives datagrams on a daemon thread, handing each
 * one as UTF-8 text with the sender's address to every listener. A receive failure ends the thread
 * and is reported as an error unless dispose ran first.
 */
package com.iflytek.JustCast;

import android.content.Context;
import android.util.Log;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.nio.charset.Charset;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 命令通道：UDP发送命令，并在后台线程接收商显的命令和应答
 */
public class CmdChannel extends UDPChannel implements MessageChannelInteface {
	/**
	 * Copy-on-write lets listeners change while the receive thread iterates.
	 */
	private List<CallbackListener> listeners = new CopyOnWriteArrayList<CallbackListener>();
	private volatile boolean disposed = false;

	protected CmdChannel() {
	}

	public CmdChannel(Context context, InetAddress ip, int port) {
		super(context, ip, port);
	}

	@Override
	public void addCallbackListener(CallbackListener l) {
		listeners.add(l);
	}

	@Override
	public void removeCallbackListener(CallbackListener l) {
		listeners.remove(l);
	}

	@Override
	public void Listen() {
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				// 64 KB covers any UDP payload; one buffer can be reused because each datagram
				// becomes a String before the next receive.
				byte[] buffer = new byte[64 * 1024];
				while (!disposed && socket != null) {
					DatagramPacket p = new DatagramPacket(buffer, buffer.length);
					try {
						socket.receive(p);
					} catch (Exception e) {
						if (!disposed) {
							for (CallbackListener l : listeners) {
								l.onError(e, port);
							}
						}
						return;
					}
					String text = new String(p.getData(), 0, p.getLength(), Charset.forName("UTF-8"));
					for (CallbackListener l : listeners) {
						l.onMessage(p.getAddress(), text);
					}
				}
			}
		}, "CmdChannel:" + port);
		t.setDaemon(true);
		t.start();
	}

	@Override
	public void dispose() {
		Log.d("JustCast", "--CmdChannel dispose:" + port);
		// Set before super.dispose, so later receive failures end the thread silently.
		disposed = true;
		super.dispose();
	}
}
