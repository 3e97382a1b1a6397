/*
 * Shows a modal picker with an hour wheel ("00" to "23") and a minute wheel ("00" to "59"), both
 * preset to the device's current time when the dialog is built. Each constructor runs init, which
 * inflates the layout, fills the two string lists, hands them to the wheels and then selects the
 * entries that match now, so the lists must be filled before setDefault runs. Callers set the
 * title and buttons through chainable setters that post messages to a Handler, and read the choice
 * with getSelectDate, typically from the ok listener. Clicking either button runs its stored
 * listener, dismisses the dialog and clears the static instance behind getCustomAlertDialog.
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

public class HourMinuteDialog extends Dialog implements android.view.View.OnClickListener {

    /**
     * Static, so one slot is shared by every HourMinuteDialog; getCustomAlertDialog fills it and
     * both button clicks reset it to null.
     */
    private static HourMinuteDialog instance;

    private Context context;

    /**
     * Set only by setOkButton when it is given a non-null listener; a later call with null keeps
     * the earlier listener.
     */
    private View.OnClickListener okListener;

    private View.OnClickListener cancelListener;

    private Button okButton, cancelButton;

    private TextView titleView;

    private WheelView hourWheel, minuteWheel;

    /**
     * Holds zero-padded two-character entries from "00" to "23"; setDefault compares these exact
     * strings with the "HH" formatted hour, so both must use the same padding.
     */
    private ArrayList<String> hourList = new ArrayList<String>();

    private ArrayList<String> minuteList = new ArrayList<String>();

    /**
     * Created without an explicit Looper, so messages run on the looper of the thread that
     * constructs the dialog, and a setter called on that thread changes the view only after the
     * current message finishes. Returning false lets the Handler's own handleMessage run after
     * this callback.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // The what codes are 0 for the title, 1 for the ok button and 2 for the cancel button;
            // any other code is ignored.
            switch (msg.what) {
                case 1:
                    String okBtnStr = msg.getData().getString("okString");
                    int okBtnImgId = msg.getData().getInt("imageId");

                    if (null != okBtnStr) {
                        okButton.setText(okBtnStr);
                    }
                    // An image id of -1 keeps the current background; any other value, including
                    // 0, goes to setBackgroundResource.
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

    protected HourMinuteDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.init(context);
    }

    protected HourMinuteDialog(Context context) {
        super(context);
        this.init(context);
    }

    public HourMinuteDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.init(context);
    }

    /**
     * Formats now with the default time zone and the pattern yyyy-MM-dd, then returns the text
     * before the first dash, which is the year.
     */
    private String formatYear(long now) {

        Date date = new Date(now);

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

        String type = format.format(date);

        String[] year = type.split("-");

        return year[0];

    }

    /**
     * setContentView must run before the findViewById calls, and fillLists must run before setData
     * and setDefault, because setDefault searches the filled lists.
     */
    private void init(Context context) {

        this.context = context;

        Window window = getWindow();

        WindowManager.LayoutParams wl = window.getAttributes();
        // Moves the window vertically by the pixel value that ToastUtils.dipToPx returns for -20,
        // by changing the window's attributes object in place.
        wl.y = ToastUtils.dipToPx(context, -20);

        ConsoleOut.println("x : " + wl.x);
        ConsoleOut.println("y : " + wl.y);

        setContentView(R.layout.dialog_timer_picker_hour_minutes);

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

        hourWheel.setData(hourList);

        minuteWheel.setData(minuteList);

        setDefault(now, hourWheel, minuteWheel);

    }

    private void fillLists(String year) {


        // Values below 10 get a leading zero, so 5 becomes "05" and 12 stays "12".
        for (int i = 0; i < 60; i++) {
            if (i < 10) {
                minuteList.add("0" + String.valueOf(i));
            } else {
                minuteList.add(String.valueOf(i));
            }
        }

        for (int i = 0; i < 24; i++) {
            if (i < 10) {
                hourList.add("0" + String.valueOf(i));
            } else {
                hourList.add(String.valueOf(i));
            }
        }
    }

    /**
     * Returns the shared static dialog, but as an instance method it can only be called on a
     * dialog that already exists. The context and theme are used only when the slot is empty, so a
     * later call with other arguments gets the earlier dialog.
     */
    public synchronized HourMinuteDialog getCustomAlertDialog(Context context, int theme) {
        if (instance == null) {
            instance = new HourMinuteDialog(context, theme);
        }
        return instance;
    }

    /**
     * Joins the current wheel texts as "HH:mm". A one-character value gets a leading zero, so "7"
     * and "5" would give "07:05".
     */
    public String getSelectDate() {

        String hourText = hourWheel.getSelectedText();

        String minuteText = minuteWheel.getSelectedText();

        if (hourText.length() == 1) {
            hourText = "0" + hourText;
        }

        if (minuteText.length() == 1) {
            minuteText = "0" + minuteText;
        }

        return hourText + ":" + minuteText;

    }

    /**
     * The listener runs before dismiss, so it can still read getSelectDate from the wheels. Clicks
     * from any view other than the two buttons do nothing.
     */
    @Override
    public void onClick(View v) {
        int itemId = v.getId();
        if (itemId == R.id.okButton) {
            if (null != okListener) {
                okListener.onClick(v);
            }
            dismiss();
            // Clearing the slot makes the next getCustomAlertDialog call build a new dialog.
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
     * On the back key this runs the cancel listener with cancelButton as its view and then
     * dismisses; unlike the button path, it leaves the static instance as it is. It returns false
     * whatever super returned.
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
     * null listener keeps any earlier one. Returns this so calls can be chained.
     */
    public HourMinuteDialog setCancelButton(String str, int imgResId, View.OnClickListener listener) {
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
     * Looks up indexes in this dialog's own lists and applies them to the wheels passed in. For a
     * time of 09:05, "09" matches index 9 and "05" matches index 5. A wheel whose value matches no
     * entry is left unchanged.
     */
    public void setDefault(long now, WheelView hourWheel, WheelView minuteWheel) {

        Date date = new Date(now);

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

        String dateText = format.format(date);

        String[] split = dateText.split("-");

        String mYear = split[0];

        String mMonth = split[1];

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

        String hour = split2[0];

        String minute = split2[1];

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

    public HourMinuteDialog setMessage(String message) {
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
    public HourMinuteDialog setOkButton(String str, int imgResId, View.OnClickListener listener) {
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
     * The window manager throws BadTokenException when the context no longer has a valid window
     * token, for example after its activity has finished. The exception is printed and the dialog
     * stays hidden.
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
