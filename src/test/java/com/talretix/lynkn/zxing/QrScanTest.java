/*
 * Feeds CaptureActivity, run under Robolectric, made-up camera preview frames. It checks that once
 * a frame holding a QR code of a device uid is decoded, NewAddDevActivity starts with that uid,
 * and the scanner finishes and releases its camera. Frames go in through the ShadowCamera of the
 * activity's camera, and the main looper is idled so that work posted to it runs.
 */
package com.talretix.lynkn.zxing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.talretix.lynkn.activity.NewAddDevActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class QrScanTest {
	private static final int WIDTH = 640, HEIGHT = 480; // the camera's preview size

	@Test
	public void previewFrameWithUidOpensAddScreen() throws Exception {
		CaptureActivity activity = Robolectric.setupActivity(CaptureActivity.class);
		// Reads the private field camera by reflection, so renaming that field breaks this test.
		Camera camera = ReflectionHelpers.getField(activity, "camera");
		ShadowCamera shadowCamera = shadowOf(camera);
		// a frame without a code opens nothing; the frames after it are still read
		shadowCamera.invokePreviewCallback(frame(null));
		byte[] frame = frame("av00000107");
		Intent next = null;
		// Runs up to 500 rounds of 20 ms, about 10 s in all. The sleep leaves time for decoding,
		// and the same frame is handed over again each round until an activity has started.
		for (int i = 0; i < 500 && next == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(activity).getNextStartedActivity();
			if (next == null) {
				shadowCamera.invokePreviewCallback(frame);
			}
		}
		assertNotNull(next);
		assertEquals(NewAddDevActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("av00000107", next.getStringExtra("mydid"));
		assertEquals(0, next.getIntExtra("style", -1));
		assertFalse(next.getBooleanExtra("shou", true));
		assertEquals(1, next.getIntExtra("mychannels", 0));
		assertTrue(activity.isFinishing());
		assertTrue(shadowCamera.isReleased());
	}

	// An NV21 preview frame: white, with the QR code of text (if any) in black in the middle.
	private static byte[] frame(String text) throws Exception {
		// NV21 is a WIDTH*HEIGHT luma plane followed by interleaved chroma at a quarter of that
		// size, so 640*480*3/2 = 460800 bytes. Chroma is set to neutral (128) and luma to white
		// (235).
		byte[] nv21 = new byte[WIDTH * HEIGHT * 3 / 2];
		Arrays.fill(nv21, (byte) 128);
		Arrays.fill(nv21, 0, WIDTH * HEIGHT, (byte) 235);
		if (text != null) {
			BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
			for (int y = 0; y < code.getHeight(); y++) {
				for (int x = 0; x < code.getWidth(); x++) {
					if (code.get(x, y)) {
						// The offsets center the 300x300 code, since (640-300)/2 = 170 and
						// (480-300)/2 = 90. Only luma is written, set to black (16), so chroma
						// stays neutral.
						nv21[(y + 90) * WIDTH + x + 170] = 16;
					}
				}
			}
		}
		return nv21;
	}
}
