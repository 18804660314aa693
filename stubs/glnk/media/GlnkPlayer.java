// Stands in for the glnk camera SDK's player: plays its data source's stream on its display.
package glnk.media;

import android.graphics.Bitmap;
import android.os.SystemClock;

public class GlnkPlayer {

	private GlnkDataSource source;
	private VideoRenderer display;
	private volatile Bitmap frame;
	private long started;

	public void prepare() {
	}

	public void setDataSource(GlnkDataSource source) {
		this.source = source;
		source.player = this;
	}

	public GlnkDataSource getDataSource() {
		return source;
	}

	public void setDisplay(VideoRenderer display) {
		this.display = display;
	}

	public void start() {
		source.start();
	}

	public void stop() {
		source.stop();
		frame = null;
	}

	public void release() {
		source.player = null;
		display = null;
	}

	/** The frame shown last, or null before the stream has one. */
	public Bitmap getFrame() {
		return frame;
	}

	/** Milliseconds played. */
	public int getCurrentPosition() {
		return frame == null ? 0 : (int) (SystemClock.uptimeMillis() - started);
	}

	/** The stream's first frame, w x h; the display reports its size. */
	void play(int w, int h) {
		Bitmap f = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		f.eraseColor(0xff336699);
		frame = f;
		started = SystemClock.uptimeMillis();
		if (display != null) {
			display.render(f);
		}
	}
}
