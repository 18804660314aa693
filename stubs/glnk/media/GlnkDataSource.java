// Stands in for the glnk camera SDK's data source: a channel to a camera that, once authorized,
// streams to its player, records the stream to a file and plays the camera's recordings.
package glnk.media;

import glnk.client.Cameras;
import glnk.client.GlnkChannel;
import glnk.client.GlnkClient;

import java.io.FileOutputStream;
import java.io.IOException;

public class GlnkDataSource extends GlnkChannel {

	GlnkPlayer player;
	private Thread recorder;

	public GlnkDataSource(GlnkClient client) {
		super(null);
	}

	public void setGlnkDataSourceListener(GlnkDataSourceListener listener) {
		this.listener = listener;
	}

	/** The main stream (0) is 1280x720, the sub stream 640x360; its first frame comes 40 ms on. */
	@Override
	protected void authorized() {
		post(() -> {
			if (player != null) {
				player.play(streamType == 0 ? 1280 : 640, streamType == 0 ? 720 : 360);
			}
		}, 40);
	}

	/** Answers onRemoteFileResp, then onRemoteFileEOF once the recording's length has played. */
	public void remoteFileRequest(String name) {
		Cameras.Recording found = null;
		Cameras.Camera c = camera;
		for (int i = 0; c != null && i < c.recordings.size(); i++) {
			if (c.recordings.get(i).name.equals(name)) {
				found = c.recordings.get(i);
			}
		}
		final int length = found == null ? 0 : found.length;
		final int result = found == null ? 0 : 1;
		post(() -> listener.onRemoteFileResp(1, result, length), 0);
		post(() -> listener.onRemoteFileEOF(), length * 1000L);
	}

	/** The stand-in cameras carry no sound, so there is nothing to track. */
	public void startTracking() {
	}

	public void stopTracking() {
	}

	/** Writes the camera's stream to path, a frame every 40 ms, until stopRecordVideo. */
	public int startRecordVideo(int type, String path) {
		final Cameras.Camera c = camera;
		if (c == null || recorder != null) {
			return -1;
		}
		final FileOutputStream out;
		try {
			out = new FileOutputStream(path);
		} catch (IOException e) {
			return -1;
		}
		recorder = new Thread(() -> {
			try {
				for (int n = 0; !Thread.currentThread().isInterrupted(); n++) {
					out.write(("frame " + n + " of " + c.uid + " stream " + streamType + "\n").getBytes());
					Thread.sleep(40);
				}
			} catch (IOException | InterruptedException e) {
			}
			try {
				out.close();
			} catch (IOException e) {
			}
		});
		recorder.start();
		return 0;
	}

	public int stopRecordVideo() {
		Thread t = recorder;
		recorder = null;
		if (t == null) {
			return -1;
		}
		t.interrupt();
		try {
			t.join();
		} catch (InterruptedException e) {
		}
		return 0;
	}

	@Override
	public void stop() {
		stopRecordVideo();
		super.stop();
	}
}
