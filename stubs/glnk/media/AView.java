// Stands in for the glnk camera SDK's video view: draws the frame its AViewRenderer hands it,
// through the renderer's matrix.
package glnk.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.View;

public class AView extends View {

	Bitmap frame;
	Matrix matrix = new Matrix();

	public AView(Context context) {
		super(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (frame != null) {
			canvas.drawBitmap(frame, matrix, null);
		}
	}
}
