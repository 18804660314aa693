/*
 * Receives the result of an AsyncImageLoader load and shows it in a required image view and an
 * optional second one. When the load yields null, each view gets a different bundled placeholder
 * drawable instead.
 */
package com.talretix.lynkn.utils;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.talretix.lynkn.R;

//回调接口实现类
public class CallbackImpl implements AsyncImageLoader.ImageCallback {
	public ImageView imageView = null;
	public ImageView imageView1 = null;

	public CallbackImpl(ImageView imageView, ImageView imageView1) {
		this.imageView = imageView;
		this.imageView1 = imageView1;
	}

	@Override
	public void imageLoad(Drawable imageDrawable) {
		if (imageDrawable != null) {

			imageView.setImageDrawable(imageDrawable);
			// imageView1 may be null, but imageView is always dereferenced and must not be.
			if (imageView1 != null) {
				imageView1.setImageDrawable(imageDrawable);
			}
		} else {
			imageView.setImageDrawable(ContextUtils.getContextUtils().getResources().getDrawable(R.drawable.userinfoimg));
			if (imageView1 != null) {
				imageView1.setImageDrawable(ContextUtils.getContextUtils().getResources().getDrawable(R.drawable.devicelist_headimage));
			}

		}
	}
}
