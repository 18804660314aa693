// Stands in for the glnk camera SDK's renderer onto an AView; getMatrix() is the matrix the view
// draws the video with.
package glnk.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

public class AViewRenderer extends VideoRenderer {

	private final AView view;

	public AViewRenderer(Context context, AView view) {
		this.view = view;
	}

	public Matrix getMatrix() {
		return view.matrix;
	}

	@Override
	void draw(Bitmap frame) {
		view.frame = frame;
		view.postInvalidate();
	}
}
