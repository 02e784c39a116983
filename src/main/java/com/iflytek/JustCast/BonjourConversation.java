/*
 * Runs discovery over the broadcast channel: findsink and kickout requests carry the SSID as JSON
 * data with a fresh id, and findsink also carries the BSSID. An incoming kickout request from
 * another host posts a Kickout event, and every other message goes to Conversation's handling.
 */
package com.iflytek.JustCast;

import org.json.JSONException;
import org.json.JSONObject;

import de.greenrobot.event.EventBus;

import java.net.InetAddress;

/**
 * 在广播通道上寻找商显(findsink)，并收发踢出(kickout)消息
 */
public class BonjourConversation extends Conversation {
	private BonjourChannel channel;

	public BonjourConversation(BonjourChannel chn) {
		super(chn);
		channel = chn;
	}

	public void Listen() {
		listen();
	}

	public void sendFindSinkMsg(String ssid, String bssid) {
		sendRequest(Request.REQ_FINDSINK, ssid, bssid);
	}

	public void sendKickoutMsg(String ssid) {
		sendRequest(Request.REQ_KICKOUT, ssid, null);
	}

	private void sendRequest(String method, String ssid, String bssid) {
		Request req = new Request();
		req.methodValue = method;
		JSONObject data = new JSONObject();
		try {
			data.put("ssid", ssid);
			// Kickout passes a null BSSID, so the key is left out rather than written as null.
			if (bssid != null) {
				data.put("bssid", bssid);
			}
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		req.data = data;
		req.id = genReqId();
		asyncSend(req.toJSON());
	}

	@Override
	public void onMessage(InetAddress ip, String data) {
		CmdMessage msg = CmdMessage.parse(data);
		if (msg != null && !msg.isResponse() && Request.REQ_KICKOUT.equals(msg.getMethodValue())) {
			// 自己发出的广播也会收到，忽略
			if (!ip.equals(channel.getLocalIP())) {
				EventBus.getDefault().post(new MessageEvent(MessageEvent.MessageType.Kickout, ""));
			}
			return;
		}
		super.onMessage(ip, data);
	}

	@Override
	public void dispose() {
		super.dispose();
		channel.dispose();
	}
}
