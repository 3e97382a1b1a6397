/*
 * Shows the groups of one grouping for a course. With type "1" it creates a new grouping on the
 * server; with type "2" it loads an existing one. Both paths refill the shared groups list in a
 * network callback and post code 1, so messageHandler redraws the summary adapter on the main
 * thread. Tapping a group opens TeaChooseStuActivity for that group with request code 0. A
 * RESULT_OK return reloads the groups by groupId, which for a new grouping is the groupMaxId that
 * the create response returned.
 */
package com.talsarel.school.teacher.course.grouping;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.view.TitleNavBarView;
import com.talsarel.school.teacher.course.grouping.a.GroupSummaryAdapter;
import com.talsarel.school.teacher.entitys.StudentGroup2;
import com.talsarel.school.teacher.group.GroupCreateRequest;
import com.talsarel.school.teacher.group.GroupListRequest;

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
 * 老师分组
 *
 */
public class TeaGroupActivity extends BaseActivity {

    private String courseId; // 课程Id
    private int stuCount; // 课程学生人数
    /**
     * Any value other than "1" or "2" starts no request, and the list stays empty.
     */
    private String type; // 进入此页面的类型 1、新建 2、查询
    private String groupType; // 分组方式 1：随机 2：指定
    private int groupNum; // 分组数量
    private String groupName; // 分组名称
    /**
     * For type "2" this comes from the Intent. For type "1" it is set from groupMaxId when the
     * create response arrives, and is null before that. It is passed to every chooser launch and
     * to each reload.
     */
    private String groupId; // 查询具体组员时需要
    private List<StudentGroup2> groups = new ArrayList(); // 分组汇总列表

    private ListView listView; // 分组列表
    private TextView stuNumView; // 课程学生人数
    private GroupSummaryAdapter groupAdapter; // 分组汇总Adapter

    /**
     * 老师分组界面消息处理器
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1: // 刷新列表
                    groupAdapter.notifyDataSetChanged();
                    break;
                case 2: // 暂无数据
                    break;
            }
        }
    };

    private void loadGroupMembers() {
        GroupListRequest groupListRequest = new GroupListRequest(schoolApplication.getCurrentUserId(), courseId, groupId);
        IResponseListener membersResponseListener = new IResponseListener() {

            @Override
            public void onResponse(BaseHttpResponse baseResponse, BaseHttpRequest baseRequest, ControlRunnable control) {
                PagedListResponse response = (PagedListResponse) baseResponse;
                List list = response.items;
                // groups is cleared only when the reply has items. A reload that comes back empty
                // therefore leaves the previous list on screen.
                if (list != null && list.size() != 0) {
                    groups.clear();
                    for (Object obj : response.items) {
                        groups.add((StudentGroup2) obj);
                    }
                    messageHandler.sendMessage(messageHandler.obtainMessage(1, groups));
                } else {
                    messageHandler.sendEmptyMessage(2);
                }
            }
        };

        IErrorListener membersErrorListener = new IErrorListener() {
            @Override
            public void onError(ErrorResponse errorResponse, BaseHttpRequest baseRequest, ControlRunnable control) {
                if (errorResponse != null) {
                    // Both branches post code 2, so every non-null error ends up in the handler's
                    // no-action case.
                    if (errorResponse.getErrorType() == 100005) {
                        messageHandler.sendEmptyMessage(2);

                    } else {
                        messageHandler.sendEmptyMessage(2);
                    }
                }
            }
        };
        ClientSession.getInstance().asynGetResponse(groupListRequest, membersResponseListener, membersErrorListener);
    }

    private void initView() {
        listView = (ListView) findViewById(R.id.listview);
        stuNumView = (TextView) findViewById(R.id.tv_student_num);
        // The extras are read here, not in onCreate. The caller must always supply "type", because
        // equals is called on it directly. stuCount defaults to 0 and is only shown in the header.
        courseId = getIntent().getStringExtra("courseId");
        stuCount = getIntent().getIntExtra("stuCount", 0);
        type = getIntent().getStringExtra("type");
        stuNumView.setText("当前班级人数:" + stuCount + "人");
        if (type.equals("1")) {
            groupNum = getIntent().getIntExtra("group_num", 0);
            groupType = getIntent().getStringExtra("groupType");
            groupName = getIntent().getStringExtra("groupName");
            // Both requests start before the adapter exists. That order is acceptable because
            // results reach the adapter only through messageHandler, whose messages are processed
            // on the main thread after onCreate returns.
            createGroups();
        } else if (type.equals("2")) {
            groupId = getIntent().getStringExtra("groupId");
            loadGroupMembers();
        }
        groupAdapter = new GroupSummaryAdapter(context, groups);
        listView.setAdapter(groupAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, TeaChooseStuActivity.class);
                // Turns the 0-based row index into the 1-based group number shown in the chooser's
                // title. For example, the third row opens the screen for group 3.
                intent.putExtra("position", position + 1);
                intent.putExtra("courseId", courseId);
                // The fzId of the tapped row tells the chooser which group the selected students
                // are saved to.
                intent.putExtra("fzId", groups.get(position).getFzId());
                intent.putExtra("groupId", groupId);
                startActivityForResult(intent, 0);
            }
        });
    }

    private void createGroups() {
        // Group count and student count are sent as strings, with the values
        // TeaGroupRecordActivity put in the Intent.
        GroupCreateRequest groupCreateRequest = new GroupCreateRequest(schoolApplication.getCurrentUserId(), courseId, String.valueOf(groupNum), groupType, String.valueOf(stuCount), groupName);
        IResponseListener createResponseListener = new IResponseListener() {

            @Override
            public void onResponse(BaseHttpResponse baseResponse, BaseHttpRequest baseRequest, ControlRunnable control) {
                PagedListResponse response = (PagedListResponse) baseResponse;
                // Unlike loadGroupMembers, a non-null but empty item list still clears groups and
                // posts code 1. groupMaxId is kept as groupId so later chooser launches and
                // reloads point at the new grouping.
                if (response.items != null) {
                    groups.clear();
                    groupId = response.groupMaxId;
                    for (Object obj : response.items) {
                        groups.add((StudentGroup2) obj);
                    }
                    messageHandler.sendMessage(messageHandler.obtainMessage(1, groups));
                }
            }
        };

        IErrorListener createErrorListener = new IErrorListener() {
            @Override
            public void onError(ErrorResponse errorResponse, BaseHttpRequest baseRequest, ControlRunnable control) {
                if (errorResponse != null) {
                    if (errorResponse.getErrorType() == 100005) {
                        messageHandler.sendEmptyMessage(2);

                    } else {
                        messageHandler.sendEmptyMessage(2);
                    }
                }
            }
        };
        ClientSession.getInstance().asynGetResponse(groupCreateRequest, createResponseListener, createErrorListener);


    }

    private void initTitleBar() {
        TitleNavBarView titleBar = (TitleNavBarView) findViewById(R.id.titleNavBarView);
        titleBar.setMessage("挑选学生");
        titleBar.setCancelButton("", -1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.setOkButtonVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the only one this screen starts. TeaChooseStuActivity sets RESULT_OK
        // only after its save returns status "0", so a cancel or a failed save triggers no reload.
        if (resultCode == RESULT_OK && requestCode == 0) {
            loadGroupMembers();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tea_group);
        initTitleBar();
        initView();
    }
}
