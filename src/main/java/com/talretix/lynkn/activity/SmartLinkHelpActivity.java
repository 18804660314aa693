/*
 * Shows a help screen for smart-link setup whose background image depends on the device language.
 * Tapping next moves on to SmartLinkOneActivity and closes this screen, while back only closes it.
 * initpageview can instead fill a ViewPager with three language-specific pages. Its adapter
 * reports skip and next through the Smart callback, and both lead to the same step.
 */
package com.talretix.lynkn.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talretix.lynkn.R;
import com.talretix.lynkn.utils.SamrtHelpAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SmartLinkHelpActivity extends Activity {

	private ViewPager viewPager;
	private List<View> viewList = new ArrayList<View>();
	private ImageView back;
	private LinearLayout next ,language;
	private SamrtHelpAdapter adapter;
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_smartlink_help_new);
		initUI();
	}

	public void initUI() {
		back = (ImageView) findViewById(R.id.smart_setting_help_back);
		next = (LinearLayout) findViewById(R.id.smart_help_next);
		language = (LinearLayout) findViewById(R.id.smartlink_help_language);
		// Only the language codes "zh" and "en" change the background; for any other language the
		// layout's own background stays.
		String curlanguage=Locale.getDefault().getLanguage();
			
		if (curlanguage.equals("zh")) {
			
			
			language.setBackgroundResource(R.drawable.smartlink_help_new);
			
		} else if (curlanguage.equals("en")) {

			language.setBackgroundResource(R.drawable.smartlink_help_new_en);
		
		}
		back.setOnClickListener(myOnClickListener);
		next.setOnClickListener(myOnClickListener);
	}

	/**
	 * Appends three inflated pages to the viewList field; for a language other than "zh" or "en"
	 * the list stays empty and the pager gets no pages.
	 */
	public void initpageview() {
		LayoutInflater inflater = getLayoutInflater();
		
		String curlanguage=Locale.getDefault().getLanguage();
		
		if(curlanguage.equals("zh")){
			viewList.add(inflater.inflate(R.layout.smart_help_item_one, null));
			viewList.add(inflater.inflate(R.layout.smart_help_item_two, null));
			viewList.add(inflater.inflate(R.layout.smart_help_item_three, null));
		}else if(curlanguage.equals("en")){

			viewList.add(inflater.inflate(R.layout.smart_help_item_one_en, null));
			viewList.add(inflater.inflate(R.layout.smart_help_item_two_en, null));
			viewList.add(inflater.inflate(R.layout.smart_help_item_three_en, null));
		}
		
		viewPager = (ViewPager) findViewById(R.id.samrt_help_viewpager);
	
		adapter = new SamrtHelpAdapter(viewList);
		viewPager.setAdapter(adapter);
		adapter.setlistener(smarter);


	}

	/**
	 * Dispatches clicks by view id: the back image closes the screen and the next row moves on to
	 * setup.
	 */
	View.OnClickListener myOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.smart_setting_help_back:
				finish();
				break;
			case R.id.smart_help_next:
				toSet();
				break;
			default:
				break;
			}

		}
	};

	/**
	 * Given to the pager adapter; skip and next both run toSet, so either button in the pages
	 * leaves help the same way.
	 */
	Smart smarter =new Smart() {
		
		@Override
		public void skip() {
			toSet();
		}

		@Override
		public void next() {
			
			toSet();
		}
	};

	
	/**
	 * Callback contract through which the help pager adapter reports the user's skip or next
	 * choice.
	 */
	public interface Smart{
		
		public void skip();
		
		public void next();
	}
	
	/**
	 * finish removes this screen so back from setup does not return here, and the transition
	 * override then applies the left-slide animation to this switch.
	 */
	public void toSet() {

		Intent intent = new Intent(SmartLinkHelpActivity.this,
				SmartLinkOneActivity.class);
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
}
