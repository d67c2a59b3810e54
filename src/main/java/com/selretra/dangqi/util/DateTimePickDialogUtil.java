/*
 * Builds a dialog with a date picker above a 24-hour time picker, seeded from initDateTime when it
 * parses and from the current time otherwise. The returned Date exists before the dialog shows and
 * is changed in place only when the user confirms; at that point the TextView is filled too.
 * Cancel leaves both as they were.
 */
package com.selretra.dangqi.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time picker dialog. The Date it returns is updated when the user confirms, and the
 * picked time is written into the given TextView ("yyyy年MM月dd日 HH:mm").
 */
public class DateTimePickDialogUtil {

	private static final String FORMAT = "yyyy年MM月dd日 HH:mm";

	private final Activity activity;
	private final String initDateTime;

	public DateTimePickDialogUtil(Activity activity, String initDateTime) {
		this.activity = activity;
		this.initDateTime = initDateTime;
	}

	/** Shows the dialog and returns the Date that receives the picked time on confirm. */
	public Date dateTimePicKDialog(final TextView inputDate) {
		final SimpleDateFormat format = new SimpleDateFormat(FORMAT, Locale.CHINA);
		final Date date = new Date();
		try {
			if (!BaseUtil.isEmpty(initDateTime)) {
				// A blank string skips parsing; a string that does not match FORMAT throws
				// ParseException, and the date stays at now.
				date.setTime(format.parse(initDateTime).getTime());
			}
		} catch (ParseException e) {
			// keeps the current time
		}
		Calendar c = Calendar.getInstance();
		c.setTime(date);

		final DatePicker datePicker = new DatePicker(activity);
		// Calendar and DatePicker both count months from 0, so the month passes through unchanged.
		datePicker.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), null);
		final TimePicker timePicker = new TimePicker(activity);
		timePicker.setIs24HourView(true);
		// setHour and setMinute need API 23 or later.
		timePicker.setHour(c.get(Calendar.HOUR_OF_DAY));
		timePicker.setMinute(c.get(Calendar.MINUTE));
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(datePicker);
		layout.addView(timePicker);

		new AlertDialog.Builder(activity).setTitle(initDateTime).setView(layout)
				.setPositiveButton("设置", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Calendar picked = Calendar.getInstance();
						picked.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
								timePicker.getHour(), timePicker.getMinute(), 0);
						// Seconds and milliseconds are zeroed, so the result has minute precision.
						picked.set(Calendar.MILLISECOND, 0);
						date.setTime(picked.getTimeInMillis());
						inputDate.setText(format.format(date));
					}
				}).setNegativeButton("取消", null).show();
		// Returns at once because the dialog does not block; read the date only after the user
		// confirms.
		return date;
	}
}
