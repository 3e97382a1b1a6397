/*
 * Builds one horizontal row for a single lesson in a teacher's schedule, filling the course name,
 * building, classroom and time from the Lesson and showing "--" for empty text. When viewType is
 * 45 and the lesson has an id, the row compares the clock with the lesson's begin and end times to
 * set lessonState and the in-class marker. That state then decides whether the sign-in tag and
 * attendance button appear. Clicks open preview, attendance, course detail or map screens.
 * Attendance and course detail first fetch data through ClientSession, and their callbacks fill a
 * list and post a message code to messageHandler, which starts the screen or shows a toast.
 */
package com.talsarel.school.teacher.schedule.lessonView;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.entitys.Course;
import com.talsarel.school.entitys.Lesson;
import com.talsarel.school.entitys.LessonCourse;
import com.talsarel.school.entitys.gaojiao.Classmate;
import com.talsarel.school.entitys.gaojiao.Student;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.request.CourseStudentRequest;
import com.talsarel.school.util.ToastUtils;
import com.talsarel.school.modules.base.toast.ToastHelper;
import com.talsarel.school.modules.classroom.GaoDeMapActivity;
import com.talsarel.school.modules.course.request.CourseListRequest;
import com.talsarel.school.teacher.course.TeaCourseDetailsActivity;
import com.talsarel.school.teacher.course.attendance.TeaAttendanceActivity;
import com.talsarel.school.teacher.course.preview.TeaNewAddPreviewActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IErrorListener;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;
import org.tbbj.framework.protocol.ErrorResponse;

public class TeaCustomLayout extends LinearLayout implements View.OnClickListener {
    private Context context;
    private Lesson lesson;
    /**
     * 0 when the lesson has already ended today, 1 while it is in progress, 2 before it starts; it
     * stays at the default 0 when updateLessonState returns early or parsing fails.
     */
    private int lessonState;
    private SchoolApplication app;
    private String courseId;
    private String courseSchedId;
    private ImageView classOnImage;
    /**
     * Static, so it is shared by every row; it holds the classroom of whichever row last found its
     * lesson in progress, and nothing here clears it.
     */
    public static String classroomUuid;
    private ArrayList<LessonCourse> lessonCourses = new ArrayList();
    private ArrayList<Student> students = new ArrayList();
    private ArrayList<Classmate> classmates = new ArrayList();
    private List<Course> courses = new ArrayList();
    private int viewType;
    /**
     * Dispatches on msg.what: 0 after the course list loads, 1 to toast the text in msg.obj, 3
     * after the students load; other codes are ignored.
     */
    private Handler messageHandler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Searches the loaded courses for the one whose id equals this lesson's
                    // courseId; the first match wins, and if none matches no screen is opened.
                    if (courses.size() != 0 && courses != null) {
                        Course course = null;
                        for (int i = 0; i < courses.size(); i++) {
                            if (lesson.getCourseId().equals(courses.get(i).getCourse_id())) {
                                course = courses.get(i);
                                break;
                            }
                        }
                        if (course != null) {
                            Intent intent_xq = new Intent(context, TeaCourseDetailsActivity.class);
                            intent_xq.putExtra("course", course);
                            context.startActivity(intent_xq);
                        }
                    }
                    break;
                case 1:
                    ToastUtils.showCustomTextToast(context, msg.obj.toString());
                    break;
                case 3:
                    // Sends the students just fetched by getStudentList together with the ids
                    // captured in the constructor; this row always passes tag "0".
                    Intent intent_aq = new Intent(context, TeaAttendanceActivity.class);
                    intent_aq.putExtra("students", students);
                    intent_aq.putExtra("course_id", courseId);
                    intent_aq.putExtra("courseSched_id", courseSchedId);
                    intent_aq.putExtra("tag", "0");
                    intent_aq.putExtra("course_address", lesson.getTeachBuildName() + lesson.getClassroomName());
                    intent_aq.putExtra("teach_time", lesson.getTeachTime());
                    intent_aq.putExtra("course_name", lesson.getCourseName());
                    if (ToastUtils.isStringLegal(lesson.getClassBeginTime()) && ToastUtils.isStringLegal(lesson.getClassEndTime())) {
                        // Characters 11 to 15 of each value, which follow a ten-character date and
                        // a space, give the HH:mm part, so the extra reads as begin-end, e.g.
                        // "08:00-09:40".
                        intent_aq.putExtra("course_time", lesson.getClassBeginTime().substring(11, 16) + "-" + lesson.getClassEndTime().substring(11, 16));
                    }
                    context.startActivity(intent_aq);
                    break;
            }
        }
    };

    /**
     * initViews runs updateLessonState right after binding classOnImage, because the state step
     * writes to classOnImage and the rest of initViews reads lessonState.
     */
    public TeaCustomLayout(Context context, Lesson lesson, int viewType) {
        super(context);
        this.context = context;
        this.lesson = lesson;
        // Both ids are captured once here; courseSchedId is the lesson's own id and is later
        // passed to the attendance screen.
        this.courseId = lesson.getCourseId();
        this.courseSchedId = lesson.getId();
        this.viewType = viewType;
        // The context is cast to Activity, so this row must be built with an Activity context or
        // the constructor throws ClassCastException.
        this.app = ((SchoolApplication) ((Activity) this.context).getApplication());
        // 0 is LinearLayout.HORIZONTAL.
        setOrientation(0);
        initViews();
    }

    /**
     * Requests the students for the current user, this course and this lesson; no error listener
     * is passed, so this method posts nothing when the request fails.
     */
    private void getStudentList() {
        CourseStudentRequest request = new CourseStudentRequest(this.app.sUser.getId(), this.lesson.getCourseId(),
                this.lesson.getId());
        IResponseListener listener = new IResponseListener() {

            public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable runnable) {
                PagedListResponse pagedResp = (PagedListResponse) response;
                // The list is cleared before the check, so an empty reply still leaves students
                // empty and shows the fixed toast through message 1 instead of opening attendance.
                TeaCustomLayout.this.students.clear();
                List objs = pagedResp.items;
                if (objs != null && objs.size() > 0) {
                    for (Object obj : pagedResp.items) {
                        TeaCustomLayout.this.students.add((Student) obj);
                    }
                    TeaCustomLayout.this.messageHandler.sendEmptyMessage(3);
                } else {

                    TeaCustomLayout.this.messageHandler.sendMessage(TeaCustomLayout.this.messageHandler
                            .obtainMessage(1, "暂无学生信息"));
                }
            }
        };
        ClientSession.getInstance().asynGetResponse(request, listener);
    }

    /**
     * Only for viewType 45 and a lesson with an id; otherwise it returns at once, leaving
     * lessonState at 0 and classOnImage as inflated.
     */
    private void updateLessonState() {
        if ((this.viewType != 45) || (TextUtils.isEmpty(this.lesson.getId()))) {
            return;
        }
        SimpleDateFormat formatTime = new SimpleDateFormat("yyyyMMddHH:mm");
        SimpleDateFormat formatYear = new SimpleDateFormat("yyyyMMdd");
        // Both times are joined to today's date, so the lesson is judged as if it takes place
        // today whatever date its own strings carry.
        String date = formatYear.format(new Date());
        String beginTime = "";
        String endTime = "";
        try {
            if ((this.lesson.getClassBeginTime() != null) && (!this.lesson.getClassBeginTime().equals(""))) {
                beginTime = this.lesson.getClassBeginTime();
                // Keeps only the text after the first space, so "… 08:00" becomes "08:00" and is
                // parsed as today at 08:00; a value with no space is used whole.
                if (beginTime.contains(" ")) {
                    beginTime = beginTime.split(" ")[1];
                }
            }

            if ((this.lesson.getClassEndTime() != null) && (!"".equals(this.lesson.getClassEndTime()))) {
                endTime = this.lesson.getClassEndTime();
                if (endTime.contains(" ")) {
                    endTime = endTime.split(" ")[1];
                }
            }
            // If either time is empty, the string is the date alone, which cannot fill the HH:mm
            // part of the pattern, so parse throws and the catch leaves lessonState and the image
            // untouched.
            Date startTime = formatTime.parse(date + beginTime);
            Date end = formatTime.parse(date + endTime);
            long start = startTime.getTime();
            long finish = end.getTime();
            long now = System.currentTimeMillis();
            // With a lesson from 08:00 to 09:40, at 10:00 the state is 0, at 09:00 it is 1 because
            // both ends count as in progress, and at 07:30 it is 2.
            if (now > finish) {
                this.lessonState = 0;
                this.classOnImage.setVisibility(View.GONE);
            } else if ((now <= finish) && (now >= start)) {
                this.lessonState = 1;
                this.classOnImage.setVisibility(View.VISIBLE);
                // Publishes this lesson's classroom to the static field and the building, floor
                // and room names to the application object, so the last in-progress row built sets
                // these values.
                classroomUuid = this.lesson.getClassroomUuid();
                this.app.build_name = this.lesson.getTeachBuildName();
                this.app.floor_name = this.lesson.getStoreyName();
                this.app.room_name = this.lesson.getClassroomName();
            } else {
                this.classOnImage.setVisibility(View.GONE);
                this.lessonState = 2;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the course list for the given user, user type and term; on success it posts message
     * 0 even when items is null, and the handler then looks for this lesson's course.
     */
    private void loadCourses(String userId, String userType, String term) {
        CourseListRequest request = new CourseListRequest(userId, userType, term);
        IResponseListener listener = new IResponseListener() {

            public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable runnable) {
                PagedListResponse pagedResp = (PagedListResponse) response;
                TeaCustomLayout.this.courses.clear();
                List objs = pagedResp.items;
                if (objs != null) {
                    for (Object obj : objs) {
                        TeaCustomLayout.this.courses.add((Course) obj);
                    }
                }
                TeaCustomLayout.this.messageHandler.sendEmptyMessage(0);
            }
        };
        IErrorListener erListener = new IErrorListener() {

            public void onError(ErrorResponse errorResponse, BaseHttpRequest request, ControlRunnable runnable) {
                // A null error response posts nothing; one specific error type gets a fixed
                // message, and any other error shows the server's description.
                if (errorResponse != null) {
                    if (errorResponse.getErrorType() == 100005) {
                        TeaCustomLayout.this.messageHandler.sendMessage(TeaCustomLayout.this.messageHandler
                                .obtainMessage(1, "暂无课程"));
                    } else {
                        TeaCustomLayout.this.messageHandler.sendMessage(TeaCustomLayout.this.messageHandler
                                .obtainMessage(1, errorResponse.getErrorDesc()));
                    }
                }
            }
        };
        ClientSession.getInstance().asynGetResponse(request, listener, erListener);
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_tea_lesson_item, this, true);

        this.classOnImage = ((ImageView) findViewById(R.id.iv_classon));
        updateLessonState();
        View content = findViewById(R.id.ll_note);
        View attendanceBtn = findViewById(R.id.ll_attendance);
        View lesson = findViewById(R.id.lesson_rl);

        View ll_content = findViewById(R.id.ll_content);
        View noteBtn = findViewById(R.id.iv_note);
        View overattendancebtn = findViewById(R.id.iv_attendance);
        ImageView qdStatue = (ImageView) findViewById(R.id.registration_tag);
        TextView name = (TextView) findViewById(R.id.lesson_name);
        TextView number = (TextView) findViewById(R.id.teacher_name);
        View there = findViewById(R.id.ll_findroom);
        TextView classroom = (TextView) findViewById(R.id.classroom_name);
        TextView time = (TextView) findViewById(R.id.lesson_time);
        // A lesson with no id, such as the blank entries the syllabus view adds, leaves the
        // content area invisible and attaches no listeners, so the slot takes space but does not
        // react to taps.
        if (!TextUtils.isEmpty(this.lesson.getId())) {
            ll_content.setVisibility(View.VISIBLE);
            content.setVisibility(View.VISIBLE);
            if (this.app.isUserType == 1) {
                qdStatue.setVisibility(View.VISIBLE);

                // For user type 1 the sign-in tag is hidden when viewType is above 45 or the
                // lesson has not started; otherwise signStatus "1" and "0" pick the two icons and
                // any other value hides the tag.
                if ((this.viewType > 45) || (this.lessonState == 2)) {
                    qdStatue.setVisibility(View.GONE);
                } else if ("1".equals(this.lesson.getSignStatus())) {
                    qdStatue.setImageResource(R.drawable.ic_qiandao_pressed);
                } else if ("0".equals(this.lesson.getSignStatus())) {
                    qdStatue.setImageResource(R.drawable.ic_qiandao_default);
                } else {
                    qdStatue.setVisibility(View.GONE);
                }
            } else if (this.app.isUserType == 2) {
                qdStatue.setVisibility(View.GONE);
                // The attendance button is shown only when viewType is at most 45 and the lesson
                // is not in state 2; onClick still checks the user type before loading students.
                if ((this.viewType <= 45) && (this.lessonState != 2)) {
                    attendanceBtn.setVisibility(View.VISIBLE);
                }
            }
            // One listener serves all four views, and onClick branches on the view id.
            lesson.setOnClickListener(this);
            noteBtn.setOnClickListener(this);
            overattendancebtn.setOnClickListener(this);
            there.setOnClickListener(this);
            setTextOrDefault(this.lesson.getCourseName(), name);
            setTextOrDefault(this.lesson.getTeachBuildName(), number);
            setTextOrDefault(this.lesson.getClassroomName(), classroom);
            // The time text is set only when both times are present; otherwise the layout's own
            // text remains.
            if (ToastUtils.isStringLegal(this.lesson.getClassBeginTime()) && this.lesson.getClassEndTime() != null
                    && this.lesson.getClassEndTime().length() >= 16) {
                // The end time must be at least 16 characters or substring throws.
                time.setText(this.lesson.getClassBeginTime().substring(11, 16) + "-"
                        + this.lesson.getClassEndTime().substring(11, 16));
            }
        } else {
            ll_content.setVisibility(View.INVISIBLE);
            qdStatue.setVisibility(View.GONE);
        }
    }

    /**
     * A null or empty value shows "--" rather than leaving the previous text.
     */
    private void setTextOrDefault(String text, TextView view) {
        if (!TextUtils.isEmpty(text)) {
            view.setText(text);
        } else {
            view.setText("--");
        }
    }

    public void onClick(View v) {
        // Each branch acts only when app.PreventRepeatedClick() returns true.
        switch (v.getId()) {
            case R.id.iv_note:
                if (this.app.PreventRepeatedClick()) {
                    Intent intent_zb = new Intent(this.context, TeaNewAddPreviewActivity.class);
                    // The preview screen gets a LessonCourse holding only the course id and the
                    // lesson id, plus type "1".
                    LessonCourse lessonCourse = new LessonCourse();
                    lessonCourse.setCourseId(this.lesson.getCourseId());
                    lessonCourse.setId(this.lesson.getId());
                    intent_zb.putExtra("lessonCourse", lessonCourse);
                    intent_zb.putExtra("type", "1");
                    this.context.startActivity(intent_zb);
                }
                break;
            case R.id.iv_attendance:
                if ((this.app.PreventRepeatedClick()) && (this.app.isUserType == 2)) {// SchoolApplication.isUserType=2老师，=1学生
                    getStudentList();
                }
                break;
            case R.id.lesson_rl:
                if (this.app.PreventRepeatedClick()) {
                    // Loads courses as user type "2" with an empty term; the handler then opens
                    // the detail screen of the course that matches this lesson.
                    loadCourses(this.app.getCurrentUserId(), "2", "");
                }
                break;
            case R.id.ll_findroom:
                if (this.app.PreventRepeatedClick()) {
                    String latitude = this.lesson.getClassroomLatitude();
                    String longitude = this.lesson.getClassroomLongitude();
                    // Coordinates that are null, empty or the literal text "null" stop the tap
                    // with a toast before any map screen is opened.
                    if ((latitude == null) || (latitude.length() == 0) || ("null".equals(latitude)) || (longitude == null)
                            || (longitude.length() == 0) || ("null".equals(longitude))) {
                        ToastHelper.getHandlerToastUI(this.context, "定位失败!缺少地图数据!");
                        return;
                    }
                    Intent intent = new Intent(this.context, GaoDeMapActivity.class);
                    intent.putExtra("classname", this.lesson.getTeachBuildName() + this.lesson.getClassroomName());
                    intent.putExtra("latitude", this.lesson.getClassroomLatitude());
                    intent.putExtra("longitude", this.lesson.getClassroomLongitude());
                    this.context.startActivity(intent);
                }
                break;
        }
    }
}
