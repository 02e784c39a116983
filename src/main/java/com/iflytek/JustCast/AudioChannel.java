/*
 * UDP channel that AudioRecorder sends ADTS-framed AAC packets through.
 */
package com.iflytek.JustCast;

import android.content.Context;

import java.net.InetAddress;

public class AudioChannel extends UDPChannel {
	public AudioChannel(Context context, InetAddress ip, int port) {
		super(context, ip, port);
	}
}
