/*
 * A horizontal scroller whose scroll offset holds the menu state: scrollX 0 shows the menu,
 * scrollX equal to mMenuWidth shows only the content. onMeasure sizes both children before the
 * normal measure, onLayout restores the offset that matches isOpen, and drag release and toggle
 * keep isOpen and the offset in step.
 */
package com.talretix.lynkn.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

/**
 * The side menu of the device list. Layout structure:
 * <pre>
 * &lt;com.talretix.lynkn.utils.SlidingMenu android:id="@+id/id_menu" (match_parent x match_parent)&gt;
 *     &lt;LinearLayout android:orientation="horizontal" (wrap_content x match_parent)&gt;
 *         the menu view (first child)
 *         the content view (second child)
 *     &lt;/LinearLayout&gt;
 * &lt;/com.talretix.lynkn.utils.SlidingMenu&gt;
 * </pre>
 * The widths of both children are set here: the content fills the screen, the menu all but
 * MENU_RIGHT_DP of it. The menu starts closed; toggle() opens or closes it, togglestate() tells
 * whether it is open. A drag ending past half the menu width settles open or closed.
 */
public class SlidingMenu extends HorizontalScrollView {
	private static final int MENU_RIGHT_DP = 80;
	private int mMenuWidth = 0;
	private boolean isOpen = false;

	public SlidingMenu(Context context) {
		this(context, null);
	}

	public SlidingMenu(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SlidingMenu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setHorizontalScrollBarEnabled(false);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int screenWidth = MeasureSpec.getSize(widthMeasureSpec);
		// Skipped when the spec gives no width or there is no wrapper child; mMenuWidth then keeps
		// its previous value.
		if (screenWidth > 0 && getChildCount() > 0) {
			ViewGroup wrapper = (ViewGroup) getChildAt(0);
			View menu = wrapper.getChildAt(0);
			View content = wrapper.getChildAt(1);
			int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
					MENU_RIGHT_DP, getResources().getDisplayMetrics());
			// With a 1080 px width at density 3, right is 240 px and the menu is 840 px wide; the
			// max keeps the width at 0 when the view is narrower than the margin.
			mMenuWidth = Math.max(screenWidth - right, 0);
			menu.getLayoutParams().width = mMenuWidth;
			content.getLayoutParams().width = screenWidth;
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Only on a size or position change, so other layouts leave the current scroll where it
		// is.
		if (changed) {
			scrollTo(isOpen ? 0 : mMenuWidth, 0);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			super.onTouchEvent(ev);
			// Releasing at scrollX 300 with an 840 px menu opens it, since 300 < 420.
			isOpen = getScrollX() < mMenuWidth / 2;
			smoothScrollTo(isOpen ? 0 : mMenuWidth, 0);
			return true;
		}
		return super.onTouchEvent(ev);
	}

	// 打开或关闭菜单
	public void toggle() {
		isOpen = !isOpen;
		// Jumps without animation, unlike the settle after a drag.
		scrollTo(isOpen ? 0 : mMenuWidth, 0);
	}

	// 菜单是否打开
	public boolean togglestate() {
		return isOpen;
	}
}
