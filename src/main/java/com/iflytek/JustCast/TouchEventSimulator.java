package com.iflytek.JustCast;

import android.app.Instrumentation;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class TouchEventSimulator {
	private Map<Integer, Integer> keymap=new HashMap<Integer,Integer>();
	private boolean isPortrait=false;		
	public TouchEventSimulator(){
		initKeymap();
	}
	
	// Maps browser key codes to Android key codes
	private void initKeymap(){
		for(int i=0;i<=9;i++){
			keymap.put(48+i, KeyEvent.KEYCODE_0+i);
			keymap.put(96+i, KeyEvent.KEYCODE_0+i);
		}
		for(int i=0;i<26;i++){
			keymap.put(65+i,  KeyEvent.KEYCODE_A+i);
		}
		keymap.put(8, KeyEvent.KEYCODE_DEL);
		keymap.put(9, KeyEvent.KEYCODE_TAB);
		keymap.put(13, KeyEvent.KEYCODE_ENTER);
		keymap.put(16, KeyEvent.KEYCODE_SHIFT_LEFT);
		keymap.put(18, KeyEvent.KEYCODE_ALT_LEFT);
		keymap.put(19, KeyEvent.KEYCODE_BREAK);
		keymap.put(20, KeyEvent.KEYCODE_CAPS_LOCK);
		keymap.put(27, KeyEvent.KEYCODE_ESCAPE);
		keymap.put(32, KeyEvent.KEYCODE_SPACE);
		keymap.put(33, KeyEvent.KEYCODE_PAGE_UP);
		keymap.put(34, KeyEvent.KEYCODE_PAGE_DOWN);
		keymap.put(35, KeyEvent.KEYCODE_MOVE_END);
		keymap.put(36, KeyEvent.KEYCODE_MOVE_HOME);
		keymap.put(37, KeyEvent.KEYCODE_DPAD_LEFT);
		keymap.put(38, KeyEvent.KEYCODE_DPAD_UP);
		keymap.put(39, KeyEvent.KEYCODE_DPAD_RIGHT);
		keymap.put(40, KeyEvent.KEYCODE_DPAD_DOWN);
		keymap.put(91, KeyEvent.KEYCODE_HOME);
		keymap.put(159, KeyEvent.KEYCODE_SEMICOLON);
		keymap.put(189, KeyEvent.KEYCODE_MINUS);
		keymap.put(186, KeyEvent.KEYCODE_SEMICOLON);
		keymap.put(187, KeyEvent.KEYCODE_EQUALS);
		keymap.put(188, KeyEvent.KEYCODE_COMMA);
		keymap.put(190, KeyEvent.KEYCODE_PERIOD);
		keymap.put(191, KeyEvent.KEYCODE_SLASH);
		keymap.put(192, KeyEvent.KEYCODE_GRAVE);
		keymap.put(219, KeyEvent.KEYCODE_LEFT_BRACKET);
		keymap.put(220, KeyEvent.KEYCODE_BACKSLASH);
		keymap.put(221, KeyEvent.KEYCODE_RIGHT_BRACKET);
		keymap.put(222, KeyEvent.KEYCODE_APOSTROPHE);
	}
	public void handleTouchEvt(String strEvt){
	    JSONTokener jsonParser = new JSONTokener(strEvt);  
        JSONObject singleJson;
        int evt=0,x=0,y=0;
		try { 
			singleJson = (JSONObject) jsonParser.nextValue();
			evt = singleJson.getInt("evt");     
			if(singleJson.has("pt")){
				JSONArray pltArray = singleJson.getJSONArray("pt");    
				for(int i=0;i<pltArray.length();i++){
					JSONArray singlePltArray=(JSONArray) pltArray.get(i);
					x = singlePltArray.getInt(0);
					y = singlePltArray.getInt(1);
					this.handleTouchEvt(evt,x,y);
				}
		    }
			else if(singleJson.has("x") &&
			   singleJson.has("y")){
				x = singleJson.getInt("x");
				y = singleJson.getInt("y");
				if ( isPortrait ){
                    x = x - 240;					
					y = (int)Math.round(y*1.6);
                    }
	        	if ( x >0 )
				    this.handleTouchEvt(evt,x,y);
		    }
		} catch (JSONException e) {
			Log.e("JustCast",e.getMessage());
		}
	}	
	
	public void setIsPortrait(boolean isPort){
		isPortrait=isPort;
	}
	private void handleTouchEvt(int evtCode,int x,int y){
		if(evtCode >=0 && evtCode <=10){
	        Instrumentation instrumentation=new Instrumentation();

	        instrumentation.sendPointerSync(MotionEvent.obtain(
	        		SystemClock.uptimeMillis(),
	        		SystemClock.uptimeMillis(),
	        		evtCode,x, y, 0));            
	        instrumentation.waitForIdleSync();
		} 
	}

    public void handleKeyEvt(String strEvt){
    	try{
	    	int keyCode = Integer.parseInt(strEvt);    	
	    	if (keymap.containsKey(keyCode))
	    		handleKeyEvt(keymap.get(keyCode));	    	    
    	} catch (NumberFormatException e){
    		;
    	}   	
    }
    private void handleKeyEvt(int eventCode){
        Instrumentation instrumentation=new Instrumentation();
        instrumentation.sendKeyDownUpSync(eventCode);
    }    
}
