/*
 * Searches a remote device for recorded video files over a GlnkChannel, lists the results grouped
 * by recording date, and opens PlayerActivity for a picked file. The search button clears the old
 * results and posts CONNECT. connectTo then builds a channel whose callback object,
 * MyGlnkVodSearchDataSource, reports connection, authorization and each found file back as Handler
 * messages. After authorization succeeds, SEARCH sends the date and hour range and channelMask to
 * the device, and each returned file becomes a VODFILE_PARENT message that appends it to parent,
 * map and videoFile. MyParentAdapter renders parent as groups and map's lists as children, while
 * the range comes from the one-day, one-week or custom buttons and the channel set from a
 * multi-choice dialog turned into channelMask.
 */
package com.talretix.lynkn.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.talretix.lynkn.R;
import com.talretix.lynkn.utils.CustomProgressDialog;
import com.talretix.lynkn.utils.VideoPlaybackAdapter;
import com.talretix.lynkn.widget.utils.DateTimePickDialogUtil;

import glnk.client.DataSourceListener2;
import glnk.client.GlnkChannel;
import glnk.utils.DateUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LynknCloudActivity extends Activity {

	private Button button01;

	private ArrayList<HashMap<String, Object>> datalist = new ArrayList<HashMap<String, Object>>();

	private ArrayList<String> devlist = new ArrayList<String>();

	private Spinner spinner01;

	private ImageView back, oneday, oneweek, more;

	/**
	 * Text fields that open date-time pickers; in custom mode SEARCH reads the range from the
	 * pickers, not from this text.
	 */
	private EditText startTime, stopTime;
	private TextView serch;
	private TextView textView;

	private LinearLayout onedayBg, oneweekBg, moreBg, serchtimeBg, channelbg;

	/**
	 * Created on the first tap of the start field and replaced on each later tap; while null,
	 * SEARCH keeps the current startDate and startHour even in custom mode.
	 */
	private DateTimePickDialogUtil dateTimePicKDialog = null;
	private DateTimePickDialogUtil enddateTimePicKDialog = null;

	private int spinnerItem = 0;

	private ListView listview = null;

	private ArrayList<HashMap<String, Object>> list0 = new ArrayList<HashMap<String, Object>>();

	private ArrayAdapter<String> sadapter;

	private ArrayAdapter<String> arraydapter;

	/**
	 * Search range sent to searchRemoteFile: dates are yyyy-MM-dd strings that SEARCH parses,
	 * hours run 0 to 23, and both start as today's whole day.
	 */
	private String startDate = getOneDay();
	private String endDate = getOneDay();

	private int startHour = 0;
	private int endHour = 23;

	private String uid = "";
	private String username = "";
	private String pwd = "";

	/**
	 * childNumber counts the file items handled since the last search; both counters are reset
	 * when a search starts.
	 */
	private int childNumber = 0;
	private int parentNumber = 0;

	private String devname = "";

	private ExpandableListView mainlistview = null;

	/**
	 * Group headers: one date string per group, in the order the dates first arrive from the
	 * device.
	 */
	private List<String> parent = null;

	/**
	 * Working list of file names for the date being filled; map holds it under that date until a
	 * new date arrives, then it is copied out and cleared for reuse.
	 */
	private List<String> child = null;

	private List<String> child1 = null;

	/**
	 * Every received file name in arrival order, kept whole; the flat index computed from a child
	 * click is an index into this list.
	 */
	private List<String> videoFile = null;

	/**
	 * Date to file-name list; the adapter reads every child row from here.
	 */
	private Map<String, List<String>> map = null;

	/**
	 * Date of the group being filled; it is empty before the first item, so the first item always
	 * opens a group.
	 */
	private String teamDate = "";

	private MyParentAdapter myParentAdapter;

	private Calendar mycalendar = Calendar.getInstance();

	/**
	 * Message codes for handler; the channel callbacks and the channel dialog post these so the
	 * work runs in handleMessage, and they must all differ from ADLIST, DDLIST and CDLIST to stay
	 * valid switch cases.
	 */
	private static final int SHOW_TEXT = 5;
	private static final int CONNECT = 2;
	private static final int CLOSE = 3;
	private static final int SEARCH = 7;
	private static final int UPDATE = 8;
	private static final int VODFILE = 9;
	private static final int VODFILE_PARENT = 10;
	/**
	 * Channel count from the intent; it sets the number of dialog entries and the initial mask.
	 */
	private int curShowChannels;

	private GlnkChannel vodChannel;
	private MyGlnkVodSearchDataSource vodSource;
	/**
	 * Bit i selects channel i + 1; a zero value stops the search button from starting anything.
	 */
	private long channelMask = 0;
	private VideoPlaybackAdapter adapter;

	private AlertDialog ad;
	/**
	 * True while the custom range is chosen; only then does SEARCH read the pickers.
	 */
	private boolean MoreChannel = false;
	private String initStartDateTime = "";
	private String initEndDateTime = "";

	/**
	 * One listener shared by all buttons and fields, switched on the view id.
	 */
	View.OnClickListener myOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.video_playback_back:
				finish();
				break;
			// Today only: start and end date are both today, and the hours span 0 to 23.
			case R.id.play_back_oneday_bg:
				MoreChannel = false;
				serchtimeBg.setVisibility(View.GONE);
				startDate = getOneDay();
				endDate = getOneDay();
				startHour = 0;
				endHour = 23;
				oneday.setImageResource(R.drawable.play_back_date_chose);
				oneweek.setImageResource(R.drawable.play_back_date_unchose);
				more.setImageResource(R.drawable.play_back_date_unchose);
				System.out.println("ddddstartdate=====================" + startDate);
				System.out.println("ddddenddate=====================" + endDate);
				break;
			// Seven days back through today; getOneWeek gives the start in the same yyyy-MM-dd
			// form.
			case R.id.play_back_oneweek_bg:
				MoreChannel = false;
				serchtimeBg.setVisibility(View.GONE);
				startDate = getOneWeek();
				endDate = getOneDay();
				startHour = 0;
				endHour = 23;
				oneday.setImageResource(R.drawable.play_back_date_unchose);
				more.setImageResource(R.drawable.play_back_date_unchose);
				oneweek.setImageResource(R.drawable.play_back_date_chose);
				System.out.println("sddddstartdate=====================" + startDate);
				System.out.println("sddddenddate=====================" + endDate);
				break;
			// Custom range: shows the picker row but leaves startDate and endDate alone; SEARCH
			// takes the picked values later.
			case R.id.play_back_more_bg:
				MoreChannel = true;
				serchtimeBg.setVisibility(View.VISIBLE);
				oneday.setImageResource(R.drawable.play_back_date_unchose);
				oneweek.setImageResource(R.drawable.play_back_date_unchose);
				more.setImageResource(R.drawable.play_back_date_chose);
				System.out.println("sddddstartdate=====================" + startDate);
				System.out.println("sddddenddate=====================" + endDate);
				break;
			// A zero mask means no channel is chosen, so only a toast is shown.
			case R.id.play_back_serch:
				if (channelMask == 0) {
					showToast(R.string.chose_channel_lest);
				} else {
					serchtimeBg.setVisibility(View.GONE);
					// Every result container is cleared and the adapter notified before a new
					// search, so the list is empty while results arrive and flat indexes restart
					// at zero.
					list0.clear();
					parent.clear();
					map.clear();
					child.clear();
					child1.clear();
					videoFile.clear();
					myParentAdapter.notifyDataSetChanged();
					teamDate = "";
					childNumber = 0;
					parentNumber = 0;
					// Connecting goes through the handler; the authorization callback then
					// triggers the actual search.
					Message m = handler.obtainMessage(CONNECT);
					handler.sendMessage(m);
					showprogressDialog(R.string.serched_ing);
				}
				break;
			// Each tap creates a new picker seeded with the initial text; SEARCH reads back from
			// the latest one.
			case R.id.serch_starttime:
				dateTimePicKDialog = new DateTimePickDialogUtil(LynknCloudActivity.this, initStartDateTime);
				dateTimePicKDialog.dateTimePicKDialog(startTime);
				break;
			case R.id.serch_stoptime:
				enddateTimePicKDialog = new DateTimePickDialogUtil(LynknCloudActivity.this, initEndDateTime);
				enddateTimePicKDialog.dateTimePicKDialog(stopTime);
				break;
			case R.id.serch_channel:
				createChoiceDialog();
				break;
			}
		}
	};
	private View lineView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_video_playback);
		// Every extra is read through getExtras(), so the launching intent must carry a bundle;
		// keys are used exactly as spelled.
		uid = getIntent().getExtras().getString("uid");
		username = getIntent().getExtras().getString("username");
		pwd = getIntent().getExtras().getString("password");
		devname = getIntent().getExtras().getString("devname");
		channelType = getIntent().getExtras().getInt("channalType");
		curShowChannels = getIntent().getExtras().getInt("totlechannals");
		channels = getIntent().getExtras().getIntegerArrayList("channals");

		System.out.println("========================>通道数：" + curShowChannels);
		// Starts with all channels selected, matching the all-checked array from createList, so a
		// search works without opening the channel dialog.
		channelMask = getChannelMask(curShowChannels);
		System.out.println("channelCount=======================c:" + channelMask);
		createList();
		initUI();

		System.out.println("startdate=======================c:" + startDate);
		System.out.println("endDate=======================c:" + endDate);
	}

	/**
	 * Index 0 is the all-channels label and index i is channel i, so both arrays have
	 * curShowChannels + 1 slots and slot i maps to mask bit i - 1; every slot starts checked.
	 */
	private void createList() {
		list = new String[curShowChannels + 1];
		list[0] = getResources().getString(R.string.chose_all_channel);
		for (int i = 1; i <= curShowChannels; i++) {
			list[i] = getResources().getString(R.string.chose_channel) + i;
		}
		booleanlist = new boolean[curShowChannels + 1];
		booleanlist[0] = true;
		for (int i = 1; i <= curShowChannels; i++) {
			booleanlist[i] = true;
		}
	}

	private void initUI() {
		back = (ImageView) findViewById(R.id.video_playback_back);
		oneday = (ImageView) findViewById(R.id.play_back_oneday);
		oneweek = (ImageView) findViewById(R.id.play_back_oneweek);
		more = (ImageView) findViewById(R.id.play_back_more);
		serch = (TextView) findViewById(R.id.play_back_serch);
		onedayBg = (LinearLayout) findViewById(R.id.play_back_oneday_bg);
		oneweekBg = (LinearLayout) findViewById(R.id.play_back_oneweek_bg);
		moreBg = (LinearLayout) findViewById(R.id.play_back_more_bg);
		serchtimeBg = (LinearLayout) findViewById(R.id.serch_time);
		startTime = (EditText) findViewById(R.id.serch_starttime);
		stopTime = (EditText) findViewById(R.id.serch_stoptime);
		textView = (TextView) findViewById(R.id.textview01);
		channelbg = (LinearLayout) findViewById(R.id.channel_select_bg);
		lineView = (View) findViewById(R.id.channel_select_line);

		back.setOnClickListener(myOnClickListener);
		onedayBg.setOnClickListener(myOnClickListener);
		oneweekBg.setOnClickListener(myOnClickListener);
		moreBg.setOnClickListener(myOnClickListener);
		serch.setOnClickListener(myOnClickListener);
		startTime.setOnClickListener(myOnClickListener);
		stopTime.setOnClickListener(myOnClickListener);

		adapter = new VideoPlaybackAdapter(this, list0);

		// The fields show today from 00:00 to 23:59, and the same strings seed the pickers.
		initStartDateTime = startOneDay();
		initEndDateTime = endOneDay();
		startTime.setText(initStartDateTime);
		stopTime.setText(initEndDateTime);

		// These containers must exist before the adapter is set, because its counts read them.
		parent = new ArrayList<String>();
		child = new ArrayList<String>();
		child1 = new ArrayList<String>();
		videoFile = new ArrayList<String>();
		map = new HashMap<String, List<String>>();

		mainlistview = (ExpandableListView) findViewById(R.id.video_playback_parent_list);
		mainlistview.setGroupIndicator(null);
		myParentAdapter = new MyParentAdapter();
		mainlistview.setAdapter(myParentAdapter);
		// Children are stored per group but videoFile is flat, so the index is the sum of the
		// children in all earlier groups plus childPosition; with groups of 3 and 2 files, group 1
		// child 1 gives 3 + 1 = 4.
		mainlistview.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				int checked = 0;

				if (groupPosition > 0) {
					for (int i = 0; i < groupPosition; i++) {
						checked += myParentAdapter.getChildrenCount(i);
					}
					checked += childPosition;
				} else {
					checked = childPosition;
				}

				// The player receives the same credentials and channel extras this screen got,
				// plus the file name under _vodfile both as an extra and in the bundle.
				Intent intent = new Intent(LynknCloudActivity.this, PlayerActivity.class);
				intent.putExtra("_id", "" + checked);
				intent.putExtra("_vodfile", "" + videoFile.get(checked));
				Bundle bundle = new Bundle();
				bundle.putString("uid", uid);
				bundle.putString("user", username);
				bundle.putString("pwd", pwd);
				bundle.putString("devname", devname);
				bundle.putInt("channalType", channelType);
				bundle.putInt("totlechannals", curShowChannels);
				bundle.putIntegerArrayList("channals", channels);
				bundle.putString("_vodfile", "" + videoFile.get(checked));

				System.out.println("playback========uid" + uid);
				System.out.println("playback========user" + username);
				System.out.println("playback========devname" + devname);
				System.out.println("playback========channelType" + channelType);
				System.out.println("playback========curShowChannels" + curShowChannels);
				System.out.println("playback========channels" + channels);
				System.out.println("playback========_vodfile" + map.get("fileName"));
				intent.putExtras(bundle);
				// 调用startActivity()方法，将Intent的实例作为参数传递进去
				startActivity(intent);
				// Returning false leaves the click unconsumed by this listener.
				return false;
			}
		});

		choice = (TextView) findViewById(R.id.serch_channel);
		choice.setOnClickListener(myOnClickListener);

		// The channel selector row is shown only when there is more than one channel.
		if (curShowChannels > 1) {
			channelbg.setVisibility(View.VISIBLE);
			lineView.setVisibility(View.VISIBLE);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (vodChannel != null) {
			vodChannel.stop();
			vodChannel.release();
		}
	}

	/**
	 * Callback object handed to GlnkChannel; callbacks post messages to handler rather than
	 * changing the lists, and onAuthorized is the step that moves from connecting to searching.
	 */
	class MyGlnkVodSearchDataSource extends DataSourceListener2 {

		private int fileCount = 0;

		@Override
		public void onConnecting() {
			super.onConnecting();
			System.out.println("开始连接==============");
		}

		@Override
		public void onConnected(int mode, String ip, int port) {
			String s = "onConnected:  mode: " + mode + ", ip: " + ip + ", port: " + port;
			System.out.println("onConnected ==============" + mode);
			Message m = handler.obtainMessage(SHOW_TEXT, 0, 0, s);
			handler.sendMessage(m);

			// A negative mode marks a failed connection; the status text is posted either way.
			if (mode >= 0) {
				connected = true;
			} else {
				connected = false;
			}
		}

		@Override
		public void onAuthorized(int result) {
			// Appends to the status text already shown rather than replacing it.
			String s = textView.getText().toString();
			s += "\nonAuthorized: " + result;

			System.out.println("onAuthorized================" + result);

			Message m = handler.obtainMessage(SHOW_TEXT, 0, 0, s);
			handler.sendMessage(m);

			// Result 1 means authorized and posts SEARCH; any other value posts CLOSE, which stops
			// and drops the channel.
			if (result == 1) {
				authorized = true;
				Message m1 = handler.obtainMessage(SEARCH);
				handler.sendMessage(m1);

			} else {
				handler.sendEmptyMessage(CLOSE);
			}

		}

		@Override
		public void onDisconnected(int errcode) {
			String s = "\nonDisconnected: " + errcode;
			System.out.println("onDisconnected  errcode" + errcode);
			Message m = handler.obtainMessage(SHOW_TEXT, 0, 0, s);
			handler.sendMessage(m);
			// Dismissing here keeps the screen from staying blocked by the progress dialog after a
			// disconnect.
			dissprogressDialog();
		}

		@Override
		public void onIOCtrlByManu(byte[] data) {

		}

		@Override
		public void onRemoteFileSearchItem(String framename, int recordType, int startYear, int startMonth, int startDay, int startHour, int startMinute,
				int startSecond, int startMs, int endYear, int endMonth, int endDay, int endHour, int endMinute, int endSecond, int endMs) {

			String.format(
					"onRemoteFileSearchItem, fileName: %s, recordType:%d, startTime:%d-%d-%d %d:%d:%d.%d, endTime:%d-%d-%d %d:%d:%d.%d", framename,
					recordType, startYear, startMonth, endDay, endHour, endMinute, startSecond, startMs, endYear, endMonth, endDay, endHour, endMinute,
					endSecond, endMs);

			System.out.println("fitem==================" + framename);
			// The group key comes from the item's start fields only, padded by getDate, and the
			// name travels in the message bundle together with it.
			String startdate = getDate(startYear, startMonth, startDay);
			System.out.println("startdata==========================" + startdate);

			Message m1 = handler.obtainMessage(VODFILE_PARENT, fileCount, 0, framename);
			Bundle bundle = new Bundle();
			bundle.putString("parent", startdate);
			bundle.putString("child", framename);
			m1.setData(bundle);
			handler.sendMessage(m1);
		}

		@Override
		public void onRemoteFileSearchResp(int result, int count) {
			System.out.println("onRemoteFileSearchResp: " + result + ", count: " + count);
			// Final response: stores the count, closes the progress dialog, and reports failure
			// when result is 0 and success otherwise.
			fileCount = count;
			dissprogressDialog();
			if (result == 0) {
				showToast(R.string.serched_fialed);
			} else {
				showToast(R.string.serched);
			}

		}

	}

	/**
	 * Created while the activity is constructed, so it handles the messages posted by the channel
	 * callbacks on that thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case CONNECT:
				connectTo();
				System.out.println("handler ============CONNECT");
				break;

			case CLOSE:
				// Stops, releases and clears the channel so a later search builds a fresh one.
				if (vodChannel != null) {
					vodChannel.stop();
					vodChannel.release();
					vodChannel = null;
				}
				break;
			case SHOW_TEXT:
				textView.setText("" + msg.obj);
				break;
			case SEARCH:
				// In custom mode only the pickers that were opened override the range, and the
				// picker row is hidden once the search runs.
				if (MoreChannel) {
					if (dateTimePicKDialog != null) {
						startDate = dateTimePicKDialog.reDate();
						startHour = dateTimePicKDialog.reTime();
					}
					if (enddateTimePicKDialog != null) {
						endDate = enddateTimePicKDialog.reDate();
						endHour = enddateTimePicKDialog.reTime();
					}
					serchtimeBg.setVisibility(View.GONE);
				}
				System.out.println("endstart======================" + startDate + ":" + startHour);
				System.out.println("endstop======================" + endDate + ":" + endHour);

				// Dates are parsed as yyyy-MM-dd and split with Calendar; Calendar.MONTH is
				// zero-based, hence the + 1 when it is passed to searchRemoteFile.
				Date d1 = DateUtil.getDateFromString(startDate, "yyyy-MM-dd");
				Date d2 = DateUtil.getDateFromString(endDate, "yyyy-MM-dd");

				Calendar c1 = Calendar.getInstance();
				c1.setTime(d1);

				Calendar c2 = Calendar.getInstance();
				c2.setTime(d2);

				System.out.println("channelCount=======================" + channelMask);
				// The device search takes the channel mask, the value 0xff, and the start and end
				// as year, month, day and hour.
				int rs = vodChannel.searchRemoteFile(channelMask, 0xff, c1.get(Calendar.YEAR), c1.get(Calendar.MONTH) + 1, c1.get(Calendar.DAY_OF_MONTH),
						startHour, c2.get(Calendar.YEAR), c2.get(Calendar.MONTH) + 1, c2.get(Calendar.DAY_OF_MONTH), endHour);

				// A negative return is treated as failure: the progress dialog is closed and a
				// failure toast shown.
				if (rs < 0) {
					dissprogressDialog();
					showToast(R.string.serched_fialed);
				}

				break;

			case UPDATE:
				adapter.notifyDataSetChanged();
				break;
			case VODFILE_PARENT:
				// Consecutive items with one date share a group. When the date changes, the
				// finished group gets a copy of child through getList, which also empties child,
				// and child is reused for the new date; the current date always maps to the live
				// child list. Items dated A, A, B leave A with a two-name copy and B mapped to
				// child holding one name.
				String date = msg.getData().getString("parent");
				String result = msg.getData().getString("child");
				videoFile.add(result);
				// The displayed name drops the first character of the received name, while
				// videoFile keeps the full name for playback.
				String filename = result.substring(1, result.length());
				childNumber++;
				if (!date.equals(teamDate)) {

					if (parent.size() > 0) {

						map.put(teamDate, getList(child));
						child.clear();

					}

					child.add(filename);
					parent.add(date);
					teamDate = date;
					map.put(date, child);
					myParentAdapter.notifyDataSetChanged();
				} else {
					System.out.println("childNumber===================" + childNumber);
					child.add(filename);
					map.put(date, child);
					myParentAdapter.notifyDataSetChanged();
				}

				break;
			case ADLIST:

				// the list's own check state, so rows scrolled off screen show it too
				for (int i = 1; i < booleanlist.length; i++) {
					areaCheckListView.setItemChecked(i, true);
				}
				break;
			// Unchecking all clears rows 1 onward and then every choice of the dialog's list view.
			case DDLIST:
				for (int i = 1; i < booleanlist.length; i++) {
					areaCheckListView.setItemChecked(i, false);
				}
				areaCheckListView.clearChoices();
				break;

			// Picking a single channel unchecks the all-channels row.
			case CDLIST:
				areaCheckListView.setItemChecked(0, false);
				break;
			}
		}

	};

	private boolean connected = false;
	private boolean authorized = false;

	/**
	 * Any earlier channel is stopped and released first, so each search runs on a fresh channel
	 * and callback object; start() begins the connect sequence that reports through vodSource.
	 */
	private void connectTo() {
		if (vodChannel != null) {
			vodChannel.stop();
			vodChannel.release();
		}

		vodSource = new MyGlnkVodSearchDataSource();
		vodChannel = new GlnkChannel(vodSource);

		vodChannel.setMetaData(uid, username, pwd, 0, 2, 0);
		vodChannel.setModeChangeable(true);
		vodChannel.start();
	}

	/**
	 * Today as yyyy-MM-dd, the form SEARCH parses.
	 */
	public String getOneDay() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String date = sdf.format(new java.util.Date());
		return date;
	}

	/**
	 * Today as the string that seeds the start picker: a four-digit year, then a two-digit month
	 * and day, each followed by its year, month or day character, then 00:00; day 7 becomes 07.
	 */
	public String startOneDay() {

		Calendar calendar = Calendar.getInstance();

		int currentDay = calendar.get(Calendar.DATE);

		calendar.set(Calendar.DATE, currentDay);
		int sevenDay = calendar.get(Calendar.DATE);
		int sevenMoth = calendar.get(Calendar.MONTH) + 1;
		int sevenYear = calendar.get(Calendar.YEAR);

		String day = "";
		String month = "";
		String year = "";

		if (sevenDay < 10) {
			day = "0" + sevenDay;
		} else {
			day = "" + sevenDay;
		}
		if (sevenMoth < 10) {
			month = "0" + sevenMoth;
		} else {
			month = "" + sevenMoth;
		}
		year = "" + sevenYear;
		String date = year + "年" + month + "月" + day + "日" + " 00:00";
		return date;
	}

	/**
	 * Same as startOneDay but ending in 23:59, the seed for the end picker.
	 */
	public String endOneDay() {

		Calendar calendar = Calendar.getInstance();

		int currentDay = calendar.get(Calendar.DATE);

		calendar.set(Calendar.DATE, currentDay);
		int sevenDay = calendar.get(Calendar.DATE);
		int sevenMoth = calendar.get(Calendar.MONTH) + 1;
		int sevenYear = calendar.get(Calendar.YEAR);

		String day = "";
		String month = "";
		String year = "";

		if (sevenDay < 10) {
			day = "0" + sevenDay;
		} else {
			day = "" + sevenDay;
		}
		if (sevenMoth < 10) {
			month = "0" + sevenMoth;
		} else {
			month = "" + sevenMoth;
		}
		year = "" + sevenYear;
		String date = year + "年" + month + "月" + day + "日" + " 23:59";
		return date;
	}

	/**
	 * The date seven days before today as yyyy-MM-dd. Setting DATE to day - 7 uses Calendar's
	 * default lenient mode to roll into the previous month: on day 3 after a 30-day month, DATE -4
	 * normalizes to day 26 of that month.
	 */
	public String getOneWeek() {

		Calendar calendar = Calendar.getInstance();

		int currentDay = calendar.get(Calendar.DATE);

		calendar.set(Calendar.DATE, currentDay - 7);
		int sevenDay = calendar.get(Calendar.DATE);
		int sevenMoth = calendar.get(Calendar.MONTH) + 1;
		int sevenYear = calendar.get(Calendar.YEAR);

		String day = "";
		String month = "";
		String year = "";

		if (sevenDay < 10) {
			day = "0" + sevenDay;
		} else {
			day = "" + sevenDay;
		}

		if (sevenMoth < 10) {
			month = "0" + sevenMoth;
		} else {
			month = "" + sevenMoth;
		}
		year = "" + sevenYear;
		String date = year + "-" + month + "-" + day;
		return date;
	}

	public void showToast(int text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	// 进度条
	private CustomProgressDialog LoadingDlg;

	/**
	 * Each call creates a new dialog and keeps only the latest in LoadingDlg; touching outside it
	 * does not close it.
	 */
	public void showprogressDialog(int text) {
		LoadingDlg = new CustomProgressDialog(this, getResources().getString(text));
		LoadingDlg.setCanceledOnTouchOutside(false);
		LoadingDlg.show();
	}

	/**
	 * Does nothing before any dialog has been shown; it is reached from the failure, disconnect
	 * and final-response paths.
	 */
	public void dissprogressDialog() {
		if (LoadingDlg != null) {
			LoadingDlg.dismiss();
		}
	}

	/**
	 * Builds yyyy-MM-dd from the callback's fields, padding a month or day below 10, so month 2
	 * and day 9 give 02 and 09; the result is the group key, so its format must stay the same for
	 * every item.
	 */
	public String getDate(int year, int month, int day) {

		String startMonth = "" + month;
		String startDay = "" + day;

		if (month < 10) {
			startMonth = "0" + month;
		}

		if (day < 10) {
			startDay = "0" + day;
		}
		String startdate = year + "-" + startMonth + "-" + startDay;
		return startdate;
	}

	int mYear = 0;// 声明全局的年月日
	int mMonth = 0;
	int mDay = 0;
	int timeFlag = 0;

	/**
	 * Ids 0 and 1 both open a date picker set to mycalendar's date with the same listener; any
	 * other id gives null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {

		case 0:
			dialog = new DatePickerDialog(this, mDateSetListener, mycalendar.get(Calendar.YEAR), mycalendar.get(Calendar.MONTH), mycalendar.get(Calendar.DAY_OF_MONTH));
			break;
		case 1:
			dialog = new DatePickerDialog(this, mDateSetListener, mycalendar.get(Calendar.YEAR), mycalendar.get(Calendar.MONTH), mycalendar.get(Calendar.DAY_OF_MONTH));
			break;
		}
		return dialog;
	}

	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			mYear = year;
			String mm, dd;
			if (monthOfYear < 9) {
				mMonth = monthOfYear + 1;
				mm = "0" + mMonth;
			} else {
				mMonth = monthOfYear + 1;
				mm = String.valueOf(mMonth);
			}

			if (dayOfMonth <= 9) {
				mDay = dayOfMonth;
				dd = "0" + mDay;
			} else {
				mDay = dayOfMonth;
				dd = String.valueOf(mDay);
			}
			mDay = dayOfMonth;
			System.out.println("datepick=====================mm" + mm);
			System.out.println("datepick=====================dd" + dd);
			if (timeFlag == 0) {
				startTime.setText(new StringBuilder().append(mYear).append("-").append(mm).append("-").append(dd).toString());
			} else {
				stopTime.setText(new StringBuilder().append(mYear).append("-").append(mm).append("-").append(dd).toString());
			}

		}
	};

	/**
	 * Hides the soft keyboard only when the view is attached, because an unattached view has no
	 * window token; any exception is swallowed.
	 */
	private void hideIM(View edt) {
		try {
			InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			IBinder windowToken = edt.getWindowToken();
			if (windowToken != null) {
				im.hideSoftInputFromWindow(windowToken, 0);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Returns a new list with the same elements in order and empties the argument, so the caller
	 * can reuse the argument for the next group while the copy stays in map.
	 */
	public List<String> getList(List<String> date) {

		List<String> list = new ArrayList<String>();
		for (int i = 0; i < date.size(); i++) {

			list.add(date.get(i));

		}

		date.clear();
		return list;
	}

	ArrayList<Integer> MultiChoiceID;

	private String[] list;
	private boolean[] booleanlist;
	private TextView choice;
	private final static int ADLIST = 11;
	private final static int DDLIST = 12;
	private final static int CDLIST = 13;
	private ListView areaCheckListView;
	private int channelType;
	private ArrayList<Integer> channels;

	/**
	 * Builds a multi-choice dialog over list and booleanlist that starts with every index recorded
	 * in MultiChoiceID and updates that list on each tap.
	 */
	public void dialog4() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		MultiChoiceID = new ArrayList<Integer>();

		for (int i = 0; i < list.length; i++) {
			MultiChoiceID.add(i);
		}

		builder.setTitle(getResources().getString(R.string.chose_channel_choice));
		builder.setMultiChoiceItems(list, booleanlist, new DialogInterface.OnMultiChoiceClickListener() {
			public void onClick(DialogInterface dialog, int whichButton, boolean isChecked) {
				/* 用户点击某个多选框后 */
				if (isChecked)
					MultiChoiceID.add(whichButton);
				else
					MultiChoiceID.remove(whichButton);
			}
		});

		builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				String str = "";
				int size = MultiChoiceID.size();
				for (int i = 0; i < size; i++) {
					str += list[MultiChoiceID.get(i)] + ", ";

				}
			}
		});

		builder.setNegativeButton(getResources().getString(R.string.cancle), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {

			}
		});

		builder.create().show();

	}

	/**
	 * Sets the low channel bits by summing 2^i for i below channel, which gives 2^channel - 1: 4
	 * channels give 1 + 2 + 4 + 8 = 15, and 0 gives 0.
	 */
	public int getChannelMask(int channel) {

		int mask = 0;
		for (int i = 0; i < channel; i++) {

			mask += (int) Math.pow(2, i);

		}

		return mask;
	}

	String choiceText = "";

	/**
	 * Entry 0 means all. booleanlist is the checked array given to the dialog and is also what OK
	 * reads, so the click handler keeps it consistent: checking 0 sets every slot, unchecking 0
	 * clears every slot, and tapping any channel clears slot 0; the matching list-view rows are
	 * updated through ADLIST, DDLIST and CDLIST messages.
	 */
	private void createChoiceDialog() {
		ad = new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.chose_channel_choice)).setMultiChoiceItems(list, booleanlist, new DialogInterface.OnMultiChoiceClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton, boolean isChecked) {
				System.out.println("whichButton================" + whichButton + isChecked);
				if (whichButton == 0 && isChecked) {
					System.out.println("全选==============");
					for (int i = 0; i < booleanlist.length; i++) {
						booleanlist[i] = true;
					}
					handler.sendEmptyMessage(ADLIST);
				}
				if (whichButton == 0 && !isChecked) {
					System.out.println("全选==============不 ");
					for (int i = 0; i < booleanlist.length; i++) {
						booleanlist[i] = false;
					}
					handler.sendEmptyMessage(DDLIST);
				}
				if (whichButton != 0) {
					booleanlist[0] = false;
					handler.sendEmptyMessage(CDLIST);
				}
			}
		}).setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				// Rebuilds the mask from the checked slots: slot i adds 2^(i-1), and slot 0 adds
				// (int) 0.5 = 0, so the all entry adds nothing of its own; slots 1 and 3 give 1 +
				// 4 = 5.
				channelMask = 0;
				choiceText = "";
				for (int i = 0; i < list.length; i++) {
					if (booleanlist[i]) {
						choiceText += list[i] + "  ";
						channelMask += (int) Math.pow(2, (i - 1));
					}
				}

				// The field shows the all label alone when it is checked, the joined labels
				// otherwise, and the no-channel text when nothing is checked.
				if (areaCheckListView.getCheckedItemPositions().size() > 0) {
					if (choiceText.contains(getResources().getString(R.string.chose_all_channel))) {
						choice.setText(getResources().getString(R.string.chose_all_channel));
					} else {
						choice.setText(choiceText);
					}

					if (choiceText.isEmpty()) {
						choice.setText(getResources().getString(R.string.no_chose_channel));
					}
				} else {
					choice.setText(getResources().getString(R.string.no_chose_channel));
				}

				dialog.dismiss();
			}
		}).setNegativeButton(getResources().getString(R.string.cancle), null).create();

		// The list view is captured before show so the handler messages can update its rows.
		areaCheckListView = ad.getListView();
		ad.show();
	}

	/**
	 * Opens the player for a row of list0, passing the position as _id and the row's fileName
	 * entry as the file.
	 */
	private AdapterView.OnItemClickListener list0ClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			HashMap<String, Object> map = list0.get(position);

			Intent intent = new Intent(LynknCloudActivity.this, PlayerActivity.class);
			intent.putExtra("_id", "" + position);
			intent.putExtra("_vodfile", "" + map.get("fileName"));
			Bundle bundle = new Bundle();
			bundle.putString("uid", uid);
			bundle.putString("user", username);
			bundle.putString("pwd", pwd);
			bundle.putString("devname", devname);
			bundle.putInt("channalType", channelType);
			bundle.putInt("totlechannals", curShowChannels);
			bundle.putIntegerArrayList("channals", channels);
			bundle.putString("_vodfile", "" + map.get("fileName"));

			System.out.println("playback========position" + position);
			System.out.println("playback========uid" + uid);
			System.out.println("playback========user" + username);
			System.out.println("playback========devname" + devname);
			System.out.println("playback========channelType" + channelType);
			System.out.println("playback========curShowChannels" + curShowChannels);
			System.out.println("playback========channels" + channels);
			System.out.println("playback========_vodfile" + map.get("fileName"));
			intent.putExtras(bundle);
			// 调用startActivity()方法，将Intent的实例作为参数传递进去
			startActivity(intent);
		}

	};

	/**
	 * Expandable adapter over parent, the group dates, and map, the file names per date; it holds
	 * no data of its own and is refreshed by notifyDataSetChanged after each change.
	 */
	class MyParentAdapter extends BaseExpandableListAdapter {
		@Override
		public Object getChild(int groupPosition, int childPosition) {
			Object object = null;
			if (parent.size() != 0) {
				String key = parent.get(groupPosition);
				if (map != null) {
					object = map.get(key).get(childPosition);
				}
			}
			return object;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		public void addChild(int groupIndex, String data) {
			if (child.get(groupIndex) == null) {
				child.set(groupIndex, data);
			}
			child.add(groupIndex, data);
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			String parantString = LynknCloudActivity.this.parent.get(groupPosition);
			String info;
			info = map.get(parantString).get(childPosition);
			childViewholder hViewholder;
			if (null == convertView) {
				hViewholder = new childViewholder();
				LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.layout_child, null);
				hViewholder.tv = (TextView) convertView.findViewById(R.id.second_textview);
				convertView.setTag(hViewholder);
			} else {
				hViewholder = (childViewholder) convertView.getTag();
			}
			hViewholder.tv.setText(info);
			return convertView;
		}

		class childViewholder {
			TextView tv;
		}

		class ViewHolder {
			TextView tv;
			ImageView iv;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			int count = 0;
			if (parent.size() != 0) {
				String key = parent.get(groupPosition);
				if (map == null || map.get(key) == null) {
					count = 0;
				} else {
					count = map.get(key).size();
				}
			}
			return count;
		}

		@Override
		public Object getGroup(int groupPosition) {

			return parent.size() == 0 ? null : parent.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return parent.size() == 0 ? 0 : parent.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.layout_parent, null);
				holder.tv = (TextView) convertView.findViewById(R.id.parent_textview);
				holder.iv = (ImageView) convertView.findViewById(R.id.parent_imageview);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			System.out.println("parent=================" + LynknCloudActivity.this.parent.size());
			holder.tv.setText(LynknCloudActivity.this.parent.get(groupPosition));

			if (isExpanded) {
				holder.iv.setImageResource(R.drawable.list_bottom);
			} else {
				holder.iv.setImageResource(R.drawable.list_top);
			}

			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}

}
