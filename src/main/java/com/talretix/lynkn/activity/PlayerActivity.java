/*
 * Plays a live camera stream from the glnk client, either one channel or a paged grid of four when
 * channelType is 3, with snapshot, recording, audio, stream-quality switching, pinch and pan on
 * the render matrix, and PTZ commands sent on a fling. onCreate reads the intent extras, starts
 * GlnkClient and queues LAYOUT_INIT and then VIDEO_PLAY on the UI handler. play builds the
 * GlnkDataSource and GlnkPlayer and keeps the data channel for later requests. Data-source
 * callbacks update the status fields; onVideoSizeChanged sets PLAYING, which snapshot, recording
 * and thumbnail saving all check. Buttons, an orientation listener and onConfigurationChanged
 * switch between the portrait layout and landscape full screen.
 */
package com.talretix.lynkn.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talretix.lynkn.R;
import com.talretix.lynkn.db.DBService;
import com.talretix.lynkn.utils.ListViewAdapter1;

import glnk.client.DataChannel;
import glnk.client.GlnkClient;
import glnk.io.OnDeviceStatusChangedListener;
import glnk.media.AView;
import glnk.media.AViewRenderer;
import glnk.media.GlnkDataSource;
import glnk.media.GlnkDataSourceListener;
import glnk.media.GlnkPlayer;
import glnk.media.VideoRenderer;
import glnk.rt.MyRuntime;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class PlayerActivity extends Activity implements VideoRenderer.OnVideoSizeChangedListener, GlnkDataSourceListener, OnDeviceStatusChangedListener, View.OnTouchListener, GestureDetector.OnGestureListener {

	/**
	 * Set by the connection callbacks (onConnecting, onConnected, onReConnecting, onDisconnected)
	 * and only logged or stored; no shown branch reads it.
	 */
	CamConnectStatus IPCamera_CONNECT_STATUS;
	/**
	 * Gates record, snapshot and thumbnail saving. It becomes PLAYING only in onVideoSizeChanged
	 * and goes back to STOPPED in stop.
	 */
	CamPlayStatus IPCamera_PLAY_STATUS;
	/**
	 * Null until startRecord succeeds, so the checks against STATUS_RECORDING in onDestroy,
	 * onVideoSizeChanged and onDisconnected are false before the first recording.
	 */
	CamRecordStatus IPCamera_RECORD_STATUS;
	CamStreamTypeStatus IPCamera_STREAMTYPE_STATUS;
	private SharedPreferences setPreferences;
	
	private HashMap<String, Object> dev = null; // Device info

	private GlnkPlayer player = null;

	/**
	 * The what codes for the UI handler below. Both WIFI codes only log.
	 */
	private static final int LAYOUT_INIT = 1;

	private static final int VIDEO_PLAY = 2;

	private static final int VOD_PLAY = 3;

	private static final int VOD_GETPOSITIONG = 4;
	private static final int TIME_CHANGE = 5;
	private static final int WIFI_OPEN = 6;
	private static final int WIFI_CLOSE = 7;
	/**
	 * Message type for the audio request that startAudio sends over multiChannel.
	 */
	private final int TLV_T_AUDIO_REQ = 77;
	/**
	 * Data channel of the current source, taken in play. It carries the channel-mask, audio and
	 * PTZ requests, and stays null when the intent has no uid.
	 */
	private DataChannel multiChannel = null;
	/**
	 * Overwritten from the intent in onCreate. A value of 3 selects the multi-channel grid:
	 * initLayout hides the quality buttons and shows pre/next, and onAuthorized sends the initial
	 * channel mask. With 2, showView shows the quality buttons.
	 */
	int channelType = 3;
	/**
	 * Highest channel index on the page being shown. With four tiles and a value of 7, the tiles
	 * show channels 4 to 7; with one tile it is the channel itself.
	 */
	int cureentpager = 3;
	/**
	 * Channel indices from the intent. Its size decides whether a grid popup or the single-channel
	 * hint is shown.
	 */
	ArrayList<Integer> channels;
	/**
	 * Total channel count from the intent, used as the upper bound when paging forward.
	 */
	int totlechannels;

	private Rect rect = new Rect();
	/**
	 * The activity is its own gesture listener. onTouch feeds it every event, and only onFling
	 * acts.
	 */
	private GestureDetector detector = new GestureDetector(this);
	/**
	 * Horizontal fling threshold in pixels; vertical flings use a fixed 200 raw pixels instead.
	 */
	private int FLING_MIN_DISTANCE = 110;// 移动最小距离
	private int TIME_OUT = 1000;// 提示toast信息显示时间
	private int clickcounts = 0;

	private LinearLayout videowindow = null;
	private LinearLayout fullscreenvideo = null;
	private AView mVideoView = null;
	private String vodfile = null;

	private ImageView playback;
	private ImageView playfullscreen;
	private TextView playplace;

	private Button takepicture;
	private Button video;
	private Button high;
	private Button low;
	private Button videopre;
	private Button videonext;
	private Button voice;

	private LinearLayout chanal01;
	private LinearLayout chanal02;
	private LinearLayout chanal03;
	private LinearLayout chanal04;
	private LinearLayout chanaltop;
	private LinearLayout chanlbottom;
	private TextView chanumsname1;
	private TextView chanumsname2;
	private TextView chanumsname3;
	private TextView chanumsname4;

	private LinearLayout line0;
	private LinearLayout line1;
	private LinearLayout hightlowBg;

	private ListViewAdapter1 adapter = null;
	private ArrayList<HashMap<String, Object>> list0 = new ArrayList<HashMap<String, Object>>();

	/**
	 * Folder paths filled in by the init*filesystem methods. They keep their previous value,
	 * initially empty, when external storage is not mounted.
	 */
	private String snapshotPath = "";
	private String videoPath = "";
	private String thumbsshotPath = "";

	/**
	 * Most recent frame grabbed from the player. The snapshot thread and savePlayerbgBitmap both
	 * write it before saving.
	 */
	private Bitmap bp = null;
	private String uid = "";
	/**
	 * True means the next tap on the voice button starts audio; the click handler flips it on
	 * every tap.
	 */
	private boolean startAouth = true;
	/**
	 * Odd means not recording. Each start or stop adds one: 1 starts and becomes 2, the next tap
	 * stops and makes 3. A failed start leaves it odd, so the next tap tries to start again.
	 */
	private int recordstate = 1;
	/**
	 * Passed to setMetaData on each play; playHigh sets 0 and playLow sets 1 before restarting.
	 */
	private int streamType = 1;
	private String dev_name = "";
	private boolean picThreadflag = false;
	private boolean isFulllScreen = false;
	private boolean isChanals = false;
	private PopupWindow popupWindow;
	private PopupWindow shoushiPopupWindow;
	private PopupWindow chanumsPopupWindow;
	private PopupWindow landPopupWindow;
	private TimeThread timeThread;
	private ImageView landplayback;
	private ImageView landtakepicture;
	private ImageView landvideo;
	private TextView landtime;
	private TextView landhigh;
	private TextView landlow;
	private ImageView landvoice;
	private ImageView landtalk;
	private TextView landdevname;
	/**
	 * True while in landscape, set by checkScreenState. It picks the landscape popup controls over
	 * the portrait buttons and a full-screen video window over the 4/9 height.
	 */
	private boolean ScreenStatus = false;
	private String thumbpath = "";
	private Handler mHandler;
	private int detchTime = 500;
	private int DELAY_TIME_5 = 5000;
	private int DELAY_TIME_3 = 3000;
	/**
	 * Set when a single tile of the grid is enlarged by a double tap, and cleared when the grid
	 * comes back.
	 */
	private boolean chanumnbig = false;
	/**
	 * Tiles on the current page, 4 in the grid and 1 after enlarging; it is also the paging step
	 * for pre/next.
	 */
	int curShowChannels;

	private OrientationEventListener mOrientationListener; // 屏幕方向改变监听器
	private boolean mIsLand = false;
	/**
	 * Set when a button forces the orientation. The orientation listener then waits until the
	 * device physically matches before it takes over again.
	 */
	private boolean mClick = false;
	private boolean mClickLand = true;
	private boolean mClickPort = true;
	private ConnectivityManager mConnectivityManager;
	private NetworkInfo netInfo;

	// 声明一个ScaleAnimation对象
	private ScaleAnimation scaleAnimation;
	private ProgressDialog mLoadingDlg;
	private MyAsyncTask myAsyncTask;
	// 放大缩小手势
	private double nLenStart = 0;
	private float mFirstX = -1;
	private float mFirstY = -1;
	private float mSecondX = -1;
	private float mSecondY = -1;
	private int mOldCounts = 0;

	/**
	 * Static, so it outlives the activity; onDestroy and onVideoSizeChanged null it, so the next
	 * initMatrix captures the renderer's own matrix again.
	 */
	static Matrix matrix_g = null;
	private MODE mode = MODE.NONE;

	private float HscreenWidth;
	private float HscreenHeight;
	private float SscreenWidth;
	private float SscreenHeight;

	private int screenWidth;
	private int screenHeight;

	int videoWidth;
	int videoHeight;

	/**
	 * Left, right, top and bottom of the video window relative to its parent, filled in once
	 * showShoushiPopWindow's runnable has run; postTranslates reads it.
	 */
	private int[] currentCoordinate;

	private boolean isControl_V = false;
	private boolean isControl_H = false;
	private boolean isScaleAnim = false;

	private int start_Left;
	private int start_Right;
	private int start_Top;
	private int start_Bottom;
	private int current_Left;
	private int current_Right;
	private int current_Top;
	private int current_Bottom;
	private LinearLayout myLayout;
	private int bitmap_W;
	private int bitmap_H;
	private int screen_W;
	private float scale_temp;
	private int current_x;
	private int current_y;
	private int start_x;
	private int start_y;
	private int MIN_W;
	private int MIN_H;
	private int MAX_W;
	private int MAX_H;
	private int screen_H;
	/**
	 * Message type for the channel-mask request built in sendMultiChannelsReq.
	 */
	final int GLNK_T_VIDEO_GATHER_REQ = 0x01AF;
	/**
	 * initMatrix points this at the same object as matrix_g, so translating it moves the
	 * renderer's matrix. It is the fallback when the pan or zoom helpers get null.
	 */
	Matrix cureent_matrix_g = new Matrix();
	float[] values = new float[9];
	/**
	 * Divisor for the video window height: 2 in portrait, 1 in landscape.
	 */
	int heightDivisor = 1;
	/**
	 * Set by checkScreenState; picks the landscape or portrait target size in initMatrix and
	 * postTranslates.
	 */
	boolean isFullScreen = false;

	/**
	 * One listener for every control, including those inside the popups, dispatched by view id.
	 */
	View.OnClickListener mylistener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.video_player:

				System.out.println("------------------->按下");
				if (!getLandState()) {
					showPopwindow(v);
				}
				// A second tap within 500 ms of the previous one, timed by mCurentTime, is treated
				// as a double tap and brings back the four-tile grid.
				if (System.currentTimeMillis() - mCurentTime < 500) {
					isClick = false;
					chanumnbig = false;
					curShowChannels = 4;
					// Rounds up to the last index of the page of four that holds the current
					// channel. From channel 5: pageGroup 1 gives 7, and channels 7, 6, 5 and 4 are
					// requested.
					int pageGroup = cureentpager / 4;
					cureentpager = (pageGroup + 1) * 4 - 1;

					System.out.println("---------------------------->双击");
					initChanumsPopwindow();
					showShoushiPopWindow();
					ArrayList<Integer> chaArrayList = new ArrayList<Integer>();
					chaArrayList.add(cureentpager);
					chaArrayList.add(cureentpager - 1);
					chaArrayList.add(cureentpager - 2);
					chaArrayList.add(cureentpager - 3);
					sendMultiChannelsReq(chaArrayList);
				} else {
					isClick = true;
				}
				mCurentTime = System.currentTimeMillis();

				break;
			case R.id.play_voice_ctrl:// 语音
				if (startAouth) {
					startAudio();
					startAouth = false;
				} else {
					stopAudio();
					startAouth = true;
				}
				break;
			case R.id.play_video:// 录像
				record();
				break;
			case R.id.play_picture:// 拍照
				snapShot();
				break;
			// mClickLand false stops the orientation listener from turning back to portrait while
			// the device is still held upright.
			case R.id.play_fullscreen:// 全屏
				mClick = true;
				mIsLand = true;
				mClickLand = false;
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				break;
			case R.id.full_play_exit:// 退出全屏
				quitFullScreen();
				break;
			// Result code 2 carries the latest snapshot or thumbnail path back to the caller.
			case R.id.play_back:// 返回
				Intent intent = new Intent();
				intent.putExtra("thumbsshotPath", thumbpath);
				setResult(2, intent);
				finish();
				break;
			case R.id.play_pre:// 前
				ArrayList<Integer> chaArrayListpre = new ArrayList<Integer>();
				// Steps one page back. If the result falls below the first page it is restored and
				// nothing is sent. From 3 with four tiles: -1 is below 3, so it returns to 3. From
				// 7: it becomes 3, labels read ch:0 to ch:3, and channels 0 to 3 are requested.
				cureentpager = cureentpager - curShowChannels;
				if (cureentpager < curShowChannels - 1) {
					cureentpager = cureentpager + curShowChannels;
					System.out.println("cureentpager ====================" + cureentpager);
					break;
				}

				if (curShowChannels == 4) {
					chanumsname1.setText("ch:" + String.valueOf(cureentpager - 3));
					chanumsname2.setText("ch:" + String.valueOf(cureentpager - 2));
					chanumsname3.setText("ch:" + String.valueOf(cureentpager - 1));
					chanumsname4.setText("ch:" + String.valueOf(cureentpager + 0));
				}

				for (int i = curShowChannels - 1; i >= 0; i--) {
					chaArrayListpre.add(cureentpager - i);
				}

				sendMultiChannelsReq(chaArrayListpre);
				System.out.println("cureentpager ====================" + cureentpager);
				break;
			case R.id.play_next:// 后
				ArrayList<Integer> chaArrayListnext = new ArrayList<Integer>();
				// The request list is built before the bound check but sent only if the check
				// passes. With 8 channels and four tiles, 3 moves to 7 and requests 7 down to 4;
				// from 7 the result 11 reaches the bound of 8 - 1 + 4 and is rolled back.
				cureentpager += curShowChannels;
				for (int i = 0; i < curShowChannels; i++) {
					chaArrayListnext.add(cureentpager - i);
				}
				if (cureentpager >= totlechannels - 1 + curShowChannels) {
					cureentpager = cureentpager - curShowChannels;
					System.out.println("cureentpager ====================" + cureentpager);
					break;
				}
				if (curShowChannels == 4) {
					chanumsname1.setText("ch:" + String.valueOf(cureentpager - 3));
					chanumsname2.setText("ch:" + String.valueOf(cureentpager - 2));
					chanumsname3.setText("ch:" + String.valueOf(cureentpager - 1));
					chanumsname4.setText("ch:" + String.valueOf(cureentpager + 0));
				}

				sendMultiChannelsReq(chaArrayListnext);
				System.out.println("cureentpager ====================" + cureentpager);
				break;
			case R.id.play_high_definition:// 高清
				playHigh();
				break;
			case R.id.play_low_definition:// 标清
				playLow();
				break;
			// A double tap on a tile shows that tile's channel alone. Tile 1 shows cureentpager -
			// 3, so subtracting 3 makes the page value that channel. The other tiles and the grid
			// frame are hidden and the popup is rebuilt.
			case R.id.play_pop_chanums_1:
				System.out.println("---------------------------->channal1");
				if (System.currentTimeMillis() - mCurentTime < 500) {
					isClick = false;
					chanumnbig = true;
					curShowChannels = 1;
					cureentpager -= 3;
					System.out.println("---------------------------->双击");
					ArrayList<Integer> chaArrayList = new ArrayList<Integer>();
					chaArrayList.add(cureentpager);
					sendMultiChannelsReq(chaArrayList);
					chanal02.setVisibility(View.GONE);
					chanal03.setVisibility(View.GONE);
					chanal04.setVisibility(View.GONE);
					chanaltop.setVisibility(View.GONE);
					chanlbottom.setVisibility(View.GONE);
					if (chanumsPopupWindow != null) {
						chanumsPopupWindow.setFocusable(true);
						chanumsPopupWindow.dismiss();
					}
					initChanumsPopwindow();
				} else {
					isClick = true;
				}
				mCurentTime = System.currentTimeMillis();
				break;
			// Same as the first tile, for tile 2, which shows cureentpager - 2.
			case R.id.play_pop_chanums_2:
				System.out.println("---------------------------->channal2");
				if (System.currentTimeMillis() - mCurentTime < 500) {
					isClick = false;
					chanumnbig = true;
					curShowChannels = 1;
					cureentpager -= 2;
					System.out.println("---------------------------->双击");

					ArrayList<Integer> chaArrayList = new ArrayList<Integer>();
					chaArrayList.add(cureentpager);
					sendMultiChannelsReq(chaArrayList);

					chanal01.setVisibility(View.GONE);
					chanal03.setVisibility(View.GONE);
					chanal04.setVisibility(View.GONE);
					chanaltop.setVisibility(View.GONE);
					chanlbottom.setVisibility(View.GONE);
					if (chanumsPopupWindow != null) {
						chanumsPopupWindow.setFocusable(true);
						chanumsPopupWindow.dismiss();
					}
					initChanumsPopwindow();
				} else {
					isClick = true;
				}
				mCurentTime = System.currentTimeMillis();
				break;
			// Same as the first tile, for tile 3, which shows cureentpager - 1.
			case R.id.play_pop_chanums_3:
				System.out.println("---------------------------->channal3");
				if (System.currentTimeMillis() - mCurentTime < 500) {
					isClick = false;
					chanumnbig = true;
					curShowChannels = 1;
					cureentpager -= 1;
					System.out.println("---------------------------->双击");

					ArrayList<Integer> chaArrayList = new ArrayList<Integer>();
					chaArrayList.add(cureentpager);
					sendMultiChannelsReq(chaArrayList);
					chanal02.setVisibility(View.GONE);
					chanal01.setVisibility(View.GONE);
					chanal04.setVisibility(View.GONE);
					chanaltop.setVisibility(View.GONE);
					chanlbottom.setVisibility(View.GONE);
					if (chanumsPopupWindow != null) {
						chanumsPopupWindow.setFocusable(true);
						chanumsPopupWindow.dismiss();
					}
					initChanumsPopwindow();
				} else {
					isClick = true;
				}
				mCurentTime = System.currentTimeMillis();
				break;
			// Tile 4 already shows cureentpager, so the page value is left unchanged.
			case R.id.play_pop_chanums_4:
				System.out.println("---------------------------->channal4");
				if (System.currentTimeMillis() - mCurentTime < 500) {
					isClick = false;
					chanumnbig = true;
					curShowChannels = 1;
					cureentpager = cureentpager + 0;
					System.out.println("---------------------------->双击");
					ArrayList<Integer> chaArrayList = new ArrayList<Integer>();
					chaArrayList.add(cureentpager);
					sendMultiChannelsReq(chaArrayList);
					chanal02.setVisibility(View.GONE);
					chanal03.setVisibility(View.GONE);
					chanal01.setVisibility(View.GONE);
					chanaltop.setVisibility(View.GONE);
					chanlbottom.setVisibility(View.GONE);
					if (chanumsPopupWindow != null) {
						chanumsPopupWindow.setFocusable(true);
						chanumsPopupWindow.dismiss();
					}
					initChanumsPopwindow();
				} else {
					isClick = true;
				}
				mCurentTime = System.currentTimeMillis();
				break;

			case R.id.full_play_higt:
				landplayHigh();
				break;
			case R.id.full_play_low:
				landplayLow();
				break;
			case R.id.full_play_pic:
				snapShot();
				break;
			case R.id.full_play_video:
				record();
				break;

			default:
				break;
			}
		}
	};
	private long mCurentTime;
	private boolean isClick;
	/**
	 * Callback object whose two methods only log.
	 */
	Setoprate set = new Setoprate() {
		@Override
		public void openwifi() {
			System.out.println("---------------------->wifiopen");

		}

		@Override
		public void closewifi() {
			System.out.println("---------------------->wificolse");
		}
	};

	enum CamConnectStatus {
		STATUS_DISCONNECTED, STATUS_CONNECTING, STATUS_RECONNECTING, STATUS_CONNECTED
	}

	enum CamPlayStatus {
		STATUS_PLAYING, STATUS_STOPPED
	}

	enum CamRecordStatus {
		STATUS_RECORDING, STATUS_RECORD_STOPPED
	}

	enum CamStreamTypeStatus {
		STATUS_HOST, STATUS_SLAVE
	}

	private enum MODE {
		NONE, DRAG, ZOOM
	}

	public interface Setoprate {
		void closewifi();

		void openwifi();
	}

	/**
	 * The intent must carry extras with channalType, channals, totlechannals and devname; channals
	 * is read with size() before any null check.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println("ggggggggg--------------->重新加载");
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_player);
		channelType = getIntent().getExtras().getInt("channalType");
		channels = getIntent().getExtras().getIntegerArrayList("channals");
		curShowChannels = channels.size();
		// With several channels the grid starts on the first page, for example 4 channels give 3.
		// A single channel makes the page value that channel number.
		if (curShowChannels > 1) {
			cureentpager = curShowChannels - 1;
		} else if (null != channels && !channels.isEmpty()) {
			cureentpager = channels.get(0);
		}
		totlechannels = getIntent().getExtras().getInt("totlechannals");
		System.out.println("chanals============================chanals" + totlechannels);
		initLayout();

		checkLandorPortriat();
		startListener();
		mHandler = new Handler();
		showShoushiPopWindow();

		// Hides the gesture hint after 3 s. The hint itself may be created later, because
		// showShoushiPopWindow waits for the layout.
		new Handler().postDelayed(new Runnable() {
			public void run() {

				if (shoushiPopupWindow != null) {
					shoushiPopupWindow.dismiss();
					shoushiPopupWindow = null;
				}
			}
		}, DELAY_TIME_3);

		// Marks the next landscape entry as the first one, so checkScreenState shows the landscape
		// hint once per launch of this activity.
		setLandState(true);

		IPCamera_PLAY_STATUS = CamPlayStatus.STATUS_STOPPED;
		// Without runtime support no client, player or receiver is set up; onDestroy and stopAudio
		// allow for that.
		if (!MyRuntime.supported()) {
			showToast(R.string.phone_not_surport);
		} else {
			// 设置客户端参数
			GlnkClient gClient = GlnkClient.getInstance();
			gClient.init(getApplication(), "YOUR_VENDOR_ID", "YOUR_APP_ID", "YOUR_APP_KEY", 1, 1);
			gClient.setStatusAutoUpdate(true);
			gClient.start();

			// LAYOUT_INIT is queued and handled only after onCreate returns, so mVideoView, which
			// videoviewLocateTo needs, exists by then.
			changeLayout(getResources().getConfiguration());

			mVideoView = new AView(this);
			mVideoView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
			mVideoView.setBackgroundColor(Color.BLACK);
			videowindow.setOnClickListener(mylistener);
			videowindow.setOnTouchListener(this);
			
			registerBroadcast();

			
			// 获取Bundle
			Intent extra = getIntent();
			// The device row is loaded only for a non-blank _id. vodfile is read from the intent
			// again below in either case.
			String id = extra.getStringExtra("_id");
			if (id != null && !"".equals(id.trim())) {
				DBService db = new DBService(this);
				// 查询设备信息
				dev = db.queryDevice("select * from tb_device where _id=?", new String[] { id });
				db.close();
				System.out.println("-------------vvvvvvvvvvvvvvvvvvv");
				vodfile = extra.getStringExtra("_vodfile");
			}
			System.out.println("-------------vvvvvvvvvvvvvvvvvvv----------");
			vodfile = extra.getStringExtra("_vodfile");

			// Sizing is queued before playback, so the window has its dimensions before play
			// attaches the view.
			handler.sendEmptyMessage(LAYOUT_INIT);
			handler.sendEmptyMessageDelayed(VIDEO_PLAY, 0);
		}
	}

	/**
	 * Binds the portrait controls and records the starting screen size as the portrait size that
	 * initMatrix scales to.
	 */
	private void initLayout() {

		playback = (ImageView) findViewById(R.id.play_back);
		playfullscreen = (ImageView) findViewById(R.id.play_fullscreen);
		playplace = (TextView) findViewById(R.id.play_place);
		takepicture = (Button) findViewById(R.id.play_picture);
		video = (Button) findViewById(R.id.play_video);
		high = (Button) findViewById(R.id.play_high_definition);
		low = (Button) findViewById(R.id.play_low_definition);
		videopre = (Button) findViewById(R.id.play_pre);
		videonext = (Button) findViewById(R.id.play_next);
		voice = (Button) findViewById(R.id.play_voice_ctrl);
		videowindow = (LinearLayout) findViewById(R.id.video_player);
		line0 = (LinearLayout) findViewById(R.id.player_line0);
		line1 = (LinearLayout) findViewById(R.id.player_line_buttom);
		hightlowBg = (LinearLayout) findViewById(R.id.player_line1);

		if (channelType == 3) {
			high.setVisibility(View.INVISIBLE);
			low.setVisibility(View.INVISIBLE);
			videopre.setVisibility(View.VISIBLE);
			videonext.setVisibility(View.VISIBLE);
		}

		// 添加按钮监听
		playback.setOnClickListener(mylistener);
		videopre.setOnClickListener(mylistener);
		videonext.setOnClickListener(mylistener);
		playfullscreen.setOnClickListener(mylistener);
		takepicture.setOnClickListener(mylistener);
		video.setOnClickListener(mylistener);
		high.setOnClickListener(mylistener);
		low.setOnClickListener(mylistener);
		voice.setOnClickListener(mylistener);
		dev_name = getIntent().getExtras().getString("devname");
		playplace.setText(dev_name);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		SscreenWidth = dm.widthPixels;
		SscreenHeight = dm.heightPixels;

	}

	/**
	 * Builds a renderer, data source and player, but only when no player exists, which is why
	 * playHigh and playLow call stop first. It returns true whenever setup ran, even if a missing
	 * uid left the view attached but no player started.
	 */
	private boolean play() {
		boolean flag = false;
		if (player == null && IPCamera_PLAY_STATUS != CamPlayStatus.STATUS_PLAYING) {

			VideoRenderer renderer;
			
			renderer = new AViewRenderer(this, mVideoView);
			
			renderer.setOnVideoSizeChangedListener(this);

			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			lp.leftMargin = 0;
			lp.topMargin = 0;

			source = new GlnkDataSource(GlnkClient.getInstance());
			uid = getIntent().getExtras().getString("uid");
			String user = getIntent().getExtras().getString("user");
			String pwd = getIntent().getExtras().getString("pwd");
			// mVideoView can have only one parent. Where a high/low tap restarts playback, of
			// either channel type, it is detached before being added again.
			videowindow.removeView(mVideoView);
			
			videowindow.addView(mVideoView, lp);
			
			System.out.println("devno----------------------->" + "channelType" + channelType);
			System.out.println("devno----------------------->" + "uid" + uid);
			System.out.println("devno----------------------->" + "user" + user);

			if (uid != null) {
				source.setMetaData(uid, user, pwd, 0, streamType, channelType);
				source.setGlnkDataSourceListener(this);

				player = new GlnkPlayer();
				player.prepare();
				player.setDataSource(source);
				player.setDisplay(renderer);
				player.start();
				
				multiChannel = source.getDataChannel();
			}
			flag = true;
		}
		return flag;
	}

	/**
	 * Encodes the channel list as a bit mask, 1 << index, split across two little-endian 32-bit
	 * words at buf[0..3] and buf[4..7]; the other 8 bytes of the 16-byte payload stay zero.
	 * Channels 0 to 3 give 1+2+4+8 = 15, so buf[0] is 0x0F. Indices 32 and up are reduced by 32,
	 * and then the whole mask goes to the high word; channel 33 sets bit 1 there. Bits are added
	 * with +=, so a repeated index is not filtered out. A null list sends an all-zero mask.
	 */
	@SuppressLint("UseValueOf")
	void sendMultiChannelsReq(ArrayList<Integer> channels) {

		int channelMaskLow = 0;
		int channelMaskHigh = 0;
		int maskValue = 0;
		boolean flag = false;

		if (null != channels) {
			int count = channels.size();
			for (int i = 0; i < count; i++) {
				int curIpcPos = channels.get(i);
				if (curIpcPos >= 32) {
					curIpcPos = curIpcPos - 32;
					flag = true;
				}

				maskValue += 1 << curIpcPos;

			}

			if (flag)
				channelMaskHigh = maskValue;
			else
				channelMaskLow = maskValue;

		}

		int msgLength = 4 * 4;
		byte[] buf = new byte[msgLength];
		byte[] low = new byte[] { (byte) ((channelMaskLow) & 0xFF), (byte) ((channelMaskLow >> 8) & 0xFF),
				(byte) ((channelMaskLow >> 16) & 0xFF), (byte) ((channelMaskLow >> 24) & 0xFF) };
		byte[] high = new byte[] { (byte) ((channelMaskHigh) & 0xFF), (byte) ((channelMaskHigh >> 8) & 0xFF),
				(byte) ((channelMaskHigh >> 16) & 0xFF), (byte) ((channelMaskHigh >> 24) & 0xFF) };
		buf[0] = low[0];
		buf[1] = low[1];
		buf[2] = low[2];
		buf[3] = low[3];
		buf[4] = high[0];
		buf[5] = high[1];
		buf[6] = high[2];
		buf[7] = high[3];

		for (int i = 0; i < msgLength; i++) {

			System.out.println("buf [] = " + buf[i]);

		}
		if (multiChannel != null) {
			System.out.println("send data");
			int ret = multiChannel.sendData(GLNK_T_VIDEO_GATHER_REQ, buf);
			System.out.println("buf === " + ret);
		} else {
			System.out.println("multiChannel == null");
		}
	}

	/**
	 * Stops and releases any player, also one whose video size has not come yet; the status
	 * becomes PLAYING only in onVideoSizeChanged.
	 */
	private void stop() {
		if (player != null) {
			IPCamera_PLAY_STATUS = CamPlayStatus.STATUS_STOPPED;
			player.stop();
			player.release();
			player = null;
		}
	}

	/**
	 * Created on the UI thread, so every case runs there. VOD_GETPOSITIONG reschedules itself
	 * every second while a player exists. VOD_PLAY needs a player, and TIME_CHANGE updates the
	 * clock only in landscape.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case LAYOUT_INIT: {
				initVideoWindowLayout();
				break;
			}
			case VIDEO_PLAY:
				play();
				break;
			case VOD_GETPOSITIONG:
				if (player != null) {
					System.out.println("VOD_GETPOSITIONG: " + player.getCurrentPosition());
					sendEmptyMessageDelayed(VOD_GETPOSITIONG, 1000);
				}
				break;
			case VOD_PLAY: {
				GlnkDataSource source = (GlnkDataSource) player.getDataSource();
				source.remoteFileRequest(msg.obj + "");
				break;
			}
			case TIME_CHANGE:
				long sysTime = System.currentTimeMillis();
				// hh is the 12-hour clock in android.text.format.DateFormat, so 14:07 shows as
				// 02:07.
				CharSequence sysTimeStr = DateFormat.format("hh:mm", sysTime);
				if (ScreenStatus) {
					if (landtime != null) {
						landtime.setText(sysTimeStr);
					}
				}
				break;
			case WIFI_OPEN:
				System.out.println("--------------------->wififopen");
				break;
			case WIFI_CLOSE:
				System.out.println("--------------------->wificlsoe");
				break;
			default:
				break;
			}
		}
	};

	/**
	 * The thumbnail is saved first, while the player still exists and the status may be PLAYING.
	 * After that come the receiver, orientation listener, recording, player, audio and clock
	 * thread.
	 */
	@Override
	protected void onDestroy() {
		matrix_g = null;
		System.out.println("----------------------------------------------->退出播放界面");
		initthumbsfilesystem();
		savePlayerbgBitmap();
		
		// onCreate registers the receiver only with runtime support.
		if (MyRuntime.supported()) {
			unregisterBroadcast();
		}
		mOrientationListener.disable();
		if (IPCamera_RECORD_STATUS == CamRecordStatus.STATUS_RECORDING) {
			stopRecord();
		}
		stop();
		stopAudio();
		if (timeThread != null) {
			timeThread.interrupt();
		}
		super.onDestroy();
	}

	private void hideStatusBar() {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		getWindow().setAttributes(lp);
	}

	private void showStatusBar() {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setAttributes(lp);
	}

	/**
	 * 初始化显示区域的宽高
	 */
	private void initVideoWindowLayout() {

		// Sizes the area the video view fills: full width by height / heightDivisor, which is the
		// whole height in landscape and half of it in portrait.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;

		rect.left = 0;
		rect.top = 0;
		rect.right = screenWidth;
		// Example: 1920 high in portrait, where heightDivisor is 2, gives 960.
		rect.bottom = screenHeight / heightDivisor;

		System.out.println("屏幕的左和右：" + screenWidth + ":" + screenHeight / heightDivisor);
		setVideowindowLayoutParams(rect);

	}

	/**
	 * 设置显示区域的宽度和高度
	 * 
	 * @param r
	 */
	private void setVideowindowLayoutParams(Rect r) {

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;

		System.out.println("screenWidth === " + screenWidth + "screenHeight" + screenHeight);

		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) videowindow.getLayoutParams();

		// The container is full screen in landscape but 4/9 of the height in portrait; 1920 high
		// gives 853. The video view itself then gets the size of the given rectangle.
		if (ScreenStatus) {
			lp.width = screenWidth;
			lp.height = screenHeight;
		} else {
			lp.width = screenWidth;
			lp.height = screenHeight * 4 / 9;
		}

		videowindow.setLayoutParams(lp);

		videoviewLocateTo(r.right, r.bottom);
	}

	/**
	 * 设置播放区域的宽高
	 * 
	 * @param x
	 * @param y
	 */
	private void videoviewLocateTo(int x, int y) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mVideoView.getLayoutParams();
		lp.leftMargin = 0;
		lp.topMargin = 0;
		lp.width = x;
		lp.height = y;

		System.out.println("params.height === " + lp.height + "screenHeight" + lp.width);

		mVideoView.setLayoutParams(lp);
	}

	/**
	 * 根据显示区域的大小设置视频的缩放矩阵
	 *
	 * @param matrix
	 * @param videoWidth
	 * @param videoHeight
	 */
	private void initMatrix(Matrix matrix, int videoWidth, int videoHeight) {

		// On the first call after matrix_g was nulled, it adopts the renderer's matrix. Later
		// calls given null reuse it, and both null means no change.
		if (null == matrix_g)
			matrix_g = matrix;
		if (null == matrix_g)
			return;
		matrix_g.reset();

		System.out.println("matrix_g === " + matrix_g);

		int component_w = rect.right;
		int component_h = rect.bottom;

		float desireWindowWidth, desireWindowHeight;

		// The scale maps the video onto the target area on each axis separately, so the aspect
		// ratio is not kept. In portrait on 1080x1920 the target is 1080 x 6*1920/13.5 = 853.3; a
		// 1280x720 video gets scaleX 0.84375 and scaleY 1.185.
		if (!isFullScreen) {

			desireWindowWidth = SscreenWidth;
			desireWindowHeight = (float) (6.0f * SscreenHeight / 13.5);// 期望的视频显示区域的大小
																		// 容器的尺寸

		} else {

			desireWindowWidth = HscreenWidth;
			desireWindowHeight = HscreenHeight;

		}

		System.out.println("视频大小 容器----------------------->" + desireWindowWidth + "d == " + desireWindowHeight);

		System.out.println("视频大小 ----------------------->" + videoWidth + "d == " + videoHeight);

		float scaleX = desireWindowWidth / videoWidth;
		float scaleY = desireWindowHeight / videoHeight;

		matrix_g.postScale(scaleX, scaleY);

		cureent_matrix_g = matrix_g;

	}

	/**
	 * 设置图片的平移
	 * 
	 * @param matrix
	 * @param videoWidth
	 * @param videoHeight
	 * @param dx
	 * @param dy
	 */
	private void postTranslates(Matrix matrix, int videoWidth, int videoHeight, float dx, float dy) {

		// Panning applies only when the target area is at least as large as the given video size
		// on both axes. The move is the finger offset divided by 100. dx is measured from the
		// touch-down point, not from the previous event, so each move event adds the whole offset
		// so far again; 250 px adds 2.5 px per event.
		if (null == matrix) {
			System.out.println("=================空变量");
			matrix = cureent_matrix_g;

		}
		if (null == matrix)
			return;
		int component_w = rect.right;
		int component_h = rect.bottom;

		float desireWindowWidth, desireWindowHeight;

		if (!isFullScreen) {

			desireWindowWidth = SscreenWidth;
			desireWindowHeight = (float) (6.0f * SscreenHeight / 13.5);

		} else {

			desireWindowWidth = HscreenWidth;
			desireWindowHeight = HscreenHeight;

		}

		matrix.getValues(values);

		boolean canPan = true;
		
		if (desireWindowWidth < videoWidth) {
			dx = 0;
			canPan = false;

			System.out.println("f------------------------->1");
		}

		if (desireWindowHeight < videoHeight) {
			dy = 0;
			canPan = false;
			System.out.println("f------------------------->2");
		}

		// Needs currentCoordinate, which exists once the showShoushiPopWindow runnable has run.
		System.out.println("====================mmmcureent_matrix_g0" + currentCoordinate[0]);
		System.out.println("====================mmmcureent_matrix_g1" + currentCoordinate[1]);
		System.out.println("====================mmmcureent_matrix_g2" + currentCoordinate[2]);
		System.out.println("====================mmmcureent_matrix_g3" + currentCoordinate[3]);

		System.out.println("====================mmmdy" + canPan);

		if (canPan) {
			matrix.postTranslate(dx / 100, dy / 100);
		}
	}

	/**
	 * 图片放大
	 * 
	 * @param matrix
	 */
	private void postScale(Matrix matrix) {

		// The null fallback only decides whether to continue; the doubling always applies to
		// matrix_g.
		if (null == matrix) {
			System.out.println("=================空变量");
			matrix = cureent_matrix_g;

		}
		if (null == matrix)
			return;
		matrix_g.postScale(2, 2);

	}

	// 判断图片的区域的变化
	private boolean matrixCheck(final Matrix m, final float w, final float h) {

		// Maps the four corners of a w by h frame through the matrix. It returns true when all
		// four lie in the same outer third of the video on one axis. For videoWidth 1280 that
		// means every x below 426 or above 853, by integer division.
		float[] f = new float[9];
		m.getValues(f);
		// 图片4个顶点的坐标
		float x1 = f[0] * 0 + f[1] * 0 + f[2];
		float y1 = f[3] * 0 + f[4] * 0 + f[5];

		float x2 = f[0] * w + f[1] * 0 + f[2];
		float y2 = f[3] * w + f[4] * 0 + f[5];

		float x3 = f[0] * 0 + f[1] * h + f[2];
		float y3 = f[3] * 0 + f[4] * h + f[5];

		float x4 = f[0] * w + f[1] * h + f[2];
		float y4 = f[3] * w + f[4] * h + f[5];
		// 出界判断
		return ((x1 < videoWidth / 3) && (x2 < videoWidth / 3) && (x3 < videoWidth / 3) && (x4 < videoWidth / 3))
				|| ((x1 > videoWidth * 2 / 3) && (x2 > videoWidth * 2 / 3) && (x3 > videoWidth * 2 / 3)
						&& (x4 > videoWidth * 2 / 3))
				|| ((y1 < videoHeight / 3) && (y2 < videoHeight / 3) && (y3 < videoHeight / 3)
						&& (y4 < videoHeight / 3))
				|| ((y1 > videoHeight * 2 / 3) && (y2 > videoHeight * 2 / 3) && (y3 > videoHeight * 2 / 3)
						&& (y4 > videoHeight * 2 / 3));

	}

	/**
	 * changeLayout must run first, because it sets heightDivisor for the new orientation.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		changeLayout(newConfig);

		System.out.println("=================横竖屏切换");

		checkScreenState();

	}

	/**
	 * Landscape records the full-screen size, rescales, hides the portrait controls and on the
	 * first entry shows the hint popups. Portrait records the portrait size, rescales and restores
	 * the controls. It also removes the video window's click listener, so in portrait a tap no
	 * longer opens the landscape controls.
	 */
	public void checkScreenState() {

		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// 横屏
			isFullScreen = true;

			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			HscreenWidth = dm.widthPixels;
			HscreenHeight = dm.heightPixels;
			initMatrix(null, videoWidth, videoHeight);
			hiddenView();
			videowindow.setOnClickListener(mylistener);
			ScreenStatus = true;
			System.out.println("ffff----------------------->横屏 ");

			// The flag is true only until the first landscape entry after onCreate. The landscape
			// hint is shown once and dismissed after 3 s.
			boolean isFirstLand = getLandState();
			if (isFirstLand) {
				showLandPopwindow();
				if (chanumsPopupWindow != null) {
					chanumsPopupWindow.setFocusable(true); // 另一个pop设置不可见时仍然可以弹出另一个窗口
					chanumsPopupWindow.dismiss();
				}
				showShoushiPopWindow();
				setLandState(false);
				new Handler().postDelayed(new Runnable() {
					public void run() {

						if (landPopupWindow != null) {
							landPopupWindow.dismiss();
							landPopupWindow = null;
						}
					}
				}, DELAY_TIME_3);

			}

		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			// 竖屏 需要设置竖屏 左右边的尺寸处理
			isFullScreen = false;
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			SscreenWidth = dm.widthPixels;
			SscreenHeight = dm.heightPixels;
			initMatrix(null, videoWidth, videoHeight);
			showView();

			ScreenStatus = false;
			if (chanumsPopupWindow != null) {
				chanumsPopupWindow.setFocusable(true); // 另一个pop设置不可见时仍然可以弹出另一个窗口
				chanumsPopupWindow.dismiss();
			}
			showShoushiPopWindow();

			System.out.println("ffff----------------------->竖屏 ");

			videowindow.setOnClickListener(null);

		}

	}

	/**
	 * Full screen only in landscape; keep-screen-on is added in both cases.
	 */
	private void resetWindowFlags(final boolean isLandscape) {
		if (isLandscape) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	/**
	 * Orientations other than landscape and portrait keep the previous divisor, but still queue a
	 * resize.
	 */
	private void changeLayout(Configuration newConfig) {
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			heightDivisor = 1;

			System.out.println("hhhhhhh------------------------>横屏");
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			heightDivisor = 2;
			System.out.println("hhhhhhh------------------------>竖屏");
		}
		handler.sendEmptyMessage(LAYOUT_INIT);

	}

	/**
	 * The first size report marks the stream as playing. Any active recording is stopped, and
	 * nulling matrix_g makes initMatrix adopt this renderer's matrix for the new size.
	 */
	@Override
	public void onVideoSizeChanged(final VideoRenderer renderer, int w, int h) {
		videoWidth = w;
		videoHeight = h;
		matrix_g = null;
		System.out.println("w ============== " + w + "h ========= " + h);
		System.out.println("onVideoSizeChanged");
		IPCamera_PLAY_STATUS = CamPlayStatus.STATUS_PLAYING;

		if (IPCamera_RECORD_STATUS == CamRecordStatus.STATUS_RECORDING) {
			stopRecord();
		}

		initMatrix(((AViewRenderer) renderer).getMatrix(), w, h);
		infoBuffer.append(String.format("\n[%s]onDisplay: %dx%d", dateFormat.format(new Date()), w, h));
	}

	/**
	 * Each callback appends a timestamped line to infoBuffer, which is only built up and never
	 * read in this class.
	 */
	@Override
	public void onConnecting() {
		infoBuffer.append(String.format("\n[%s]onConnecting", dateFormat.format(new Date())));
		IPCamera_CONNECT_STATUS = CamConnectStatus.STATUS_CONNECTING;

	}

	/**
	 * The thumbnail save here does nothing unless the stream is already marked PLAYING.
	 */
	@Override
	public void onConnected(int mode, String ip, int port) {
		infoBuffer.append(String.format("\n[%s]onConnected\nmode: %d, ip: %s, port: %d", dateFormat.format(new Date()),
				mode, ip, port));
		IPCamera_CONNECT_STATUS = CamConnectStatus.STATUS_CONNECTED;
		initthumbsfilesystem();

		savePlayerbgBitmap();

	}

	/**
	 * A pending VOD file is requested through the handler, and tracking starts; stopAudio later
	 * calls stopTracking. In grid mode the intent's channel list is sent as the first mask.
	 */
	@Override
	public void onAuthorized(int result) {
		infoBuffer.append(String.format("\n[%s]onAuthorized\nresult: %d", dateFormat.format(new Date()), result));
		if (vodfile != null) {
			Message msg = handler.obtainMessage(VOD_PLAY, vodfile);
			handler.sendMessage(msg);
		}		
		
		source.startTracking();

		if (channelType == 3) {
			sendMultiChannelsReq(channels);
		}

	}

	@Override
	public void onDataRate(int bytesPresecond) {

	}

	/**
	 * A lost connection ends any recording, which also shows the stop toast.
	 */
	@Override
	public void onDisconnected(int wparam) {
		infoBuffer
				.append(String.format("\n[%s]onDisconnected\nresult: %d", dateFormat.format(new Date()), wparam));
		IPCamera_CONNECT_STATUS = CamConnectStatus.STATUS_DISCONNECTED;
		if (IPCamera_RECORD_STATUS == CamRecordStatus.STATUS_RECORDING) {
			System.out.println("-------------------->停止录像");
			stopRecord();
		}
	}

	@Override
	public void onModeChanged(int mode, String ip, int port) {
		infoBuffer.append(String.format("\n[%s]onModeChanged\nmode: %d, ip: %s, port: %d",
				dateFormat.format(new Date()), mode, ip, port));
	}

	@Override
	public void onReConnecting() {
		infoBuffer.append(String.format("\n[%s]onReConnecting", dateFormat.format(new Date())));
		IPCamera_CONNECT_STATUS = CamConnectStatus.STATUS_RECONNECTING;

	}

	@Override
	public void onIOCtrl(int version, byte[] data) {

	}

	@Override
	public void onIOCtrlByManu(byte[] arg0) {

	}

	/**
	 * Starts the once-a-second position logging that the VOD_GETPOSITIONG case keeps going.
	 */
	@Override
	public void onRemoteFileResp(int version, int result, int fileDuration) {
		System.out.println("fileDuration: " + fileDuration);
		handler.sendEmptyMessageDelayed(VOD_GETPOSITIONG, 1000);
	}

	@Override
	public void onRemoteFileEOF() {
		System.out.println("onRemoteFileEOF");
	}

	@Override
	public void onTalkingResp(int arg0) {

	}

	/**
	 * Time-of-day format for infoBuffer entries, with milliseconds.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss.SSS", Locale.CHINESE);
	private StringBuffer infoBuffer = new StringBuffer();
	private GlnkDataSource source;

	private void updateStatus(DBService db) {
		db.queryDevice(list0, "select * from tb_device", null);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Writes the new status onto every tb_device row with this gid, then reloads the device list
	 * through the same DBService before closing it.
	 */
	@Override
	public void onChanged(String gid, int status) {
		DBService db = new DBService(this);
		System.out.println("gid: " + gid + ", status: " + status);
		db.executeSQL("update tb_device set _status=? where _gid=?", new Object[] { status, gid });
		updateStatus(db);
		db.close();

	}

	/**
	 * 判断截图图片SD卡是否存在，如果存在判断文件夹是不存在如果不存在，就创建
	 */

	public void initfilesystem() {
		// The path ends with a separator so file names can be appended, as in <external
		// storage>/Lynkn/snapshot/.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File SDFile = Environment.getExternalStorageDirectory();
			snapshotPath = SDFile.getAbsolutePath() + File.separator + "Lynkn/snapshot" + File.separator;
			System.out.println("workingPath--------------->" + snapshotPath);


			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				try {
					File myFile = new File(snapshotPath);
					if (!myFile.exists()) {
						myFile.mkdirs();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
	}

	/**
	 * 判断录制的视频SD卡是否存在，如果存在判断文件夹是不存在如果不存在，就创建
	 */

	public void initVideofilesystem() {
		// Same pattern for recorded videos, under Lynkn/video.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File SDFile = Environment.getExternalStorageDirectory();
			videoPath = SDFile.getAbsolutePath() + File.separator + "Lynkn/video" + File.separator;
			System.out.println("workingPath video --------------->" + videoPath);
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				try {
					File myFile = new File(videoPath);
					if (!myFile.exists()) {
						myFile.mkdirs();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
	}

	/**
	 * 判断缩略图SD卡是否存在，如果存在判断文件夹是不存在如果不存在，就创建
	 */

	public void initthumbsfilesystem() {
		// Same pattern for per-device thumbnails, under Lynkn/thumbs.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File SDFile = Environment.getExternalStorageDirectory();
			thumbsshotPath = SDFile.getAbsolutePath() + File.separator + "Lynkn/thumbs" + File.separator;
			System.out.println("workingPath--------------->" + thumbsshotPath);

			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				try {
					File myFile = new File(thumbsshotPath);
					if (!myFile.exists()) {
						myFile.mkdirs();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Starting needs a playing stream and a zero from startRecord; it also saves a thumbnail and
	 * updates the icon of the control set for the current orientation. Stopping calls stopRecord
	 * whatever the status. In landscape, landvideo comes from the popup that initPopuptWindow
	 * builds.
	 */
	public void record() {
		if (recordstate % 2 == 1) {
			System.out.println("---------------------->开始录像");
			if (IPCamera_PLAY_STATUS == CamPlayStatus.STATUS_PLAYING) {
				if (startRecord() == 0) {
					showToast(R.string.record_start);
					initthumbsfilesystem();
					savePlayerbgBitmap();
					if (!ScreenStatus) {
						video.setBackgroundResource(R.drawable.play_record);
					} else {
						landvideo.setBackgroundResource(R.drawable.full_player_video);
					}

					recordstate++;
				} else {
					System.out.println("record failure!!!!");
				}
			}
		} else {
			System.out.println("---------------------->停止录像");
			if (!ScreenStatus) {
				video.setBackgroundResource(R.drawable.play_record_pressed);
			} else {
				landvideo.setBackgroundResource(R.drawable.full_player_video_unpressed);
			}
			stopRecord();
			recordstate++;

		}

	}

	/**
	 * Each tap starts its own thread; the flag makes that thread save exactly one frame.
	 */
	public void snapShot() {
		snapTread ss = new snapTread();
		picThreadflag = true;
		ss.start();

	}

	/**
	 * Runs off the UI thread, so grabbing and encoding the frame does not block it. snapShot sets
	 * picThreadflag before starting it, and the loop clears the flag after its first pass, so each
	 * run saves one frame.
	 */
	class snapTread extends Thread {
		public void run() {
			if (IPCamera_PLAY_STATUS == CamPlayStatus.STATUS_PLAYING) {
				while (picThreadflag) {
					// The frame is fetched from the player on this worker thread.
					bp = player.getFrame();
					System.out.println("-------------->snapshot1");
					if (bp != null) {
						System.out.println("-------------->snapshot2");
						saveBitmap();
					}
					System.out.println("-------------------->1");
					picThreadflag = false;
				}
			} else
				System.out.println("the camera offline");

		}
	}

	/**
	 * Named time-uid.png in the snapshot folder, and any file of that name is deleted first.
	 * Once written, thumbpath names it, so the path handed back on exit is the latest image. PNG
	 * is lossless, so the quality of 90 has no effect.
	 */
	private void saveBitmap() {
		// Makes sure both folders exist, then names the file by time and uid so repeated snapshots
		// do not clash.
		System.out.println("-------------->snapshot3");
		initfilesystem();
		String time = getNowTime();
		File f = new File(snapshotPath, time + "-" + uid + ".png");

		System.out.println("-------------->filename:" + f.getName());
		
		initthumbsfilesystem();
		
		if (f.exists()) {
			f.delete();
			System.out.println("-------------->snapshot4");
		}
		try (FileOutputStream out = new FileOutputStream(f)) {
			bp.compress(Bitmap.CompressFormat.PNG, 90, out);
			System.out.println("-------------->snapshot5");
			out.flush();
			thumbpath = snapshotPath + f.getName();
		} catch (FileNotFoundException e) {
			System.out.println("-------------->snapshot6");
			e.printStackTrace();
		} catch (IOException e) {
			System.out.println("-------------->snapshot7");
			e.printStackTrace();
		}

	}

	/**
	 * 
	 * 获取录像的时间，判断时间的年月日，时分秒的位数是否为为个位数，如果是个位数多加一个0变成2位数
	 * 
	 * @return
	 */

	public String getNowTime() {
		// Builds year-month-day-hour-minute-second joined by dashes, with every field but the year
		// padded to two digits. Time.month counts from 0, hence the +1, and Time.hour is 0 to 23,
		// so 9:05:03 becomes 09-05-03.
		Time t = new Time();
		t.setToNow(); // 取得系统时间。
		int mYear = t.year;
		int mMonth = t.month + 1;
		int mDay = t.monthDay;
		int hour = t.hour;
		int minute = t.minute;
		int second = t.second;
		String times = "";
		String hourString = "";
		String mimuteString = "";
		String secodString = "";
		String mYearString = "";
		String mMonthString = "";
		String mDayString = "";
		if (hour < 10) {
			hourString = "0" + hour;
		} else {
			hourString = hour + "";
		}
		if (minute < 10) {
			mimuteString = "0" + minute;
		} else {
			mimuteString = minute + "";
		}
		if (second < 10) {
			secodString = "0" + second;
		} else {
			secodString = second + "";
		}
		times = hourString + "-" + mimuteString + "-" + secodString;
		if (mMonth < 10) {
			mMonthString = "0" + mMonth;
		} else {
			mMonthString = mMonth + "";
		}

		if (mDay < 10) {
			mDayString = "0" + mDay;
		} else {
			mDayString = mDay + "";
		}

		mYearString = mYear + "";

		String date = mYearString + "-" + mMonthString + "-" + mDayString + "-";

		String nowtime = date + times;

		System.out.println("nowtime-------------->" + nowtime);

		return nowtime;
	}

	/**
	 * Does nothing unless the stream is playing and the player returns a frame.
	 */
	public void savePlayerbgBitmap() {
		if (IPCamera_PLAY_STATUS == CamPlayStatus.STATUS_PLAYING) {
			bp = player.getFrame();
			if (bp != null) {
				savebgBitmap();
			}
		}

	}

	/**
	 * One thumbnail per device, uid.png, is replaced on each save. thumbpath is overwritten here
	 * and by saveBitmap, so the path handed back is whichever file was written last.
	 */
	private void savebgBitmap() {
		initthumbsfilesystem();
		File f = new File(thumbsshotPath, uid + ".png");
		System.out.println("-------------->filename:" + f.getName());
		if (f.exists()) {
			f.delete();
			System.out.println("--------------------------------->bg1");
		}
		try (FileOutputStream out = new FileOutputStream(f)) {
			bp.compress(Bitmap.CompressFormat.PNG, 90, out);
			System.out.println("--------------------------------->bg2");
			thumbpath = thumbsshotPath + f.getName();
			
			System.out.println("thumbpath------------------------>"+thumbpath);
			out.flush();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			System.out.println("--------------------------------->bg3");
		} catch (IOException e) {
			e.printStackTrace();
			System.out.println("--------------------------------->bg4");
		}

	}

	/**
	 * 开始录像操作
	 */
	public int startRecord() {
		// Returns -1 when not playing. Otherwise it returns the result of startRecordVideo, where
		// 0 means success and sets the status to recording. The file is <video
		// folder>/<time>-<uid>.mp4.
		System.out.println("start record!!!!");
		int startRecord = 0;
		if (IPCamera_PLAY_STATUS != CamPlayStatus.STATUS_PLAYING) {
			startRecord = -1;
			return startRecord;
		} else if (player != null) {
			GlnkDataSource source = (GlnkDataSource) player.getDataSource();
			initVideofilesystem();
			String time = getNowTime();

			startRecord = source.startRecordVideo(2, videoPath + time + "-" + uid + ".mp4");

			System.out.println("startRecordVideo: " + startRecord);
			if (startRecord == 0) {
				IPCamera_RECORD_STATUS = CamRecordStatus.STATUS_RECORDING;

			}
		}

		return startRecord;
	}

	/**
	 * The status is cleared before the player check, so it reads stopped even when no player is
	 * left.
	 */
	public void stopRecord() {
		IPCamera_RECORD_STATUS = CamRecordStatus.STATUS_RECORD_STOPPED;
		if (player != null) {
			GlnkDataSource source = (GlnkDataSource) player.getDataSource();

			source.stopRecordVideo();
			showToast(R.string.record_stop);
			System.out.println("record over!!!");
		}
	}

	/**
	 * Uses a string resource id, not literal text.
	 */
	public void showToast(int res) {
		Toast.makeText(this, res, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Restarts the stream with type 0. stop comes first because play returns early while a player
	 * exists. The button colours are then swapped to mark high as chosen.
	 */
	public void playHigh() {
		streamType = 0;
		stop();
		play();
		high.setBackgroundColor(getResources().getColor(R.color.play_high));
		low.setBackgroundColor(getResources().getColor(R.color.play_low));
	}

	/**
	 * Mirror of playHigh for stream type 1.
	 */
	public void playLow() {
		streamType = 1;
		stop();
		play();
		high.setBackgroundColor(getResources().getColor(R.color.play_low));
		low.setBackgroundColor(getResources().getColor(R.color.play_high));
	}

	/**
	 * Landscape version: restarts as in playHigh and highlights the high label in the popup.
	 */
	public void landplayHigh() {
		streamType = 0;
		stop();
		play();
		landhigh.setBackgroundDrawable(getResources().getDrawable(R.drawable.full_player_text_click));
		landlow.setBackgroundDrawable(null);

	}

	/**
	 * Landscape version of playLow.
	 */
	public void landplayLow() {
		streamType = 1;
		stop();
		play();

		landlow.setBackgroundDrawable(getResources().getDrawable(R.drawable.full_player_text_click));
		landhigh.setBackgroundDrawable(null);
	}

	/**
	 * Toggles full screen and no-limits layout together through the window flags.
	 */
	public void changeVideoLayout(boolean isfullScreen) {
		System.out.println("changeVideoLayout");
		if (isfullScreen) {
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			getWindow().setAttributes(lp);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		} else {
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
			getWindow().setAttributes(lp);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}
	}

	/**
	 * 弹出播放控制界面，5秒后自动关闭
	 * 
	 * @param parent
	 */
	private void showPopwindow(View parent) {
		// A fresh popup is built on every tap and shown centred, shifted down by a tenth of the
		// height, 192 px on 1920. It closes after 5 s if still showing.
		initPopuptWindow();
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int screenWidth = metric.widthPixels; // 屏幕宽度（像素）
		int screenHeight = metric.heightPixels; // 屏幕高度（像素）

		popupWindow.showAtLocation(parent, Gravity.CENTER, 0, screenHeight / 10);
		new Handler().postDelayed(new Runnable() {
			public void run() {

				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
					popupWindow = null;
				}
			}
		}, DELAY_TIME_5);

	}

	/**
	 * 初始化popwindow属性
	 */
	protected void initPopuptWindow() {
		// Builds the landscape control popup and binds its controls to mylistener. Any previous
		// clock thread is interrupted before a new one starts, so only one posts clock updates. A
		// touch on the popup background dismisses it.
		View popupWindow_view = getLayoutInflater().inflate(R.layout.popwindow_player, null, false);

		popupWindow = new PopupWindow(popupWindow_view, FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT, true);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		landtime = (TextView) (popupWindow_view.findViewById(R.id.full_play_time));
		landplayback = (ImageView) (popupWindow_view.findViewById(R.id.full_play_exit));
		landdevname = (TextView) (popupWindow_view.findViewById(R.id.full_play_devname));
		landtakepicture = (ImageView) (popupWindow_view.findViewById(R.id.full_play_pic));

		landvideo = (ImageView) (popupWindow_view.findViewById(R.id.full_play_video));
		landhigh = (TextView) (popupWindow_view.findViewById(R.id.full_play_higt));
		landlow = (TextView) (popupWindow_view.findViewById(R.id.full_play_low));
		landvoice = (ImageView) (popupWindow_view.findViewById(R.id.full_play_voice));

		landplayback.setOnClickListener(mylistener);
		landtakepicture.setOnClickListener(mylistener);
		landvideo.setOnClickListener(mylistener);
		landhigh.setOnClickListener(mylistener);
		landlow.setOnClickListener(mylistener);
		landvoice.setOnClickListener(mylistener);
		dev_name = getIntent().getExtras().getString("devname");
		landdevname.setText(dev_name);
		if (timeThread != null) {
			timeThread.interrupt();
		}
		timeThread = new TimeThread();
		timeThread.start();

		popupWindow_view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent ev) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
					popupWindow = null;
				}
				return false;
			}

		});

	}

	/**
	 * Posts a clock update at once and then every 60 s, until interrupted by the next popup or by
	 * onDestroy; the clock shows minutes only.
	 */
	public class TimeThread extends Thread {

		@Override
		public void run() {
			do {
				try {
					// A new Message each time, because a message already handed to the queue
					// cannot be sent again.
					Message msg = new Message();
					msg.what = TIME_CHANGE;
					handler.sendMessage(msg);
					Thread.sleep(60000);
				} catch (InterruptedException e) {
					return;
				}
			} while (true);
		}
	}

	/**
	 * Retries every detchTime (500 ms) until player_bg has a size, so popups are anchored only
	 * after layout. With several channels it shows the grid: full screen in landscape, at the
	 * video window's screen position in portrait. With one channel it shows the hint, raised by
	 * 22/130 of the height; 1920 gives -324 after integer division.
	 */
	private void showShoushiPopWindow() {

		Runnable showPopWindowRunnable = new Runnable() {
			@SuppressLint("NewApi")
			public void run() {

				System.out.println("----------------------->执行悬浮窗的初始化");
				View view = findViewById(R.id.player_bg);
				if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
					// Not visible yet, try later...
					mHandler.postDelayed(this, detchTime);
				} else {
					initShoushiPopuptWindow();
					DisplayMetrics metric = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(metric);
					float screenWidth = metric.widthPixels;
					float screenHeight = metric.heightPixels;
					currentCoordinate = getLocation(videowindow);
					System.out.println("currentCoordinate " + currentCoordinate[0]);
					System.out.println("currentCoordinate " + currentCoordinate[1]);
					System.out.println("currentCoordinate " + currentCoordinate[2]);
					System.out.println("currentCoordinate " + currentCoordinate[3]);

					if (channels.size() > 1) {
						initChanumsPopwindow();

						if (ScreenStatus) {
							chanumsPopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
						} else {
							Rect r = PlayerActivity.locateView(videowindow);
							chanumsPopupWindow.showAtLocation(view, Gravity.NO_GRAVITY, r.left, r.top);
						}

					} else {

						shoushiPopupWindow.showAtLocation(view, Gravity.CENTER, 0,
								-(int) screenHeight * 22 / 130);
					}

					mHandler.removeCallbacks(this);

				}
			}

		};

		mHandler.post(showPopWindowRunnable);

	}

	/**
	 * 触屏控制 弹出控制popwindow
	 */
	public void initShoushiPopuptWindow() {
		// Hint popup height is 6/13 of the screen, 886 px on a 1920-high display. Any touch on it
		// dismisses it and clears the field.
		View popupWindow_view = getLayoutInflater().inflate(R.layout.popwindow_shoushi, null, false);
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		float screenWidth = metric.widthPixels; // 屏幕宽度（像素）
		float screenHeight = metric.heightPixels; // 屏幕高度（像素）

		shoushiPopupWindow = new PopupWindow(popupWindow_view, FrameLayout.LayoutParams.MATCH_PARENT,
				(6 * (int) screenHeight) / 13, true);
		// 设置PopupWindow可获得焦点
		shoushiPopupWindow.setFocusable(true);
		shoushiPopupWindow.setBackgroundDrawable(new BitmapDrawable());

		popupWindow_view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent ev) {

				if (shoushiPopupWindow != null && shoushiPopupWindow.isShowing()) {
					shoushiPopupWindow.dismiss();
					shoushiPopupWindow = null;
				}
				return false;
			}

		});

	}

	/**
	 * Same wait-for-layout retry as showShoushiPopWindow, then shows the landscape hint full
	 * screen.
	 */
	public void showLandPopwindow() {
		Runnable showPopWindowRunnable = new Runnable() {
			public void run() {

				System.out.println("----------------------->执行悬浮窗的初始化");
				View view = findViewById(R.id.player_bg);
				if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
					// Not visible yet, try later...
					mHandler.postDelayed(this, detchTime);
				} else {

					initLandPopuptWindow();
					landPopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
					mHandler.removeCallbacks(this);
				}
			}
		};

		mHandler.post(showPopWindowRunnable);
	}

	/**
	 * Builds a new grid popup on each call and rebinds the tile and label fields, so the tile
	 * handlers in mylistener act on the latest popup. Portrait height is 58/130 of the screen, 856
	 * px on 1920. It is created without focus.
	 */
	public void initChanumsPopwindow() {
		View popupWindow_view = getLayoutInflater().inflate(R.layout.activity_player_chanums, null, false);
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		float screenWidth = metric.widthPixels; // 屏幕宽度（像素）
		float screenHeight = metric.heightPixels; // 屏幕高度（像素）

		if (ScreenStatus) {
			chanumsPopupWindow = new PopupWindow(popupWindow_view, FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT, true);
		} else {
			chanumsPopupWindow = new PopupWindow(popupWindow_view, FrameLayout.LayoutParams.MATCH_PARENT,
					(58 * (int) screenHeight) / 130, true);
		}

		// 设置PopupWindow不获取焦点
		chanumsPopupWindow.setFocusable(false);

		chanal01 = (LinearLayout) popupWindow_view.findViewById(R.id.play_pop_chanums_1);
		chanal02 = (LinearLayout) popupWindow_view.findViewById(R.id.play_pop_chanums_2);
		chanal03 = (LinearLayout) popupWindow_view.findViewById(R.id.play_pop_chanums_3);
		chanal04 = (LinearLayout) popupWindow_view.findViewById(R.id.play_pop_chanums_4);
		chanaltop = (LinearLayout) popupWindow_view.findViewById(R.id.video_player_chanal_top);
		chanlbottom = (LinearLayout) popupWindow_view.findViewById(R.id.video_player_chanal_bottom);

		chanumsname1 = (TextView) popupWindow_view.findViewById(R.id.chanums_name_1);
		chanumsname2 = (TextView) popupWindow_view.findViewById(R.id.chanums_name_2);
		chanumsname3 = (TextView) popupWindow_view.findViewById(R.id.chanums_name_3);
		chanumsname4 = (TextView) popupWindow_view.findViewById(R.id.chanums_name_4);
		chanal01.setOnClickListener(mylistener);
		chanal02.setOnClickListener(mylistener);
		chanal03.setOnClickListener(mylistener);
		chanal04.setOnClickListener(mylistener);
		playback.setOnClickListener(mylistener);

	}

	/**
	 * 触屏控制 弹出控制popwindow
	 */
	public void initLandPopuptWindow() {
		// Full-screen landscape hint; any touch dismisses it and clears the field.
		View popupWindow_view = getLayoutInflater().inflate(R.layout.popwindow_land_shoushi, null, false);

		landPopupWindow = new PopupWindow(popupWindow_view, FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT, true);
		// 设置PopupWindow可获得焦点
		landPopupWindow.setFocusable(true);
		landPopupWindow.setBackgroundDrawable(new BitmapDrawable());

		popupWindow_view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent ev) {

				if (landPopupWindow != null && landPopupWindow.isShowing()) {
					landPopupWindow.dismiss();
					landPopupWindow = null;
				}
				return false;
			}

		});

	}

	/**
	 * Mirror of the full-screen button. mClickPort false keeps the orientation listener from
	 * switching back to landscape while the device is still tilted.
	 */
	public void quitFullScreen() {
		mClick = true;
		mIsLand = false;
		mClickPort = false;
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	/**
	 * Returns true for every key, so none reaches default handling. Back in landscape turns the
	 * player to portrait; in portrait it returns the thumbnail path with result code 2, like the back
	 * button.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Other keys are consumed without effect, because the method ends by returning true.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			if (ScreenStatus) {
				System.out.println("---------------------------->退出全屏");
				quitFullScreen();

			} else {
				Intent intent = new Intent();
				intent.putExtra("thumbsshotPath", thumbpath);
				setResult(2, intent);
				finish();
			}
		}
		return true;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
	}

	/**
	 * Hides every portrait control and the status bar for the landscape full-screen view.
	 */
	public void hiddenView() {

		line0.setVisibility(View.GONE);
		line1.setVisibility(View.GONE);
		playback.setVisibility(View.GONE);
		playfullscreen.setVisibility(View.GONE);
		playplace.setVisibility(View.GONE);
		takepicture.setVisibility(View.GONE);
		video.setVisibility(View.GONE);
		high.setVisibility(View.GONE);
		low.setVisibility(View.GONE);
		voice.setVisibility(View.GONE);
		hideStatusBar();
	}

	/**
	 * Quality buttons return only for channelType 2. The landscape control popup is dismissed if
	 * one exists.
	 */
	public void showView() {
		line0.setVisibility(View.VISIBLE);
		line1.setVisibility(View.VISIBLE);
		playback.setVisibility(View.VISIBLE);
		playfullscreen.setVisibility(View.VISIBLE);
		playplace.setVisibility(View.VISIBLE);
		takepicture.setVisibility(View.VISIBLE);
		if (channelType == 2) {
			high.setVisibility(View.VISIBLE);
			low.setVisibility(View.VISIBLE);
		}
		video.setVisibility(View.VISIBLE);
		voice.setVisibility(View.VISIBLE);
		if (popupWindow != null) {
			popupWindow.dismiss();
		}

		showStatusBar();

	}

	/**
	 * Readings from 0 to 30 and 330 up count as upright and ask for portrait; 230 to 310 ask for
	 * landscape. Other angles, including the -1 reported for a flat device, are ignored. After the
	 * full-screen button, an upright reading of 10 returns early because mIsLand is set and
	 * mClickLand is false. A later reading of 270 then clears mClick and hands control back to the
	 * sensor.
	 */
	private final void startListener() {
		mOrientationListener = new OrientationEventListener(this) {

			public void onOrientationChanged(int rotation) {

				if (((rotation >= 0) && (rotation <= 30)) || (rotation >= 330)) {
					if (mClick) {
						if (mIsLand && !mClickLand) {
							return;
						} else {
							mClickPort = true;
							mClick = false;
							mIsLand = false;
						}
					} else {
						if (mIsLand) {
							PlayerActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
							mIsLand = false;
							mClick = false;
						}
					}
				} else if (((rotation >= 230) && (rotation <= 310))) {
					if (mClick) {
						if (mIsLand || mClickPort) {
							mClickLand = true;
							mClick = false;
							mIsLand = true;
						} else {
							return;
						}
					} else {
						if (!mIsLand) {
							PlayerActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
							mIsLand = true;
							mClick = false;
						}
					}
				}
			}
		};
		mOrientationListener.enable();
	}

	/**
	 * 注册广播过滤器
	 */
	public void registerBroadcast() {
		// Listens for connectivity changes; unregisterBroadcast removes it in onDestroy.
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(myNetReceiver, mFilter);
		

	}

	/**
	 * 注销广播
	 */
	public void unregisterBroadcast() {
		// Called from onDestroy only with runtime support, since only then was the receiver
		// registered.
		if (myNetReceiver != null) {
			unregisterReceiver(myNetReceiver);
		}
	}

	/**
	 * BroadcastReveicer接受网络改变的广播
	 */
	private BroadcastReceiver myNetReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Wi-Fi and ethernet only log. A mobile connection shows the data prompt while the
			// liuliang_set preference is true, which is the default. No active network does
			// nothing.
			if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				// 得到网络连接信息
				mConnectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
				netInfo = mConnectivityManager.getActiveNetworkInfo();
				if (netInfo != null && netInfo.isAvailable()) {
					// 判断是否可以使用
					String name = netInfo.getTypeName();
					if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
						// WIFI
						System.out.println("netis-------------->wifi");

					} else if (netInfo.getType() == ConnectivityManager.TYPE_ETHERNET) {
						// 以太网连接
						System.out.println("netis-------------->wifis");

					} else if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
						// 手机网络
						System.out.println("netis-------------->3G");
						setPreferences = getSharedPreferences("liuliang", Activity.MODE_PRIVATE);
						boolean isLook = setPreferences.getBoolean("liuliang_set", true);
						if (isLook) {
							createDialog();
						}

					}
				}
			}

		}
	};

	/**
	 * 使用移动网络时弹出流量提示对话框
	 */
	private void createDialog() {
		// Cannot be cancelled with back. OK just closes it; cancel finishes the activity. Each
		// mobile-network broadcast builds a new dialog.
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.setCancelable(false);
		dlg.show();
		Window window = dlg.getWindow();
		// 调用dialog.xml布局
		window.setContentView(R.layout.liuliangdialog);
		Button ok = (Button) window.findViewById(R.id.dialog_ok);
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
		Button cancel = (Button) window.findViewById(R.id.dialog_cancle);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				dlg.dismiss();
			}
		});

	}

	/**
	 * Sets the starting visibility of the portrait controls to match the orientation at launch.
	 */
	public void checkLandorPortriat() {
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			System.out.println(" 222xxxxxxxxxxx");
			hiddenView();

		} else {
			System.out.println(" 111xxxxx");
			showView();
		}
	}

	class MyAsyncTask extends AsyncTask<Void, Integer, Void> {

		private int left;
		private int right;
		private int top;
		private int bottom;

		private float STEP = 8;
		// view原始宽度
		private int screen_W;
		// 当前view的宽度
		private int current_Width;
		private int current_Height;

		private float scale_WH;

		private float step_H, step_V;

		public void setLTRB(int left, int top, int right, int bottom) {
			this.left = left;
			this.top = top;
			this.right = right;
			this.bottom = bottom;
		}

		public MyAsyncTask(int screen_W, int current_Width, int current_Height) {
			this.screen_W = screen_W;
			this.current_Width = current_Width;
			this.current_Height = current_Height;

			this.scale_WH = (float) current_Height / (float) current_Width;
			this.step_H = STEP;
			this.step_V = this.scale_WH * STEP;
		}

		@Override
		protected Void doInBackground(Void... params) {
			while (current_Width <= screen_W) {

				left -= step_H;
				top -= step_V;
				right += step_H;
				bottom += step_V;
				current_Width += 2 * step_H;

				left = Math.max(left, start_Left);
				top = Math.max(top, start_Top);
				right = Math.min(right, start_Right);
				bottom = Math.min(bottom, start_Bottom);

				Log.e("jj", "top=" + top + ",bottom=" + bottom + ",left=" + left + ",right=" + right);
				onProgressUpdate(left, top, right, bottom);

				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			}
			return null;
		}
	}

	private PointF startPoint = new PointF();
	private PointF mid = new PointF();
	float ScallX = 0;
	float ScallY = 0;
	int i = 0;

	/**
	 * Feeds the gesture detector first, so flings are seen. One finger pans only after a pinch has
	 * set ScallX or ScallY above 1. With two fingers, the first move records the second pointer
	 * and later moves rescale. ScallX is the sum of both x positions over the view width, so the
	 * zoom follows where the fingers are, not how far apart: 300 and 900 on 1080 give 1.11.
	 * initMatrix is then called with videoWidth / 1.11, which enlarges the scale 1.11 times.
	 */
	@Override 
	public boolean onTouch(View v, final MotionEvent event) {
		detector.onTouchEvent(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:

			// Each new touch starts as a single finger, so the next two-finger move records the
			// second pointer afresh.
			mOldCounts = 1;
			mFirstX = event.getX();
			mFirstY = event.getY();
			startPoint.set(event.getX(), event.getY());

			break;
		case MotionEvent.ACTION_MOVE:

			float fFirstX = event.getX();
			float fFirstY = event.getY();
			// 手指数量
			int nCounts = event.getPointerCount();
			if (1 == nCounts) {

				mOldCounts = 1;
				// 手指移动的距离
				float dx = event.getX() - startPoint.x; // 得到x轴的移动距离
				float dy = event.getY() - startPoint.y; // 得到y轴的移动距离

				System.out.println("=========================ScallX" + ScallX);
				System.out.println("=========================ScallY" + ScallY);

				if ((ScallX > 1) || (ScallY > 1)) {

					System.out.println("=========================Scallcureent_matrix_g" + cureent_matrix_g);
					postTranslates(cureent_matrix_g, videoWidth, videoHeight, dx, dy);

				}

				System.out.println("=========================平移X" + dx);
				System.out.println("=========================平移Y" + dy);

			} else {

				if (1 == mOldCounts) {
					// 记录第二点的构建
					mSecondX = event.getX(event.getPointerId(nCounts - 1));
					mSecondY = event.getY(event.getPointerId(nCounts - 1));
					mOldCounts = nCounts;

				} else {

					float fSecondX = event.getX(event.getPointerId(nCounts - 1));
					float fSecondY = event.getY(event.getPointerId(nCounts - 1));

					// 求第一手指和第二根手指的距离。
					double nLengthOld = getLength(mFirstX, mFirstY, mSecondX, mSecondY);
					// 求手指一和手指二之间的距离
					double nLengthNow = getLength(fFirstX, fFirstY, fSecondX, fSecondY);

					// 求出需要放大的范围
					float f = (float) (nLengthNow - nLengthOld);
					// 控制图像的放大级别

					ScallX = ((fFirstX + fSecondX)) / v.getWidth(); // 求出屏
					ScallY = ((fFirstY + fSecondY)) / v.getHeight(); // 求出屏

					// 收拾中间点的位置来决定放大现实
					midPoint(mid, event);
					float ww = videoWidth / ScallX;
					float wh = videoHeight / ScallY;
					initMatrix(null, (int) ww, (int) wh);

					System.out.println("=======================图片缩放X" + ScallX);

					System.out.println("=======================图片缩放Y" + ScallY);

					// 标记上次文图像放大或者缩小到的长度
					mSecondX = fSecondX;
					mSecondY = fSecondY;
				}
			}

			mFirstX = fFirstX;
			mFirstY = fFirstY;

			break;

		case MotionEvent.ACTION_UP:

			System.out.println("=======================图片缩放X1" + ScallX);
			System.out.println("=======================图片缩放Y1" + ScallY);
			// On lift, a zoom below 1 on either axis resets both factors and the base scale.
			if (((ScallX < 1) || (ScallY < 1))) {
				ScallX = 1;
				ScallY = 1;
				initMatrix(null, videoWidth, videoHeight);

			}

			break;
		default:
			break;
		}

		// The listener returns the Activity's onTouchEvent result, which decides whether
		// videowindow still handles the event itself, including its click listener.
		return super.onTouchEvent(event);
	}

	// 利用勾股定理求出两点之间的距离。
	private double getLength(float x1, float y1, float x2, float y2) {
		// Euclidean distance between the two points.
		return Math.sqrt(Math.pow(x1 - x2, 2) + Math.pow(y1 - y2, 2));
	}

	/**
	 * 获取两点的中点。
	 * 
	 * @param point
	 *            点保存到这上面
	 * @param event
	 *            移动对象
	 */
	private void midPoint(PointF point, MotionEvent event) {

		// Averages the first two pointers. An IllegalArgumentException from a missing second
		// pointer is logged and point keeps its previous value.
		try {
			float x = event.getX(0) + event.getX(1);
			float y = event.getY(0) + event.getY(1);
			point.set(x / 2, y / 2);
		} catch (final IllegalArgumentException ex) {
			Log.v("TAG", ex.getLocalizedMessage());
		}

	}

	@Override
	public boolean onDown(MotionEvent arg0) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	/**
	 * Horizontal movement over 110 px is checked first, then vertical movement over 200 raw px;
	 * only the first match sends a command. The toast duration is TIME_OUT.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

		if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE) {

			Toast.makeText(this, "向左滑动", TIME_OUT).show();
			moveToLeft();
		} else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE) {

			Toast.makeText(this, "向右滑动", TIME_OUT).show();
			moveToRight();
		} else if (e1.getRawY() - e2.getRawY() > 200) {
			Toast.makeText(this, "向上滑动", TIME_OUT).show();
			moveToUp();
		} else if (e2.getRawY() - e1.getRawY() > 200) {
			Toast.makeText(this, "向下滑动", TIME_OUT).show();
			moveToDown();

		}

		return false;
	}

	/**
	 * Each direction sends its own command code with the same second argument through
	 * multiChannel, which must already be set by play.
	 */
	public int moveToLeft() {

		return multiChannel.sendPTZCmd(11, 0x04);

	}

	public int moveToRight() {

		return multiChannel.sendPTZCmd(12, 0x04);
	}

	public int moveToUp() {

		return multiChannel.sendPTZCmd(9, 0x04);
	}

	public int moveToDown() {
		return multiChannel.sendPTZCmd(10, 0x04);
	}

	/**
	 * Saved with commit, so the flag is written before the method returns.
	 */
	public void setLandState(boolean state) {

		SharedPreferences userPreferences = getSharedPreferences("landState", Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = userPreferences.edit();

		editor.putBoolean("is_first", state);
		editor.commit();
	}

	/**
	 * Defaults to false when the key has never been written.
	 */
	public boolean getLandState() {

		SharedPreferences userPreferences = getSharedPreferences("landState", Context.MODE_PRIVATE);

		return userPreferences.getBoolean("is_first", false);
	}

	/**
	 * 获取图片当前位置
	 * 
	 * @return
	 */
	private int[] getLocation(LinearLayout vLayout) {

		// The on-screen location is only logged; the returned bounds are relative to the parent.
		int[] location = new int[2];
		int x, y;
		vLayout.getLocationOnScreen(location); // 获取在整个屏幕内的绝对坐标

		x = location[0];
		y = location[1];

		System.out.println("x:" + x + "y:" + y);

		System.out.println("图片各个角Left：" + vLayout.getLeft() + "Right：" + vLayout.getRight() + "Top："
				+ vLayout.getTop() + "Bottom：" + vLayout.getBottom());

		int coordinate[] = { vLayout.getLeft(), vLayout.getRight(), vLayout.getTop(), vLayout.getBottom() };

		return coordinate;
	}

	/**
	 * Screen rectangle of the view, or null for a null view.
	 */
	public static Rect locateView(View v) {
		int[] loc_int = new int[2];
		if (v == null)
			return null;
		try {
			v.getLocationOnScreen(loc_int);
		} catch (NullPointerException npe) {

			return null;
		}
		Rect location = new Rect();
		location.left = loc_int[0];
		location.top = loc_int[1];
		location.right = location.left + v.getWidth();
		location.bottom = location.top + v.getHeight();
		return location;
	}

	/**
	 * Sends an 8-byte zero payload. The icon changes only when the channel exists, though the
	 * click handler flips startAouth either way.
	 */
	public void startAudio() {
		System.out.println("startAudio");
		byte[] req = new byte[0x04 * 2];

		if (multiChannel != null) {
			int ret = multiChannel.sendData(TLV_T_AUDIO_REQ, req);
			voice.setBackgroundResource(R.drawable.play_voice);

			System.out.println("ret ==== " + ret);
		}
	}

	private void toggleSpeaker(Context context) {
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		audioManager.setMode(AudioManager.MODE_NORMAL);
	}

	/**
	 * Resets the voice icon whether or not a source exists. It is also called from onDestroy and
	 * ends the tracking that onAuthorized started.
	 */
	private void stopAudio() {
		// source is set by play(), which runs only with runtime support.
		if (source != null) {
			source.stopTracking();
		}
		voice.setBackgroundResource(R.drawable.play_voice_pressed);

	}
}
