/*
 * Wraps WifiManager to join a network by SSID and key, report the Wi-Fi connection state, disable
 * the other saved networks and later re-enable them, and list scan results whose SSID starts with
 * IFLYDEV_PREFIX. The constructor registers the object as a broadcast receiver. onReceive then
 * turns signal, connection and scan-finished broadcasts into EventBus MessageEvents, comparing the
 * current SSID with the lastConSSID that connect or setLastConnSSID recorded. disableOtherNetwork
 * stores the saved configurations and the SSID that restoreNetwork reads, so restoreNetwork does
 * nothing until disableOtherNetwork has run. The registration made by the constructor is undone
 * only by unregisterReceiver.
 */
package com.iflytek.JustCast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WifiAdmin extends BroadcastReceiver {

	private WifiManager wifiManager;

	private Context ctx=null;
	private String lastConSSID=null;
	/**
	 * Scan results and the current SSID are matched against this prefix after lower-casing the
	 * SSID, so the prefix must be lower case to match anything.
	 */
	private final String IFLYDEV_PREFIX="changyan";
	private final String IFLY_DEV_PWD="iFlytek1234";
	/**
	 * Snapshot taken by disableOtherNetwork, which restoreNetwork walks to re-enable what was
	 * disabled.
	 */
	private List<WifiConfiguration> savedCfgList;
	/**
	 * Priority given to the connected network by disableOtherNetwork; every other saved network is
	 * capped one below it.
	 */
	private int MAX_PRIORITY=99999;
	/**
	 * SSID as WifiInfo reported it when disableOtherNetwork ran, compared raw against config.SSID
	 * in restoreNetwork.
	 */
	private String savedSSID;
	/**
	 * Codes returned by isWifiContected.
	 */
	public static final int WIFI_CONNECTED = 1;
	public static final int WIFI_CONNECT_FAILED = 2;
	public static final int WIFI_CONNECTING = 3;
	public static final int WIFI_OTHER = 4;
	private static final String TAG = "JustCast";

	/**
	 * Orders scan results by signal level, ascending; getScanResult reverses it. Example: levels
	 * -70 and -50 compare as -1, so after reversal -50 sorts first.
	 */
	Comparator<ScanResult> comparator = new Comparator<ScanResult>(){

		@Override
		public int compare(ScanResult lhs, ScanResult rhs) {
			return lhs.level<rhs.level ? -1:lhs.level == rhs.level ? 0 : 1;
		}
	};


	/**
	 * Registration happens here, so each instance receives Wi-Fi broadcasts as soon as it is
	 * built.
	 */
	public WifiAdmin(Context context) {
		wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		ctx=context;
		registerReceiver();
	}
	
	/**
	 * onReceive has no branch for WIFI_STATE_CHANGED_ACTION, so that broadcast is received but
	 * ignored.
	 */
	public void registerReceiver(){
		IntentFilter filter1 = new IntentFilter();
		filter1.addAction(WifiManager.RSSI_CHANGED_ACTION);
		filter1.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		filter1.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		filter1.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
		ctx.registerReceiver(this, filter1); 
	}
	
	public void unregisterReceiver(){

		ctx.unregisterReceiver(this);
	}

	/**
	 * Strips each pair of surrounding double quotes, so "abc" becomes abc and an unquoted name
	 * comes back unchanged. The lazy (.+?) needs at least one character, so a bare pair of quotes
	 * stays. On null, replaceAll throws inside the try and null is returned.
	 */
	public String trimQuote(String ssid){
		try{
			ssid=ssid.replaceAll("(?m)\\\"(.+?)\\\"", "$1");
		}catch (Exception e) {
		}
		return ssid;
	}

	public boolean isEqual(String ssid1,String ssid2){

		return trimQuote(ssid1).equals(trimQuote(ssid2));
	}
	
	/**
	 * Removes any saved configuration with this SSID so the key given here is the one used. SSID
	 * and key are wrapped in quotes, as WifiConfiguration expects for text values. Disconnect,
	 * enableNetwork with disableOthers set to true, then reconnect switches over, and lastConSSID
	 * lets onReceive tell this network from others.
	 */
	public void connect(String ssid,String key){
		ssid=trimQuote(ssid);
		WifiConfiguration tempConfig = this.isExsits(ssid);
		if (tempConfig != null) {
			wifiManager.removeNetwork(tempConfig.networkId);
		}

		WifiConfiguration wifiConfig = new WifiConfiguration();
		wifiConfig.SSID = String.format("\"%s\"", ssid);
		wifiConfig.preSharedKey = String.format("\"%s\"", key);

		int netId = wifiManager.addNetwork(wifiConfig);
		wifiManager.disconnect();
		wifiManager.enableNetwork(netId, true);
		wifiManager.reconnect();
		lastConSSID=ssid;
	}
	
	/**
	 * Makes the current network the one onReceive reports as SinkWIFIConnected.
	 */
	public void setLastConnSSID(){
		WifiInfo mWifiInfo= wifiManager.getConnectionInfo();  
		lastConSSID=trimQuote(mWifiInfo.getSSID());
	}

	/**
	 * Turns Wi-Fi on only for the DISCONNECTED or FAILED result; connecting and WIFI_OTHER states
	 * leave it alone.
	 */
	public void makeSureWifiOpen(){
		int wifistate = isWifiContected();
		if(wifistate==WIFI_CONNECT_FAILED){
			openWifi();
		}
	}
	
	public void openWifi() {
		if (!wifiManager.isWifiEnabled()) {
			wifiManager.setWifiEnabled(true);
		}
	}

	public void closeWifi() {
		if (wifiManager.isWifiEnabled()) {
			wifiManager.setWifiEnabled(false);
		}
	}

	public void disconnectWifi(int netId) {
		wifiManager.disableNetwork(netId);
		wifiManager.disconnect();
	}

	/**
	 * Maps the Wi-Fi NetworkInfo's detailed state to the codes: authenticating, connecting or
	 * obtaining an address give WIFI_CONNECTING; CONNECTED gives WIFI_CONNECTED; DISCONNECTED or
	 * FAILED give WIFI_CONNECT_FAILED; any other state, such as SCANNING, gives WIFI_OTHER.
	 */
	public int isWifiContected() {
		ConnectivityManager connectivityManager = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiNetworkInfo = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);


		DetailedState wifiState=wifiNetworkInfo.getDetailedState();
		if(wifiState==DetailedState.AUTHENTICATING
				||wifiState==DetailedState.CONNECTING||wifiState==DetailedState.AUTHENTICATING
				||wifiState==DetailedState.OBTAINING_IPADDR){
			return WIFI_CONNECTING;
		}else if(wifiState==DetailedState.CONNECTED){
			return WIFI_CONNECTED;
		}else if(wifiState==DetailedState.DISCONNECTED||wifiState==DetailedState.FAILED){
			return WIFI_CONNECT_FAILED;
		}

		return WIFI_OTHER;
	}
	public boolean isConnected(){
		return isWifiContected() == WIFI_CONNECTED;
	}

	/**
	 * Callers pass the name unquoted, because it is wrapped in quotes before comparing. Returns
	 * the first match, or null when nothing matches or the list is null.
	 */
	private WifiConfiguration isExsits(String SSID) {
		List<WifiConfiguration> existingConfigs = wifiManager
				.getConfiguredNetworks();
		if (existingConfigs != null) {
			for (WifiConfiguration existingConfig : existingConfigs) {
				if (existingConfig.SSID.equals("\"" + SSID + "\"")) {
					return existingConfig;
				}
			}
		}
		return null;
	}


	/**
	 * Returns the SSID in WifiInfo's form, but an empty string unless the state is WIFI_CONNECTED,
	 * so no stale name is returned while connecting or disconnected.
	 */
	public String getSSID() {
		WifiInfo info = wifiManager.getConnectionInfo();
		String ssid = info.getSSID();
		if (isWifiContected() != WIFI_CONNECTED) {
			ssid = "";
		}
		return ssid == null ? "" : ssid;

	}

	/**
	 * Same rule as getSSID, applied to the access point's BSSID.
	 */
	public String getBSSID() {
		WifiInfo info = wifiManager.getConnectionInfo();
		String ssid = info.getBSSID();
		if (isWifiContected() != WIFI_CONNECTED) {
			ssid = "";
		}
		return ssid == null ? "" : ssid;

	}

	/**
	 * Raises the connected network to MAX_PRIORITY and disables every other saved network. A
	 * priority at or above MAX_PRIORITY is capped so the connected one stays highest; for example,
	 * 99999 drops to 99998. saveConfiguration persists the changes.
	 */
	public void disableOtherNetwork( ) {
		savedCfgList = wifiManager.getConfiguredNetworks();
		WifiInfo cur_connect=wifiManager.getConnectionInfo();
		savedSSID=cur_connect.getSSID();
		if(cur_connect!=null){
			for (WifiConfiguration config : savedCfgList) {
				// Both SSIDs are in their quoted form here, so no trimming is needed.
				if (cur_connect.getSSID().equals(config.SSID)) {
					
					config.priority = MAX_PRIORITY;	
					wifiManager.updateNetwork(config);
				}else{
					if (config.priority >= MAX_PRIORITY) {
						config.priority = MAX_PRIORITY-1;
					}
					wifiManager.updateNetwork(config);
					wifiManager.disableNetwork(config.networkId);
				}
			}
			wifiManager.saveConfiguration();
		}
	}

	/**
	 * Passes false to enableNetwork so re-enabling does not disable the current network;
	 * priorities lowered earlier stay lowered.
	 */
	public void restoreNetwork( ) {

		Log.d(TAG,"---restoreNetwork");
		if(null==savedCfgList||null==savedSSID)
			return;
        for (WifiConfiguration k: savedCfgList) {
            if (!k.SSID.equals(savedSSID)){
                wifiManager.enableNetwork(k.networkId,false);
            }
		}
	}
	/**
	 * Time of the last disconnect seen on NETWORK_STATE_CHANGED_ACTION, used to drop repeats
	 * within one second.
	 */
	private Date lastDisConnTime=new Date();


	@Override
	public void onReceive(Context context, Intent intent) {
		// Connected to lastConSSID posts SinkWIFIConnected; connected elsewhere posts
		// WIFIConnected with the quoted SSID; disconnected or failed posts WIFIDisconnectd;
		// connecting posts SinkWIFIConnecting.
		if(intent.getAction().equals(WifiManager.RSSI_CHANGED_ACTION)){
			Log.d(TAG,intent.getAction());
			if(isWifiContected()==WIFI_CONNECTED){
				
				WifiInfo mWifiInfo= wifiManager.getConnectionInfo();  
				Log.d(TAG,"wifi connected: bssid:"+mWifiInfo.getBSSID());
				

				
			    // lastConSSID is kept unquoted, so it is wrapped in quotes to match WifiInfo's
			    // form.
			    if(mWifiInfo.getSSID().equals("\""+lastConSSID+"\"")){
			    	
			    	EventBus.getDefault().post(new MessageEvent(
							MessageEvent.MessageType.SinkWIFIConnected, lastConSSID));
			    }else{
			    	
			    	EventBus.getDefault().post(new MessageEvent(
							MessageEvent.MessageType.WIFIConnected, mWifiInfo.getSSID()));
			    }
			    
			
			
			}else if(isWifiContected()==WIFI_CONNECT_FAILED){				
				Log.w(TAG,"--RSSI_CHANGED_ACTION WIFIDisconnected");

				EventBus.getDefault().post(
						new MessageEvent(
								MessageEvent.MessageType.WIFIDisconnectd, ""));
			}else if (isWifiContected()==WIFI_CONNECTING) {
				EventBus.getDefault().post(
						new MessageEvent(
								MessageEvent.MessageType.SinkWIFIConnecting, ""));
			}
		}else if(intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)){
			if(isWifiContected()==WIFI_CONNECT_FAILED){
				Log.w(TAG,"--NETWORK_STATE_CHANGED_ACTION WIFIDisconnected");
				Date now=new Date();
				// 1秒内的重复断开通知只发送一次
				if(now.getTime()-lastDisConnTime.getTime()>1000){
					EventBus.getDefault().post(
							new MessageEvent(
									MessageEvent.MessageType.WIFIDisconnectd, ""));
				}
				// Refreshed on every disconnect, posted or not, so notices that keep arriving less
				// than a second apart stay suppressed until a gap of over one second.
				lastDisConnTime=new Date();
			}
		}else if(intent.getAction().equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)){
			// Tells listeners that fresh results can be read through getIflytekDev.
			EventBus.getDefault().post(
					new MessageEvent(
							MessageEvent.MessageType.WIFI_SCAN_RET, ""));
			
		}
	}
	public interface Predicate {
		boolean evaluate(Object object);
	}


	/**
	 * Removes in place each element the predicate rejects, using the iterator so removal is
	 * allowed during iteration; a null collection or predicate changes nothing.
	 */
	public static void filter(Collection collection, Predicate predicate) {
		if (collection != null && predicate != null) {
			for (Iterator it = collection.iterator(); it.hasNext();) {
				Object object = it.next();
				if (!predicate.evaluate(object))
					it.remove();
			}
		}

	}
	
	//返回按信号强度排序后的结果
	private List<ScanResult> getScanResult(){
		// Sorts the returned list in place, strongest signal first.
		List<ScanResult> results = wifiManager.getScanResults();
		Collections.sort(results, Collections.reverseOrder(comparator));
		return results;
	}
	
	/**
	 * Keys results by SSID plus BSSID. A repeated key replaces the stored value, but LinkedHashMap
	 * keeps the key's first position, so signal order survives.
	 */
	private List<ScanResult> removeDuplicate(List<ScanResult> list1){
		Map<String,ScanResult> cleanMap = new LinkedHashMap<String,ScanResult>();
		for(int i = 0; i < list1.size();i++) {
			ScanResult tmp = list1.get(i);
			cleanMap.put(tmp.SSID+tmp.BSSID, tmp);
		}
		List<ScanResult> list = new ArrayList<ScanResult>(cleanMap.values());
		return list;
	}

	//返回SSID以设备前缀开头的扫描结果，已去重
	public List<ScanResult> getIflytekDev() {
		List<ScanResult> list = getScanResult();
		filter(list, new Predicate() {
			@Override
			public boolean evaluate(Object object) {
				// Lower-casing makes the prefix test case-insensitive.
				return ((ScanResult) object).SSID.toLowerCase().startsWith(
						IFLYDEV_PREFIX);
			}

		});
		return removeDuplicate(list);
	}
	
	/**
	 * Results arrive later through SCAN_RESULTS_AVAILABLE_ACTION in onReceive.
	 */
	public void scan(){
		wifiManager.startScan();
	}
	
	public boolean isIflytekDevConnected(){
		WifiInfo cur_conn = wifiManager.getConnectionInfo();
		if(cur_conn==null){
			return false;		
		}else{
			// The prefix is matched after an opening quote, so this relies on WifiInfo reporting
			// the SSID in quotes.
			return cur_conn.getSSID().toLowerCase().startsWith("\"" + IFLYDEV_PREFIX);
		}
	}
	public String getDefaultIflyDevPwd(){
		return IFLY_DEV_PWD;
	}
}
