/*
 * CompoundButton supplies the checked state and its toggling; onDraw only reads isChecked, so
 * every change of state shows on the next redraw.
 */
package com.talretix.lynkn.widget.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.CompoundButton;

// A two-state switch: a track, green when checked and grey when not, with its knob at the right
// or left end. A click flips it and tells the OnCheckedChangeListener.
public class SwitchButton extends CompoundButton {
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF track = new RectF();

	public SwitchButton(Context context) {
		this(context, null);
	}

	public SwitchButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SwitchButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// With no background, onDraw does all the painting, and the 52 x 28 dp minimum leaves room
		// for the knob.
		setBackgroundDrawable(null);
		setClickable(true);
		setMinWidth(dp(52));
		setMinHeight(dp(28));
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float h = getHeight(), w = getWidth();
		// Half the height rounds the track ends into semicircles and sizes the knob, inset by 2 px
		// so track colour shows around it; at 56 px high the knob radius is 26.
		float r = h / 2f;
		track.set(0, 0, w, h);
		paint.setColor(isChecked() ? Color.rgb(0x4C, 0xD9, 0x64) : Color.LTGRAY);
		canvas.drawRoundRect(track, r, r, paint);
		paint.setColor(Color.WHITE);
		canvas.drawCircle(isChecked() ? w - r : r, r, r - 2, paint);
	}
}
