package com.iflytek.JustCast;

public interface VideoChannelInterface{
	public void send(byte[] data, int offset, int dataLen);
	public void send(byte[] data, int dataLen);
	public void dispose();
	public boolean isUDTMode();
}
