package com.iflytek.JustCast;

import android.util.Log;

import com.drarolio.udt;

import de.greenrobot.event.EventBus;

import java.net.InetAddress;
import java.nio.charset.Charset;

public class UDTChannel {
	protected int udtSocket;
	private int conRet=-1;
	private int errCount=0;
	private static final int ttl=100;
	
	protected InetAddress ip;
	protected int port;
	
	protected udt socket;
	
	public UDTChannel(InetAddress ip, int port) {
		this.ip = ip;
		this.port = port;
		this.socket = udt.getInstance();
		socket.startup();
		connect();
	}
	
	private boolean isConnected(){		
		return conRet==0;
	}
	
	private void connect(){
		udtSocket = socket.socketudp(60000);
		if(udtSocket == -1){
			EventBus.getDefault().post(new MessageEvent(MessageEvent.MessageType.UdtLinkError, null));			
		}else{
			conRet = socket.connect(udtSocket, 
					ip.toString().substring(1), 
					port);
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
		if(errCount>10){
			Log.w("JustCast", "--send err:has many err!");
		}else{
			try {
				
                if(!isConnected()) {
	                socket.close(udtSocket);
	                connect();
                }
                
                socket.sendmsg(udtSocket, data, offset, dataLen, ttl, 1);
                if(errCount>0) errCount--;
			} catch (Exception e) {
				Log.e("JustCast","---send err:"+e.toString());
				errCount++;
			}
		}
	}	
	
	
	public void dispose(){
		
		Log.d("JUSTCAST", "-- UDTChannel dispose!");
		if(socket!=null){
			socket.close(udtSocket);
			socket.cleanup();
		}
	}

}
