/*
 * Uses the same row layout and text view as the searched-device list, so both lists look alike; a
 * map with no fileName entry shows an empty row.
 */
package com.talretix.lynkn.utils;

import android.content.Context;
import android.widget.SimpleAdapter;

import com.talretix.lynkn.R;

import java.util.ArrayList;
import java.util.HashMap;

//录像文件列表, 每行显示 "fileName"
public class VideoPlaybackAdapter extends SimpleAdapter {

	public VideoPlaybackAdapter(Context context, ArrayList<HashMap<String, Object>> list) {
		super(context, list, R.layout.serched_dev_item, new String[] { "fileName" },
				new int[] { R.id.dev_name });
	}
}
