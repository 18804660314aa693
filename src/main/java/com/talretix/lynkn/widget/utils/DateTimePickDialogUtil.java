/*
 * Keeps one Calendar, picked, as the shared state. The constructor seeds it by parsing text,
 * dateTimePicKDialog loads it into the date and time pickers and writes the pickers back into it
 * on OK, and the re* getters read it.
 */
package com.talretix.lynkn.widget.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;

import com.talretix.lynkn.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

// Picks a date and time into an EditText as "yyyy年MM月dd日 HH:mm". The picked value starts as
// initDateTime (now when it does not parse) and changes only when the dialog's OK is pressed;
// reDate() and reTime() give it as yyyy-MM-dd and its hour.
public class DateTimePickDialogUtil {
	private static final String FORMAT = "yyyy年MM月dd日 HH:mm";
	private Activity activity;
	private Calendar picked = Calendar.getInstance();
	private DatePicker datePicker;
	private TimePicker timePicker;

	public DateTimePickDialogUtil(Activity activity, String initDateTime) {
		this.activity = activity;
		try {
			// Parsing here and format below use the same pattern and Locale.CHINA, so text this
			// dialog wrote can be passed back in to reopen it at that moment.
			picked.setTime(new SimpleDateFormat(FORMAT, Locale.CHINA).parse(initDateTime));
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	public AlertDialog dateTimePicKDialog(final EditText inputDate) {
		View view = activity.getLayoutInflater().inflate(R.layout.common_datetime, null);
		datePicker = (DatePicker) view.findViewById(R.id.datepicker);
		timePicker = (TimePicker) view.findViewById(R.id.timepicker);
		// No date-change listener is passed, so the pickers are read only when OK is pressed and
		// the dialog title keeps the initial value.
		datePicker.init(picked.get(Calendar.YEAR), picked.get(Calendar.MONTH),
				picked.get(Calendar.DAY_OF_MONTH), null);
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(picked.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(picked.get(Calendar.MINUTE));
		AlertDialog dialog = new AlertDialog.Builder(activity)
				.setTitle(format(picked))
				.setView(view)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// DatePicker months count from 0 like Calendar's, so they pass straight
						// through; seconds are zeroed, so the stored value holds only what the
						// pickers show.
						picked.set(datePicker.getYear(), datePicker.getMonth(),
								datePicker.getDayOfMonth(), timePicker.getCurrentHour(),
								timePicker.getCurrentMinute(), 0);
						inputDate.setText(format(picked));
					}
				})
				.setNegativeButton(R.string.cancle, null)
				.show();
		return dialog;
	}

	// 选择的日期 yyyy-MM-dd
	public String reDate() {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(picked.getTime());
	}

	// 选择的小时
	public int reTime() {
		// 0..23 from the 24-hour field, e.g. a 2 pm pick gives 14.
		return picked.get(Calendar.HOUR_OF_DAY);
	}

	private static String format(Calendar calendar) {
		return new SimpleDateFormat(FORMAT, Locale.CHINA).format(calendar.getTime());
	}
}
