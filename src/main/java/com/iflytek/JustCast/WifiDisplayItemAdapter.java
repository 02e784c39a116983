/*
 * Fills a list of display-device rows from maps keyed by "devName". The row whose name equals the
 * id given at construction is shown as connected in yellow, and the others as connectable in grey.
 * Row views are recycled, with their two TextViews cached in a ViewHolder stored as the view's
 * tag.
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

public class WifiDisplayItemAdapter  extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<HashMap<String, String>> devs;
	private Context context;
	private ViewHolder holder;
	private String curdevID;
	/**
	 * Map key read both for the text shown and for the comparison with curdevID.
	 */
	private final String KEY="devName";
	public WifiDisplayItemAdapter(Context context, List<HashMap<String, String>> items,String id) {
		mInflater = LayoutInflater.from(context);

		this.devs = items;
		this.context = context;
		this.curdevID=id;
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

        // Inflates and caches only when there is no view to reuse.
        if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.dp_item, null);
			holder.txtDevName = (TextView) convertView.findViewById(R.id.txtDevice);
			holder.txtDevState = (TextView) convertView
					.findViewById(R.id.txtDeviceState);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.txtDevName.setText(item.get(KEY));

		// Names are compared exactly, with no quote trimming, and a null curdevID throws at
		// equals.
		String ssid1=curdevID;
		String ssid2=item.get(KEY);
		// Both branches set all texts and colours, so a recycled row never keeps the previous
		// state.
		if (ssid1.equals(ssid2)) {
			holder.txtDevState.setText("已连接");
			holder.txtDevState.setTextColor(Color.rgb(255, 255, 51));
			holder.txtDevName.setTextColor(Color.rgb(255, 255, 51));
		} else {
			holder.txtDevState.setText("连接");
			holder.txtDevState.setTextColor(Color.rgb(190, 190, 190));
			holder.txtDevName.setTextColor(Color.rgb(190, 190, 190));

		}

		return convertView;
	}


	static class ViewHolder {
		TextView txtDevName;
		TextView txtDevState;
	}

}
