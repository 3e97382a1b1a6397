/*
 * Shows a modal picker with five wheels, for year, month, day, hour and minute, preset in init to
 * the current moment. init inflates the layout, fills all five lists, attaches them to the wheels
 * and then selects the entries that match now, so setDefault must run after fillLists.
 * getSelectDate clamps the day with YearMonthDayDialog.dayWithinMonth and returns a zero-padded
 * "yyyy-MM-dd HH:mm" string, usually read from the ok listener before the dialog closes. Chainable
 * setters post title and button changes to a Handler, and a button click runs its listener,
 * dismisses the dialog and clears the static instance behind getCustomAlertDialog.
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
import java.util.Date;

public class YearMonthDayHourMinuteDialog extends Dialog implements View.OnClickListener {

    /**
     * Static, so one slot is shared by every YearMonthDayHourMinuteDialog; getCustomAlertDialog
     * fills it and both button clicks reset it to null.
     */
    private static YearMonthDayHourMinuteDialog instance;

    private Context context;

    private View.OnClickListener okListener;

    private View.OnClickListener cancelListener;

    private Button okButton, cancelButton;

    private TextView titleView;

    private WheelView yearWheel, monthWheel, dayWheel, hourWheel, minuteWheel;

    /**
     * Stored in descending order from the current year plus 50 down to the current year minus 50,
     * so the current year sits at index 50.
     */
    private ArrayList<String> yearList = new ArrayList<String>();

    private ArrayList<String> monthList = new ArrayList<String>();

    private ArrayList<String> dayList = new ArrayList<String>();

    /**
     * Unlike in HourMinuteDialog, the hour and minute entries here are unpadded, "0" to "23" and
     * "0" to "59"; setDefault strips padding to match them and getSelectDate adds it back.
     */
    private ArrayList<String> hourList = new ArrayList<String>();

    private ArrayList<String> minuteList = new ArrayList<String>();

    /**
     * Uses code 0 for the title, 1 for the ok button and 2 for the cancel button. An image id of
     * -1 keeps the current background, and the callback runs on the looper of the thread that
     * constructs the dialog.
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

    protected YearMonthDayHourMinuteDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.init(context);
    }

    protected YearMonthDayHourMinuteDialog(Context context) {
        super(context);
        this.init(context);
    }

    public YearMonthDayHourMinuteDialog(Context context, int themeResId) {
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
     * setContentView must come before the findViewById calls, and fillLists must run before
     * setData and setDefault.
     */
    private void init(Context context) {

        this.context = context;

        Window window = getWindow();

        WindowManager.LayoutParams wl = window.getAttributes();
        // Moves the window vertically by the pixel value that ToastUtils.dipToPx returns for -20,
        // by changing the window's attributes in place.
        wl.y = ToastUtils.dipToPx(context, -20);

        ConsoleOut.println("x : " + wl.x);
        ConsoleOut.println("y : " + wl.y);

        setContentView(R.layout.dialog_timer_picker_ymdhm);

        yearWheel = (WheelView) findViewById(R.id.year);

        monthWheel = (WheelView) findViewById(R.id.month);

        dayWheel = (WheelView) findViewById(R.id.day);

        hourWheel = (WheelView) findViewById(R.id.hour);

        minuteWheel = (WheelView) findViewById(R.id.minute);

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

        hourWheel.setData(hourList);

        minuteWheel.setData(minuteList);

        setDefault(now, yearWheel, monthWheel, dayWheel, hourWheel, minuteWheel);

    }

    private void fillLists(String year) {

        for (int i = 1; i <= 12; i++) {
            monthList.add(String.valueOf(i));
        }

        for (int i = 1; i <= 31; i++) {
            dayList.add(String.valueOf(i));
        }

        // No zero padding is added, so minute 5 is stored as "5"; the hours below follow the same
        // rule.
        for (int i = 0; i < 60; i++) {
            minuteList.add(String.valueOf(i));
        }

        for (int i = 0; i < 24; i++) {
            hourList.add(String.valueOf(i));
        }

        int intYear = Integer.parseInt(year);

        int start = intYear - 50;

        int end = intYear + 50;

        // For a current year Y, Y+50 is stored at index 0 and Y-50 at index 100.
        for (int i = end; i >= start; i--) {

            String toString = String.valueOf(i);

            yearList.add(toString);
        }

    }

    /**
     * Returns the shared static dialog and builds one from the given context and theme only when
     * the slot is empty; later arguments are ignored while a dialog is held.
     */
    public synchronized YearMonthDayHourMinuteDialog getCustomAlertDialog(Context context, int theme) {
        if (instance == null) {
            instance = new YearMonthDayHourMinuteDialog(context, theme);
        }
        return instance;
    }

    /**
     * Example: wheels at Y, "4", "31", "9" and "5" give "Y-04-30 09:05". The day is first clamped
     * to April's 30 days, then each one-character part gets a leading zero.
     */
    public String getSelectDate() {

        String yearText = yearWheel.getSelectedText();

        String monthText = monthWheel.getSelectedText();

        String dayText = YearMonthDayDialog.dayWithinMonth(yearText, monthText, dayWheel.getSelectedText());

        String hourText = hourWheel.getSelectedText();

        String minuteText = minuteWheel.getSelectedText();

        if (monthText.length() == 1) {
            monthText = "0" + monthText;
        }

        if (dayText.length() == 1) {
            dayText = "0" + dayText;
        }

        if (hourText.length() == 1) {
            hourText = "0" + hourText;
        }

        if (minuteText.length() == 1) {
            minuteText = "0" + minuteText;
        }

        return yearText + "-" + monthText + "-" + dayText + " " + hourText + ":" + minuteText;

    }

    /**
     * The listener runs before dismiss, so it can still call getSelectDate; clearing instance lets
     * the next getCustomAlertDialog build a new dialog.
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
     * On the back key this calls the cancel listener with cancelButton and dismisses, leaving the
     * static instance set. It returns false whatever super returned.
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
    public YearMonthDayHourMinuteDialog setCancelButton(String str, int imgResId, View.OnClickListener listener) {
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
     * Selects the entries equal to each part of now in the default time zone, passing each
     * matching index to that wheel's setDefault. A wheel with no match is left unchanged.
     */
    public void setDefault(long now, WheelView yearWheel, WheelView monthWheel, WheelView dayWheel,
                           WheelView hourWheel, WheelView minuteWheel) {

        Date date = new Date(now);

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

        String dateText = format.format(date);

        String[] split = dateText.split("-");

        String mYear = split[0];

        String mMonth = split[1];

        // Only "01" to "09" start with zero, so "07" becomes "7" while "10" is left as is; the day
        // is handled the same way.
        if (mMonth.startsWith("0")) {

            mMonth = mMonth.replace("0", "");

        }

        String mDay = split[2];

        if (mDay.startsWith("0")) {

            mDay = mDay.replace("0", "");

        }

        SimpleDateFormat format2 = new SimpleDateFormat("HH:mm");

        String timeText = format2.format(date);

        String[] split2 = timeText.split(":");

        // HH:mm gives "09"; parsing and reformatting the number gives "9", which matches the
        // unpadded hour list. The minute goes the same way, from "05" to "5".
        String hour = String.valueOf(Integer.parseInt(split2[0]));

        String minute = String.valueOf(Integer.parseInt(split2[1]));

        // The year always matches at index 50, because fillLists was given the year of the same
        // now value.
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

        for (int i = 0; i < hourList.size(); i++) {

            String string = hourList.get(i);

            if (string.equals(hour)) {
                hourWheel.setDefault(i);
            }

        }

        for (int i = 0; i < minuteList.size(); i++) {

            String string = minuteList.get(i);
            if (string.equals(minute)) {
                minuteWheel.setDefault(i);
            }

        }
    }

    public YearMonthDayHourMinuteDialog setMessage(String message) {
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
    public YearMonthDayHourMinuteDialog setOkButton(String str, int imgResId, View.OnClickListener listener) {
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
     * BadTokenException means the context has lost its window token, for example after its
     * activity has finished. The exception is printed and the dialog stays hidden.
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
