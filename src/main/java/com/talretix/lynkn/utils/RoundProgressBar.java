/*
 * Draws a grey full circle and, over it, a blue arc for progress out of MAX. setProgress may run
 * on any thread: it only stores the clamped value in a volatile field and calls postInvalidate,
 * and onDraw reads that field on the UI thread.
 */
package com.talretix.lynkn.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

//圆环进度条, setProgress 可在后台线程调用
public class RoundProgressBar extends View {
	private static final int MAX = 100;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF oval = new RectF();
	private volatile int progress = 0;

	public RoundProgressBar(Context context) {
		this(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint.setStyle(Paint.Style.STROKE);
	}

	public void setProgress(int progress) {
		// Clamped to 0..100, so 150 draws a full ring and -5 an empty one.
		this.progress = Math.max(0, Math.min(progress, MAX));
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float ringWidth = Math.min(getWidth(), getHeight()) / 10f;
		// The stroke is centred on the radius, so taking one ring width off keeps its outer half
		// inside the view.
		float radius = Math.min(getWidth(), getHeight()) / 2f - ringWidth;
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		paint.setStrokeWidth(ringWidth);
		paint.setColor(Color.LTGRAY);
		canvas.drawCircle(cx, cy, radius, paint);
		paint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
		oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
		// Starts at -90 degrees, the top, and sweeps clockwise; progress 25 gives a 90-degree arc.
		canvas.drawArc(oval, -90, 360f * progress / MAX, false, paint);
	}
}
