/*
 * Builds a full-width dialog anchored to the bottom of the window, collects items through chained
 * calls and turns them into rows only in show(). builder() must run first, because setTitle,
 * setCancelable, setCanceledOnTouchOutside and show all use the views and dialog it creates. Items
 * keep their add order, and that order is the index passed to a listener.
 */
package com.talretix.lynkn.widget.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talretix.lynkn.R;

import java.util.ArrayList;
import java.util.List;

// A list of choices shown at the bottom of the screen with a cancel row; a tap on a choice
// calls its listener with the choice's index (0 for the first added) and closes the sheet.
public class ActionSheetDialog {
	private Context context;
	private Dialog dialog;
	private TextView txt_title;
	private TextView txt_cancel;
	private LinearLayout lLayout_content;
	private List<SheetItem> sheetItemList = new ArrayList<SheetItem>();

	public ActionSheetDialog(Context context) {
		this.context = context;
	}

	public ActionSheetDialog builder() {
		// Inflated with no parent, so the root's own layout params are not applied; the window is
		// sized below instead.
		View view = LayoutInflater.from(context).inflate(R.layout.view_actionsheet, null);
		txt_title = (TextView) view.findViewById(R.id.sheet_title);
		txt_cancel = (TextView) view.findViewById(R.id.sheet_cancel);
		lLayout_content = (LinearLayout) view.findViewById(R.id.sheet_content);
		txt_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads the dialog field at click time; it is assigned a few lines below, before
				// the sheet can be shown.
				dialog.dismiss();
			}
		});
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		return this;
	}

	public ActionSheetDialog setTitle(String title) {
		txt_title.setText(title);
		// The title appears only once set; otherwise it keeps the visibility the layout gives it.
		txt_title.setVisibility(View.VISIBLE);
		return this;
	}

	public ActionSheetDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	public ActionSheetDialog addSheetItem(String strItem, SheetItemColor color,
			OnSheetItemClickListener listener) {
		sheetItemList.add(new SheetItem(strItem, color, listener));
		return this;
	}

	public void show() {
		// Clearing first lets show() run again without duplicate rows; items added between shows
		// appear after the earlier ones.
		lLayout_content.removeAllViews();
		for (int i = 0; i < sheetItemList.size(); i++) {
			// Copied into finals so each click handler keeps its own row index and item.
			final int index = i;
			final SheetItem item = sheetItemList.get(i);
			TextView textView = (TextView) LayoutInflater.from(context).inflate(
					R.layout.view_actionsheet_item, lLayout_content, false);
			textView.setText(item.name);
			// parseColor reads the enum's #RRGGBB string.
			textView.setTextColor(Color.parseColor(item.color.getName()));
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A row with a null listener still closes the sheet.
					if (item.itemClickListener != null) {
						item.itemClickListener.onClick(index);
					}
					dialog.dismiss();
				}
			});
			lLayout_content.addView(textView);
		}
		dialog.show();
	}

	public interface OnSheetItemClickListener {
		void onClick(int which);
	}

	/**
	 * Holds one added entry until show() makes a row for it.
	 */
	private static class SheetItem {
		String name;
		OnSheetItemClickListener itemClickListener;
		SheetItemColor color;

		SheetItem(String name, SheetItemColor color, OnSheetItemClickListener itemClickListener) {
			this.name = name;
			this.color = color;
			this.itemClickListener = itemClickListener;
		}
	}

	public enum SheetItemColor {
		Blue("#037BFF");

		private String name;

		private SheetItemColor(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}
}
