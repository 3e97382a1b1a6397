/*
 * Shows a modal picker with year, month and day wheels. init builds it in a fixed order: it
 * inflates the layout, fills the lists, attaches them to the wheels and then selects today. The
 * year list runs from fifty years after the current year down to fifty years before it, 101
 * entries in all; month and day entries are unpadded numbers starting at 1. Because the day wheel
 * lists 31 days for every month, both getters pass the day through dayWithinMonth, which
 * YearMonthDayHourMinuteDialog also calls. Either button runs its listener, dismisses the dialog
 * and clears the static instance.
 */
package com.talsarel.school.teacher.home.opencourse.classroom;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.debug.ConsoleOut;
import com.talsarel.school.util.ToastUtils;
import com.talsarel.school.modules.base.widget.wheelview.WheelView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Wheel picker for year, month and day, preset to today when constructed. getSelectDate and
 * getPaddedSelectDate differ only in zero-padding.
 */
public class YearMonthDayDialog extends Dialog implements android.view.View.OnClickListener {

    /**
     * Static, so one slot is shared by every YearMonthDayDialog; getCustomAlertDialog fills it and
     * both button clicks reset it to null.
     */
    private static YearMonthDayDialog instance;

    private Context context;

    private View.OnClickListener okListener;

    private View.OnClickListener cancelListener;

    private Button okButton, cancelButton;

    private TextView titleView;

    private WheelView yearWheel, monthWheel, dayWheel;

    /**
     * Stored in descending order, so index 0 is the latest year and the current year sits at index
     * 50.
     */
    private ArrayList<String> yearList = new ArrayList<String>();

    /**
     * Holds unpadded strings from "1" to "12"; setDefault strips the leading zero from the
     * formatted month so the two can compare equal.
     */
    private ArrayList<String> monthList = new ArrayList<String>();

    private ArrayList<String> dayList = new ArrayList<String>();

    /**
     * Uses the same codes as the other pickers: 0 sets the title, 1 the ok button and 2 the cancel
     * button. Messages run on the looper of the thread that constructs the dialog, and an image id
     * of -1 keeps the current background.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String okBtnStr = msg.getData().getString("okString");
                    int okBtnImgId = msg.getData().getInt("imageId");

                    if (null != okBtnStr) {
                        okButton.setText(okBtnStr);
                    }
                    if (-1 != okBtnImgId) {
                        okButton.setBackgroundResource(okBtnImgId);
                    }
                    break;
                case 2:
                    String cancelBtnStr = msg.getData().getString("cancelString");
                    int cancelBtnImgId = msg.getData().getInt("imageId");
                    if (null != cancelBtnStr) {
                        cancelButton.setText(cancelBtnStr);
                    }
                    if (-1 != cancelBtnImgId) {
                        cancelButton.setBackgroundResource(cancelBtnImgId);
                    }
                    break;
                case 0:
                    String title = msg.getData().getString("messageString");
                    titleView.setText(title);
                    break;
            }
            return false;
        }
    });

    protected YearMonthDayDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.init(context);
    }

    protected YearMonthDayDialog(Context context) {
        super(context);
        this.init(context);
    }

    public YearMonthDayDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.init(context);
    }

    private String formatYear(long now) {

        Date date = new Date(now);

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

        String type = format.format(date);

        String[] year = type.split("-");

        return year[0];

    }

    /**
     * setContentView must come before the findViewById calls, and fillLists before setData and
     * setDefault, because setDefault searches the filled lists.
     */
    private void init(Context context) {

        this.context = context;

        Window window = getWindow();

        WindowManager.LayoutParams wl = window.getAttributes();
        // Moves the window vertically by the pixel value that ToastUtils.dipToPx returns for -20,
        // by changing the attributes object in place.
        wl.y = ToastUtils.dipToPx(context, -20);

        ConsoleOut.println("x : " + wl.x);
        ConsoleOut.println("y : " + wl.y);

        setContentView(R.layout.dialog_timer_picker_ymd);

        yearWheel = (WheelView) findViewById(R.id.year);

        monthWheel = (WheelView) findViewById(R.id.month);

        dayWheel = (WheelView) findViewById(R.id.day);

        okButton = (Button) findViewById(R.id.okButton);
        okButton.setOnClickListener(this);
        cancelButton = (Button) findViewById(R.id.cancelButton);
        cancelButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.title_tv);

        long now = System.currentTimeMillis();

        String year = formatYear(now);

        fillLists(year);

        yearWheel.setData(yearList);
        monthWheel.setData(monthList);
        dayWheel.setData(dayList);

        setDefault(now, yearWheel, monthWheel, dayWheel);

    }

    private void fillLists(String year) {

        for (int i = 1; i <= 12; i++) {
            monthList.add(String.valueOf(i));
        }

        for (int i = 1; i <= 31; i++) {
            dayList.add(String.valueOf(i));
        }

        // The year text comes from formatYear; parseInt throws NumberFormatException if the text
        // is not plain digits.
        int intYear = Integer.parseInt(year);

        int start = intYear - 50;

        int end = intYear + 50;

        // Counts down from end, so for a current year Y the list is Y+50, Y+49 and so on down to
        // Y-50.
        for (int i = end; i >= start; i--) {

            String toString = String.valueOf(i);

            yearList.add(toString);
        }

    }

    /**
     * Returns the shared static dialog and builds one from the given context and theme only when
     * the slot is empty. As an instance method, it needs an existing dialog to call it on.
     */
    public synchronized YearMonthDayDialog getCustomAlertDialog(Context context, int theme) {
        if (instance == null) {
            instance = new YearMonthDayDialog(context, theme);
        }
        return instance;
    }

    /**
     * Example: wheels at Y, "2" and "31" give Y-2-28, or Y-2-29 in a leap year, because the day is
     * clamped first.
     */
    public String getSelectDate() {

        String yearText = yearWheel.getSelectedText();

        String monthText = monthWheel.getSelectedText();

        String dayText = dayWithinMonth(yearText, monthText, dayWheel.getSelectedText());

        // Unpadded, for example "Y-3-7". getPaddedSelectDate gives "Y-03-07" for the same selection.
        return yearText + "-" + monthText + "-" + dayText;

    }

    /**
     * Pads month and day after the day has been clamped, so "4" and "31" become "04" and "30".
     */
    public String getPaddedSelectDate() {

        String yearText = yearWheel.getSelectedText();

        String monthText = monthWheel.getSelectedText();

        String dayText = dayWithinMonth(yearText, monthText, dayWheel.getSelectedText());

        if (monthText.length() == 1) {
            monthText = "0" + monthText;
        }

        if (dayText.length() == 1) {
            dayText = "0" + dayText;
        }

        return yearText + "-" + monthText + "-" + dayText;

    }

    /**
     * The day wheel lists 31 days for every month, so a day past the selected month's end gives
     * that month's last day.
     */
    static String dayWithinMonth(String yearText, String monthText, String dayText) {

        // clear() drops the current time fields so only the values set next count. Calendar months
        // are zero-based, which is why one is subtracted from the month.
        Calendar calendar = Calendar.getInstance();

        calendar.clear();

        calendar.set(Integer.parseInt(yearText), Integer.parseInt(monthText) - 1, 1);

        // Example: year Y, month "4", day "31" gives "30", April's actual maximum; a day within
        // range is returned as it was, without padding. Non-numeric text in any of the three
        // arguments throws NumberFormatException.
        return String.valueOf(Math.min(Integer.parseInt(dayText), calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));

    }

    /**
     * The listener runs before dismiss, so it can still read the selected date from the wheels;
     * clearing instance makes the next getCustomAlertDialog build a new dialog.
     */
    @Override
    public void onClick(View v) {
        int itemId = v.getId();
        if (itemId == R.id.okButton) {
            if (null != okListener) {
                okListener.onClick(v);
            }
            dismiss();
            instance = null;
        } else if (itemId == R.id.cancelButton) {
            if (null != cancelListener) {
                cancelListener.onClick(v);
            }
            dismiss();
            instance = null;
        }

    }

    /**
     * On the back key this runs the cancel listener with cancelButton as its view and dismisses,
     * but leaves the static instance set. It returns false whatever super returned.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        super.onKeyDown(keyCode, event);
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (cancelListener != null) {
                cancelListener.onClick(cancelButton);
            }
            dismiss();
        }
        return false;
    }

    /**
     * A null str keeps the current text, an imgResId of -1 keeps the current background, and a
     * null listener keeps any earlier one. Returns this for chaining.
     */
    public YearMonthDayDialog setCancelButton(String str, int imgResId, View.OnClickListener listener) {
        if (null != listener) {
            cancelListener = listener;
        }
        Message msg = handler.obtainMessage(2);
        Bundle b = new Bundle();
        b.putString("cancelString", str);
        b.putInt("imageId", imgResId);
        msg.setData(b);
        handler.sendMessage(msg);
        return this;
    }

    /**
     * Selects the wheel entries equal to the year, month and day of now, using the default time
     * zone. Each matching index goes to that wheel's setDefault, and a wheel with no match is left
     * unchanged.
     */
    public void setDefault(long now, WheelView yearWheel, WheelView monthWheel, WheelView dayWheel) {

        Date date = new Date(now);

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

        String dateText = format.format(date);

        String[] split = dateText.split("-");

        String mYear = split[0];

        String mMonth = split[1];

        // The formatted month always has two digits, so only "01" to "09" start with zero and lose
        // it ("07" becomes "7"), while "10" stays whole; the day below works the same way.
        if (mMonth.startsWith("0")) {

            mMonth = mMonth.replace("0", "");

        }

        String mDay = split[2];

        if (mDay.startsWith("0")) {

            mDay = mDay.replace("0", "");

        }

        // The year always matches, at index 50, because init passed the same now value to
        // formatYear for fillLists.
        for (int i = 0; i < yearList.size(); i++) {

            String string = yearList.get(i);

            if (string.equals(mYear)) {
                yearWheel.setDefault(i);
            }

        }

        for (int i = 0; i < monthList.size(); i++) {

            String string = monthList.get(i);
            if (string.equals(mMonth)) {
                monthWheel.setDefault(i);
            }

        }

        for (int i = 0; i < dayList.size(); i++) {

            String string = dayList.get(i);

            if (string.equals(mDay)) {
                dayWheel.setDefault(i);
            }

        }

    }

    public YearMonthDayDialog setMessage(String message) {
        Message msg = handler.obtainMessage(0);
        Bundle b = new Bundle();
        b.putString("messageString", message);
        msg.setData(b);
        handler.sendMessage(msg);
        return this;
    }

    /**
     * Works like setCancelButton but posts what code 1, so the change applies to the ok button and
     * okListener.
     */
    public YearMonthDayDialog setOkButton(String str, int imgResId, View.OnClickListener listener) {
        if (null != listener) {
            okListener = listener;
        }
        Message msg = handler.obtainMessage(1);
        Bundle b = new Bundle();
        b.putString("okString", str);
        b.putInt("imageId", imgResId);
        msg.setData(b);
        handler.sendMessage(msg);
        return this;
    }

    /**
     * BadTokenException means the context no longer has a valid window token, for example after
     * its activity has finished. The exception is printed and the dialog is not shown.
     */
    @Override
    public void show() {
        try {
            super.show();
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
    }

}
