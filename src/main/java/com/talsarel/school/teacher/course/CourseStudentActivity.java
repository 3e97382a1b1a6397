/*
 * Shows the students of a course in a grid whose list is padded to a multiple of four, with a
 * detail dialog on long press. onCreate reads the course id and type from the intent and requests
 * the students with the current user's id. The response callback refills the shared students list
 * and posts message 1, or posts message 2 with a toast text when there are no students or the
 * request fails. The handler builds StudentAdapter on the first success, which pads that same list
 * with placeholder students, and afterwards only notifies it.
 */
package com.talsarel.school.teacher.course;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.entitys.gaojiao.Student;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.util.ToastUtils;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.dialog.CustomStudentInfoDialog;
import com.talsarel.school.modules.base.view.TitleNavBarView;
import com.talsarel.school.modules.base.widget.roundedimageview.RoundedImageView;
import com.talsarel.school.teacher.net.course.CourseStudentsRequest;

import java.util.ArrayList;
import java.util.List;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IErrorListener;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;
import org.tbbj.framework.protocol.ErrorResponse;

public class CourseStudentActivity extends BaseActivity {

    private GridView gridView;

    private String courseId, type;

    /**
     * One list shared by the response callback and StudentAdapter: the callback refills it before
     * posting message 1, and the adapter adds placeholders to it.
     */
    private ArrayList<Student> students = new ArrayList<Student>();
    private StudentAdapter studentAdapter;

    private void loadStudents(String type, String recordId, String courseId) {
        CourseStudentsRequest courseStudentsRequest = new CourseStudentsRequest(type, recordId, courseId);
        IResponseListener onResponseListener = new IResponseListener() {
            @Override
            public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable runnable) {
                PagedListResponse listResponse = (PagedListResponse) response;
                // The list is cleared before the item check, so an empty response leaves it empty
                // too.
                students.clear();
                List items = listResponse.items;
                // For a null or empty item list only the toast message is posted.
                if (items != null && items.size() > 0) {
                    for (Object student : listResponse.items) {
                        // Each item is cast to Student, so the response items must be Student
                        // objects.
                        students.add((Student) student);
                    }
                    handler.sendEmptyMessage(1);
                } else {
                    handler.sendMessage(handler.obtainMessage(2, "暂无学生信息"));
                }
            }
        };
        IErrorListener onErrorListener = new IErrorListener() {
            @Override
            public void onError(ErrorResponse response, BaseHttpRequest request, ControlRunnable runnable) {
                // A null error response posts nothing.
                if (response != null) {
                    handler.sendMessage(handler.obtainMessage(2, "暂无学生信息"));
                }
            }
        };
        ClientSession.getInstance().asynGetResponse(courseStudentsRequest, onResponseListener, onErrorListener);
    }

    /**
     * Message 1 shows the current students list; message 2 carries a toast text in obj.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // The adapter is built on the first success only, and its constructor pads the
                    // list to a multiple of four. Later successes just call notifyDataSetChanged,
                    // so no padding is added for those loads.
                    if (studentAdapter == null) {
                        studentAdapter = new StudentAdapter(CourseStudentActivity.this, students);
                        gridView.setAdapter(studentAdapter);
                    } else {
                        studentAdapter.notifyDataSetChanged();
                    }
                    break;
                case 2:
                    ToastUtils.showCustomTextToast(context, msg.obj.toString());
                    break;
            }
        }

        ;
    };

    private void setupTitleBar() {
        TitleNavBarView titleNavBarView = (TitleNavBarView) findViewById(R.id.titleNavBarView);
        titleNavBarView.setMessage("学生");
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
        setContentView(R.layout.activity_coursestudent);
        // The keys are "courseId" and "type"; both go to loadStudents unchanged, so a missing
        // extra is passed as null.
        courseId = getIntent().getStringExtra("courseId");
        type = getIntent().getStringExtra("type");
        gridView = (GridView) findViewById(R.id.gridView);
        setupTitleBar();
        // The current user's id is sent as the record id.
        loadStudents(type, schoolApplication.getCurrentUserId(), courseId);
    }

    /**
     * Holds the list passed in, which is the activity's own students field, so the activity's
     * changes appear once notifyDataSetChanged is called.
     */
    class StudentAdapter extends BaseAdapter {

        private ArrayList<Student> students;
        private CustomStudentInfoDialog infoDialog;

        /**
         * Assigns the activity's context and schoolApplication fields; the context must be an
         * Activity, or the cast throws ClassCastException.
         */
        public StudentAdapter(Context context, ArrayList<Student> students) {
            CourseStudentActivity.this.context = context;
            schoolApplication = (SchoolApplication) ((Activity) CourseStudentActivity.this.context).getApplication();
            this.students = students;
            // Padding runs only here, once per adapter, and adds placeholder students to the
            // shared list itself.
            fillEmptyItems();
        }

        private void showStudentInfo(Student student) {
            // The dialog is created on the first long press and reused for later ones.
            if (null == infoDialog) {
                infoDialog = new CustomStudentInfoDialog(context, R.style.ShadowCustomDialog);
            }
            infoDialog.setCanceledOnTouchOutside(true);
            String stuName = "姓名：";
            String grade = "年级：";
            String classs = "班级：";
            String num = "学号：";
            // A null or empty name leaves only the label text.
            if (null != student.getStuName() && !"".equals(student.getStuName())) {
                stuName = "姓名：" + student.getStuName();
            }
            String gradeName = "";
            String className = "";
            if (null != student.getGradeName() && !"".equals(student.getGradeName())) {
                gradeName = student.getGradeName();
            }
            if (null != student.getClassName() && !"".equals(student.getClassName())) {
                className = student.getClassName();
            }
            // Grade and class text have their overlap removed from each other. Example: grade
            // "2019" and class "2019 Class 3": the grade does not contain the class, so it stays
            // "2019"; the class contains the grade and becomes " Class 3". Every string contains
            // an empty name, and replacing an empty target with "" leaves the string unchanged.
            if (gradeName.contains(className)) {
                grade = "年级：" + gradeName.replace(className, "");
            } else {
                grade = "年级：" + gradeName;
            }
            if (className.contains(gradeName)) {
                classs = "班级：" + className.replace(gradeName, "");
            } else {
                classs = "班级：" + className;
            }

            if (null != student.getStuNum() && !"".equals(student.getStuNum())) {
                num = "学号：" + student.getStuNum();
            }
            infoDialog.setMessage(stuName, grade, classs, num);
            infoDialog.show();
        }

        // Pads the list with placeholder items so the grid rows of 4 are always full
        private void fillEmptyItems() {
            // Example: 6 students gives 6 % 4 = 2 and k = (1 + 1) * 4 = 8, so two placeholders are
            // added; 8 or 0 students need none.
            if (students.size() % 4 != 0) {
                int k = (students.size() / 4 + 1) * 4;
                for (int j = students.size(); j < (k); j++) {
                    Student item = new Student();
                    item.isForFill = true;
                    students.add(item);
                }
            }
        }

        @Override
        public int getCount() {
            return students.size();
        }

        @Override
        public Object getItem(int position) {
            return students.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Item views are recycled, so every visibility and background below is set again on
            // each call.
            if (null == convertView) {
                convertView = View.inflate(context, R.layout.course_student_attendance_item, null);
            }
            final Student student = students.get(position);
            View rlItem = convertView.findViewById(R.id.rl_item);
            RoundedImageView headImageView = (RoundedImageView) convertView.findViewById(R.id.headImageView);
            TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);
            View ivTag = convertView.findViewById(R.id.iv_tag);
            // The tag view is hidden for every item, real or placeholder.
            ivTag.setVisibility(View.INVISIBLE);
            if (student.isForFill) {
                headImageView.setVisibility(View.INVISIBLE);
                tvName.setVisibility(View.INVISIBLE);
                ivTag.setVisibility(View.INVISIBLE);
                // Placeholders hide picture and name and get a grey background.
                rlItem.setBackgroundColor(context.getResources().getColor(R.color.grey_DCDDDD));
            } else {
                headImageView.setVisibility(View.VISIBLE);
                tvName.setVisibility(View.VISIBLE);
                // Clears a grey background that a recycled placeholder view may still carry.
                rlItem.setBackgroundResource(0);
                Glide.with(context).load(student.getStuPicUrl()).into(headImageView);
                tvName.setText(student.getStuName());
            }
            // The listener is attached to placeholder items as well; returning false leaves the
            // long press unconsumed.
            rlItem.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    showStudentInfo(student);
                    return false;
                }
            });
            return convertView;
        }

    }

}
