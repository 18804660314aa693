package com.talretix.lynkn.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talretix.lynkn.R;

import java.util.ArrayList;
import java.util.HashMap;

//录像文件列表, 每行显示 "fileName"
public class VideoPlaybackAdapter extends BaseAdapter {
	private ArrayList<HashMap<String, Object>> items = null;
	private LayoutInflater mInflater;

	public VideoPlaybackAdapter(Context context, ArrayList<HashMap<String, Object>> list) {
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
			convertView = mInflater.inflate(R.layout.video_playback_item, parent, false);
		}
		TextView name = (TextView) convertView.findViewById(R.id.playback_file_name);
		name.setText(String.valueOf(items.get(position).get("fileName")));
		return convertView;
	}
}
