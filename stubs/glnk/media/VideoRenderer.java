// Stands in for the glnk camera SDK's video renderer: shows frames and reports a new frame size
// to its OnVideoSizeChangedListener.
package glnk.media;

import android.graphics.Bitmap;

public abstract class VideoRenderer {

	public interface OnVideoSizeChangedListener {
		void onVideoSizeChanged(VideoRenderer renderer, int w, int h);
	}

	private OnVideoSizeChangedListener listener;
	private int width, height;

	public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
		this.listener = listener;
	}

	void render(Bitmap frame) {
		if (frame.getWidth() != width || frame.getHeight() != height) {
			width = frame.getWidth();
			height = frame.getHeight();
			if (listener != null) {
				listener.onVideoSizeChanged(this, width, height);
			}
		}
		draw(frame);
	}

	abstract void draw(Bitmap frame);
}
