package com.talretix.lynkn.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talretix.lynkn.R;

import java.util.List;

//Wi-Fi 名称列表
public class WifiListAdapter extends BaseAdapter {
	private List<String> items = null;
	private LayoutInflater mInflater;

	public WifiListAdapter(Context context, List<String> list) {
		this.items = list;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int which) {
		return items.get(which);
	}

	@Override
	public long getItemId(int which) {
		return which;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.wifi_list_item, parent, false);
		}
		TextView name = (TextView) convertView.findViewById(R.id.dev_name);
		name.setText(items.get(position));
		return convertView;
	}
}
