/*
 * Declares a lazily created single instance whose native methods are bound from three shared
 * libraries that the static initializer loads when the class is first used.
 */
package com.drarolio;

public class udt {
	/**
	 * The libraries are loaded in this order before any native call can run, and a missing one
	 * makes class initialization throw UnsatisfiedLinkError.
	 */
	static
	{
		System.loadLibrary("stlport_shared");
		System.loadLibrary("udt");
		System.loadLibrary("udtjni");
	}
	
	private static udt instance = null;
	
	public static udt getInstance()
	{
		if(instance == null)
			instance = new udt();
		return instance;
	}
	public native int startup();
	public native int cleanup();
	public native int socket();
	public native int socketudp(int udpchan);
	public native int connect(int socket, String host, int port);
	public native int close(int socket);
	public native int send(int socket, byte[] buff, int offset,int len, int recvtime);
	public native int recv(int socket, byte[] buff,int offset, int len,int recvtime);
	public native int recvmsg(int socket, byte[] buff,int offset, int len);
	public native int sendmsg(int fd0, byte[] lpMsg, int lBeginIndex,int lEndIndex, int f,int recvtime);
}
