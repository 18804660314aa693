/*
 * Shows a list of device row maps, such as those filled by DBService.queryDevice, with one line
 * per device giving its gid and status. The adapter holds the caller's list by reference, so when
 * that list is refilled in place the new rows appear after notifyDataSetChanged.
 */
package com.talretix.lynkn.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talretix.lynkn.R;
import com.talretix.lynkn.db.DB;

import java.util.ArrayList;
import java.util.HashMap;

public class ListViewAdapter1 extends BaseAdapter {
	private Context				mContext = null;
	private ArrayList<HashMap<String, Object>> items = null;	
	private LayoutInflater 		mInflater;

	public ListViewAdapter1(Context context, ArrayList<HashMap<String, Object>> list) {
		this.mContext 		= 	context;
		this.items			=   list;
		mInflater 			= 	LayoutInflater.from(context);
	}
	
	@Override
	public int	getCount() {
		// A null list shows zero rows instead of throwing.
		return items==null?0:items.size();
	}
 
	@Override
	public Object getItem(int which) {
		return null;
	}

	@Override
	public long getItemId(int which) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		ListViewItem1 item;
		if (convertView == null) {
			item					= new ListViewItem1();
			convertView				= mInflater.inflate(R.layout.device_list_item, null);
			// device_list_item must contain a view with the id android.R.id.text1, or tv0 is null
			// and setText throws.
			item.tv0    			= (TextView)convertView.findViewById(android.R.id.text1);
			convertView.setTag(item);
		}
		else {
			item = (ListViewItem1)convertView.getTag();
		}
		
		HashMap<String, Object> map = items.get(position);
    	item.tv0.setText(
    			(String)map.get("_gid")+",\tstatus: "+
    			map.get(DB.Device.status));
		return convertView;
	}
	
	class ListViewItem1 {
		TextView tv0;
		TextView tv1;	}
    	 
}
