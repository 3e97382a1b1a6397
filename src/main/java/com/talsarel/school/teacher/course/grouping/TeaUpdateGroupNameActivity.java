/*
 * Lets a teacher rename one course group. It reads the group's id from the launching intent, takes
 * the new name from a text field, and sends an update request through the shared ClientSession.
 * The network listener does not touch views; instead it posts a message to handler, which closes
 * the screen on success or shows a toast on failure. onCreate binds the fields that the button
 * click reads, so it has to run before any request can start.
 */
package com.talsarel.school.teacher.course.grouping;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.talsarel.school.R;
import com.talsarel.school.net.response.StatusInfoResponse;
import com.talsarel.school.util.ToastUtils;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.view.TitleNavBarView;
import com.talsarel.school.teacher.group.GroupUpdateRequest;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class TeaUpdateGroupNameActivity extends BaseActivity {
    private EditText etGroupName;
    private Button   btnSure;
    /**
     * Row index passed by the launching list; it defaults to 0 when the extra is absent.
     */
    private int      position;
    /**
     * Id of the group being renamed; it is null if the intent carries no "groupMaxId" extra.
     */
    private String   groupMaxId;

    private void updateGroupName(final int position, String groupMaxId, String groupName) {
        // The group list deletes through the same request type, sending "2" and an empty name;
        // this screen sends "1" and the entered name.
        GroupUpdateRequest request = new GroupUpdateRequest(schoolApplication.getCurrentUserId(), groupMaxId, groupName, "1");

        IResponseListener listener = new IResponseListener() {

            @Override
            public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable controlRunnable) {
                StatusInfoResponse res = (StatusInfoResponse) response;
                // A null response posts nothing, so the screen stays open and shows no feedback.
                if (res != null) {
                    // Only the exact status "0" counts as success; any other value, including
                    // null, takes the failure path.
                    if ("0".equals(res.status)) {
                        Message msg = new Message();
                        msg.arg1 = position;
                        msg.what = 1;
                        handler.sendMessage(msg);
                    } else {
                        handler.sendEmptyMessage(2);
                    }
                }
            }

        };

        ClientSession.getInstance().asynGetResponse(request, listener);
    }

    /**
     * The handler is created while the activity is being constructed, so it runs messages on the
     * main thread and lets the network callback reach the views through it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Closing the screen returns to whatever started it; nothing here refreshes
                    // that list.
                    finish();
                    break;
                case 2:
                    ToastUtils.showCustomTextToast(context, "\u4fee\u6539\u5931\u8d25\uff0c\u8bf7\u91cd\u65b0\u518d\u8bd5");
                    break;

                default:
                    break;
            }

        }
    };

    private void initTitleBar() {
        TitleNavBarView titleNavBarView = (TitleNavBarView) findViewById(R.id.titleNavBarView);
        titleNavBarView.setMessage("\u4fee\u6539\u5206\u7ec4\u540d\u79f0");
        titleNavBarView.setCancelButton("", -1, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleNavBarView.setOkButtonVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initTitleBar and the findViewById calls, which would
        // otherwise return null.
        setContentView(R.layout.activity_tea_update_group_name);
        initTitleBar();

        etGroupName = (EditText) findViewById(R.id.et_group_name);
        btnSure = (Button) findViewById(R.id.b_sure);

        position = getIntent().getIntExtra("position", 0);
        groupMaxId = getIntent().getStringExtra("groupMaxId");

        btnSure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Only an exactly empty string is rejected; a name made of spaces is sent
                // unchanged.
                if (etGroupName.getText().toString().equals("")) {
                    ToastUtils.showCustomTextToast(context, "\u8bf7\u8f93\u5165\u5206\u7ec4\u540d\u79f0");

                } else {
                    updateGroupName(position, groupMaxId, etGroupName.getText().toString());
                }

            }
        });
    }

}
