/*
 * Feeds a list of channel labels to a list view, one row per channel. The row count comes from the
 * channels field, not from the length of chanums. getView indexes chanums by position, so chanums
 * must hold at least channels entries, or it throws ArrayIndexOutOfBoundsException. Rows are
 * inflated from chanums_list once and reused through a ViewHolder stored as the view's tag.
 */
package com.talretix.lynkn.utils;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talretix.lynkn.R;

public class ChanumsAdapter extends BaseAdapter {
    LayoutInflater layoutInflater;
    String[] chanums;
    Context context;
    /**
     * This field is public and getCount reads it on every call, so changing it and then calling
     * notifyDataSetChanged changes how many rows are shown.
     */
    public int channels;

    public ChanumsAdapter(Context context, String[] chanums,int channels) {
        this.context = context;
        this.chanums = chanums;
       layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.channels=channels;
        System.out.println("=====================>ccc"+channels);
    }

    /*
     * 列表项的控件缓存
     * */
    public  static class ViewHolder{
       public TextView textView;
       public ImageView  ipc;
       public ImageView point;

    }
   
    @Override
    public int getCount() {
    	 
        // For example, channels = 4 with 8 labels shows only the first 4 labels.
        return channels;
        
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
    public View getView(int position,View view , ViewGroup parent) {
       ViewHolder holder=null;
        if (view == null) {
            view = layoutInflater.inflate(R.layout.chanums_list, null);
            holder=new ViewHolder();
            holder.textView=(TextView)view.findViewById(R.id.chanums_list_name);
            holder.ipc=(ImageView)view.findViewById(R.id.ipc_name);
            holder.point=(ImageView)view.findViewById(R.id.ipc_point);
            System.out.println("=====================>"+"ccca");
            view.setTag(holder);
        }else{
			holder=(ViewHolder)view.getTag();
        }
        // Only the label text and its color are set here; the two image views keep whatever the
        // layout defines.
        holder.textView.setText(chanums[position]);
	    holder.textView.setTextColor(Color.BLACK);
        return view;
    }
    

}
