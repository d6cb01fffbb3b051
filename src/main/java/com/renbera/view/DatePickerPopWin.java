/*
 * A popup anchored to the bottom of the screen, with three NumberPickers for year (1900-2100),
 * month (1-12) and day. It opens on today's date. Year and month share one change listener that
 * recomputes the day picker's maximum, so the day never goes past the end of the chosen month.
 * Both buttons dismiss the popup, but only confirm passes the date to OnDatePickedListener, both
 * as numbers and as a zero-padded year-month-day string.
 */
package com.renbera.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import com.altaro.zuilemep.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * 年月日选择弹窗，从屏幕底部弹出；确定后回调所选日期（月份 1-12）。
 */
public class DatePickerPopWin extends PopupWindow implements View.OnClickListener {

	private static final int MIN_YEAR = 1900;
	private static final int MAX_YEAR = 2100;

	private NumberPicker yearPicker;
	private NumberPicker monthPicker;
	private NumberPicker dayPicker;
	private OnDatePickedListener mListener;

	public DatePickerPopWin(Context context, OnDatePickedListener listener) {
		mListener = listener;
		View contentView = LayoutInflater.from(context).inflate(R.layout.pop_date_picker, null);
		yearPicker = (NumberPicker) contentView.findViewById(R.id.picker_year);
		monthPicker = (NumberPicker) contentView.findViewById(R.id.picker_month);
		dayPicker = (NumberPicker) contentView.findViewById(R.id.picker_day);
		contentView.findViewById(R.id.btn_confirm).setOnClickListener(this);
		contentView.findViewById(R.id.btn_cancel).setOnClickListener(this);

		Calendar calendar = Calendar.getInstance();
		yearPicker.setMinValue(MIN_YEAR);
		yearPicker.setMaxValue(MAX_YEAR);
		yearPicker.setValue(calendar.get(Calendar.YEAR));
		monthPicker.setMinValue(1);
		monthPicker.setMaxValue(12);
		// Calendar months run 0 to 11, so adding 1 maps them onto the picker's 1-12 range;
		// updateDayRange subtracts it again.
		monthPicker.setValue(calendar.get(Calendar.MONTH) + 1);
		dayPicker.setMinValue(1);
		// NumberPicker clamps setValue to its current range, so the day maximum must be set before
		// today's day is applied. On the 31st, the maximum must already be 31.
		updateDayRange();
		dayPicker.setValue(calendar.get(Calendar.DAY_OF_MONTH));

		NumberPicker.OnValueChangeListener changeListener = new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				updateDayRange();
			}
		};
		yearPicker.setOnValueChangedListener(changeListener);
		monthPicker.setOnValueChangedListener(changeListener);

		setContentView(contentView);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	/**
	 * 日的最大值跟随所选年月（如 2 月 28 或 29 天）
	 */
	private void updateDayRange() {
		Calendar calendar = Calendar.getInstance();
		// clear() drops the current time fields, and setting the day to 1 keeps the date inside
		// the chosen month. For year 2024 and month 2, Calendar month 1 is set and
		// getActualMaximum gives 29; for 2023 it gives 28. Lowering the maximum also pulls a
		// selected 31 down to the new end.
		calendar.clear();
		calendar.set(yearPicker.getValue(), monthPicker.getValue() - 1, 1);
		dayPicker.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
	}

	public void showPopWin(Activity activity) {
		// Anchoring to the decor view with BOTTOM gravity places the full-width popup along the
		// window's bottom edge.
		showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_confirm) {
			int year = yearPicker.getValue();
			int month = monthPicker.getValue();
			int day = dayPicker.getValue();
			if (mListener != null) {
				// Locale.US keeps the digits ASCII, and %02d pads them: 2024, 3, 5 becomes
				// 2024-03-05.
				String dateDesc = String.format(Locale.US, "%d-%02d-%02d", year, month, day);
				mListener.onDatePickCompleted(year, month, day, dateDesc);
			}
		}
		// Cancel also ends up here, so either button closes the popup.
		dismiss();
	}

	public interface OnDatePickedListener {
		void onDatePickCompleted(int year, int month, int day, String dateDesc);
	}
}
