/*
 * Sends strings and bytes to one host and port over a TCP socket that the constructor opens.
 * Writes go out raw with nothing to mark message boundaries, and send errors are logged, not
 * thrown.
 */
package com.iflytek.JustCast;

import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.Charset;

public class TCPChannel {
    protected  InetAddress ip;
    protected  Socket socket;
    protected  int port;

    public TCPChannel(InetAddress ip,int port){
        this.ip =ip;
        this.port = port;

        try {
            // Connects during construction. If that fails, socket stays null and every later send
            // only logs "not connected".
            socket = new Socket(ip,port);
        }
        catch (IOException e){
            Log.e("JUSTCAST", "create tcp socket err!!!!");
            e.printStackTrace();
        }
    }

    public void send(String data){
        // Text is always encoded as UTF-8, so len counts bytes, not characters.
        byte[] buffer = data.getBytes(Charset.forName("UTF-8"));
        send(buffer,buffer.length);
    }

    public void send(byte[] data,int len){
        send(data, 0, len);
    }

    public void send(byte[] data, int offset, int len) {
        try{
            if (socket == null)
                throw new IOException("not connected");
            OutputStream out = socket.getOutputStream();

            // Writes data from offset through offset+len-1 and adds no length prefix or delimiter.
            out.write(data, offset, len);
        }
        catch (IOException e){
            Log.e("JustCast", "---tcp send err:" + e.toString());
        }
    }

    public void dispose(){
        try {
			if (socket != null) {
				socket.close();
			}
		} catch (IOException e) {
			Log.e("JustCast", e.toString());
		}
    }

    /**
     * Callback contract for received text, with the sender's address, and for errors with a
     * numeric code.
     */
    public interface CallbackListener{
        void onMessage(InetAddress ip,String data);

        void onError(Exception e, int errid);
    }
}
