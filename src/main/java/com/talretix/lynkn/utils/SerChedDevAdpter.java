/*
 * SimpleAdapter copies each map's value into R.id.dev_name of a serched_dev_item row; a map
 * without that key shows empty text.
 */
package com.talretix.lynkn.utils;

import android.content.Context;
import android.widget.SimpleAdapter;

import com.talretix.lynkn.R;

import java.util.ArrayList;
import java.util.HashMap;

//搜索到的设备列表, 每行显示 "gid"
public class SerChedDevAdpter extends SimpleAdapter {

	public SerChedDevAdpter(Context context, ArrayList<HashMap<String, Object>> list) {
		super(context, list, R.layout.serched_dev_item, new String[] { "gid" },
				new int[] { R.id.dev_name });
	}
}
