/*
 * Transport contract that Conversation relies on: register and remove receive callbacks, start
 * listening, send text or raw bytes, and dispose.
 */
package com.iflytek.JustCast;

public interface MessageChannelInteface {
    public void addCallbackListener(UDPChannel.CallbackListener l);
    public void removeCallbackListener(UDPChannel.CallbackListener l);
    public void send(String data);
    public void Listen();
    public void send(byte[] data, int len);

    public void dispose();
}
