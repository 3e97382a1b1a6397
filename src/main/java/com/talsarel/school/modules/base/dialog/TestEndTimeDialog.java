/*
 * A dialog for picking an end time. Tapping the time field opens a date-time picker, and the
 * picked value is written into that field only if it is not before the current time. Confirm calls
 * the ok listener without dismissing; cancel and the back key call the cancel listener and then
 * dismiss. Callers read the result with getTime.
 */
package com.talsarel.school.modules.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.teacher.home.opencourse.classroom.YearMonthDayHourMinuteDialog;
import com.talsarel.school.util.ToastUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 选择结束时间自定义弹框
 */
public class TestEndTimeDialog extends Dialog implements View.OnClickListener{
    private Context context;
    private TextView sureView;
    private TextView cancelView;
    private TextView endTimeView;
    private View.OnClickListener okListener;
    private View.OnClickListener cancelListener;
    private YearMonthDayHourMinuteDialog dateTimePicker;
    public TestEndTimeDialog(Context context, int i) {
        super(context, i);
        initView(context);
    }
    private void initView(Context context) {
        this.context = context;
        setContentView(R.layout.dialog_select_test_end_time);

        endTimeView = (TextView) findViewById(R.id.tv_endtime);
        sureView = (TextView) findViewById(R.id.tv_sure);
        cancelView = (TextView) findViewById(R.id.tv_cancle);
        cancelView.setOnClickListener(this);
        sureView.setOnClickListener(this);
        endTimeView.setOnClickListener(this);
        // This listener replaces the one set on the line above, so taps on the time field open the
        // picker rather than reaching onClick.
        endTimeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDateDialog();
            }
        });
    }

    /**
     * Returns the field text as it stands: the layout's initial text before any pick, and a
     * yyyy-MM-dd HH:mm:ss string after one.
     */
    public String getTime(){
        return endTimeView.getText().toString();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Confirm does not dismiss; the dialog stays open unless the ok listener closes it.
            case R.id.tv_sure :
                if (null != okListener)
                    okListener.onClick(v);
                break;
            case R.id.tv_cancle :
                if (null != cancelListener)
                    cancelListener.onClick(v);
                dismiss();
                break;
            default :
                break;
        }
    }
    /**
     * 屏蔽后退键的默认处理
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back works like cancel: the cancel listener gets cancelView as its view, then the dialog
        // is dismissed. False is returned for every key.
        super.onKeyDown(keyCode, event);
        // 取消
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (null != cancelListener)
                    cancelListener.onClick(cancelView);
                dismiss();
                break;
            default:
                break;

        }
        return false;
    }

    public TestEndTimeDialog setCancelButton(View.OnClickListener cancelListener) {
        if (null != cancelListener) {
            this.cancelListener = cancelListener;
        }
        return this;
    }

    public TestEndTimeDialog setOkButton(View.OnClickListener okListener) {
        if (null != okListener) {
            this.okListener = okListener;
        }
        return this;
    }

    @Override
    public void show() {
        try {
            super.show();
        }
        catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示时间选择对话框
     */
    public void showDateDialog() {
        // The picker is created once and reused, and its ok handler is set again each time it
        // opens.
        if (dateTimePicker == null) {
            dateTimePicker = new YearMonthDayHourMinuteDialog(context, R.style.ShadowCustomDialog);
        }
        dateTimePicker.setOkButton("确定", -1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker's value plus ":00" must fit the pattern below. Otherwise parse
                // throws, the trace is printed and the field keeps its old text.
                String time = dateTimePicker.getSelectDate() + ":00";//秒设为0
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                long currentTime = System.currentTimeMillis();//当前时间
                try {
                    Date date = simpleDateFormat.parse(time);
                    //考试结束时间不能小于当前时间
                    if (date.getTime() < currentTime){
                        ToastUtils.showCustomTextToast(context,"结束时间不能小于当前时间");
                        return;
                    }
                    endTimeView.setText(time);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });
        dateTimePicker.show();
    }

    protected TestEndTimeDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener messageReplyListener){
        super(context, cancelable, messageReplyListener);
        initView(context);
    }

    protected TestEndTimeDialog(Context context) {
        super(context);
        initView(context);
    }
}
