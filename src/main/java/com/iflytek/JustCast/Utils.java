package com.iflytek.JustCast;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.google.code.microlog4android.Logger;
import com.google.code.microlog4android.LoggerFactory;
import com.google.code.microlog4android.config.PropertyConfigurator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetAddress;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Utils {

	public static void rebuildCastParam(CastParam param, String jsonParam){
		  JSONTokener jsonParser = new JSONTokener(jsonParam); 
	        JSONObject singleJson;
			try { 
				singleJson = (JSONObject) jsonParser.nextValue();
				InetAddress ip=InetAddress.getByName(singleJson.getString("ip"));
				param.setSinkIP(ip);
				param.setSinkssid(singleJson.getString("ssid"));
				param.setSinkPwd(singleJson.getString("pwd"));
				JSONArray arr=singleJson.getJSONArray("port");
				param.setCmdPort(arr.getInt(0));
				param.setVideoPort(arr.getInt(1));
				param.setAudioPort(arr.getInt(2));
				
			} catch (JSONException e) {
				Log.e("JustCast","rebuildCastParam error"+e.getMessage());
			} catch (Exception e){
				Log.e("JustCast","rebuildCastParam error:"+e.getMessage());
			}
	}
	
	
	public static String getTmpVideoPath(){
		String sCurrentFileName ="justcasttmp.mp4";
		String RECORDER_PATH=Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "ScreenRecorder";
		File dir = new File(RECORDER_PATH);
		if (!dir.exists()) {
			dir.mkdirs();
		}			
	    String fileName = RECORDER_PATH + File.separator + sCurrentFileName; 
		return fileName;		
	}
	
	public static void delTmpVideo(String videoPath){
		if(videoPath != null ){
			File f= new File(videoPath);
			if(f.exists()){
				f.delete();
			}
		}
	}
	public static Logger initLog(Context context){
	    PropertyConfigurator.getConfigurator(context).configure();
	    return LoggerFactory.getLogger();
	}
	
	public static void addADTStoPacket(byte[] packet, int packetLen) {
	    int profile = 2;
	    int freqIdx = 3;
	    int chanCfg = 2;

	    packet[0] = (byte) 0xFF;
	    packet[1] = (byte) 0xF9;
	    packet[2] = (byte) (((profile-1)<<6) + (freqIdx<<2) +(chanCfg>>2));
	    packet[3] = (byte) (((chanCfg&3)<<6) + (packetLen>>11));
	    packet[4] = (byte) ((packetLen&0x7FF) >> 3);
	    packet[5] = (byte) (((packetLen&7)<<5) + 0x1F);
	    packet[6] = (byte) 0xFC;
	}

	public static void writeJSONObjectToSdCard(int id) {

		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return;
		}

		File file = new File(
				Environment.getExternalStorageDirectory() + File.separator
						+ "iflytek/justcast" + File.separator + "json.txt");
		if (!file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}

		PrintStream writer = null;
		try {
			writer = new PrintStream(new FileOutputStream(file));
			JSONObject json = new JSONObject();
			json.put("id", id);
			writer.print(json.toString());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			if (writer != null) {
				writer.close();
			}
		}
	}

	public static int readJSONObjectToSdCard() {
		File file = new File(
				Environment.getExternalStorageDirectory() + File.separator
						+ "iflytek/justcast" + File.separator + "json.txt");
		int id = 0;
		if (!file.exists()) {
			return id;
		}
		FileInputStream fin = null;
		try {
			fin = new FileInputStream(file.getAbsolutePath());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return id;
		}

		byte[] buffer = new byte[1024];
		try {
			fin.read(buffer);
			String fileContent = new String(buffer);
			JSONTokener jsonParser = new JSONTokener(fileContent);
			JSONObject json = (JSONObject) jsonParser.nextValue();
			id = json.getInt("id");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			try {
				if (fin != null) {
					fin.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return id;
	}
}
