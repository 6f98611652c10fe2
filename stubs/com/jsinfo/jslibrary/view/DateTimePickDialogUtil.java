/*
 * Stand-in for the private library com.jsinfo.jslibrary (DateTimePickDialogUtil), written from the
 * app's calls: type 2 shows a date picker, type 3 a year-month picker. The picker starts from the
 * initial text parsed with the pattern (today when it does not parse), and OK writes the choice
 * into the TextView in that pattern.
 */
package com.jsinfo.jslibrary.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateTimePickDialogUtil {

    /** Year, month and day. */
    private static final int TYPE_DATE = 2;
    /** Year and month only. */
    private static final int TYPE_MONTH = 3;

    private final Activity activity;
    private final int type;
    private final String initial;
    private final String pattern;

    public DateTimePickDialogUtil(Activity activity, int type, String initial, String pattern) {
        this.activity = activity;
        this.type = type;
        this.initial = initial;
        this.pattern = pattern;
    }

    /** Shows the picker for the target and returns the dialog. */
    public Dialog dateTimePicKDialog(final TextView target) {
        final Calendar calendar = initialCalendar();
        Dialog dialog;
        if (type == TYPE_MONTH) {
            dialog = monthDialog(target, calendar);
        } else {
            dialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                    calendar.set(year, month, dayOfMonth);
                    target.setText(format(calendar));
                }
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
        }
        dialog.show();
        return dialog;
    }

    private Dialog monthDialog(final TextView target, final Calendar calendar) {
        final NumberPicker yearPicker = new NumberPicker(activity);
        yearPicker.setMinValue(1900);
        yearPicker.setMaxValue(2100);
        yearPicker.setValue(calendar.get(Calendar.YEAR));
        final NumberPicker monthPicker = new NumberPicker(activity);
        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        monthPicker.setValue(calendar.get(Calendar.MONTH) + 1);

        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);
        layout.addView(yearPicker);
        layout.addView(monthPicker);

        return new AlertDialog.Builder(activity)
                .setTitle("选择月份")
                .setView(layout)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        calendar.set(Calendar.DAY_OF_MONTH, 1);
                        calendar.set(Calendar.YEAR, yearPicker.getValue());
                        calendar.set(Calendar.MONTH, monthPicker.getValue() - 1);
                        target.setText(format(calendar));
                    }
                })
                .setNegativeButton("取消", null)
                .create();
    }

    private Calendar initialCalendar() {
        Calendar calendar = Calendar.getInstance();
        if (initial != null) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
            format.setLenient(false);
            Date date = format.parse(initial.trim(), new ParsePosition(0));
            if (date != null) {
                calendar.setTime(date);
            }
        }
        return calendar;
    }

    private String format(Calendar calendar) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(calendar.getTime());
    }
}
