/*
 * Shows a course's attendance roll. onCreate reads course_id from the intent, sets up the title
 * bar and the three count views, and requests the course's students for the current user. The
 * response listener copies the items into a new list, posts that list as message 2 and stores the
 * response's signNum and noSignNum strings in fields. The handler then refills students, builds a
 * new AttendanceAdapter for the grid and writes the counts with a "次" suffix. A null item list or
 * an error posts message 3, whose text the handler shows as a toast.
 */
package com.talsarel.school.modules.course.item;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.entitys.gaojiao.Student;
import com.talsarel.school.net.response.ListResponse;
import com.talsarel.school.util.ToastUtils;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.view.TitleNavBarView;
import com.talsarel.school.modules.course.adapter.AttendanceAdapter;
import com.talsarel.school.modules.course.request.CourseStudentRequest;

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
 * 点到
 */
public class AttendanceCActivity extends BaseActivity {
    private GridView gridView;

    private TextView arrivedView;
    private TextView lateView;

    private TextView leaveView;

    private String courseId;
    private AttendanceAdapter adapter;
    /**
     * Refilled in place on each message 2, and a new adapter is created over it each time rather
     * than the old one being notified.
     */
    private List<Student> students = new ArrayList<Student>();// 成员列表
    /**
     * Empty until a response sets them. The listener writes these fields and the handler reads
     * them when building the count texts.
     */
    private String lateCount = "";
    private String leaveCount = "";

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendancec);

        // The caller must supply the id under the key "course_id"; without it the request is sent
        // with a null course id.
        courseId = this.getIntent().getStringExtra("course_id");
        initViews();
    }

    /**
     * 初始化布局控件
     */
    private void initViews() {
        initTitleBar();
        arrivedView = (TextView) findViewById(R.id.tv_yd);
        lateView = (TextView) findViewById(R.id.tv_sd);
        leaveView = (TextView) findViewById(R.id.tv_qq);
        gridView = (GridView) findViewById(R.id.gridView);

        loadAttendance(schoolApplication.getCurrentUserId(), courseId);

    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:

                    students.clear();
                    // Unchecked cast: obj is the List<Student> that the response listener built
                    // for message 2.
                    students.addAll((List<Student>) msg.obj);
                    adapter = new AttendanceAdapter(AttendanceCActivity.this, students);
                    gridView.setAdapter(adapter);

                    // The arrived count is the number of students returned, so a response with 12
                    // items shows "12次".
                    arrivedView.setText(students.size() + "次");
                    leaveView.setText(leaveCount + "次");
                    lateView.setText(lateCount + "次");
                    break;

                case 3:
                    // obj is always a String here, either a fixed text or the server's error
                    // description.
                    ToastUtils.showCustomTextToast(context, msg.obj.toString());
                    break;
                default:
                    break;
            }

        }

    };

    private void loadAttendance(String userId, String courseId) {
        CourseStudentRequest request = new CourseStudentRequest(userId, courseId);
        IResponseListener responseListener = new IResponseListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable controlRunnable) {
                ListResponse response2 = (ListResponse) response;
                // A fresh list is posted rather than students itself, so the shared list is
                // changed only by the handler on the main thread.
                List<Student> tris = new ArrayList<Student>();

                // With no items the method stops here, so the counts and the grid keep their
                // previous values.
                if (response2.items == null) {
                    handler.sendMessage(handler.obtainMessage(3, "暂无签到"));
                    return;
                }

                for (Object student : response2.items) {
                    tris.add((Student) student);
                }
                // Only the items go into the message; the two counts travel through the fields
                // assigned on the next lines.
                handler.sendMessage(handler.obtainMessage(2, tris));
                lateCount = response2.signNum;
                leaveCount = response2.noSignNum;

            }
        };
        IErrorListener errorListener = new IErrorListener() {
            @Override
            public void onError(ErrorResponse response, BaseHttpRequest request, ControlRunnable controlRunnable) {
                if (response == null)
                    return;

                // Error type 100005 gets a fixed "no sign-in data" text, and every other error
                // shows the server's description.
                if (response.getErrorType() == 100005) {
                    handler.sendMessage(handler.obtainMessage(3, "没有签到数据"));
                } else {
                    handler.sendMessage(handler.obtainMessage(3, response.getErrorDesc()));
                }
            }
        };
        // Asynchronous, so the grid stays empty until message 2 arrives.
        ClientSession.getInstance().asynGetResponse(request, responseListener, errorListener);
    }

    /**
     * 界面头部
     */
    private void initTitleBar() {
        TitleNavBarView titleNavBarView = (TitleNavBarView) findViewById(R.id.titleNavBarView);
        titleNavBarView.setMessage(getResString(R.string.Attendance));

        titleNavBarView.setCancelButton("", -1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleNavBarView.setOkButtonVisibility(View.GONE);
    }
}
