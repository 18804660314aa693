/*
 * Wraps a plain Dialog around a fixed layout with chained setters. builder() must run first,
 * because every setter and show() use the views and dialog it creates. Title, message and buttons
 * become visible only when their setter is called, so unused parts keep the layout's own
 * visibility.
 */
package com.talretix.lynkn.widget.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.talretix.lynkn.R;

// A dialog with a title, a message and up to two buttons; a button runs its listener and closes
// the dialog.
public class MyAlertDialog {
	private Context context;
	private Dialog dialog;
	private TextView txt_title;
	private TextView txt_msg;
	private Button btn_neg;
	private Button btn_pos;

	public MyAlertDialog(Context context) {
		this.context = context;
	}

	public MyAlertDialog builder() {
		View view = LayoutInflater.from(context).inflate(R.layout.view_alertdialog, null);
		txt_title = (TextView) view.findViewById(R.id.alert_title);
		txt_msg = (TextView) view.findViewById(R.id.alert_msg);
		btn_neg = (Button) view.findViewById(R.id.alert_btn_neg);
		btn_pos = (Button) view.findViewById(R.id.alert_btn_pos);
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		return this;
	}

	public MyAlertDialog setTitle(String title) {
		txt_title.setText(title);
		txt_title.setVisibility(View.VISIBLE);
		return this;
	}

	public MyAlertDialog setMsg(String msg) {
		txt_msg.setText(msg);
		txt_msg.setVisibility(View.VISIBLE);
		return this;
	}

	public MyAlertDialog setNegativeButton(String text, final OnClickListener listener) {
		setButton(btn_neg, text, listener);
		return this;
	}

	public MyAlertDialog setPositiveButton(String text, final OnClickListener listener) {
		setButton(btn_pos, text, listener);
		return this;
	}

	/**
	 * Both buttons share this wiring; calling a setter again replaces the earlier text and
	 * listener, since a view keeps only one click listener.
	 */
	private void setButton(Button button, String text, final OnClickListener listener) {
		button.setText(text);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null listener gives a button that only closes the dialog.
				if (listener != null) {
					listener.onClick(v);
				}
				// Dismisses after the listener returns, so the listener still runs with the dialog
				// open.
				dialog.dismiss();
			}
		});
	}

	public void show() {
		dialog.show();
	}
}
