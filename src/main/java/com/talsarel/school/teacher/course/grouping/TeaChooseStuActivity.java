/*
 * Lets a teacher pick the students for one group of a grouping and save that choice. onCreate
 * reads the course, grouping, group number and fzId from the launching Intent, builds the title
 * and list, and then requests the candidate students. The network listeners only change the shared
 * students list and post codes 1 to 4 to messageHandler, which does all the UI work. Confirming
 * turns the adapter's selection into JSON and uploads it. A "0" status ends the screen with
 * RESULT_OK, which TeaGroupActivity uses to reload its groups.
 */
package com.talsarel.school.teacher.course.grouping;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.talsarel.school.R;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.net.response.StatusInfoResponse;
import com.talsarel.school.util.ToastUtils;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.view.TitleNavBarView;
import com.talsarel.school.teacher.course.grouping.a.GroupListAdapter;
import com.talsarel.school.teacher.entitys.GroupInfo;
import com.talsarel.school.teacher.group.GroupPageRequest;
import com.talsarel.school.teacher.group.StudentDataUploadRequest;

import java.util.ArrayList;
import java.util.List;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IErrorListener;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;
import org.tbbj.framework.protocol.ErrorResponse;

/**
 * 老师选择组内学生界面
 *
 */
public class TeaChooseStuActivity extends BaseActivity {

    private String courseId;// 课程Id
    private String groupId; // 分组Id
    private int groupIndex; // 当前组号
    /**
     * Identifies the group whose members are uploaded. TeaGroupActivity takes it from the summary
     * row the teacher tapped.
     */
    private String fzId; // 需要上传组员的fzId
    /**
     * This is the instance handed to GroupListAdapter in initView. The field is never reassigned,
     * so loadStudents clears and refills this same list instead of replacing it.
     */
    private ArrayList<GroupInfo> students = new ArrayList<>(); // 组内学生列表
    private List<GroupInfo.GroupStudent> selectedStudents; // 选中的学生列表

    private ListView listView; // 组员列表
    private GroupListAdapter chooseStuAdapter; // 组员列表适配器
    private Button confirmButton; // 确定按钮

    /**
     * 老师选择组内学生界面消息处理器
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1: // 刷新列表
                    chooseStuAdapter.notifyDataSetChanged();
                    break;
                case 2: // 暂无数据
                    ToastUtils.showCustomTextToast(context, "暂无数据");
                    break;
                case 3: // 保存结果："0" 表示保存成功
                    // The status is compared as a string. Anything other than "0" shows the
                    // failure toast and keeps the screen open, so the teacher can confirm again.
                    String status = msg.obj.toString();
                    if (status.equals("0")) {
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        ToastUtils.showCustomTextToast(context, "保存失败");
                    }
                    break;
                case 4:
                    ToastUtils.showCustomTextToast(context, "保存失败");
                    break;
            }
        }
    };

    /**
     * 老师保存上传分组学生
     *
     * @param chooseStuInfo 组员信息
     */
    private void submitSelection(String chooseStuInfo) {
        // Sends the signed-in user's id, the course and fzId from the Intent, and chooseStuInfo,
        // which is the JSON array built by the confirm button.
        StudentDataUploadRequest studentUploadRequest = new StudentDataUploadRequest(schoolApplication.sUser.getId(), courseId, fzId, chooseStuInfo);
        IResponseListener submitResponseListener = new IResponseListener() {
            @Override
            public void onResponse(BaseHttpResponse baseResponse, BaseHttpRequest baseRequest, ControlRunnable control) {
                StatusInfoResponse response = (StatusInfoResponse) baseResponse;
                // A null response posts nothing, so the screen shows neither success nor a toast.
                if (response != null) {
                    messageHandler.sendMessage(messageHandler.obtainMessage(3, response.status));
                }
            }
        };

        IErrorListener submitErrorListener = new IErrorListener() {
            @Override
            public void onError(ErrorResponse errorResponse, BaseHttpRequest baseRequest, ControlRunnable control) {
                // A non-null error posts code 4, the same failure toast as a non-"0" status.
                if (errorResponse != null) {
                    messageHandler.sendEmptyMessage(4);
                }
            }
        };
        ClientSession.getInstance().asynGetResponse(studentUploadRequest, submitResponseListener, submitErrorListener);
    }

    /**
     * The list starts empty. It fills once loadStudents' response posts code 1.
     */
    private void initView() {
        listView = findViewById(R.id.listview);
        tv_already_people_num = findViewById(R.id.tv_already_people_num);
        confirmButton = findViewById(R.id.b_sure);
        chooseStuAdapter = new GroupListAdapter(TeaChooseStuActivity.this, students);
        listView.setAdapter(chooseStuAdapter);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The selection is read when the button is pressed. A null or empty selection
                // stops here, before any request is made.
                selectedStudents = chooseStuAdapter.getGroupList();
                if (selectedStudents == null || selectedStudents.size() == 0) {
                    ToastUtils.showCustomTextToast(context, "您还没有选择学生");
                } else {
                    // fastjson turns the selected GroupStudent list into one JSON array string,
                    // which is sent as a single request field.
                    String selectedInfo = JSON.toJSONString(selectedStudents);
                    submitSelection(selectedInfo);
                }
            }
        });
    }

    private void loadStudents(String userId, String courseId) {
        GroupPageRequest groupPageRequest = new GroupPageRequest(userId, courseId, groupId);
        IResponseListener loadResponseListener = new IResponseListener() {

            @Override
            public void onResponse(BaseHttpResponse baseResponse, BaseHttpRequest baseRequest, ControlRunnable control) {
                PagedListResponse response = (PagedListResponse) baseResponse;
                // The list is cleared before the size check, so an empty reply also empties
                // students. That reply posts only code 2, though, so the adapter is not told to
                // redraw.
                students.clear();
                List list = response.items;
                if (list != null && list.size() > 0) {
                    for (Object obj : response.items) {
                        students.add((GroupInfo) obj);
                    }
                    messageHandler.sendEmptyMessage(1);
                } else {
                    messageHandler.sendEmptyMessage(2);
                }
            }
        };

        IErrorListener loadErrorListener = new IErrorListener() {
            @Override
            public void onError(ErrorResponse errorResponse, BaseHttpRequest baseRequest, ControlRunnable control) {
                if (errorResponse != null) {
                    messageHandler.sendEmptyMessage(2);
                }
            }
        };
        ClientSession.getInstance().asynGetResponse(groupPageRequest, loadResponseListener, loadErrorListener);
    }

    private void initTitleBar() {
        TitleNavBarView titleBar = (TitleNavBarView) findViewById(R.id.titleNavBarView);
        titleBar.setMessage("挑选" + groupIndex + "组学生");
        titleBar.setCancelButton("", -1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.setOkButtonVisibility(View.GONE);
    }

    public TextView tv_already_people_num;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tea_choose_stu);
        courseId = getIntent().getStringExtra("courseId");
        groupId = getIntent().getStringExtra("groupId");
        // This is the 1-based group number set by TeaGroupActivity as row index plus one. A
        // missing extra gives 0. It is used only in the title.
        groupIndex = getIntent().getIntExtra("position", 0);
        fzId = getIntent().getStringExtra("fzId");
        // The title needs groupIndex, so the extras are read first. The load comes last, after the
        // adapter has been attached.
        initTitleBar();
        initView();
        loadStudents(schoolApplication.getCurrentUserId(), courseId);
    }
}
