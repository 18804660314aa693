/*
 * Pages over a fixed list of ready-made views. instantiateItem adds the view at a position to the
 * container and wires its buttons; destroyItem removes it. Each view is itself the key returned to
 * the pager, which is why isViewFromObject compares by identity.
 */
package com.talretix.lynkn.utils;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.talretix.lynkn.R;
import com.talretix.lynkn.activity.SmartLinkHelpActivity;

import java.util.List;

// The smart-connection help pages. A page's R.id.smart_help_skip and R.id.smart_help_go views,
// where it has them, call the listener's skip() and next().
public class SamrtHelpAdapter extends PagerAdapter {
	private List<View> viewList;
	private SmartLinkHelpActivity.Smart smart;

	public SamrtHelpAdapter(List<View> viewList) {
		this.viewList = viewList;
	}

	/**
	 * May be called before or after pages are built, because the click handlers read the field
	 * only when clicked; until it is set, clicks do nothing.
	 */
	public void setlistener(SmartLinkHelpActivity.Smart smart) {
		this.smart = smart;
	}

	@Override
	public int getCount() {
		return viewList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = viewList.get(position);
		View skip = page.findViewById(R.id.smart_help_skip);
		if (skip != null) {
			skip.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (smart != null) {
						smart.skip();
					}
				}
			});
		}
		View go = page.findViewById(R.id.smart_help_go);
		if (go != null) {
			go.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (smart != null) {
						smart.next();
					}
				}
			});
		}
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
