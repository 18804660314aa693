/*
 * Shows each string in R.id.dev_name of a serched_dev_item row, the layout the device lists also
 * use.
 */
package com.talretix.lynkn.utils;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.talretix.lynkn.R;

import java.util.List;

//Wi-Fi 名称列表
public class WifiListAdapter extends ArrayAdapter<String> {

	public WifiListAdapter(Context context, List<String> list) {
		super(context, R.layout.serched_dev_item, R.id.dev_name, list);
	}
}
