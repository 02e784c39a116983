/*
 * Drives a native recorder through a process-wide singleton and a small state machine held in
 * static fields. Callers use getInstance(), register callbacks, then call init(), start(path) and
 * stop() in that order. Each of these checks sState first and throws IllegalStateException when
 * called out of turn. The private static on... methods pass events carrying video, audio and
 * rotation data to the registered callbacks, and skip them when none is registered.
 */
package android.media.justcastscreenrecorder;

import android.os.Build;

import java.nio.ByteBuffer;

public class JustCastScreenRecorder {
	private static final String TAG = "JusCastScreenRecorder";

    static {
        // The library is chosen once, when the class is first initialized: API level 21 and above
        // load the one with the 5 suffix, older levels load the other.
        if (Build.VERSION.SDK_INT > 20){
            System.loadLibrary("justcastscreenrecorder5");
        }
        else{
            System.loadLibrary("justcastscreenrecorder");
        }
    }
	
    /**
     * Possible JustCastScreenRecorder states. init() brings the state from
     * UNINITIALIZED (or IDLE) to IDLE, start() brings it from IDLE to
     * RECORDING on success, and stop() brings it from RECORDING back to IDLE.
     */
    private static int sState = 0;
    public static final int STATE_UNINITIALIZED = 0;
    public static final int STATE_IDLE          = 1;
    public static final int STATE_RECORDING     = 2;
    private static JustCastScreenRecorder sJustCastScreenRecorder = null;
	
	public interface JustCastScreenRecorderCallbacks{
		void onJustCastingStarted();
		void onJustCastingFinished();
		void onJustCastError(String error);
		void onJustCastingGetBuff(ByteBuffer keyFrameBuff);
		void onJustCastingGetAudioBuff(int flag, ByteBuffer audioBuff);
		void onJustCastingGetAACAudioBuff(int flag, ByteBuffer aacAudioBuff);
		void onJustCastingGetDeviceRotation(boolean portrait);
	}
	
	/**
	 * Static, so one registration serves the whole process; a later
	 * setJustCastScreenRecorderCallbacks call replaces it, and passing null silences all events.
	 */
	private static JustCastScreenRecorderCallbacks sCallbacks; 
	
	//construct
	private JustCastScreenRecorder(){
	}
	
	/**
	 * Creates the instance lazily on the first call; later calls return the same object.
	 */
	public static JustCastScreenRecorder getInstance(){
		if(sJustCastScreenRecorder == null){
			sJustCastScreenRecorder = new JustCastScreenRecorder();
		}
		return sJustCastScreenRecorder;
	}
	
	public void init(int rotation, int width, int height, int frnum, int bitRate, int timeLimitSec, boolean recordAudio)
	{
    	// Init may run again from UNINITIALIZED or IDLE, but not while recording.
    	if (sState == STATE_RECORDING) {
    		throw new IllegalStateException("ScreenRecorder is currently recording.");
    	}
    	
    	// rotation is one of 0, 1, 2, 3 (0, 90, 180, 270 degrees)
    	if (rotation != 0
    		&& rotation != 1
    		&& rotation != 2
    		&& rotation != 3) {
    		throw new IllegalArgumentException("Invalid rotation: " + rotation);
    	}

    	if (width <= 0) {
    		throw new IllegalArgumentException("Invalid width: " + width);
    	}

    	if (height <= 0) {
    		throw new IllegalArgumentException("Invalid height: " + height);
    	}

    	// frnum, bitRate and timeLimitSec reach native code unchecked; the state becomes IDLE only
    	// after the native call returns, so an exception thrown from it leaves the state
    	// unchanged.
    	native_justcast_init(rotation, width, height, frnum, bitRate, timeLimitSec, recordAudio);
    	
    	sState = STATE_IDLE;
	}
	
	public boolean start(String path)
	{
		if (sState != STATE_IDLE) {
			throw new IllegalStateException("ScreenRecorder is not idle.");
		}
		boolean ret = native_justcast_start(path);
		// A false result leaves the state IDLE, so start can be retried without another init.
		if(ret){
			sState = STATE_RECORDING;
		}
		
		return ret;
	}
	
	public void stop()
	{
		if (sState != STATE_RECORDING) {
			 throw new IllegalStateException("ScreenRecorder is not recording.");
		}		
		native_justcast_stop();
		// After stop the recorder is IDLE, so start can run again without another init.
		sState = STATE_IDLE;
	}

	public int getState()
	{
    	return sState;
	}

    private static native void native_justcast_init(int rotation, int width, int height, 
			int frnum, int bitRate, int timeLimitSec, boolean recordAudio);
    private static native boolean native_justcast_start(String path);
    private static native void native_justcast_stop();
	
	public void setJustCastScreenRecorderCallbacks(JustCastScreenRecorderCallbacks callback)
	{
		sCallbacks = callback;
	}	

	private static void onJustCastingStarted()
	{
		if(sCallbacks!=null){
			sCallbacks.onJustCastingStarted();
		}
	}
	
	private static void onJustCastingFinished()
	{
		if(sCallbacks!=null){
			sCallbacks.onJustCastingFinished();
		}
	}
	
	/**
	 * Only the message reaches the callback; err_type is dropped.
	 */
	private static void onJustCastError(int err_type, String err_msg)
	{
		if(sCallbacks!=null){
			sCallbacks.onJustCastError(err_msg);
		}
	}
	
	
	private static void onJustCastingGetBuff(ByteBuffer keyFrameBuff)
	{
		if(sCallbacks!=null){
			sCallbacks.onJustCastingGetBuff(keyFrameBuff);
		}
	}
	
	private static void onJustCastingGetAudioBuff(int flag, ByteBuffer audioBuff)
	{
		if(sCallbacks!=null){
			sCallbacks.onJustCastingGetAudioBuff(flag, audioBuff);
		}
	}
	
	private static void onJustCastingGetAACAudioBuff(int flag, ByteBuffer aacAudioBuff)
	{
		if(sCallbacks!=null){
			sCallbacks.onJustCastingGetAACAudioBuff(flag, aacAudioBuff);
		}
	}
	
	private static void onJustCastingGetDeviceRotation(boolean portrait)
	{
		if(sCallbacks!=null){
			sCallbacks.onJustCastingGetDeviceRotation(portrait);
		}
	}
	
}
