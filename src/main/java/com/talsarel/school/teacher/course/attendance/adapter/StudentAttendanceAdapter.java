/*
 * Backs a grid of student attendance cards for one scheduled course session, and pads the student
 * list with invisible filler entries so its size is a multiple of four. Tapping a card's button
 * sends a roll-call request that flips the student between signed (1) and unsigned (0). The
 * network reply is posted to a Handler, which updates the matching student by id, redraws the
 * grid, then requests the session's attendance counts. The counts reply comes back through the
 * same Handler, which writes total, signed and unsigned numbers into the three optional TextViews.
 */
package com.talsarel.school.teacher.course.attendance.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.request.RollCallRequest2;
import com.talsarel.school.h.coursesched.ClassStudentNumbersRequest;
import com.talsarel.school.entitys.ClassStudentNumbers;
import com.talsarel.school.entitys.gaojiao.Student;
import com.talsarel.school.modules.base.dialog.CustomStudentInfoDialog;
import com.talsarel.school.modules.base.widget.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;
import com.talsarel.school.net.response.PagedListResponse;

public class StudentAttendanceAdapter extends BaseAdapter {

    /**
     * The caller's list, changed in place both by the padding and by roll-call replies.
     */
    private ArrayList<Student> students;
    private Context context;
    private SchoolApplication app;
    private String courseId;
    private String courseSchedId;
    /**
     * Counter views for the session summary; they stay null when the four-argument constructor is
     * used, which is why the Handler checks each one before writing.
     */
    private TextView totalNumView;
    private TextView signedNumView;
    private TextView unsignedNumView;
    /**
     * Replaced as a whole by each counts reply; only its first element is ever read.
     */
    private List<ClassStudentNumbers> summaries = new ArrayList<>();
    /**
     * Created on the first long press and reused for every later one.
     */
    private CustomStudentInfoDialog infoDialog;

    public StudentAttendanceAdapter(Context context, ArrayList<Student> students, String courseId, String courseSchedId) {
        this.context = context;
        // The context must be an Activity or this cast throws ClassCastException; the application
        // supplies the current user id sent with every request.
        app = (SchoolApplication) ((Activity) this.context).getApplication();
        this.students = students;
        this.courseId = courseId;
        this.courseSchedId = courseSchedId;
        // Padding runs on the caller's list, so the caller also sees the added filler Students.
        fillEmptyItems();
    }

    public StudentAttendanceAdapter(Context context, ArrayList<Student> students, String courseId, String courseSchedId, TextView totalNumView, TextView signedNumView, TextView unsignedNumView) {
        this.context = context;
        app = (SchoolApplication) ((Activity) this.context).getApplication();
        this.students = students;
        this.courseId = courseId;
        this.courseSchedId = courseSchedId;
        this.totalNumView = totalNumView;
        this.signedNumView = signedNumView;
        this.unsignedNumView = unsignedNumView;
        fillEmptyItems();
    }

    /**
     * Swaps in a new list without calling fillEmptyItems, so that list is shown exactly as given,
     * with no padding to a multiple of four.
     */
    public void refrashnotifyDataSetChanged(ArrayList<Student> students) {
        this.students = students;
        notifyDataSetChanged();
    }

    /**
     * 填充空项，使数量为4的倍数
     */
    private void fillEmptyItems() {
        // A list of 10 gives nums = (10/4+1)*4 = 12, so two fillers are appended at indices 10 and
        // 11; sizes 0, 4 or 8 are left untouched.
        if (students.size() % 4 != 0) {
            // 判断填充的个数
            int nums = (students.size() / 4 + 1) * 4;
            // for循环填充项
            for (int i = students.size(); i < nums; i++) {
                Student info = new Student();
                info.isForFill = true;
                students.add(info);
            }
        }
    }

    @Override
    public int getCount() {
        return students.size();
    }

    @Override
    public Object getItem(int i) {
        return students.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = View.inflate(context, R.layout.adapter_tea_attendance_item, null);
        }
        final Student student = students.get(position);
        // Filler rows keep their grid cell but are hidden; visibility is set on both paths because
        // rows are recycled.
        if (student.isForFill) {
            view.setVisibility(View.INVISIBLE);
            return view;
        }
        view.setVisibility(View.VISIBLE);
        View studentView = view.findViewById(R.id.rl_item);
        RoundedImageView headImageView = (RoundedImageView) view.findViewById(R.id.headImageView);
        TextView studentNameTV = (TextView) view.findViewById(R.id.tv_studentname);
        TextView stuNumTV = (TextView) view.findViewById(R.id.tv_xuehao);
        TextView successTV = (TextView) view.findViewById(R.id.success_sign);//签到成功
        TextView setRollCallTV = (TextView) view.findViewById(R.id.cancle_sign);//取消／帮TA签到
        stuNumTV.setText("学号:  " + student.getStuNum());
        Glide.with(context)
                .load(student.getStuPicUrl())
                .into(headImageView);
        studentNameTV.setText(student.getStuName());
        //已签到
        if (1 == student.getSignStatus()) {
            studentView.setBackgroundColor(context.getResources().getColor(R.color.bg_DBEFEA));//绿色背景
            successTV.setText("签到成功");
            setRollCallTV.setText("取消签到");
            setRollCallTV.setBackground(null);
            setRollCallTV.setTextColor(context.getResources().getColor(R.color.red));//红色
        } else if (student.getSignStatus() == 0) { //未签到
            studentView.setBackgroundColor(context.getResources().getColor(R.color.white));
            successTV.setText("未签到");
            setRollCallTV.setText("帮Ta签到");
            setRollCallTV.setBackgroundResource(R.drawable.bg_shape_green);
            setRollCallTV.setTextColor(context.getResources().getColor(R.color.green_15A260));
        }
        //取消签到或帮TA签到
        setRollCallTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (1 == student.getSignStatus()) {
                    setRollCallStatus(student.getId(), 0, position);
                } else if (student.getSignStatus() == 0) {
                    setRollCallStatus(student.getId(), 1, position);
                }
                notifyDataSetChanged();
            }

        });
        // Returning false leaves the long press unconsumed.
        studentView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                showStudentInfo(student);
                return false;
            }
        });
        return view;
    }

    /**
     * 设置学生签到状态
     */
    private void setRollCallStatus(final String studentId, final int signStatus, final int position) {
        // The status travels as a string, "0" or "1".
        RollCallRequest2 setRollCallRequest = new RollCallRequest2(app.sUser.getId(),
                studentId, "" + signStatus);
        IResponseListener iResponseListener = new IResponseListener() {

            @Override
            public void onResponse(BaseHttpResponse response, BaseHttpRequest source,
                                   ControlRunnable runnable) {
                Bundle b = new Bundle();
                // The student is identified by id and looked up again when the reply arrives.
                b.putString("studentId", studentId);
                b.putInt("rollCallStatus", signStatus);
                handler.sendMessage(handler.obtainMessage(0, b));//刷新
            }
        };
        ClientSession.getInstance().asynGetResponse(setRollCallRequest, iResponseListener);
    }

    /**
     * Built with the no-argument constructor, so it runs on the Looper of the thread that creates
     * the adapter; message 0 carries a roll-call result and message 3 carries the counts list.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Bundle mBundle = (Bundle) msg.obj;
                    String studentId = mBundle.getString("studentId");
                    // Matches by id rather than by position and skips fillers; every student with
                    // that id gets the new status.
                    for (Student s : students) {
                        if (!s.isForFill && studentId != null && studentId.equals(s.getId())) {
                            s.setSignStatus(mBundle.getInt("rollCallStatus"));
                        }
                    }
                    notifyDataSetChanged();
                    // 更新“各考勤状态人数”重新加载考勤统计数据
                    loadAttendanceSummary(app.sUser.getId(), courseId,
                            courseSchedId);
                    break;
                case 3:
                    summaries.clear();
                    // The listener only posts non-null, non-empty lists, so get(0) always has an
                    // element here.
                    summaries = (List<ClassStudentNumbers>) msg.obj;
                    ClassStudentNumbers summary = summaries.get(0);
                    if (totalNumView != null) {
                        totalNumView.setText(summary.getTotalNum());
                    }
                    if (signedNumView != null) {
                        signedNumView.setText(summary.getSignedNum());
                    }
                    if (unsignedNumView != null) {
                        unsignedNumView.setText(summary.getUnsignedNum());
                    }
                    break;
            }
        }
    };

    /**
     * The parameters shadow the fields of the same names; the Handler passes those fields in.
     */
    private void loadAttendanceSummary(String userid, final String courseId, final String courseSchedId) {
        ClassStudentNumbersRequest request = new ClassStudentNumbersRequest(userid,
                courseId, courseSchedId);
        IResponseListener iResponseListener = new IResponseListener() {

            @Override
            public void onResponse(BaseHttpResponse response, BaseHttpRequest source,
                                   ControlRunnable runnable) {
                PagedListResponse result = (PagedListResponse) response;
                // A null or empty item list posts nothing, leaving the counters unchanged.
                if (result.items != null && result.items.size() > 0) {
                    handler.sendMessage(handler.obtainMessage(3, result.items));
                }
            }
        };
        ClientSession.getInstance().asynGetResponse(request, iResponseListener);
    }

    /**
     * 查看单个学生信息
     */
    private void showStudentInfo(Student student) {
        if (infoDialog == null) {
            infoDialog = new CustomStudentInfoDialog(context, R.style.ShadowCustomDialog);
        }
        infoDialog.setCanceledOnTouchOutside(true);
        // Each label falls back to its bare prefix when the field is null or empty.
        String name = student.getStuName() != null && !"".equals(student.getStuName()) ? "姓名：" + student.getStuName() : "姓名：";
        String gradeName = student.getGradeName() != null && !"".equals(student.getGradeName()) ? student.getGradeName() : "";
        String className = student.getClassName() != null && !"".equals(student.getClassName()) ? student.getClassName() : "";
        // With grade "Grade 3" and class "Grade 3 Class 2", the grade label keeps "Grade 3"
        // because the grade does not contain the class, and the class label drops the grade text,
        // leaving " Class 2"; an empty class matches contains(""), and replacing "" leaves the
        // grade unchanged.
        String gradeLabel = gradeName.contains(className) ? "年级：" + gradeName.replace(className, "") : "年级：" + gradeName;
        String classLabel = className.contains(gradeName) ? "班级：" + className.replace(gradeName, "") : "班级：" + className;
        String stuNum = student.getStuNum() != null && !"".equals(student.getStuNum()) ? "学号：" + student.getStuNum() : "学号：";
        infoDialog.setMessage(name, gradeLabel, classLabel, stuNum);
        infoDialog.show();
    }
}
