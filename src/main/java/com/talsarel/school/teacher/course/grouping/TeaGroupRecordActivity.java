/*
 * Entry screen for course grouping. It switches between a form for creating a grouping and a list
 * of earlier groupings. Every onResume reloads the records. A non-empty reply shows the list plus
 * a title-bar button that toggles to the form; an empty reply or an error shows only the form. The
 * form tracks the mode (random or specified), a group count from 1 to 10 and a students-per-group
 * estimate derived from it. Starting a grouping opens TeaGroupActivity with type "1", and tapping
 * a record opens it with type "2".
 */
package com.talsarel.school.teacher.course.grouping;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.util.ToastUtils;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.view.TitleNavBarView;
import com.talsarel.school.teacher.course.grouping.a.CourseGroupAdapter;
import com.talsarel.school.teacher.entitys.StudentGroup;
import com.talsarel.school.teacher.group.CourseUserRequest;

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
 * 老师查看分组记录界面
 *
 */
public class TeaGroupRecordActivity extends BaseActivity implements View.OnClickListener {
    /**
     * groupLayout and selectStuLayout are shown one at a time. The handler and okClickListener
     * always set one to VISIBLE and the other to GONE.
     */
    private LinearLayout groupLayout; // 分组功能界面
    private LinearLayout selectStuLayout; // 分组记录界面
    private TextView randomGroupView; // 随机分组按钮
    private TextView specifiedGroupView; // 指定分组按钮
    private TextView groupPeopleNumView; // 每组人数
    private TextView classPeopleNumView; // 当前班级人数
    private TextView subtractView; // 分组数量减号
    private TextView addView; // 分组数量加号
    private Button beginGroupButton; // 开始分组按钮
    private EditText groupNameInput; // 分组名称输入框
    private ListView recordListView; // 分组记录列表
    private TextView groupCountView; // 分组数量
    private TitleNavBarView titleBar;

    /**
     * randomMode and specifiedMode are always opposite. They change only in onClick, always
     * together with groupTypeValue, which is the "1" or "2" sent to TeaGroupActivity.
     */
    private boolean randomMode = true; // 随机分组模式
    private boolean specifiedMode = false; // 指定分组模式
    /**
     * The add and subtract cases keep this between 1 and 10. It is therefore never zero as a
     * divisor in updatePerGroupCount.
     */
    private int groupCount = 1; // 当前设置的分组数量
    private int perGroupCount = 0; // 每组人数数量
    private int stuCount; // 学生人数
    private String courseId; // 课程Id
    private String groupTypeValue = "1"; // 分组方式 1：随机，2、指定
    private CourseGroupAdapter recordAdapter; // 分组记录适配器
    private List<StudentGroup> records = new ArrayList<>(); // 分组记录列表

    /**
     * 老师分组记录消息处理器
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1: // 有分组记录
                    recordAdapter.notifyDataSetChanged();
                    selectStuLayout.setVisibility(View.VISIBLE);
                    groupLayout.setVisibility(View.GONE);
                    titleBar.setMessage("分组记录");
                    // okButtonText holds the button's current label and is the state
                    // okClickListener branches on. It must change whenever the button's text
                    // changes.
                    okButtonText = "新建分组";
                    titleBar.setOkButton(okButtonText, 0, okClickListener);
                    titleBar.setOkButtonVisibility(View.VISIBLE);
                    break;
                case 2: // 没有分组记录
                    selectStuLayout.setVisibility(View.GONE);
                    groupLayout.setVisibility(View.VISIBLE);
                    titleBar.setMessage("分组");
                    // The label is set to the records value while the button is hidden. A later
                    // code 1 overwrites it with "新建分组".
                    okButtonText = "分组记录";
                    titleBar.setOkButtonVisibility(View.GONE);
                    break;
            }
        }
    };

    /**
     * This field is declared after the handler, but it is read only when messages or clicks
     * arrive. By then all field initializers have run.
     */
    private String okButtonText = "";

    /**
     * Branches on okButtonText. "新建分组" shows the form and relabels the button "分组记录"; "分组记录" does
     * the reverse. Any other label, such as the initial empty string, does nothing.
     */
    private View.OnClickListener okClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (okButtonText.equals("新建分组")) {
                okButtonText = "分组记录";
                titleBar.setOkButton(okButtonText, 0, okClickListener);
                groupLayout.setVisibility(View.VISIBLE);
                selectStuLayout.setVisibility(View.GONE);
            } else if (okButtonText.equals("分组记录")) {
                okButtonText = "新建分组";
                titleBar.setOkButton(okButtonText, 0, okClickListener);
                groupLayout.setVisibility(View.GONE);
                selectStuLayout.setVisibility(View.VISIBLE);
            }
        }
    };

    private void initView() {
        randomGroupView = (TextView) findViewById(R.id.tv_random_group);
        specifiedGroupView = (TextView) findViewById(R.id.tv_specified_group);
        groupPeopleNumView = (TextView) findViewById(R.id.tv_group_people_num);
        classPeopleNumView = (TextView) findViewById(R.id.tv_class_people_num);
        subtractView = (TextView) findViewById(R.id.tv_subtract);
        addView = (TextView) findViewById(R.id.tv_add);
        groupCountView = (TextView) findViewById(R.id.tv_group_num);
        beginGroupButton = (Button) findViewById(R.id.b_begin_group);
        recordListView = (ListView) findViewById(R.id.listview);
        groupLayout = (LinearLayout) findViewById(R.id.ll_group);
        selectStuLayout = (LinearLayout) findViewById(R.id.ll_select_stu);
        groupNameInput = (EditText) findViewById(R.id.et_group_name);
        // This step reads stuCount, so onCreate must parse that extra before calling initView.
        // With the starting count of 1, the estimate equals the whole class.
        updatePerGroupCount(groupCount);
        classPeopleNumView.setText("当前班级人数" + stuCount + "人");
        recordAdapter = new CourseGroupAdapter(context, records);
        recordListView.setAdapter(recordAdapter);
    }

    private void bindListeners() {
        randomGroupView.setOnClickListener(this);
        specifiedGroupView.setOnClickListener(this);
        subtractView.setOnClickListener(this);
        addView.setOnClickListener(this);
        beginGroupButton.setOnClickListener(this);
        recordListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, TeaGroupActivity.class);
                intent.putExtra("type", "2");
                // The record holds its student count as a string. It is parsed to int because
                // TeaGroupActivity reads stuCount with getIntExtra. The record's groupMaxId
                // becomes that screen's groupId for its load.
                intent.putExtra("stuCount", Integer.parseInt(records.get(position).getStuNum()));
                intent.putExtra("courseId", courseId);
                intent.putExtra("groupId", records.get(position).getGroupMaxId());
                startActivity(intent);
            }
        });
    }

    private void initTitleBar() {
        titleBar = (TitleNavBarView) findViewById(R.id.titleNavBarView);
        titleBar.setCancelButton("", -1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void loadRecords() {
        CourseUserRequest courseUserRequest = new CourseUserRequest(schoolApplication.getCurrentUserId(), courseId);

        IResponseListener recordsResponseListener = new IResponseListener() {

            @Override
            public void onResponse(BaseHttpResponse baseResponse, BaseHttpRequest baseRequest, ControlRunnable control) {
                PagedListResponse response = (PagedListResponse) baseResponse;
                List list = response.items;
                // records is cleared only when the reply has items. An empty reply still posts
                // code 2, which hides the list.
                if (list != null && list.size() != 0) {
                    records.clear();
                    for (Object obj : response.items) {
                        records.add((StudentGroup) obj);
                    }
                    messageHandler.sendMessage(messageHandler.obtainMessage(1, records));
                } else {
                    messageHandler.sendEmptyMessage(2);
                }
            }
        };

        IErrorListener recordsErrorListener = new IErrorListener() {
            @Override
            public void onError(ErrorResponse errorResponse, BaseHttpRequest baseRequest, ControlRunnable control) {
                if (errorResponse != null) {
                    // Both branches post code 2, so every non-null error shows the creation form.
                    if (errorResponse.getErrorType() == 100005) {
                        messageHandler.sendEmptyMessage(2);

                    } else {
                        messageHandler.sendEmptyMessage(2);
                    }
                }
            }
        };
        ClientSession.getInstance().asynGetResponse(courseUserRequest, recordsResponseListener, recordsErrorListener);
    }

    /**
     * 按分组数量计算并显示每组人数
     *
     * @param count 分组数量
     */
    private void updatePerGroupCount(int count) {
        // Integer division rounds down, which is why the label says "about". For example, 23
        // students in 4 groups gives 5. A class of 0 gives 0.
        perGroupCount = stuCount / count;
        groupPeopleNumView.setText("(每组约" + perGroupCount + "人)");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tea_group_record);
        courseId = getIntent().getStringExtra("courseId");
        // Here stuCount arrives as a String, unlike the int extra this screen passes on. A missing
        // or empty value becomes 0; otherwise the value is parsed as a decimal integer.
        String count = getIntent().getStringExtra("stuCount");
        if (count == null || count.equals("")) {
            stuCount = 0;
        } else {
            stuCount = Integer.parseInt(count);
        }
        // initView must run before bindListeners, because the listeners attach to views found
        // there. initTitleBar must run before onResume's loadRecords, because the handler uses
        // titleBar.
        initView();
        bindListeners();
        initTitleBar();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume means that returning from TeaGroupActivity after creating a
        // grouping shows the new record.
        loadRecords();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.b_begin_group: // 开始分组
                // Only the exact empty string is rejected. The name is not trimmed, so a name of
                // spaces is accepted.
                if (!groupNameInput.getText().toString().equals("")) {
                    Intent intent = new Intent(context, TeaGroupActivity.class);
                    intent.putExtra("type", "1");
                    intent.putExtra("courseId", courseId);
                    intent.putExtra("groupType", groupTypeValue);
                    intent.putExtra("stuCount", stuCount);
                    intent.putExtra("group_num", groupCount);
                    intent.putExtra("groupName", groupNameInput.getText().toString());
                    // The screen is started without asking for a result. The record list is
                    // refreshed by onResume instead.
                    startActivity(intent);
                } else {
                    ToastUtils.showCustomTextToast(context, "请输入分组名称");
                }
                break;
            case R.id.tv_add: // 增加分组数量
                // At 10 the toast is shown and the count and estimate stay unchanged.
                if (groupCount < 10) {
                    groupCount++;
                    groupCountView.setText(groupCount + "");
                    updatePerGroupCount(groupCount);
                } else {
                    ToastUtils.showCustomTextToast(context, "分组数不能大于10组");
                }
                break;
            case R.id.tv_random_group: // 选择随机分组
                // Clicking the mode that is already active does nothing. Otherwise each button
                // gets its own selected or unselected background and text color.
                if (!randomMode) {
                    randomMode = true;
                    specifiedMode = false;
                    groupTypeValue = "1";
                    randomGroupView.setBackgroundResource(R.drawable.iv_select1);
                    specifiedGroupView.setBackgroundResource(R.drawable.iv_noselect2);
                    randomGroupView.setTextColor(context.getResources().getColor(R.color.white));
                    specifiedGroupView.setTextColor(context.getResources().getColor(R.color.black));
                }
                break;
            case R.id.tv_specified_group: // 选择指定分组
                if (!specifiedMode) {
                    randomMode = false;
                    specifiedMode = true;
                    groupTypeValue = "2";
                    specifiedGroupView.setBackgroundResource(R.drawable.iv_select2);
                    randomGroupView.setBackgroundResource(R.drawable.iv_noselect1);
                    specifiedGroupView.setTextColor(context.getResources().getColor(R.color.white));
                    randomGroupView.setTextColor(context.getResources().getColor(R.color.black));
                }
                break;
            case R.id.tv_subtract: // 减少分组数量
                // The lower bound of 1 keeps the divisor in updatePerGroupCount nonzero.
                if (groupCount > 1) {
                    groupCount--;
                    groupCountView.setText(groupCount + "");
                    updatePerGroupCount(groupCount);
                } else {
                    ToastUtils.showCustomTextToast(context, "分组数不能小于1组");
                }
                break;
        }
    }
}
