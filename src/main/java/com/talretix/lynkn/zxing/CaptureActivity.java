/*
 * Runs the camera preview on a SurfaceView and hands at most one frame at a time to a background
 * HandlerThread for QR decoding, with the result posted back to the main thread through handler.
 * The camera and the decode thread live from onResume to onPause, and preview starts only once
 * both the camera and the surface exist, whichever arrives second.
 */
package com.talretix.lynkn.zxing;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.talretix.lynkn.R;
import com.talretix.lynkn.activity.NewAddDevActivity;

import java.io.IOException;

//二维码扫描页面：相机预览帧中识别出设备id后进入添加设备页面
public class CaptureActivity extends Activity implements
		SurfaceHolder.Callback, Camera.PreviewCallback {
	private Camera camera;
	private SurfaceHolder surfaceHolder;
	private boolean hasSurface = false;
	// 正在识别一帧时丢弃新的预览帧
	private boolean decoding = false;
	private HandlerThread decodeThread;
	private Handler decodeHandler;
	private Handler handler = new Handler();
	private QRCodeReader reader = new QRCodeReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.capture_preview);
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		decodeThread = new HandlerThread("decode");
		decodeThread.start();
		decodeHandler = new Handler(decodeThread.getLooper());
		decoding = false;
		try {
			camera = Camera.open();
		} catch (RuntimeException e) {
			camera = null;
		}
		if (camera == null) {
			Toast.makeText(this, R.string.capture_no_camera, Toast.LENGTH_SHORT)
					.show();
			finish();
			return;
		}
		camera.setPreviewCallback(this);
		if (hasSurface) {
			startPreview();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		closeCamera();
		decodeThread.quit();
	}

	private void startPreview() {
		try {
			camera.setPreviewDisplay(surfaceHolder);
			camera.startPreview();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void closeCamera() {
		if (camera != null) {
			// The callback is removed before stopping so no further frame reaches onPreviewFrame
			// for a released camera.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	public void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
		if (camera != null) {
			startPreview();
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	// 预览帧(NV21)交给识别线程
	public void onPreviewFrame(final byte[] data, Camera camera) {
		// Frames come in on the thread that opened the camera, here the main thread, and decoding
		// is cleared on that same thread, so the flag is read and written in one place.
		if (decoding) {
			return;
		}
		decoding = true;
		// Read on each frame, because the luminance source needs the width and height that match
		// this data.
		Camera.Size size = camera.getParameters().getPreviewSize();
		final int width = size.width;
		final int height = size.height;
		decodeHandler.post(new Runnable() {
			public void run() {
				final String uid = decode(data, width, height);
				handler.post(new Runnable() {
					public void run() {
						decoding = false;
						// Checking the camera drops a result that arrives after onPause closed it;
						// addDevice nulls camera, so it runs at most once.
						if (uid != null && CaptureActivity.this.camera != null) {
							addDevice(uid);
						}
					}
				});
			}
		});
	}

	private String decode(byte[] data, int width, int height) {
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data,
				width, height, 0, 0, width, height, false);
		try {
			return reader.decode(new BinaryBitmap(new HybridBinarizer(source)))
					.getText();
		} catch (ReaderException e) {
			return null;
		} finally {
			// In finally so the one shared reader starts fresh for the next frame whether or not
			// this one decoded.
			reader.reset();
		}
	}

	// 与搜索到的设备一样进入添加页面
	private void addDevice(String uid) {
		closeCamera();
		Intent intent = new Intent(CaptureActivity.this, NewAddDevActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("mydid", uid); // 设备id
		bundle.putInt("style", 0); // 0设备的添加方式
		bundle.putBoolean("shou", false);
		bundle.putInt("mychannels", 1); // 通道数
		intent.putExtras(bundle);
		startActivity(intent);
		finish();
	}
}
