/*
 * Lists saved pictures and recordings from two external-storage folders, newest first, and shows
 * the tapped one full screen. loadFiles fills the row maps once in onCreate, before the
 * SimpleAdapter is built over them. Each map carries the shown text plus the hidden "path" and
 * "pic" values the click listener needs. onKeyDown makes back close an open picture or video
 * before it leaves the screen.
 */
package com.talretix.lynkn.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.VideoView;

import com.talretix.lynkn.R;
import com.talretix.lynkn.utils.BitMapUtil;
import com.talretix.lynkn.utils.CodeCUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

//本地文件页面：播放页面保存的图片(Lynkn/snapshot/*.png)和录像(Lynkn/video/*.mp4)
public class LocalFileActivity extends Activity {
	// 播放页面的文件名：yyyy-MM-dd-HH-mm-ss-<uid>.png|mp4
	private static final String FILE_NAME = "\\d{4}-\\d{2}-\\d{2}-\\d{2}-\\d{2}-\\d{2}-.{10,}\\.(png|mp4)";
	private ImageView backImageView, fileImage;
	private VideoView fileVideo;
	private ListView listView;
	/**
	 * Row maps shared by the adapter and the click listener; a list-view position indexes straight
	 * into it.
	 */
	private ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_local_file);
		backImageView = (ImageView) findViewById(R.id.local_file_back);
		fileImage = (ImageView) findViewById(R.id.local_file_image);
		fileVideo = (VideoView) findViewById(R.id.local_file_video);
		listView = (ListView) findViewById(R.id.local_file_list);
		backImageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.right_in, R.anim.right_out);
			}
		});
		loadFiles();
		listView.setAdapter(new SimpleAdapter(this, list,
				R.layout.local_file_item, new String[] { "kind", "name",
						"time" }, new int[] { R.id.local_file_kind,
						R.id.local_file_name, R.id.local_file_time }));
		listView.setOnItemClickListener(fileClickListener);
	}

	// 读取图片和录像，新的在前
	private void loadFiles() {
		// Without mounted storage the list stays empty and the screen shows no rows.
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return;
		}
		String root = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + File.separator;
		List<File> files = new ArrayList<File>();
		addFiles(files, new File(root + "Lynkn/snapshot"));
		addFiles(files, new File(root + "Lynkn/video"));
		// Every accepted name begins with the same fixed-width digit stamp, so descending string
		// order is descending time order. Pictures and videos are merged into one sequence.
		Collections.sort(files, new Comparator<File>() {
			public int compare(File a, File b) {
				return b.getName().compareTo(a.getName());
			}
		});
		for (File file : files) {
			String name = file.getName();
			HashMap<String, Object> map = new HashMap<String, Object>();
			// A "p" from getVideoOrPic marks a picture; any other value is treated as a video.
			boolean pic = CodeCUtils.getVideoOrPic(name).equals("p");
			map.put("kind", getString(pic ? R.string.local_file_picture
					: R.string.local_file_video));
			map.put("name", CodeCUtils.getDevName(name));
			// The time column comes from month, day, hour and minute parsed out of the file name,
			// not from the file's modification time.
			map.put("time", getString(R.string.local_file_time,
					CodeCUtils.getDevMonth(name), CodeCUtils.getDevDay(name),
					CodeCUtils.getDevHour(name), CodeCUtils.getDevMinute(name)));
			map.put("path", file.getAbsolutePath());
			map.put("pic", pic);
			list.add(map);
		}
	}

	private void addFiles(List<File> files, File dir) {
		File[] subFile = dir.listFiles();
		// listFiles gives null for a missing or unreadable folder, so such a folder simply adds
		// nothing.
		if (subFile == null) {
			return;
		}
		for (int i = 0; i < subFile.length; i++) {
			// Only plain files matching FILE_NAME are kept, so the name parsing in loadFiles sees
			// the expected stamp layout.
			if (subFile[i].isFile() && subFile[i].getName().matches(FILE_NAME)) {
				files.add(subFile[i]);
			}
		}
	}

	private OnItemClickListener fileClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			HashMap<String, Object> map = list.get(position);
			String path = (String) map.get("path");
			if ((Boolean) map.get("pic")) {
				// The picture is decoded scaled to about the screen size to limit memory;
				// getBitmap may return null, which leaves the image view blank.
				DisplayMetrics metric = getResources().getDisplayMetrics();
				fileImage.setImageBitmap(BitMapUtil.getBitmap(path,
						metric.widthPixels, metric.heightPixels));
				fileImage.setVisibility(View.VISIBLE);
			} else {
				fileVideo.setVisibility(View.VISIBLE);
				fileVideo.setVideoPath(path);
				fileVideo.start();
			}
		}

	};

	// 返回键先关闭正在显示的图片或录像
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The picture is checked first, and its bitmap is dropped when hidden so it can be
			// collected.
			if (fileImage.getVisibility() == View.VISIBLE) {
				fileImage.setVisibility(View.GONE);
				fileImage.setImageBitmap(null);
				return true;
			}
			if (fileVideo.getVisibility() == View.VISIBLE) {
				fileVideo.stopPlayback();
				fileVideo.setVisibility(View.GONE);
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
