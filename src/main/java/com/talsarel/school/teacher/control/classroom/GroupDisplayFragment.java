/*
 * Drives a classroom screen controller: three mode tabs, six group buttons and a teacher button
 * each turn into pairs of numbers that ScreenMessenger.sendMessageForSS sends with command 5 to
 * the address passed in as zhongkong_ip. Tab and group-button clicks start one of three Handler
 * chains, each sending a fixed sequence of pairs 300 ms apart, and each chain is started twice.
 * Dragging one button onto another sends a single pair through sendStatusHandler. selectFromView,
 * handleDrop, updateLabel and buildLogEntry share selectedType, pendingTarget and selectedGroupId,
 * so they must run in the order onTouch calls them. Every click that starts a chain also shows a
 * progress dialog, which dismissHandler closes after 2 seconds.
 */
package com.talsarel.school.teacher.control.classroom;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.talsarel.school.R;
import com.talsarel.school.entitys.DeviceInfo;
import com.talsarel.school.util.ToastUtils;
import com.talsarel.school.teacher.control.udp.ReceiveCallback;
import com.talsarel.school.teacher.control.udp.ScreenMessenger;

import java.util.ArrayList;
import java.util.List;

public class GroupDisplayFragment extends Fragment implements View.OnClickListener, View.OnTouchListener, ReceiveCallback {

    /**
     * At most one of these three flags is true, and only the tab cases in onClick set them. A tab
     * click is ignored while its own flag is already set, so repeat taps do not resend the
     * sequence.
     */
    private boolean teacherTeachActive = false;
    private boolean groupDisplayActive = false;
    private boolean smallGroupShowActive = false;
    /**
     * Second number of a drag message. selectFromView sets it from the dragged button, then
     * handleDrop overwrites it with the drop slot's code before sendStatusHandler reads it.
     */
    private int selectedType = -1;
    /**
     * Argument list shared by every send in this class; each handler step clears it and adds
     * exactly two values just before calling sendMessageForSS.
     */
    private ArrayList<Integer> messageArgs = new ArrayList<>();
    private Context context;
    private RadioButton rbTeacherTeach;
    private RadioButton rbGroupDis;
    private RadioButton rbSmallGroupShow;
    private ImageView ivLine1;
    private ImageView ivLine2;
    private ImageView ivLine3;
    /**
     * Destination address for all sends, read from the zhongkong_ip argument in onCreateView. It
     * stays null if the fragment has no arguments.
     */
    private String controlIp;
    private RadioButton rbGroup1;
    private RadioButton rbGroup2;
    private RadioButton rbGroup3;
    private RadioButton rbGroup4;
    private RadioButton rbGroup5;
    private RadioButton rbGroup6;
    private RadioButton rbTeacher;
    private TextView tvGroup1;
    private TextView tvGroup2;
    private TextView tvGroup3;
    private TextView tvGroup4;
    private TextView tvGroup5;
    private TextView tvGroup6;
    /**
     * Screen-space pointer position from the previous touch event. Raw coordinates keep the move
     * delta independent of the view moving under the finger.
     */
    private int lastRawX;
    private int lastRawY;
    /**
     * Button bounds at ACTION_DOWN, restored on ACTION_UP so the dragged button snaps back to its
     * slot.
     */
    private int downLeft;
    private int downTop;
    private int downRight;
    private int downBottom;
    /**
     * Drop rectangle computed on each ACTION_MOVE: the moved bounds, shrunk toward the centre to
     * approximate the scaled-down button.
     */
    private int dragLeft;
    private int dragTop;
    private int dragRight;
    private int dragBottom;
    /**
     * Unscaled size of the touched button, taken from its bounds at ACTION_DOWN.
     */
    private int dragWidth;
    private int dragHeight;
    private int startLeft;
    private int startTop;
    /**
     * Parent-relative {left, top, right, bottom} of each drop slot. The global layout listener in
     * onCreateView fills these, and they are null until the first layout pass.
     */
    private int[] group1Bounds;
    private int[] group2Bounds;
    private int[] group3Bounds;
    private int[] group4Bounds;
    private int[] group5Bounds;
    private int[] group6Bounds;
    private int[] teacherBounds;
    /**
     * Codes placed into message arguments. selectAllCode and eightCode both hold 8, and the
     * first-through-eighth set repeats the values 1 to 8 under other names.
     */
    private int selectAllCode = 8;
    private int oneCode = 1;
    private int twoCode = 2;
    private int threeCode = 3;
    private int fourCode = 4;
    private int fiveCode = 5;
    private int sixCode = 6;
    private int sevenCode = 7;
    private int eightCode = 8;
    private String toIp;
    private String fromIp;
    private RadioButton rbGroup7;
    private RadioButton rbGroup8;
    private LinearLayout llThree;
    private List<DeviceInfo> deviceList;
    private ProgressDialog progressDialog;
    private int eighthCode = 8;
    private int firstCode = 1;
    private int secondCode = 2;
    private int thirdCode = 3;
    private int fifthCode = 5;
    private int fourthCode = 4;
    private int sixthCode = 6;
    private int seventhCode = 7;
    /**
     * Id of the dragged slot ("1" to "6", or 老师). labelText expects this bare form, and
     * buildLogEntry appends 组 to it in place.
     */
    private String selectedGroupId = "";
    private String selectedGroupLabel = "";
    private String displayLog = "";
    /**
     * First number of a drag message, set per slot by selectFromView. pendingGroup plays the same
     * role for group-button clicks and uses the same slot-to-code values.
     */
    private int pendingTarget = -1;
    private int pendingGroup;
    /**
     * Checked by every chain step: when false, a step neither sends nor schedules the next step,
     * which ends the chain. sendStatusHandler does not check it.
     */
    private boolean sendEnabled = true;
    /**
     * Passed as the timeout argument of every sendMessageForSS call in this class.
     */
    private int sendTimeout = 9999;
    private List<DeviceInfo> filteredDevices = new ArrayList<>();
    /**
     * Closes the dialog opened by waiting(). Only what == 1 is handled, and the isShowing check
     * makes a message that arrives after the dialog is gone do nothing.
     */
    private Handler dismissHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }
    };
    /**
     * Group-display sequence: each step sends one pair and schedules the next 300 ms later,
     * running 1→2→…→7→10. The pairs (1,8), (2,7), (3,1), (4,5), (5,4), (7,6) and (8,2) match the
     * pendingTarget/selectedType pairs that selectFromView gives slots 2, 3, 1, 4, 6, 5 and the
     * teacher. So each slot's first code is paired with its own second code. Step 10 sends (8,3).
     */
    private Handler groupDisplayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    messageArgs.clear();
                    messageArgs.add(firstCode);
                    messageArgs.add(eightCode);
                    if (sendEnabled) {
                        ScreenMessenger.getInstance(getActivity()).sendMessageForSS(5, messageArgs, controlIp, sendTimeout, GroupDisplayFragment.this);
                        // Starting from step 1 at 0 ms, step 10 lands at 2100 ms. The second run,
                        // which onClick schedules at 2000 ms, therefore starts before this one has
                        // finished.
                        groupDisplayHandler.sendEmptyMessageDelayed(2, 300);
                    }
                    break;
                case 2:
                    messageArgs.clear();
                    messageArgs.add(secondCode);
                    messageArgs.add(sevenCode);
                    if (sendEnabled) {
                        ScreenMessenger.getInstance(getActivity()).sendMessageForSS(5, messageArgs, controlIp, sendTimeout, GroupDisplayFragment.this);
                        groupDisplayHandler.sendEmptyMessageDelayed(3, 300);
                    }
                    break;
                case 3:
                    messageArgs.clear();
                    messageArgs.add(thirdCode);
                    messageArgs.add(oneCode);
                    if (sendEnabled) {
                        ScreenMessenger.getInstance(getActivity()).sendMessageForSS(5, messageArgs, controlIp, sendTimeout, GroupDisplayFragment.this);
                        groupDisplayHandler.sendEmptyMessageDelayed(4, 300);
                    }
                    break;
                case 4:
                    messageArgs.clear();
                    messageArgs.add(fourthCode);
                    messageArgs.add(fiveCode);
                    if (sendEnabled) {
                        ScreenMessenger.getInstance(getActivity()).sendMessageForSS(5, messageArgs, controlIp, sendTimeout, GroupDisplayFragment.this);
                        groupDisplayHandler.sendEmptyMessageDelayed(5, 300);
                    }
                    break;
                case 5:
                    messageArgs.clear();
                    messageArgs.add(fifthCode);
                    messageArgs.add(fourCode);
                    if (sendEnabled) {
                        ScreenMessenger.getInstance(getActivity()).sendMessageForSS(5, messageArgs, controlIp, sendTimeout, GroupDisplayFragment.this);
                        groupDisplayHandler.sendEmptyMessageDelayed(6, 300);
                    }
                    break;
                case 6:
                    messageArgs.clear();
                    messageArgs.add(seventhCode);
                    messageArgs.add(sixCode);
                    if (sendEnabled) {
                        ScreenMessenger.getInstance(getActivity()).sendMessageForSS(5, messageArgs, controlIp, sendTimeout, GroupDisplayFragment.this);
                        groupDisplayHandler.sendEmptyMessageDelayed(7, 300);
                    }
                    break;
                case 7:
                    messageArgs.clear();
                    messageArgs.add(eighthCode);
                    messageArgs.add(twoCode);
                    if (sendEnabled) {
                        ScreenMessenger.getInstance(getActivity()).sendMessageForSS(5, messageArgs, controlIp, sendTimeout, GroupDisplayFragment.this);
                        groupDisplayHandler.sendEmptyMessageDelayed( 10, 300);
                    }
                    break;
                case 10:
                    messageArgs.clear();
                    messageArgs.add(8);
                    messageArgs.add(3);
                    if (sendEnabled) {
                        ScreenMessenger.getInstance(getActivity()).sendMessageForSS(5, messageArgs, controlIp, sendTimeout, GroupDisplayFragment.this);
                    }
                    break;
            }
        }
    };
    /**
     * Teacher sequence: steps 1 to 8 send (8,1) through (8,8) 300 ms apart, then step 10 sends
     * (8,3) at 2400 ms. 8 is the pendingTarget selectFromView gives the teacher button, so the
     * first number stays fixed while the second walks every code from 1 to 8.
     */
    private Handler teacherScreenHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    messageArgs.clear();
                    messageArgs.add(selectAllCode);
                    messageArgs.add(oneCode);
                    if (sendEnabled) {
                        ScreenMessenger.getInstance(getActivity()).sendMessageForSS(5, messageArgs, controlIp, sendTimeout, GroupDisplayFragment.this);
                        teacherScreenHandler.sendEmptyMessageDelayed(2, 300);
                    }
                    break;
                case 2:
                    messageArgs.clear();
                    messageArgs.add(selectAllCode);
                    messageArgs.add(twoCode);
                    if (sendEnabled) {
                        ScreenMessenger.getInstance(getActivity()).sendMessageForSS(5, messageArgs, controlIp, sendTimeout, GroupDisplayFragment.this);
                        teacherScreenHandler.sendEmptyMessageDelayed(3, 300);
                    }
                    break;
                case 3:
                    messageArgs.clear();
                    messageArgs.add(selectAllCode);
                    messageArgs.add(threeCode);
                    if (sendEnabled) {
                        ScreenMessenger.getInstance(getActivity()).sendMessageForSS(5, messageArgs, controlIp, sendTimeout, GroupDisplayFragment.this);
                        teacherScreenHandler.sendEmptyMessageDelayed(4, 300);
                    }
                    break;
                case 4:
                    messageArgs.clear();
                    messageArgs.add(selectAllCode);
                    messageArgs.add(fourCode);
                    if (sendEnabled) {
                        ScreenMessenger.getInstance(getActivity()).sendMessageForSS(5, messageArgs, controlIp, sendTimeout, GroupDisplayFragment.this);
                        teacherScreenHandler.sendEmptyMessageDelayed(5, 300);

                    }
                    break;
                case 5:
                    messageArgs.clear();
                    messageArgs.add(selectAllCode);
                    messageArgs.add(fiveCode);
                    if (sendEnabled) {
                        ScreenMessenger.getInstance(getActivity()).sendMessageForSS(5, messageArgs, controlIp, sendTimeout, GroupDisplayFragment.this);
                        teacherScreenHandler.sendEmptyMessageDelayed(6, 300);
                    }
                    break;
                case 6:
                    messageArgs.clear();
                    messageArgs.add(selectAllCode);
                    messageArgs.add(sixCode);
                    if (sendEnabled) {
                        ScreenMessenger.getInstance(getActivity()).sendMessageForSS(5, messageArgs, controlIp, sendTimeout, GroupDisplayFragment.this);
                        teacherScreenHandler.sendEmptyMessageDelayed(7, 300);
                    }
                    break;
                case 7:
                    messageArgs.clear();
                    messageArgs.add(selectAllCode);
                    messageArgs.add(sevenCode);
                    if (sendEnabled) {
                        ScreenMessenger.getInstance(getActivity()).sendMessageForSS(5, messageArgs, controlIp, sendTimeout, GroupDisplayFragment.this);
                        teacherScreenHandler.sendEmptyMessageDelayed( 8, 300);
                    }
                    break;
                case 8:
                    messageArgs.clear();
                    messageArgs.add(selectAllCode);
                    messageArgs.add(eightCode);
                    if (sendEnabled) {
                        ScreenMessenger.getInstance(getActivity()).sendMessageForSS(5, messageArgs, controlIp, sendTimeout, GroupDisplayFragment.this);
                        teacherScreenHandler.sendEmptyMessageDelayed(10, 300);
                    }
                    break;
                case 10:
                    messageArgs.clear();
                    messageArgs.add(8);
                    messageArgs.add(3);
                    if (sendEnabled) {
                        ScreenMessenger.getInstance(getActivity()).sendMessageForSS(5, messageArgs, controlIp, sendTimeout, GroupDisplayFragment.this);
                    }
                    break;
            }
        }
    };
    /**
     * Same stepping as teacherScreenHandler, but the fixed first number is pendingGroup, read
     * fresh at each step. A click on another group while a chain is running therefore changes the
     * remaining steps.
     */
    private Handler groupSelectHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    messageArgs.clear();
                    messageArgs.add(pendingGroup);
                    messageArgs.add(1);
                    if (sendEnabled) {
                        ScreenMessenger.getInstance(getActivity()).sendMessageForSS(5, messageArgs, controlIp, sendTimeout, GroupDisplayFragment.this);
                        groupSelectHandler.sendEmptyMessageDelayed(2, 300);
                    }
                    break;
                case 2:
                    messageArgs.clear();
                    messageArgs.add(pendingGroup);
                    messageArgs.add(2);
                    if (sendEnabled) {
                        ScreenMessenger.getInstance(getActivity()).sendMessageForSS(5, messageArgs, controlIp, sendTimeout, GroupDisplayFragment.this);
                        groupSelectHandler.sendEmptyMessageDelayed(3, 300);
                    }
                    break;
                case 3:
                    messageArgs.clear();
                    messageArgs.add(pendingGroup);
                    messageArgs.add(3);
                    if (sendEnabled) {
                        ScreenMessenger.getInstance(getActivity()).sendMessageForSS(5, messageArgs, controlIp, sendTimeout, GroupDisplayFragment.this);
                        groupSelectHandler.sendEmptyMessageDelayed(4, 300);
                    }
                    break;
                case 4:
                    messageArgs.clear();
                    messageArgs.add(pendingGroup);
                    messageArgs.add(4);
                    if (sendEnabled) {
                        ScreenMessenger.getInstance(getActivity()).sendMessageForSS(5, messageArgs, controlIp, sendTimeout, GroupDisplayFragment.this);
                        groupSelectHandler.sendEmptyMessageDelayed(5, 300);
                    }
                    break;
                case 5:
                    messageArgs.clear();
                    messageArgs.add(pendingGroup);
                    messageArgs.add(5);
                    if (sendEnabled) {
                        ScreenMessenger.getInstance(getActivity()).sendMessageForSS(5, messageArgs, controlIp, sendTimeout, GroupDisplayFragment.this);
                        groupSelectHandler.sendEmptyMessageDelayed(6, 300);
                    }
                    break;
                case 6:
                    messageArgs.clear();
                    messageArgs.add(pendingGroup);
                    messageArgs.add(6);
                    if (sendEnabled) {
                        ScreenMessenger.getInstance(getActivity()).sendMessageForSS(5, messageArgs, controlIp, sendTimeout, GroupDisplayFragment.this);
                        groupSelectHandler.sendEmptyMessageDelayed(7, 300);
                    }
                    break;
                case 7:
                    messageArgs.clear();
                    messageArgs.add(pendingGroup);
                    messageArgs.add(7);
                    if (sendEnabled) {
                        ScreenMessenger.getInstance(getActivity()).sendMessageForSS(5, messageArgs, controlIp, sendTimeout, GroupDisplayFragment.this);
                        groupSelectHandler.sendEmptyMessageDelayed( 8, 300);
                    }
                    break;
                case 8:
                    messageArgs.clear();
                    messageArgs.add(pendingGroup);
                    messageArgs.add(8);
                    if (sendEnabled) {
                        ScreenMessenger.getInstance(getActivity()).sendMessageForSS(5, messageArgs, controlIp, sendTimeout, GroupDisplayFragment.this);
                        groupSelectHandler.sendEmptyMessageDelayed( 10, 300);
                    }
                    break;
                // Step 10 sends no pair of its own. It only posts what 100, which matches no case
                // in this switch, so nothing more is sent after the eighth pair at 2100 ms.
                case 10:
                    if (sendEnabled) {
                        groupSelectHandler.sendEmptyMessage( 100);
                    }
                    break;
            }
        }
    };
    /**
     * Sends the single drag message (pendingTarget, selectedType). handleDrop posts what 1 after
     * setting selectedType, so the values read here are the ones that drop left.
     */
    private Handler sendStatusHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                messageArgs.clear();
                messageArgs.add(pendingTarget);
                messageArgs.add(selectedType);
                ScreenMessenger.getInstance(getActivity()).sendMessageForSS(5, messageArgs, controlIp, sendTimeout, GroupDisplayFragment.this);
            }
        }
    };

    /**
     * Restores each button's default text, undoing both drag label copies and setAllLabels.
     */
    private void resetLabels() {
        rbGroup1.setText("1");
        rbGroup2.setText("2");
        rbGroup3.setText("3");
        rbGroup4.setText("4");
        rbGroup5.setText("5");
        rbGroup6.setText("6");
        rbTeacher.setText("老师画面");
    }

    /**
     * Returns the current text of the button with the given id, or "" for any other id. Only the
     * bare ids "1" to "6" and 老师 match, not the 组-suffixed form.
     */
    private String labelText(String id) {
        return id.equals("1") ? rbGroup1.getText().toString()
                : id.equals("2") ? rbGroup2.getText().toString()
                : id.equals("3") ? rbGroup3.getText().toString()
                : id.equals("4") ? rbGroup4.getText().toString()
                : id.equals("5") ? rbGroup5.getText().toString()
                : id.equals("6") ? rbGroup6.getText().toString()
                : id.equals("老师") ? rbTeacher.getText().toString() : "";
    }

    /**
     * Builds the toast text "<source>展示到<target>", adding 组 to selectedGroupId unless it is 老师.
     * For example, dragging slot 1 onto slot 3 gives 1组展示到3组. Entries are joined with | only while
     * displayLog is non-empty, and handleDrop clears it after each toast.
     */
    private String buildLogEntry() {
        if (!selectedGroupId.equals("老师")) {
            selectedGroupId = selectedGroupId + "组";
        }
        if ("".equals(displayLog)) {
            displayLog = selectedGroupId + "展示到" + selectedGroupLabel;
        } else {
            displayLog = displayLog + "|" + selectedGroupId + "展示到" + selectedGroupLabel;
        }
        return displayLog;
    }

    /**
     * Must run before any method that touches these view fields. Slots 7 and 8 and the ll_three
     * row are hidden here unconditionally, so only six groups and the teacher take part.
     */
    private void bindViews(View root) {
        rbTeacherTeach = root.findViewById(R.id.teacher_teach_rb);
        rbGroupDis = root.findViewById(R.id.group_dis_rb);
        rbSmallGroupShow = root.findViewById(R.id.xiao_group_show_rb);
        ivLine1 = root.findViewById(R.id.iv_line1);
        ivLine2 = root.findViewById(R.id.iv_line2);
        ivLine3 = root.findViewById(R.id.iv_line3);
        rbGroup1 = root.findViewById(R.id.group_eight_rb1);
        rbGroup2 = root.findViewById(R.id.group_eight_rb2);
        rbGroup3 = root.findViewById(R.id.group_eight_rb3);
        rbGroup4 = root.findViewById(R.id.group_eight_rb4);
        rbGroup5 = root.findViewById(R.id.group_eight_rb5);
        rbGroup6 = root.findViewById(R.id.group_eight_rb6);
        rbGroup7 = root.findViewById(R.id.group_eight_rb7);
        rbGroup8 = root.findViewById(R.id.group_eight_rb8);
        rbTeacher = root.findViewById(R.id.group_eight_teacher);
        tvGroup1 = root.findViewById(R.id.tv_group1);
        tvGroup2 = root.findViewById(R.id.tv_group2);
        tvGroup3 = root.findViewById(R.id.tv_group3);
        tvGroup4 = root.findViewById(R.id.tv_group4);
        tvGroup5 = root.findViewById(R.id.tv_group5);
        tvGroup6 = root.findViewById(R.id.tv_group6);
        llThree = root.findViewById(R.id.ll_three);
        rbGroup7.setVisibility(View.GONE);
        rbGroup8.setVisibility(View.GONE);
        llThree.setVisibility(View.GONE);
    }

    /**
     * Tests the drop rectangle against slots 1 to 6, then the teacher, and acts on the first slot
     * that fully contains it and is not the dragged button itself. Dropping on empty space or back
     * on its own slot does nothing. A hit sets selectedType to the drop slot's code, posts the
     * drag message, sends the broadcast, copies the dragged button's text onto the target, shows
     * the log toast and clears displayLog.
     */
    private void handleDrop(View view, int left, int top, int right, int bottom) {
        System.out.println("equalsleft===" + left);
        System.out.println("equalsBottom===" + bottom);
        // Cleared for each drop; mVibrator sends it as the toIP extra.
        toIp = "";
        System.out.println("rb_2_2s[0]" + group2Bounds[0]);
        System.out.println("rb_2_2s[1]" + group2Bounds[1]);
        System.out.println("rb_2_2s[2]" + group2Bounds[2]);
        System.out.println("rb_2_2s[3]" + group2Bounds[3]);
        if (isWithin(left, top, right, bottom, group1Bounds) && view.getId() != rbGroup1.getId()) {
            selectedType = 1;
            selectedGroupLabel = "1组";
            sendStatusHandler.sendEmptyMessage(1);
            mVibrator();
            // In every branch updateLabel runs before buildLogEntry. buildLogEntry appends 组 to
            // selectedGroupId, after which labelText would no longer find the source button.
            updateLabel(selectedGroupId, selectedGroupLabel);
            ToastUtils.showCustomTextToast(getActivity(),buildLogEntry());
            // Clearing the log makes each toast show only this drop.
            displayLog = "";
        } else if (isWithin(left, top, right, bottom, group2Bounds) && view.getId() != rbGroup2.getId()) {
            // Worked example: dragging slot 1 here keeps pendingTarget 3 from selectFromView and
            // sets selectedType 8, so sendStatusHandler sends (3,8) and rbGroup2 takes slot 1's
            // text.
            selectedType = 8;
            selectedGroupLabel = "2组";
            updateLabel(selectedGroupId, "2组");
            sendStatusHandler.sendEmptyMessage(1);
            mVibrator();
            ToastUtils.showCustomTextToast(getActivity(),buildLogEntry());
            displayLog = "";
        } else if (isWithin(left, top, right, bottom, group3Bounds) && view.getId() != rbGroup3.getId()) {
            selectedType = 7;
            selectedGroupLabel = "3组";
            sendStatusHandler.sendEmptyMessage(1);
            mVibrator();
            updateLabel(selectedGroupId, selectedGroupLabel);
            ToastUtils.showCustomTextToast(getActivity(),buildLogEntry());
            displayLog = "";
        } else if (isWithin(left, top, right, bottom, group4Bounds) && view.getId() != rbGroup4.getId()) {
            selectedType = 5;
            selectedGroupLabel = "4组";
            sendStatusHandler.sendEmptyMessage(1);
            mVibrator();
            updateLabel(selectedGroupId, selectedGroupLabel);
            ToastUtils.showCustomTextToast(getActivity(),buildLogEntry());
            displayLog = "";
        } else if (isWithin(left, top, right, bottom, group5Bounds) && view.getId() != rbGroup5.getId()) {
            selectedType = 6;
            selectedGroupLabel = "5组";
            sendStatusHandler.sendEmptyMessage(1);
            mVibrator();
            updateLabel(selectedGroupId, selectedGroupLabel);
            ToastUtils.showCustomTextToast(getActivity(),buildLogEntry());
            displayLog = "";
        } else if (isWithin(left, top, right, bottom, group6Bounds) && view.getId() != rbGroup6.getId()) {
            selectedType = 4;
            selectedGroupLabel = "6组";
            sendStatusHandler.sendEmptyMessage(1);
            updateLabel(selectedGroupId, selectedGroupLabel);
            mVibrator();
            ToastUtils.showCustomTextToast(getActivity(),buildLogEntry());
            displayLog = "";
        } else if (isWithin(left, top, right, bottom, teacherBounds) && view.getId() != rbTeacher.getId()) {
            selectedGroupLabel = "老师";
            selectedType = 2;
            sendStatusHandler.sendEmptyMessage(1);
            updateLabel(selectedGroupId, selectedGroupLabel);
            mVibrator();
            ToastUtils.showCustomTextToast(getActivity(),buildLogEntry());
            displayLog = "";
        }
    }

    /**
     * True only when the rectangle lies completely inside bounds, edges included. A rectangle
     * spanning 120..280 fits slot bounds 100..300, while 90..250 does not because 90 < 100. bounds
     * must be a four-element {left, top, right, bottom} array.
     */
    private boolean isWithin(int left, int top, int right, int bottom, int[] bounds) {
        System.out.println("l----" + left + "----t----" + top + "----r--" + right + "-----b-----" + bottom);
        System.out.println("lll----" + bounds[0] + "----ttt----" + bounds[1] + "----rrr--" + bounds[2] + "-----bbb---" + bounds[3]);
        return left >= bounds[0] && top >= bounds[1] && right <= bounds[2] && bottom <= bounds[3];
    }

    /**
     * Attaches or removes this fragment as touch listener on the six group buttons and the teacher
     * button; only group-display mode turns it on.
     */
    private void setDragEnabled(boolean enabled) {
        if (enabled) {
            rbGroup1.setOnTouchListener(this);
            rbGroup2.setOnTouchListener(this);
            rbGroup3.setOnTouchListener(this);
            rbGroup4.setOnTouchListener(this);
            rbGroup5.setOnTouchListener(this);
            rbGroup6.setOnTouchListener(this);
            rbTeacher.setOnTouchListener(this);
        } else {
            rbGroup1.setOnTouchListener(null);
            rbGroup2.setOnTouchListener(null);
            rbGroup3.setOnTouchListener(null);
            rbGroup4.setOnTouchListener(null);
            rbGroup5.setOnTouchListener(null);
            rbGroup6.setOnTouchListener(null);
            rbTeacher.setOnTouchListener(null);
        }
    }

    /**
     * At creation only the three mode tabs get click listeners; the group buttons get theirs from
     * isEnabled.
     */
    private void setClickListeners() {
        rbTeacherTeach.setOnClickListener(this);
        rbGroupDis.setOnClickListener(this);
        rbSmallGroupShow.setOnClickListener(this);
    }

    /**
     * Gives all seven buttons the same text, marking that one source now fills every screen.
     */
    private void setAllLabels(String text) {
        rbGroup1.setText(text);
        rbGroup2.setText(text);
        rbGroup3.setText(text);
        rbGroup4.setText(text);
        rbGroup5.setText(text);
        rbGroup6.setText(text);
        rbTeacher.setText(text);
    }

    /**
     * 更新组的下标
     */
    private void updateLabel(String groupId, String groupLabel) {
        // Copies the source button's current text onto the button named by groupLabel. An
        // unmatched groupLabel changes nothing, and an unknown groupId writes an empty string.
        String text = labelText(groupId);
        if (groupLabel.equals("1组")) {
            rbGroup1.setText(text);
        } else if (groupLabel.equals("2组")) {
            rbGroup2.setText(text);
        } else if (groupLabel.equals("3组")) {
            rbGroup3.setText(text);
        } else if (groupLabel.equals("4组")) {
            rbGroup4.setText(text);
        } else if (groupLabel.equals("5组")) {
            rbGroup5.setText(text);
        } else if (groupLabel.equals("6组")) {
            rbGroup6.setText(text);
        } else if (groupLabel.equals("老师")) {
            rbTeacher.setText(text);
        }
    }

    /**
     * Counts devices whose device_type is "11" and makes the first N group slots and their
     * captions visible, up to six; four such devices show slots 1 to 4. It only ever makes views
     * visible, so any hiding comes from the layout. deviceList must be non-null, which requires
     * the group_list argument.
     */
    private void updateGroupVisibility() {
        filteredDevices.clear();
        for (DeviceInfo info : deviceList) {
            if ("11".equals(info.getDevice_type())) {
                filteredDevices.add(info);
            }
        }
        if (filteredDevices.size() >= 1) {
            rbGroup1.setVisibility(View.VISIBLE);
            tvGroup1.setVisibility(View.VISIBLE);
            if (filteredDevices.size() >= 2) {
                rbGroup2.setVisibility(View.VISIBLE);
                tvGroup2.setVisibility(View.VISIBLE);
                if (filteredDevices.size() >= 3) {
                    rbGroup3.setVisibility(View.VISIBLE);
                    tvGroup3.setVisibility(View.VISIBLE);
                    if (filteredDevices.size() >= 4) {
                        rbGroup4.setVisibility(View.VISIBLE);
                        tvGroup4.setVisibility(View.VISIBLE);
                        // Five or more devices show slot 5. Slot 6 needs six devices.
                        if (filteredDevices.size() >= 5) {
                            rbGroup5.setVisibility(View.VISIBLE);
                            tvGroup5.setVisibility(View.VISIBLE);
                            if (filteredDevices.size() >= 6) {
                                rbGroup6.setVisibility(View.VISIBLE);
                                tvGroup6.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Records the touched button's codes before handleDrop: pendingTarget becomes the first number
     * of the drag message, selectedType its default second number, and selectedGroupId the source
     * id. The slot-to-code mapping is not in order (slot 1 → 3, slot 2 → 1, …) and matches the
     * pairs in groupDisplayHandler and the pendingGroup values in onClick. Any other view leaves
     * all three fields unchanged.
     */
    private void selectFromView(View view) {
        switch (view.getId()) {
            case R.id.group_eight_rb1:
                pendingTarget = 3;
                selectedType = 1;
                selectedGroupId = "1";
                break;
            case R.id.group_eight_rb2:
                pendingTarget = 1;
                selectedType = 8;
                selectedGroupId = "2";
                break;
            case R.id.group_eight_rb3:
                pendingTarget = 2;
                selectedType = 7;
                selectedGroupId = "3";
                break;
            case R.id.group_eight_rb4:
                pendingTarget = 4;
                selectedType = 5;
                selectedGroupId = "4";
                break;
            case R.id.group_eight_rb5:
                pendingTarget = 7;
                selectedType = 6;
                selectedGroupId = "5";
                break;
            case R.id.group_eight_rb6:
                pendingTarget = 5;
                selectedType = 4;
                selectedGroupId = "6";
                break;
            case R.id.group_eight_teacher:
                pendingTarget = 8;
                selectedType = 2;
                selectedGroupId = "老师";
                break;
        }
    }

    /**
     * Adds or removes click listeners on the six group buttons; the teacher button never gets one
     * here. In group-display mode the touch listener returns true for every event, so View's own
     * click handling does not run there.
     */
    public void isEnabled(boolean enabled) {
        if (enabled) {
            rbGroup1.setOnClickListener(this);
            rbGroup2.setOnClickListener(this);
            rbGroup3.setOnClickListener(this);
            rbGroup4.setOnClickListener(this);
            rbGroup5.setOnClickListener(this);
            rbGroup6.setOnClickListener(this);
        } else {
            rbGroup1.setOnClickListener(null);
            rbGroup2.setOnClickListener(null);
            rbGroup3.setOnClickListener(null);
            rbGroup4.setOnClickListener(null);
            rbGroup5.setOnClickListener(null);
            rbGroup6.setOnClickListener(null);
        }
    }

    /**
     * 广播教室的触发震动
     */
    public void mVibrator() {
        // Sends an app-wide broadcast with action JYD_YANTAO, carrying JYD=10004 and the
        // fromIp/toIp fields as extras; this method itself does not vibrate. getActivity() must be
        // non-null, so the fragment has to be attached.
        Intent intent = new Intent("JYD_YANTAO");
        intent.putExtra("JYD", "10004");
        intent.putExtra("fromIP", fromIp);//存放发送方的IP地址
        intent.putExtra("toIP", toIp);//存放对方的IP地址
        getActivity().sendBroadcast(intent);
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for waiting(), which builds its ProgressDialog from this context.
        context = activity;
    }


    /**
     * All three ReceiveCallback results from sendMessageForSS are ignored, so replies and failures
     * have no effect on this screen.
     */
    @Override
    public void onSuccessReceived(int id,byte[] arrayOfByte,int paramInt) {

    }

    @Override
    public void onFailedReceived(int paramInt) {

    }

    @Override
    public void onCancelReceived() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Sends the teacher sequence now and again after 2000 ms, and turns off both click and
            // drag on the group buttons. It labels every button 老师画面 because all screens now show
            // the teacher.
            case R.id.teacher_teach_rb:  //老师授课内容展示到所有屏幕上面
                if (!teacherTeachActive) {
                    teacherScreenHandler.sendEmptyMessage( 1);
                    teacherScreenHandler.sendEmptyMessageDelayed( 1, 2000);
                    ToastUtils.showCustomTextToast(getActivity(), "老师授课内容将展示到所有屏幕上面");
                    rbTeacherTeach.setTextColor(getResources().getColor(R.color.green));
                    rbGroupDis.setTextColor(getResources().getColor(R.color.black));
                    rbSmallGroupShow.setTextColor(getResources().getColor(R.color.black));
                    ivLine1.setVisibility(View.VISIBLE);
                    ivLine2.setVisibility(View.INVISIBLE);
                    ivLine3.setVisibility(View.INVISIBLE);
                    teacherTeachActive = true;
                    groupDisplayActive = false;
                    smallGroupShowActive = false;
                    isEnabled(false);
                    setDragEnabled(false);
                    waiting();
                    setAllLabels("老师画面");
                }
                break;
            case R.id.group_dis_rb:  //所有屏幕将展示自己小组的内容
                // Group display enables dragging so a group can be sent to another screen. It
                // resets the labels because each screen shows its own group.
                if (!groupDisplayActive) {
                    ToastUtils.showCustomTextToast(getActivity(), "所有屏幕将展示自己小组的内容");
                    groupDisplayHandler.sendEmptyMessage( 1);
                    groupDisplayHandler.sendEmptyMessageDelayed( 1, 2000);
                    waiting();
                    rbTeacherTeach.setTextColor(getResources().getColor(R.color.black));
                    rbGroupDis.setTextColor(getResources().getColor(R.color.green));
                    rbSmallGroupShow.setTextColor(getResources().getColor(R.color.black));
                    ivLine2.setVisibility(View.VISIBLE);
                    ivLine1.setVisibility(View.INVISIBLE);
                    ivLine3.setVisibility(View.INVISIBLE);
                    teacherTeachActive = false;
                    groupDisplayActive = true;
                    smallGroupShowActive = false;
                    setDragEnabled(true);
                    isEnabled(true);
                    resetLabels();
                }
                break;
            case R.id.xiao_group_show_rb:
                // Small-group mode sends nothing on entry. It only enables group clicks, and each
                // click sends its own sequence.
                if (!smallGroupShowActive) {
                    rbTeacherTeach.setTextColor(getResources().getColor(R.color.black));
                    rbGroupDis.setTextColor(getResources().getColor(R.color.black));
                    rbSmallGroupShow.setTextColor(getResources().getColor(R.color.green));
                    ivLine3.setVisibility(View.VISIBLE);
                    ivLine2.setVisibility(View.INVISIBLE);
                    ivLine1.setVisibility(View.INVISIBLE);
                    teacherTeachActive = false;
                    groupDisplayActive = false;
                    smallGroupShowActive = true;
                    isEnabled(true);
                    setDragEnabled(false);
                    resetLabels();
                } break;
            // Each group button sends its group's code to every screen twice, now and after 3000
            // ms. pendingGroup is assigned after the messages are posted, which still works
            // because the handler step runs on this same looper after onClick returns.
            case R.id.group_eight_rb1:
                groupSelectHandler.sendEmptyMessage(1);
                groupSelectHandler.sendEmptyMessageDelayed(1, 3000);
                Toast.makeText(getActivity(), "1组将要展示到所有屏幕上", Toast.LENGTH_SHORT).show();
                pendingGroup = 3;
                waiting();
                setAllLabels("1");
                break;
            case R.id.group_eight_rb2:
                Toast.makeText(getActivity(), "2组将要展示到所有屏幕上", Toast.LENGTH_SHORT).show();
                groupSelectHandler.sendEmptyMessage(1);
                groupSelectHandler.sendEmptyMessageDelayed( 1, 3000);
                pendingGroup = 1;
                waiting();
                setAllLabels("2");
                break;
            case R.id.group_eight_rb3:
                Toast.makeText(getActivity(), "3组将要展示到所有屏幕上", Toast.LENGTH_SHORT).show();
                groupSelectHandler.sendEmptyMessage( 1);
                groupSelectHandler.sendEmptyMessageDelayed( 1, 3000);
                pendingGroup = 2;
                setAllLabels("3");
                waiting();
                break;
            case R.id.group_eight_rb4:
                Toast.makeText(getActivity(), "4组将要展示到所有屏幕上", Toast.LENGTH_SHORT).show();
                groupSelectHandler.sendEmptyMessage(1);
                groupSelectHandler.sendEmptyMessageDelayed(1, 3000);
                pendingGroup = 4;
                setAllLabels("4");
                waiting();
                break;
            case R.id.group_eight_rb5:
                groupSelectHandler.sendEmptyMessage(1);
                groupSelectHandler.sendEmptyMessageDelayed(1, 3000);
                pendingGroup = 7;
                Toast.makeText(getActivity(), "5组将要展示到所有屏幕上", Toast.LENGTH_SHORT).show();
                waiting();
                setAllLabels("5");
                break;
            case R.id.group_eight_rb6:
                groupSelectHandler.sendEmptyMessage(1);
                groupSelectHandler.sendEmptyMessageDelayed(1, 3000);
                pendingGroup = 5;
                waiting();
                setAllLabels("6");
                Toast.makeText(getActivity(), "6组将要展示到所有屏幕上", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reads the controller address and device list from the arguments, binds views, then
        // records each slot's bounds once layout is done; handleDrop relies on those arrays.
        View view = inflater.inflate(R.layout.fragment_six_discuss, container, false);
        Bundle requestMessage = getArguments();
        if (requestMessage != null) {
            controlIp = requestMessage.getString("zhongkong_ip");
            deviceList = (List<DeviceInfo>) requestMessage.getSerializable("group_list");
        }
        bindViews(view);
        setClickListeners();
        updateGroupVisibility();
        // This listener is never removed, so the bounds are re-read on every global layout pass.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // getLeft/getTop give positions relative to each button's parent, the same frame
                // onTouch uses for the dragged button.
                group1Bounds = new int[]{rbGroup1.getLeft(), rbGroup1.getTop(), rbGroup1.getRight(), rbGroup1.getBottom()};
                group2Bounds = new int[]{rbGroup2.getLeft(), rbGroup2.getTop(), rbGroup2.getRight(), rbGroup2.getBottom()};
                group3Bounds = new int[]{rbGroup3.getLeft(), rbGroup3.getTop(), rbGroup3.getRight(), rbGroup3.getBottom()};
                group4Bounds = new int[]{rbGroup4.getLeft(), rbGroup4.getTop(), rbGroup4.getRight(), rbGroup4.getBottom()};
                group5Bounds = new int[]{rbGroup5.getLeft(), rbGroup5.getTop(), rbGroup5.getRight(), rbGroup5.getBottom()};
                group6Bounds = new int[]{rbGroup6.getLeft(), rbGroup6.getTop(), rbGroup6.getRight(), rbGroup6.getBottom()};
                teacherBounds = new int[]{rbTeacher.getLeft(), rbTeacher.getTop(), rbTeacher.getRight(), rbTeacher.getBottom()};
            }
        });
        return view;
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        // Returns true for every action so this view receives the whole gesture. Actions other
        // than DOWN, MOVE and UP change nothing.
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Stops the parent from intercepting the gesture, so the drag is not taken over
                // mid-move.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                // While held, the teacher button shrinks to 35% and group buttons to 80%;
                // ACTION_MOVE shrinks the drop rectangle to match.
                if (v.getId() == R.id.group_eight_teacher) {
                    v.setScaleX((float) 0.35);
                    v.setScaleY((float) 0.35);
                } else {
                    v.setScaleX((float) 0.8);
                    v.setScaleY((float) 0.8);
                }
                downLeft = v.getLeft();
                downTop = v.getTop();
                downRight = v.getRight();
                downBottom = v.getBottom();
                // Full unscaled size, since getLeft/getRight ignore the scale set above.
                dragWidth = downRight - downLeft;
                dragHeight = downBottom - downTop;
                lastRawX = (int) ev.getRawX();
                lastRawY = (int) ev.getRawY();
                startLeft = v.getLeft();
                startTop = v.getTop();
                break;
            case MotionEvent.ACTION_MOVE:
                int dx = (int) ev.getRawX() - lastRawX;
                int dy = (int) ev.getRawY() - lastRawY;
                // The new bounds are the current ones moved by the raw-pointer delta. layout()
                // moves the view directly, and ACTION_UP puts it back.
                int left = v.getLeft() + dx;
                int top = v.getTop() + dy;
                int right = v.getRight() + dx;
                int bottom = v.getBottom() + dy;
                lastRawX = (int) ev.getRawX();
                lastRawY = (int) ev.getRawY();
                v.layout(left, top, right, bottom);
                startLeft = left;
                startTop = top;
                dragLeft = left;
                dragBottom = bottom;
                // shrink the drop rectangle to match the scaled-down view
                if (v.getId() == R.id.group_eight_teacher) {
                    // A teacher button 200 px wide at left 100 gives dragLeft 100 + 200*0.7/2 =
                    // 170 and dragRight 300 - 70 = 230, a 60-px rectangle. For group buttons 10%
                    // comes off each side: 120..280, the 80% the scaled view covers around its
                    // centre.
                    dragLeft = (int) (((double) left) + (((double) dragWidth) * 0.7d) / 2.0d);
                    dragTop = (int) (((double) top) + (((double) dragHeight) * 0.7d) / 2.0d);
                    dragRight = (int) (((double) right) - ((((double) dragWidth) * 0.7d) / 2.0d));
                    dragBottom = (int) (((double) bottom) - ((((double) dragHeight) * 0.7d) / 2.0d));
                } else {
                    dragLeft = (int) (((double) left) + (((double) dragWidth) * 0.2d) / 2.0d);
                    dragTop = (int) (((double) top) + (((double) dragHeight) * 0.2d) / 2.0d);
                    dragRight = (int) (((double) right) - ((((double) dragWidth) * 0.2d) / 2.0d));
                    dragBottom = (int) (((double) bottom) - ((((double) dragHeight) * 0.2d) / 2.0d));
                }
                lastRawX = (int) ev.getRawX();
                lastRawY = (int) ev.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                // selectFromView must run first. It sets pendingTarget and selectedGroupId, which
                // handleDrop and buildLogEntry read, and handleDrop then overwrites selectedType.
                selectFromView(v);
                handleDrop(v, dragLeft, dragTop, dragRight, dragBottom);
                // Only dragLeft and dragBottom are zeroed. A later press lifted without any
                // ACTION_MOVE therefore passes left 0 and bottom 0, along with the previous
                // dragTop and dragRight.
                dragBottom = 0;
                dragLeft = 0;
                v.setScaleX(1f);
                v.setScaleY(1f);
                // Restoring the scale and the ACTION_DOWN bounds snaps the button back; after a
                // successful drop only the target button's text has changed.
                v.layout(downLeft, downTop, downRight, downBottom);
                break;
        }
        return true;
    }

    public void waiting() {
        // Each call creates a new dialog that outside touches cannot close, stores it in
        // progressDialog, and posts its dismissal 2000 ms later. context must already be set by
        // onAttach.
        progressDialog = new ProgressDialog(this.context);
        progressDialog.setMessage("请稍后...");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        dismissHandler.sendEmptyMessageDelayed(1, 2000);
    }


}
