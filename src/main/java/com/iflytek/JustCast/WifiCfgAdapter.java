/*
 * Fills a list of SSID rows from maps read with the key "ssid". The row matching the SSID given at
 * construction is marked connected in yellow; the others are shown as connectable in grey. Quotes
 * are stripped from both names before comparing, so quoted and unquoted forms match. Row views are
 * recycled through a ViewHolder kept in each view's tag.
 */
package com.iflytek.JustCast;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WifiCfgAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	/**
	 * getCount reads this list's size on each call.
	 */
	private List<HashMap<String, String>> devs;
	private Context context;
	private ViewHolder holder;
	private String curSSID;

	public WifiCfgAdapter(Context context, List<HashMap<String, String>> items,String ssid) {
		mInflater = LayoutInflater.from(context);

		this.devs = items;
		this.context = context;
		this.curSSID=ssid;
	}

	public int getCount() {
		return devs.size();
	}

	public Object getItem(int position) {
		return devs.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		holder = null;
		Map<String, String> item = devs.get(position);

		// Inflates and caches the two TextViews only when no recycled view is offered; otherwise
		// the cached holder is reused.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.wifi_item, null);
			holder.txtssid = (TextView) convertView.findViewById(R.id.txtssid);
			holder.txtState = (TextView) convertView
					.findViewById(R.id.txtConnState);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.txtssid.setText(item.get("ssid"));

		// A null curSSID comes back null from trimQuote and the equals call below throws, so the
		// adapter needs a non-null SSID.
		String ssid1=trimQuote(curSSID);
		String ssid2=trimQuote(item.get("ssid"));
		// Both branches set every text and colour, because a recycled row may still show the other
		// state.
		if (ssid1.equals(ssid2)) {
			holder.txtState.setText("已连接");
			holder.txtState.setTextColor(Color.rgb(255, 255, 51));
			holder.txtssid.setTextColor(Color.rgb(255, 255, 51));
		} else {
			holder.txtState.setText("连接");
			holder.txtState.setTextColor(Color.rgb(190, 190, 190));
			holder.txtssid.setTextColor(Color.rgb(190, 190, 190));

		}

		return convertView;
	}


	static class ViewHolder {
		TextView txtssid;
		TextView txtState;
	}
	private String trimQuote(String ssid){
		try{
			ssid=ssid.replaceAll("(?m)\\\"(.+?)\\\"", "$1");
		}catch (Exception e) {
		}
		return ssid;
	}
}
