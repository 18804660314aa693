/*
 * Backs a device list: each row shows a device's name, an on/off status icon and a snapshot
 * thumbnail, and a device with more than one channel also gets an expandable nested channel list.
 * Row data comes from the caller's list of maps keyed by strings such as "_gid", "_name" and
 * "_channels". One click listener per bound row routes image, edit, delete and expand taps to the
 * Devoprate callback that setlistener stores, so it must be set before rows are clicked. Whether
 * each row is expanded lives in the static mark array, indexed by position, which getView and the
 * expand tap both read and write. createListview builds the nested ChanumsAdapter and sizes the
 * inner ListView to fit all its rows.
 */
package com.talretix.lynkn.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talretix.lynkn.R;
import com.talretix.lynkn.activity.DeviceListActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

//for the camera list view adapter
public class MyAdpter extends BaseAdapter{
	
	private static final String BUNDLE_KEY_LIDATA = "lidata";
	private static final int CLICK_EDIT = 1;
	
	private Context context = null;
	
	private LayoutInflater layoutInflater;
	/**
	 * Holds the caller's list itself, not a copy, so getView always reads the current maps.
	 */
	private ArrayList<HashMap<String, Object>> items = null;
	/**
	 * Stays at its initial value until external storage is found mounted, and then keeps the last
	 * path it built.
	 */
	private String thumbsshotPath = "";
	private int clicktimes = 0;
	/**
	 * Counts inflated row views, not devices: each new ViewHolder takes the next number, so with
	 * six rows on screen the ids run from 1 to 6.
	 */
	private int totalDevices = 0;
	Message message = new Message();
	
	private DeviceListActivity.Devoprate devoprate;
	
	public MyAdpter(Context context, ArrayList<HashMap<String, Object>> items) {
		this.context = context;
		this.items = items;
		this.layoutInflater = LayoutInflater.from(context);
	}
	
	public int getCount() {
		return items==null?0:items.size();
	}
	
	/**
	 * Returns the position boxed rather than the device map, so callers read items directly.
	 */
	public Object getItem(int position) {
		return position;
	}
	
	public long getItemId(int id) {
		return 0;
	}
	
	/**
	 * Shared field, overwritten with the bound row's map on every getView call.
	 */
	HashMap<String, Object> map = new HashMap<String, Object>();
	
	public void setlistener(DeviceListActivity.Devoprate deviceoprate ){
		this.devoprate = deviceoprate;
	}

	private LinearLayout chaLayout;
	private ArrayList<String> devList = new ArrayList<String>();
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// A new listener is built on each bind and captures this call's position, so a recycled
		// row view acts on the device it now shows and not on an earlier one.
		View.OnClickListener myonClickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switch(v.getId()){
				case R.id.devicelist_image:
					
					// "_channels" must hold an Integer; a missing value fails when it is unboxed
					// to int.
					String uid = (String) items.get(position).get("_gid");
					String user = (String) items.get(position).get("_username");
					String pwd = (String) items.get(position).get("_passwd");
					String devname = (String) items.get(position).get("_name"); 
					int totlechannels = (Integer)items.get(position).get("_channels");
					int channelTYpe = 2;
					System.out.println("=============================channelTYpe" + channelTYpe);
					ArrayList<Integer> tmpChannels = new ArrayList<Integer>();
					System.out.println("play " + uid + " " + user);
					// Any device with more than one channel gets type 3 with channels 0 to 3
					// preset, whatever its real count: an 8-channel device still sends [0,1,2,3],
					// while a 1-channel device sends type 2 and an empty list.
					if(totlechannels>1){
						channelTYpe = 3;
						tmpChannels.add(new Integer(0));
						tmpChannels.add(new Integer(1));
						tmpChannels.add(new Integer(2));
						tmpChannels.add(new Integer(3));
					}else{
						channelTYpe = 2;
					}

					devoprate.devicePlay(uid, user, pwd, devname, channelTYpe, tmpChannels, totlechannels);
					break;
				case R.id.dev_edit_new:
					// The edit callback's first argument is "_reserve1", not the gid.
					String devdid = (String)items.get(position).get("_reserve1");
					String devuid = (String)items.get(position).get("_gid");
					String  devnames = (String)items.get(position).get("_name");
					String  devuser = (String)items.get(position).get("_username");
					String devpwd = (String)items.get(position).get("_passwd");
					int devchannels = (Integer)items.get(position).get("_channels");
					System.out.println("editdevice--devdid----------->"+devdid);
					System.out.println("editdevice-----devnum-------->"+devuid);
					System.out.println("editdevice--devnames----------->"+devnames);
					System.out.println("editdevice-----devuser-------->"+devuser);
					System.out.println("items------------>" +"devchannels"+ devchannels );
					devoprate.deviceEdit(devdid, devuid, devnames, devuser, devpwd,devchannels);
					break;
					
				case R.id.dev_delete_new:
					String devnums = (String)items.get(position).get("_gid");
					System.out.println("dddddd2------------->"+devnums);
					devoprate.deviceDelete(devnums);
					break;
					
				case R.id.dev_edit_bg_chanums:
					++ count;
					System.out.println("dev_edit_bg_chanums === " + count);
					LinearLayout chanLayout = (LinearLayout)v;
					// The expand area carries its row's ViewHolder as its tag (set when the row is
					// inflated), which is how this tap finds the nested ListView.
					ViewHolder hold = (ViewHolder)chanLayout.getTag();
					// Toggles the row's flag: 0 becomes 1 and builds the nested list, which
					// createListview makes visible; 1 becomes 0 and hides it. Positions must stay
					// below 100, the array's length.
					if(mark[position] == 0){
						mark[position] = 1;
						int channels = (Integer)items.get(position).get("_channels"); 
						if(channels > 1){
							createListview(channels, hold.listView, position);
						}
					}else if(mark[position] == 1){
						mark[position] = 0;
						hold.listView.setVisibility(View.INVISIBLE);
						hold.listView.setVisibility(View.GONE);
					}

					if(hold.chanums_ctrl_bg.getVisibility() == View.INVISIBLE){
						System.out.println("1111111111111111");
					}else{
						System.out.println("2222222222222222");
					}
					break;

				default:
					break;

				}	

			}
		};

		ViewHolder holder = null;
		if (convertView == null) {	
			holder = new ViewHolder();
			System.out.println("convertView is null");
			// Inflates with no parent, so the row's root layout parameters come from the ListView
			// rather than from the layout file.
			convertView = LayoutInflater.from(context).inflate(R.layout.devicelistview, null);
			holder.title_text = (TextView) convertView.findViewById(R.id.device_name_title);
			holder.image = (ImageView)convertView.findViewById(R.id.devicelist_image);
			holder.status = (ImageView)convertView.findViewById(R.id.device_status_off_on);
			holder.devicename = (TextView)convertView.findViewById(R.id.device_name_title);
			holder.dev_text = (TextView)convertView.findViewById(R.id.dev_text);
			holder.edit_deView = (ImageView)convertView.findViewById(R.id.dev_edit);
			holder.image_edit = (ImageView)convertView.findViewById(R.id.dev_edit_new);
			holder.image_delete = (ImageView)convertView.findViewById(R.id.dev_delete_new);
			holder.editbg=(LinearLayout)convertView.findViewById(R.id.edit_bg_new);
			holder.editshowbg = (LinearLayout)convertView.findViewById(R.id.dev_edit_bg);
			holder.chanums_ctrl_bg = (LinearLayout)convertView.findViewById(R.id.dev_edit_bg_chanums);
			holder.chanums_ctrl = (ImageView)convertView.findViewById(R.id.dev_edit_chanums);
			holder.listView = (ListView)convertView.findViewById(R.id.chanums_list);
			// Hidden only on first inflation; a recycled view keeps whatever visibility it had.
			holder.editbg.setVisibility(View.INVISIBLE);
			totalDevices ++;
			holder.deviceID = totalDevices;
			convertView.setTag(holder);
			holder.chanums_ctrl_bg.setTag(holder);
			System.out.println("holderid: " + holder.deviceID + " holder: " + holder + " holder.listview " + holder.listView);
		} else {
			if(holder == null){
				System.out.println("holder == null");
			}
			holder = (ViewHolder)convertView.getTag();
			System.out.println("holderid2222: " + holder.deviceID + " holder: " + holder);
		}

		holder.dev_text.setOnClickListener(null);
		holder.image_edit.setOnClickListener(myonClickListener);
		holder.image_delete.setOnClickListener(myonClickListener);
		holder.image.setOnClickListener(myonClickListener);
		holder.dev_text.setOnClickListener(myonClickListener);
		holder.editbg.setOnClickListener(myonClickListener);
		holder.title_text.setOnClickListener(myonClickListener);
		holder.chanums_ctrl_bg.setOnClickListener(myonClickListener);

		map = items.get(position);
		System.out.println("items:--------------->"+items);
		/*********set  devicename*************/
		holder.devicename.setText((String)map.get("_name"));
		int channal = (Integer)map.get("_channels");
		System.out.println("channal=====================>"+channal);
		int channels = (Integer)items.get(position).get("_channels");
		System.out.println("devicename:===>" + (String)map.get("_name") + "positon ==== " + position + "channels === " + channels);

		// The nested list is rebuilt on every bind, which makes it visible, then hidden again when
		// the flag is 0, so a row expanded before scrolling is still expanded when it scrolls
		// back.
		if(channels>1){
			holder.chanums_ctrl_bg.setVisibility(View.VISIBLE);
			createListview(channels, holder.listView, position);
			if(mark[position]==0) {
				holder.listView.setVisibility(View.INVISIBLE);
				holder.listView.setVisibility(View.GONE);
			}
		}else {
			holder.listView.setVisibility(View.GONE);
			// INVISIBLE keeps the expand control's space in the row, unlike the GONE used on the
			// list.
			holder.chanums_ctrl_bg.setVisibility(View.INVISIBLE);
		}
		int status = (Integer) map.get("_status");
		System.out.println("name " + map.get("_name") + "    status:" + status);
		// Any status above zero counts as online; zero or negative shows the off icon.
		if(status > 0){
			holder.status.setBackgroundResource(R.drawable.dev_status_on);
		}else{
			holder.status.setBackgroundResource(R.drawable.dev_status_off);
		}
		/******** snapshot thumbnail ***********/
		String filepath = getthumbsDir();
		// Null when the thumbnail directory cannot be listed, which falls through to the default
		// background.
		List<File> list = getSnapname(filepath);
		if(list != null){
			String devno = (String)items.get(position).get("_gid");
			System.out.println("---------------->gggdevno name:"+devno);
			// The image starts from the default background, and every non-matching file resets it.
			// The first file whose name equals the gid returns at once, keeping the thumbnail if it decoded.
			holder.image.setBackgroundResource(R.drawable.devicelist_player_bg);
			for(int i=0;i<list.size();i++){
				String filename = CheckString.getFileNameNoEx(list.get(i).getName());
				System.out.println("---------------->ggname:"+filename);
				if(filename.equals(devno)){
					// The path is rebuilt from the stripped name plus ".png", so a gid of "X1"
					// loads thumbsDir + "X1.png".
					String mypngPath = filepath+filename+".png";
					System.out.println("mypngPath:--------------------->"+mypngPath);
					Bitmap bitmap = BitmapFactory.decodeFile(mypngPath);
					if(bitmap!=null){
						System.out.println("find the picture,uid === "+devno);
						holder.image.setBackgroundDrawable(new BitmapDrawable(bitmap));
					}else{
						System.out.println("bitmap ===== null");
					}
					// Returning here ends the loop, so only the first matching file is tried; if
					// it fails to decode, the default background stays.
					return convertView;
				}
					holder.image.setBackgroundResource(R.drawable.devicelist_player_bg);
			}
		}else{
			holder.image.setBackgroundResource(R.drawable.devicelist_player_bg);
		}
		return convertView;
	}
		
	public void showEdit(){
		clicktimes++;
	}
	
	/**
	 * Builds "<external storage root>/Lynkn/thumbs/" with a trailing separator so a file name can
	 * be appended directly.
	 */
	public String getthumbsDir() {
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			File SDFile = Environment.getExternalStorageDirectory();
			thumbsshotPath = SDFile.getAbsolutePath()+File.separator+"Lynkn/thumbs"+File.separator;
		}
		return thumbsshotPath;
	}

	/*get the picture file names*/
	public static ArrayList<File> getSnapname(String fileAbsoluteString) {
		String filename;
		ArrayList<File> list=new ArrayList<File>();
		File file=new File(fileAbsoluteString);
		File[] subFile=file.listFiles();
		if(subFile == null){
			System.out.println("----------------------->null");
			list = null;
		}else{
			System.out.println("----------------------->not null");
		for(int i=0;i<subFile.length;i++){
			if(subFile[i].isDirectory()){
			}else {
				filename=subFile[i].getName();
				if(filename.trim().toLowerCase().endsWith(".png")){
				list.add(subFile[i]);
				}
			}
		}
		}
		return list;    
	}
	
	/**
	 * Gives null when the file cannot be opened or BitmapFactory cannot decode it; both exceptions
	 * are caught and printed.
	 */
	public Bitmap getLocalBitmap(String url) {
		FileInputStream fis = null;		
		Bitmap bitmap = null;
		try {
			fis = new FileInputStream(url);
			bitmap = BitmapFactory.decodeStream(fis);
			fis.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			System.out.println("myJpgpath-------------------->");
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}
	
	public void showChanumsBg(){
		System.out.println("======================>vvvvvvvvvvvvv");
	}
	
	static int count = 0;

	/**
	 * One flag per list position: 1 means that row's channel list is expanded. Being static, the
	 * flags are shared by every adapter instance and outlive any one of them.
	 */
	static byte[] mark = new byte[100];  // need to change when the devices more than 100

	HashMap<Integer, Integer> isClick = new HashMap<Integer, Integer>();

	/**
	 * Labels the channels "ipc0" to "ipcN-1" and hands them to ChanumsAdapter; camPos is the outer
	 * row whose device each inner tap plays.
	 */
	public void createListview(int channels, ListView listView,final int camPos){
		String[] chanums = new String[channels];
		for(int i=0;i<channels;i++){
			chanums[i]="ipc"+i;
		}

		ChanumsAdapter chanumsAdapter = new ChanumsAdapter(context,chanums,channels);
		if(listView!=null){
			System.out.println("listView======================"+channels);
			int totalHeight = 0;
			// measure(0, 0) passes UNSPECIFIED specs, so each inner row reports its natural
			// height. The sum plus dividers lets the inner list show every row without scrolling
			// inside the outer list: four rows of 40 px with 2 px dividers give 160 + 2 × 3 = 166
			// px.
			for (int i = 0; i < chanumsAdapter.getCount(); i++) {
				View listItem = chanumsAdapter.getView(i, null, listView);
				listItem.measure(0, 0); // measure child view
				totalHeight += listItem.getMeasuredHeight(); // get the viewgroup of the height
			}
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = totalHeight + listView.getDividerHeight() * (chanumsAdapter.getCount() - 1);

			/***** set the margins of the listview *******/
			((ViewGroup.MarginLayoutParams) params).setMargins(10, 10, 10, 10);

			listView.setLayoutParams(params);

			listView.setAdapter(chanumsAdapter);
			/** set the listview on click event *******/
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parentView, View itemView,
						int point, long itemId) {
					System.out.println("==============================point"+ point);
					String uid = (String) items.get(camPos).get("_gid");
					String user = (String) items.get(camPos).get("_username");
					String pwd = (String) items.get(camPos).get("_passwd");
					String devname = (String) items.get(camPos).get("_name"); 
					int totlechannals = (Integer)items.get(camPos).get("_channels");
					int channelTYpe = 3;
					System.out.println("=============================channelTYpe" + channelTYpe);
					ArrayList<Integer> tmpChannels = new ArrayList<Integer>();
					tmpChannels.add(Integer.valueOf(point));
					System.out.println("play " + uid + " " + user);
					devoprate.devicePlay(uid, user, pwd, devname, channelTYpe, tmpChannels, totlechannals);
				}
			});
			// Makes the list visible whenever it is built; getView hides it again afterwards for
			// rows whose flag is 0.
			listView.setVisibility(View.VISIBLE);
		}else{
			System.out.println("listView======================>null");
		}
	}

	/**
	 * Caches the child views of one inflated row and is stored as the tag of both the row and its
	 * expand area. deviceID is the inflation count from totalDevices and follows the view, not a
	 * device or position.
	 */
	public final class ViewHolder{
		public TextView title_text;
		public TextView title_text1;
		public TextView devicename;
		public LinearLayout chanums_bg;
		public LinearLayout editbg;
		public ImageView status;
		public ImageView image;
		public ImageView image_edit;
		public ImageView image_delete;
		public LinearLayout editshowbg;
		public LinearLayout chanums_ctrl_bg;
		public ImageView edit_deView;
		public Button camChannelsBtn;
		
		private int deviceID = 0;
		
		public ListView listView;

		public TextView dev_text;
		public ImageView chanums_ctrl;
	}

}
