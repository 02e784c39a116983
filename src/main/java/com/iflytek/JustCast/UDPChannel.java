package com.iflytek.JustCast;

import android.content.Context;
import android.util.Log;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.nio.charset.Charset;

public class UDPChannel {
	protected InetAddress ip;
	protected int port;
	
	protected DatagramSocket socket;
	
	public interface CallbackListener {
		void onMessage(InetAddress ip, String message);
		
		void onError(Exception e, int port);
	}	

	public UDPChannel(){
		
	}
	public UDPChannel(Context context, InetAddress ip, int port) {
		this.ip = ip;
		this.port = port;
		try {
			this.socket = new DatagramSocket();
		} catch (SocketException e) {
			e.printStackTrace();
		} 		
	}
	
	public void send(String data){
		byte[] rawBytes = data.getBytes(Charset.forName("UTF-8"));		
		send(rawBytes,rawBytes.length);
	}
	
	public void send(byte[] data,int dataLen){
		send(data, 0, dataLen);
	}
	
	public void send(byte[] data, int offset, int dataLen) {
		
		DatagramPacket p = new DatagramPacket(data, offset, dataLen, ip, port);
		try{
			socket.send(p);
		}catch(Exception e){
			Log.e("JustCast","--udp send err:"+e.toString());
		}
	}	
	
	public void dispose(){
		if(socket!=null){
			socket.close();
		}
	}

}
