/*
 * Searches the local network for devices, lists what it finds, and lets the user pick one to add
 * to the account. onCreate builds a LanSearcher with this activity as its listener and queues a
 * start-search message and a waiting-dialog message on the handler. Each onSearched callback
 * appends a gid/ip map to the shared list, and onSearchFinish posts REFRESH so the adapter redraws
 * from that list. Tapping a row passes its text on to NewAddDevActivity. addDev sends an add
 * request to the server and polls for the reply; on code 1, save writes the device into tb_device
 * through DBService before returning to the device list.
 */
package com.talretix.lynkn.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talretix.lynkn.R;
import com.talretix.lynkn.data.UrlData;
import com.talretix.lynkn.db.DBService;
import com.talretix.lynkn.utils.CheckString;
import com.talretix.lynkn.utils.CodeCUtils;
import com.talretix.lynkn.utils.Function;
import com.talretix.lynkn.utils.SerChedDevAdpter;

import glnk.client.GlnkClient;
import glnk.client.LanSearcher;
import glnk.client.OnLanSearchListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索设备界面Activity
 */

public class SerchedActivity extends Activity implements OnLanSearchListener {
	private ListView listview = null; // 搜索到设备的列表显示
	private SerChedDevAdpter adapter = null; // 与列表绑定
	/**
	 * Rows appended by onSearched, each a map with keys "gid" and "ip"; the adapter built in
	 * addContent holds this same list object, so new rows appear once notifyDataSetChanged runs.
	 */
	private ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>(); // 保存搜索到的设备信息
	private LanSearcher lanSearcher = null;
	private boolean searching = false;
	private String myuid = "";
	private ProgressDialog mLoadingDlg; // 等待框
	private EditText username;
	private EditText userpassword;
	/**
	 * Row read from tb_device by addDevice when the launching intent carries an "_id"; save uses
	 * it to choose between insert and update, and it stays null otherwise.
	 */
	private HashMap<String, Object> dev = null;
	private static final int STARTSEARCH = 4; // 显示搜索中的等待框
	private static final int REFRESH = 5; // 完成搜索
	private static final int RESEARCH = 6; // 启动搜索
	private ImageView backImageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_serch_device_list);

		// 加载布局文件中的信息
		backImageView = (ImageView) findViewById(R.id.dev_serched_back);

		backImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SerchedActivity.this,
						DeviceListActivity.class);
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.right_in, R.anim.right_out);
			}
		});
		lanSearcher = new LanSearcher(GlnkClient.getInstance(), this);
		list.clear();
		// adapter is still null at this point, so this call only opens and closes the database.
		updateStatus();
		searching = true;
		// RESEARCH is queued before STARTSEARCH, so the searcher starts and the adapter is bound
		// (its dialog close finds nothing to close) before the waiting dialog appears; REFRESH
		// closes that dialog later.
		handler.sendEmptyMessage(RESEARCH);
		handler.sendEmptyMessage(STARTSEARCH); // 显示等待框
		// listview can be set after the messages are queued because the handler only runs them
		// once onCreate has returned, and addContent needs listview to be set.
		listview = (ListView) findViewById(R.id.serche_dev_list);
		listview.setOnItemClickListener(ListClickListener); // 监听点击列表项
		System.out.println("----------------->1");
		System.out.println("----------------->2");
	}

	@Override
	public void onResume() {
		super.onResume();
		updateStatus();
		System.out.println("----------------->3");
	}

	/**
	 * Opens a DBService only to pass it on; the overload does not use it and only asks the
	 * adapter, if one is bound, to redraw from list.
	 */
	private void updateStatus() {
		DBService db = new DBService(this);
		updateStatus(db);
		db.close();
	}

	private void updateStatus(DBService db) {
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}

	protected void onDestroy() {
		// lanSearcher is set in onCreate and is released here before the activity goes away.
		lanSearcher.release();
		lanSearcher = null;
		super.onDestroy();
	}

	/*
	 * 消息处理
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case RESEARCH: // 搜索
				// The return code of start is only logged; addContent then binds the adapter over
				// list, which may still be empty, and rows from onSearched fill it later.
				int ret = lanSearcher.start();
				System.out.println("lanSearcher.start: " + ret);
				addContent();
				break;
			case REFRESH: // 刷新界面
				updateStatus();
				showToast(R.string.serched);
				dissmyDialog();
				break;
			case STARTSEARCH: // 正在搜索
				showmyDialog(R.string.serching);
				break;
			default:
				break;
			}
		}
	};

	/* 列表内容填充 */
	private void addContent() {
		// Each call makes a new adapter over the same list object, so rows already found stay; it
		// also closes the waiting dialog if one is showing.
		adapter = new SerChedDevAdpter(this, list);
		listview.setAdapter(adapter);
		dissmyDialog();
	}

	@Override
	public void onSearchFinish() {
		System.out.println("onSearchFinish");
		// Posted through the handler so the redraw, the toast and the dialog close run in
		// handleMessage.
		handler.sendEmptyMessage(REFRESH);
	}

	@Override
	public void onSearched(String gid, String ip) {
		HashMap<String, Object> m = new HashMap<String, Object>();
		m.put("gid", gid);
		m.put("ip", ip);
		System.out.println("gid ------------ >" + gid);
		System.out.println("ip ------------ >" + ip);
		// There is no duplicate check, so a device reported twice gets two rows; rows show only
		// after a redraw from REFRESH or onResume.
		list.add(m);
	}

	// 点击列表中的item事件监听
	private AdapterView.OnItemClickListener ListClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) { // position表示数据源索引位置
			System.out.println("------------------------>开始添加设备" + position);
			// 获取当前点击的Item的Key字
			TextView text = (TextView) view.findViewById(R.id.dev_name);
			// The device id is the text of the tapped row's dev_name view, not the entry of list
			// at position.
			myuid = text.getText().toString();
			System.out.println("-------------------------->str:" + myuid);
			// 跳转时将设备id传送过去
			Intent intent = new Intent(SerchedActivity.this,
					NewAddDevActivity.class);
			// 通过Intent对象携带信息
			Bundle bundle = new Bundle();
			bundle.putString("mydid", myuid); // 设备id
			bundle.putInt("style", 0); // 0设备的添加方式
			bundle.putBoolean("shou", false); // 不是收到的共享消息
			bundle.putInt("mychannels", 1); // 通道数
			// 将Bundle对象封装到Intent对象中
			intent.putExtras(bundle);
			// These extras go to NewAddDevActivity, and this activity finishes so Back does not
			// return to the search.
			startActivity(intent);
			finish();
		}
	};

	// 控件选中监听
	private AdapterView.OnItemSelectedListener List0SelectClickListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View arg1, int arg2,
				long arg3) {
			System.out.println("-------------------->控件被选中");
			parent.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
			System.out.println("-------------------->控件被选中");

		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {

			System.out.println("-------------------->控件未被被选中");

		}
	};

	/**
	 * 弹出输入设备用户名和密码的对话框
	 */
	@SuppressWarnings("deprecation")
	private void createDialog(final String uid) {
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.setCancelable(false); // 不可取消
		dlg.show();
		// 使用window.setContentView,替换整个对话框窗口的布局
		Window window = dlg.getWindow();
		// Clearing this flag lets the soft keyboard open for the EditTexts in the custom layout
		// set below.
		window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		window.setContentView(R.layout.adddevicedialog);
		// 设置显示内容
		username = (EditText) window.findViewById(R.id.edit_dev_username);
		userpassword = (EditText) window.findViewById(R.id.edit_dev_password);
		// 设置确定
		Button ok = (Button) window.findViewById(R.id.dialog_ok);
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The progress dialog is shown before addDevice so it covers the server round
				// trip; addDev's polling closes it for any non-null reply.
				showmyDialog(R.string.adding); // 显示添加中的提示框
				addDevice(uid);
				dlg.dismiss();
			}
		});
		// 设置取消
		Button cancel = (Button) window.findViewById(R.id.dialog_cancle);
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dlg.dismiss();
			}
		});

	}

	private void addDevice(final String uid) {
		String id = this.getIntent().getStringExtra("_id");
		// When the activity was launched with an "_id" extra, the stored user name and password
		// overwrite whatever was typed in the dialog fields, and dev is kept for save.
		if (id != null && !"".equals(id.trim())) {
			DBService db = new DBService(this);
			dev = db.queryDevice("select * from tb_device where _id=?", new String[] { id });
			db.close();
			username.setText(dev.get("_username") + "");
			userpassword.setText(dev.get("_passwd") + "");
		}

		// The fields are read after that overwrite, so stored credentials take the place of typed
		// ones.
		final String user = username.getText().toString();
		final String pwd = userpassword.getText().toString();

		addDev(uid,user,pwd);
		
	}

	/**
	 * Returns false without touching the database when the user name or password fails CheckString
	 * (after a toast) or when gid is null or blank; otherwise it writes the row and returns true.
	 */
	private boolean save(String gid) {
		String name = gid, ip = "", port = "";
		String user = username.getText().toString(), pwd = userpassword
				.getText().toString();
		int channels = 1, alarmSW = 0, alarmCount = 0, validation = 0, status = 0;
		String version = "", type = "";
		if (!CheckString.checkDevuser(user)) {
			showToast(R.string.lllgal_dev_name);
			return false;
		} else if (!CheckString.checkDevpwd(pwd)) {
			showToast(R.string.lllgal_dev_password);
			return false;
		}
		
		
		if (gid == null || "".equals(gid.trim()))
			return false;
		
		
		DBService db = new DBService(this);
		if (dev == null) {
			System.out.println("qqqq------------------->设备为空");
		} else {
			System.out.println("qqqq------------------->设备不为空");
		}
		
		// A new row with a null _id is inserted unless dev was loaded and has this same gid: with
		// dev _gid "A", gid "A" updates that row by its _id, while gid "B" inserts a second row.
		// The update keeps dev's ip and port, and the insert writes empty ones.
		if (dev == null || !gid.equals((String) dev.get("_gid"))) {
			db.executeSQL("insert into tb_device (_id,_name,_gid,_ip,_port,_username,_passwd,_channels,_alarmSW,_alarmCount,_validation,_status,_version,_type,_descrip,_reserve1) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
					new Object[] { null, name, gid, ip,
					port, user, pwd, channels, alarmSW, alarmCount, validation, status,
					version, type, "", "" });
		} else {
			String ip1 = dev.get("_ip") + "", port1 = dev.get("_port") + "";
			db.executeSQL(
					"update tb_device set _name=?,_gid=?,_ip=?,_port=?,_username=?,_passwd=?,_channels=?,_alarmSW=?,_alarmCount=?,_validation=?,_status=?,_version=?,_type=?,_descrip=?,_reserve1=? where _id=?",
					new Object[] { name, gid, ip1, port1, user, pwd, channels,
							alarmSW, alarmCount, validation, status, version, type, "", "",
							dev.get("_id") });
		}
		db.close();
		return true; // 保存是否成功
		
		
	}
	
	// 显示等待框
	public void showmyDialog(int text) {
		// Each call creates a new dialog and keeps only the latest in mLoadingDlg, so only that
		// one can be closed by dissmyDialog.
		mLoadingDlg = ProgressDialog.show(this, "", getString(text));
	}

	// 关闭等待框
	public void dissmyDialog() {
		// mLoadingDlg is null until showmyDialog first runs.
		if (mLoadingDlg != null)
			mLoadingDlg.dismiss();
	}

	// 弹出提示Toast
	public void showToast(int text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}
	
	// 设备添加到网络端
	public void addDev(final String uid, final String user, final String pwd) {
		// {"ua":..., "dev":..., "dname":..., "dpwd":..., "dchanums":..., "gwflag":..., "pushflag":...}

	SharedPreferences preferences = this.getSharedPreferences(
	"userinfo", MODE_PRIVATE);

	// Account name and password from the "userinfo" preferences, or empty strings when absent;
	// only username is put into the request.
	String username = preferences.getString("username", "");
	String password = preferences.getString("password", "");
	System.out.println("----------------------->username:" + username);
	
	String dchanums = "1";
	String gwflag = "1";
	String pushflag = "1";
	
	// JSONObject.quote escapes and wraps each free-text value, so a quote in a name or password
	// cannot break the JSON; the three flags are fixed strings quoted by hand. E.g. username u,
	// uid g, user a and pwd p give
	// {"ua":"u","dev":"g","dname":"a","dpwd":"p","dchanums":"1","gwflag":"1","pushflag":"1"}.
	String content = 
			"{"+"\"ua\":"+JSONObject.quote(username)+",\"dev\":"+JSONObject.quote(uid)+",\"dname\":"+JSONObject.quote(user)+",\"dpwd\":"+JSONObject.quote(pwd)+","
			+ "\"dchanums\":\""+dchanums+"\",\"gwflag\":\""+gwflag+"\",\"pushflag\":\""+pushflag+"\"" +
			"}";
		
	    String url = UrlData.ADDDEVICE;
		
		final Function function = new Function();
		try {
		// The return value is not used; the reply is read later through getAddDevice on this same
		// Function instance.
		function.connectServer(url, content, 7);

		// 判断是否添加成功
		final Handler mHandler = new Handler();
		// The result is read after 3000 ms, then every 500 ms until the reply is in (or "-1",
		// when none could be had).
		mHandler.postDelayed(new Runnable() {
			public void run() {
				String result = function.getAddDevice();
				System.out.println("----------------->result= "+ result);
				if (result == null) {
					mHandler.postDelayed(this, 500);
					return;
				}
				// result is non-null past the check above; CodeCUtils.stringToint turns it into
				// the code the switch acts on.
				int fid = 0;
				if (result != null){
					fid = CodeCUtils.stringToint(result);
				    System.out.println("----------------->fid= "+ fid);
				}
			   // Only code 1 saves; the other codes show their message (default shows none) and
			   // close the waiting dialog, leaving the user on this screen.
			   switch(fid){
			   case 1:    // 没有错误 
				       // save can still return false after the server accepted the device, if the
				       // dialog fields fail CheckString or uid is blank.
				       boolean suc = save(uid);
				       if(suc){
				    	   // 显示添加成功的提示
						     showToast(R.string.dev_add_sucess);
						     dissmyDialog();
						     Intent intent = new Intent(SerchedActivity.this,DeviceListActivity.class);
						     startActivity(intent);
						     finish();
					   }else{
						     //关闭等待框
							 dissmyDialog();
							 showToast(R.string.dev_add_failed);
					   }
					   break;
			   case -1:
				      showToast(R.string.dev_add_result01);
				      dissmyDialog();
			          break;
			   case 2:
				      showToast(R.string.dev_add_result03);
				      dissmyDialog();
			          break;
			   case 3:
				      showToast(R.string.dev_add_result04);
				      dissmyDialog();
			          break;
			   case 4:
				      showToast(R.string.dev_add_result05);
				      dissmyDialog();
			          break;
			   case 5:
				      showToast(R.string.dev_add_result06);
				      dissmyDialog();
			          break;
			   case 6:   // 设备已经存在
				      showToast(R.string.dev_add_result07);
				      System.out.println("-------------------->添加失败，设备已经存在");
				      dissmyDialog();
			          break;
			   case 7:
				      showToast(R.string.dev_add_result08);
				      dissmyDialog();
			          break;
			   default:  // 其它结果
				      dissmyDialog();
			          break;
				   }
				   
			  }
		}, 3000);
		
	} catch (JSONException e) {
		e.printStackTrace();
	}
	}
}
