/*
 * Drives a discussion-mode control screen: it lists group devices, lets the user pick one, and
 * turns button presses into "JYD_YANTAO" broadcasts or UDP frames. onCreateView reads the
 * arguments first, then initViews wires the buttons and starts a background ping of the teacher
 * address, and then updateDeviceList fills and sorts the selectable groups. The ping thread sets
 * pingOk and wifiMatched, and isClassroomSelectable reads them to gate every action. Four
 * exclusive flags, one each for teacher, student, split and share, record which mode is
 * highlighted, and onCreateView uses them to restore the highlight when the view is rebuilt.
 */
package com.talsarel.school.teacher.control.classroom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.talsarel.school.R;
import com.talsarel.school.entitys.DeviceInfo;
import com.talsarel.school.net.response.StatusInfoResponse;
import com.talsarel.school.modules.base.dialog.WaitDialog;
import com.talsarel.school.modules.settings.DeviceListAdapter;
import com.talsarel.school.modules.settings.UdpSender;
import com.talsarel.school.teacher.control.udp.ControlCommands;
import com.talsarel.school.teacher.net.request.DeviceStatusUpdateRequest;
import com.talsarel.school.util.DensityUtils;
import com.talsarel.school.util.PingUtil;
import com.talsarel.school.util.ToastUtils;
import com.talsarel.school.util.WifiAdmin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IErrorListener;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;
import org.tbbj.framework.protocol.ErrorResponse;

public class NewDiscussFragment extends Fragment implements View.OnClickListener {

    /**
     * Holds only the entries of type "11" from groupList, sorted by device_sort in ascending
     * order; the group popup and the default selection both read from this list, never from
     * groupList directly.
     */
    private List<DeviceInfo> sortedDevices = new ArrayList<>();

    private LinearLayout selectGroupLayout, sureLayout, shareLayout, teacherLayout,
            studentLayout, splitScreenLayout, teacherLl, studentLl, splitScreenLl;
    private Button studentButton, teacherButton, splitScreenButton, shareButton, cancelSplitButton;
    /**
     * At most one flag is true after any click handler runs, because each mode handler sets its
     * own flag and clears the other three; the share handler clears all four.
     */
    private boolean teacherSelected = false, studentSelected = false, shareSelected = false, splitSelected = false;
    private CheckBox teacherBox, allStudentBox;
    private Context context;
    private PopupWindow groupPopup;
    private float density;
    private List<DeviceInfo> groupList;
    private TextView fromTextView;
    /**
     * Describes the group the user chose, or the first sorted group by default; only the share
     * broadcasts send these values.
     */
    private String currentIp, currentDeviceId, currentMac;
    private String teacherHxIp, teacherGnIp, zhongkongIp, teacherGnDeviceId, teacherHxDeviceId;
    private String wifiMacs;
    /**
     * Both are written by the ping thread and read on the UI thread, hence volatile; both stay
     * false until the ping finishes, so actions are allowed during that window.
     */
    private volatile boolean pingOk = false, wifiMatched = false;

    private WaitDialog loadingDialog;
    private WifiAdmin wifiHelper;
    /**
     * Stays 0 unless the "POST" argument is a non-empty string; the UDP share frames use it
     * together with zhongkongIp.
     */
    private int postCode;
    /**
     * Created on the thread that builds the fragment, so background threads post here to touch the
     * dialog and show toasts. What 1 dismisses the loading dialog once the ping ends, 2 carries a
     * status string from an HTTP response, and 3 signals an HTTP error.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    loadingDialog.dismiss();
                    break;
                case 2:
                    // Status "1" and "2" both show the failure toast, while "0" shows nothing.
                    if (msg.obj.equals("2")) {
                        ToastUtils.showCustomTextToast(context, "操作失败");
                    } else if (msg.obj.equals("1")) {
                        ToastUtils.showCustomTextToast(context, "操作失败");
                    } else if (msg.obj.equals("0")) {
                    }
                    break;
                case 3:
                    ToastUtils.showCustomTextToast(context, "操作失败");
                    break;
            }
        }
    };

    /**
     * Returns true when the ping failed or has not finished, or when the current Wi-Fi MAC matched
     * the list. It returns false and shows a toast only when the ping succeeded but no MAC
     * matched.
     */
    private boolean isClassroomSelectable() {
        if (!pingOk || wifiMatched) {
            return true;
        } else {
            ToastUtils.showCustomTextToast(context, "当前教室不可选，请连接对应教室的wifi");
            return false;
        }
    }

    /**
     * Sends a DeviceStatusUpdateRequest asynchronously; the listeners run off the UI thread, so
     * they only post messages to the handler, 2 with the response status or 3 on error.
     */
    private void sendHttpRequest(String address, String type, String devcieIp, String devcieId) {
        DeviceStatusUpdateRequest request = new DeviceStatusUpdateRequest(address, type, devcieIp, devcieId);
        IResponseListener responseListener = new IResponseListener() {
            @Override
            public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable controlRunnable) {
                StatusInfoResponse infoResponse = (StatusInfoResponse) response;
                if (infoResponse != null) {
                    handler.sendMessage(handler.obtainMessage(2, infoResponse.status));
                }
            }
        };
        IErrorListener errorListener = new IErrorListener() {
            @Override
            public void onError(ErrorResponse errorResponse, BaseHttpRequest request, ControlRunnable controlRunnable) {
                if (errorResponse != null) {
                    handler.sendEmptyMessage(3);
                }
            }
        };
        ClientSession.getInstance().asynGetResponse(request, responseListener, errorListener, null);
    }

    //对设备列表进行排序限制显示
    private void updateDeviceList(List<DeviceInfo> allList) {
        // The list is cleared first, so a repeat call replaces the previous groups instead of
        // adding to them.
        sortedDevices.clear();
        for (DeviceInfo info : allList) {
            if ("11".equals(info.getDevice_type())) {//小组
                sortedDevices.add(info);
            }
        }
        // Sorts in ascending numeric order of device_sort, so sort values "3", "1", "2" come out
        // as 1, 2, 3; equal values compare as 0. A value that is not an integer makes
        // Integer.parseInt throw NumberFormatException.
        Collections.sort(sortedDevices, new Comparator<DeviceInfo>() {
            @Override
            public int compare(DeviceInfo deviceInfo, DeviceInfo t1) {
                if (Integer.parseInt(deviceInfo.getDevice_sort()) > Integer.parseInt(t1.getDevice_sort())) {
                    return 1;
                } else if (Integer.parseInt(deviceInfo.getDevice_sort()) == Integer.parseInt(t1.getDevice_sort())) {
                    return 0;
                } else {
                    return -1;
                }
            }
        });
        // The initial selection comes from the first entry of sortedDevices, so it is taken after
        // the type filter.
        if (sortedDevices.size() > 0) {
            // When no entry has type "11", these fields keep their previous values and
            // fromTextView keeps its existing text, which the share handler tests.
            currentIp = sortedDevices.get(0).getDevice_ip();
            currentDeviceId = sortedDevices.get(0).getDevice_id();
            currentMac = sortedDevices.get(0).getDevice_mac();
            fromTextView.setText(sortedDevices.get(0).getDevice_name());
        }

    }

    /**
     * Looks up and wires the views, then starts the reachability check. It must run after the
     * arguments are read in onCreateView, because the thread reads teacherGnIp and wifiMacs, and
     * after onAttach, because it uses context.
     */
    private void initViews(View view) {
        selectGroupLayout = (LinearLayout) view.findViewById(R.id.select_group_ll);
        shareLayout = (LinearLayout) view.findViewById(R.id.ll_share);
        teacherLayout = (LinearLayout) view.findViewById(R.id.ll_teacher);
        studentLayout = (LinearLayout) view.findViewById(R.id.ll_student);
        splitScreenLayout = (LinearLayout) view.findViewById(R.id.ll_split_screen);
        teacherLl = (LinearLayout) view.findViewById(R.id.teacher_ll);
        studentLl = (LinearLayout) view.findViewById(R.id.student_ll);
        splitScreenLl = (LinearLayout) view.findViewById(R.id.split_screen_ll);
        sureLayout = (LinearLayout) view.findViewById(R.id.sure_ll);
        studentButton = (Button) view.findViewById(R.id.b_student);
        teacherButton = (Button) view.findViewById(R.id.b_teacher);
        splitScreenButton = (Button) view.findViewById(R.id.b_split_screen);
        cancelSplitButton = (Button) view.findViewById(R.id.b_cancel_split_screen);
        shareButton = (Button) view.findViewById(R.id.share_btn);
        teacherBox = (CheckBox) view.findViewById(R.id.teacher_box);
        allStudentBox = (CheckBox) view.findViewById(R.id.allstudent_box);
        fromTextView = (TextView) view.findViewById(R.id.from_tv);


        cancelSplitButton.setOnClickListener(this);
        selectGroupLayout.setOnClickListener(this);
        teacherButton.setOnClickListener(this);
        studentButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        splitScreenButton.setOnClickListener(this);

        // The Wi-Fi helper is kept in a field because the ping thread later reads the current
        // Wi-Fi MAC through it.
        wifiHelper = new WifiAdmin(context);
        wifiHelper.openNetCard();
        // The dialog is created only once per fragment instance, and show is skipped when it is
        // already visible, so rebuilding the view does not stack dialogs.
        if (loadingDialog == null) {
            loadingDialog = new WaitDialog(context, R.style.CustomDialog);
        }

        if (!loadingDialog.isShowing()) {
            loadingDialog.setMessage("初始化链接...");
            loadingDialog.show();
        }
        // The ping can block for up to its "2s" argument, so it runs on a worker thread; message 1
        // dismisses the dialog whether or not the host answered.
        new Thread() {
            public void run() {
                super.run();
                final boolean ok = PingUtil.ping(teacherGnIp, "2s");
                System.out.println("host===1111" + ok);
                handler.sendEmptyMessage(1);
                if (ok) {
                    // The MAC check runs only after a successful ping. wifiMacs is a
                    // comma-separated list compared without regard to case, so with two entries a
                    // match on either one sets wifiMatched.
                    if (wifiHelper.getCurrentWifiMac() != null && wifiMacs != null) {
                        System.out.println("host===1111" + wifiHelper.getCurrentWifiMac());
                        String[] wifiMacList = wifiMacs.split(",");
                        for (int i = 0; i < wifiMacList.length; i++) {
                            if (wifiMacList[i].equalsIgnoreCase(wifiHelper.getCurrentWifiMac())) {
                                wifiMatched = true;
                            }
                        }
                    }
                }
                // pingOk is written after wifiMatched, so once the UI thread sees pingOk true, the
                // MAC result is already set.
                pingOk = ok;
            }

            ;
        }.start();

    }

    /**
     * Builds a dropdown of the given devices below v; tapping a row copies that device's IP, id
     * and MAC into the current selection fields, shows its name, and closes the popup.
     */
    private void showGroupPopup(final List<DeviceInfo> list, View v) {
        View contentView = View.inflate(context, R.layout.popup_tp_group, null);
        ListView listView = (ListView) contentView.findViewById(R.id.pop_lv);
        DeviceListAdapter adapter = new DeviceListAdapter(context, list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                currentIp = list.get(position).getDevice_ip();
                currentDeviceId = list.get(position).getDevice_id();
                currentMac = list.get(position).getDevice_mac();
                fromTextView.setText(list.get(position).getDevice_name());
                groupPopup.dismiss();
            }
        });
        // The width is 210 dp converted to pixels with density, which onCreateView sets after
        // initViews but before any click can reach here. The last argument makes the popup
        // focusable.
        groupPopup = new PopupWindow(contentView, DensityUtils.dip2px(210.0F, density),
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        groupPopup.setTouchable(true);
        // A transparent background drawable is set so the popup draws nothing behind its list
        // content.
        groupPopup.setBackgroundDrawable(new ColorDrawable(0));
        groupPopup.setAnimationStyle(R.style.popup_quote_condition_anim);
        groupPopup.showAsDropDown(v);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The Activity is stored as context; every later toast, broadcast, dialog and popup uses
        // it, so views must not be built before this runs.
        this.context = activity;
    }

    @Override
    public void onClick(View view) {
        // Each mode button first checks its own flag, so tapping the active mode again sends
        // nothing. It then checks isClassroomSelectable before it broadcasts a code with the
        // current ping result and moves the highlight to itself.
        switch (view.getId()) {
            case R.id.select_group_ll:
                // The check is on sortedDevices, which the popup shows and which is empty when no
                // entry has type "11".
                if (sortedDevices.size() > 0) {
                    showGroupPopup(sortedDevices, selectGroupLayout);
                }
                break;
            case R.id.b_teacher:
                if (!teacherSelected && isClassroomSelectable()) {
                    // Code "10001" selects the teacher mode. The receiver gets the ping flag so it
                    // can tell whether the teacher address was reachable.
                    Intent intent = new Intent("JYD_YANTAO");
                    intent.putExtra("JYD", "10001");
                    intent.putExtra("ping", pingOk);
                    context.sendBroadcast(intent);

                    teacherSelected = true;
                    studentSelected = false;
                    shareSelected = false;
                    splitSelected = false;
                    teacherLayout.setBackgroundResource(R.drawable.rl_select_true);
                    studentLayout.setBackgroundResource(R.drawable.rl_select_false);
                    splitScreenLayout.setBackgroundResource(R.drawable.rl_select_false);
                    shareLayout.setBackgroundResource(R.drawable.rl_big_select_false);

                    // Orange marks the active mode button and pink its container, while green
                    // marks every other button and container; each mode handler sets all eight
                    // colours so no earlier highlight is left behind.
                    teacherButton.setBackgroundColor(getResources().getColor(R.color.btn_orange));
                    studentButton.setBackgroundColor(getResources().getColor(R.color.btn_green));
                    splitScreenButton.setBackgroundColor(getResources().getColor(R.color.btn_green));
                    shareButton.setBackgroundColor(getResources().getColor(R.color.btn_green));
                    teacherLl.setBackgroundColor(getResources().getColor(R.color.btn_fen));
                    studentLl.setBackgroundColor(getResources().getColor(R.color.btn_green));
                    sureLayout.setBackgroundColor(getResources().getColor(R.color.btn_green));
                    splitScreenLl.setBackgroundColor(getResources().getColor(R.color.btn_green));
                }
                break;
            case R.id.b_student:
                // Mirrors the teacher branch with code "10002" and the student views highlighted.
                if (!studentSelected && isClassroomSelectable()) {
                    Intent intent = new Intent("JYD_YANTAO");
                    intent.putExtra("JYD", "10002");
                    intent.putExtra("ping", pingOk);
                    context.sendBroadcast(intent);

                    teacherSelected = false;
                    studentSelected = true;
                    shareSelected = false;
                    splitSelected = false;
                    teacherLayout.setBackgroundResource(R.drawable.rl_select_false);
                    studentLayout.setBackgroundResource(R.drawable.rl_select_true);
                    shareLayout.setBackgroundResource(R.drawable.rl_big_select_false);
                    splitScreenLayout.setBackgroundResource(R.drawable.rl_select_false);

                    teacherButton.setBackgroundColor(getResources().getColor(R.color.btn_green));
                    studentButton.setBackgroundColor(getResources().getColor(R.color.btn_orange));
                    splitScreenButton.setBackgroundColor(getResources().getColor(R.color.btn_green));
                    shareButton.setBackgroundColor(getResources().getColor(R.color.btn_green));
                    teacherLl.setBackgroundColor(getResources().getColor(R.color.btn_green));
                    studentLl.setBackgroundColor(getResources().getColor(R.color.btn_fen));
                    sureLayout.setBackgroundColor(getResources().getColor(R.color.btn_green));
                    splitScreenLl.setBackgroundColor(getResources().getColor(R.color.btn_green));
                }
                break;
            case R.id.b_split_screen:
                // Mirrors the teacher branch with code "10007" and the split-screen views
                // highlighted.
                if (!splitSelected && isClassroomSelectable()) {
                    Intent intent = new Intent("JYD_YANTAO");
                    intent.putExtra("JYD", "10007");
                    intent.putExtra("ping", pingOk);
                    context.sendBroadcast(intent);

                    teacherSelected = false;
                    studentSelected = false;
                    shareSelected = false;
                    splitSelected = true;
                    teacherLayout.setBackgroundResource(R.drawable.rl_select_false);
                    studentLayout.setBackgroundResource(R.drawable.rl_select_false);
                    splitScreenLayout.setBackgroundResource(R.drawable.rl_select_true);
                    shareLayout.setBackgroundResource(R.drawable.rl_big_select_false);

                    teacherButton.setBackgroundColor(getResources().getColor(R.color.btn_green));
                    studentButton.setBackgroundColor(getResources().getColor(R.color.btn_green));
                    splitScreenButton.setBackgroundColor(getResources().getColor(R.color.btn_orange));
                    shareButton.setBackgroundColor(getResources().getColor(R.color.btn_green));
                    teacherLl.setBackgroundColor(getResources().getColor(R.color.btn_green));
                    studentLl.setBackgroundColor(getResources().getColor(R.color.btn_green));
                    sureLayout.setBackgroundColor(getResources().getColor(R.color.btn_green));
                    splitScreenLl.setBackgroundColor(getResources().getColor(R.color.btn_fen));
                }
                break;
            case R.id.b_cancel_split_screen:
                // Has no selected-state guard, so it can broadcast "10008" again while split mode
                // is already off. It resets only the split-screen visuals and flag and leaves the
                // other highlights as they are.
                if (isClassroomSelectable()) {
                    Intent intent = new Intent("JYD_YANTAO");
                    intent.putExtra("JYD", "10008");
                    intent.putExtra("ping", pingOk);
                    context.sendBroadcast(intent);

                    splitSelected = false;
                    splitScreenLayout.setBackgroundResource(R.drawable.rl_select_false);
                    splitScreenButton.setBackgroundColor(getResources().getColor(R.color.btn_green));
                    splitScreenLl.setBackgroundColor(getResources().getColor(R.color.btn_green));
                }
                break;
            case R.id.share_btn:
                // Sharing needs a group name in fromTextView and at least one of the two
                // checkboxes; each missing condition shows its own toast. The classroom check
                // comes last.
                if (!shareSelected) {
                    if (!fromTextView.getText().equals("")) {
                        if (teacherBox.isChecked() || allStudentBox.isChecked()) {
                            if (isClassroomSelectable()) {
                                // The two UDP control frames go to zhongkongIp on port postCode
                                // from a worker thread, because socket sends are not allowed on
                                // the UI thread; their order, 46 then 47, is kept by sending both
                                // from the same thread.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        UdpSender.sendMessageControl(ControlCommands.commandFrame46, zhongkongIp, postCode);
                                        UdpSender.sendMessageControl(ControlCommands.commandFrame47, zhongkongIp, postCode);
                                    }
                                }).start();
                                teacherLayout.setBackgroundResource(R.drawable.rl_select_false);
                                studentLayout.setBackgroundResource(R.drawable.rl_select_false);
                                shareLayout.setBackgroundResource(R.drawable.rl_big_select_true);
                                splitScreenLayout.setBackgroundResource(R.drawable.rl_select_false);

                                teacherButton.setBackgroundColor(getResources().getColor(R.color.btn_green));
                                studentButton.setBackgroundColor(getResources().getColor(R.color.btn_green));
                                shareButton.setBackgroundColor(getResources().getColor(R.color.btn_orange));
                                splitScreenButton.setBackgroundColor(getResources().getColor(R.color.btn_green));
                                teacherLl.setBackgroundColor(getResources().getColor(R.color.btn_green));
                                studentLl.setBackgroundColor(getResources().getColor(R.color.btn_green));
                                sureLayout.setBackgroundColor(getResources().getColor(R.color.btn_fen));
                                splitScreenLl.setBackgroundColor(getResources().getColor(R.color.btn_green));

                                // All four flags are cleared even though the share views are
                                // highlighted, so the share button stays active for another tap
                                // and any mode button can be chosen again.
                                teacherSelected = false;
                                studentSelected = false;
                                shareSelected = false;
                                splitSelected = false;
                                // The broadcast code comes from the checkboxes: both checked gives
                                // "10003", students only gives "10005", and teacher only gives
                                // "10006". Only these broadcasts carry the chosen group's IP, id
                                // and MAC.
                                if (allStudentBox.isChecked() && teacherBox.isChecked()) {
                                    Intent intent = new Intent("JYD_YANTAO");
                                    intent.putExtra("JYD", "10003");
                                    intent.putExtra("currentIp", currentIp);
                                    intent.putExtra("id", currentDeviceId);
                                    intent.putExtra("currentMAC", currentMac);
                                    intent.putExtra("ping", pingOk);
                                    context.sendBroadcast(intent);
                                } else if (allStudentBox.isChecked()) {
                                    Intent intent = new Intent("JYD_YANTAO");
                                    intent.putExtra("JYD", "10005");
                                    intent.putExtra("currentIp", currentIp);
                                    intent.putExtra("id", currentDeviceId);
                                    intent.putExtra("currentMAC", currentMac);
                                    intent.putExtra("ping", pingOk);
                                    context.sendBroadcast(intent);
                                } else if (teacherBox.isChecked()) {
                                    Intent intent = new Intent("JYD_YANTAO");
                                    intent.putExtra("JYD", "10006");
                                    intent.putExtra("currentIp", currentIp);
                                    intent.putExtra("id", currentDeviceId);
                                    intent.putExtra("currentMAC", currentMac);
                                    intent.putExtra("ping", pingOk);
                                    context.sendBroadcast(intent);
                                }
                            }
                        } else {
                            ToastUtils.showCustomTextToast(context, "请选择要分享的屏幕");
                        }
                    } else {
                        ToastUtils.showCustomTextToast(context, "您还没有选择小组");
                    }
                }
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated without a parent, so the container's layout params do not apply
        // to the root view.
        View view = inflater.inflate(R.layout.fragment_new_discuss, null);
        Bundle bundle = getArguments();
        // Without arguments, all addresses, groupList and wifiMacs stay null and postCode stays 0.
        if (bundle != null) {
            groupList = (List<DeviceInfo>) bundle.getSerializable("group_list");
            teacherHxIp = bundle.getString("teacher_hx_ip");
            teacherGnIp = bundle.getString("teacher_gn_ip");
            zhongkongIp = bundle.getString("zhongkong_ip");
            teacherGnDeviceId = bundle.getString("teacher_gn_device_id");
            teacherHxDeviceId = bundle.getString("teacher_hx_device_id");
            String postStr = bundle.getString("POST");
            // The port is parsed only from a non-empty string; a non-numeric value makes
            // Integer.parseInt throw NumberFormatException.
            if (postStr != null && !postStr.equals("")) {
                postCode = Integer.parseInt(postStr);
            }
            wifiMacs = bundle.getString("mac");
        }
        initViews(view);
        // Runs after initViews because it writes to fromTextView, which initViews looks up.
        updateDeviceList(groupList);//根据数据源对小组列表进行过滤
        density = context.getResources().getDisplayMetrics().density;
        // The flags live on the fragment instance, so when the view is rebuilt they still hold the
        // last mode and its highlight is reapplied here. Split mode has no branch, so it is not
        // restored.
        if (teacherSelected) {
            teacherLayout.setBackgroundResource(R.drawable.rl_select_true);
            teacherButton.setBackgroundColor(getResources().getColor(R.color.btn_orange));
            teacherLl.setBackgroundColor(getResources().getColor(R.color.btn_fen));
        } else if (studentSelected) {
            studentLayout.setBackgroundResource(R.drawable.rl_select_true);
            studentLl.setBackgroundColor(getResources().getColor(R.color.btn_fen));
            studentButton.setBackgroundColor(getResources().getColor(R.color.btn_orange));
        } else if (shareSelected) {
            sureLayout.setBackgroundColor(getResources().getColor(R.color.btn_fen));
            shareButton.setBackgroundColor(getResources().getColor(R.color.btn_orange));
            shareLayout.setBackgroundResource(R.drawable.rl_big_select_true);
        }

        return view;
    }
}
