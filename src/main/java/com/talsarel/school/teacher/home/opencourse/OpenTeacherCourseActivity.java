/*
 * Shows one teacher course's summary (name, lesson counts, dates, student count, location) from a
 * serialized bean passed in the Intent, plus a grid of function entries that each open a feature
 * screen. Each resume requests course statistics, and on success the handler starts a request for
 * the server's function-name list. The grid is then built from those names, or from the local
 * labels alone when the list is absent or the request fails. Network callbacks store results in
 * fields and post codes to the handler rather than touching views. Attendance and evaluation first
 * fetch the current class session, which is written into the shared application object, and the
 * handler then picks the screen to open.
 */
package com.talsarel.school.teacher.home.opencourse;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.entitys.CourseDetailsNums;
import com.talsarel.school.entitys.CourseName;
import com.talsarel.school.entitys.SocketInfo;
import com.talsarel.school.entitys.gaojiao.Student;
import com.talsarel.school.net.response.ObjectResponse;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.request.CourseStudentRequest;
import com.talsarel.school.request.CourseNameRequest;
import com.talsarel.school.net.socket.SocketInfoRequest;
import com.talsarel.school.util.ToastUtils;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.click.OnSingleItemClickListener;
import com.talsarel.school.modules.base.view.TitleNavBarView;
import com.talsarel.school.modules.course.request.CourseClassInfoRequest;
import com.talsarel.school.modules.course.item.CourseWaresActivity;
import com.talsarel.school.modules.course.item.DiscussActivity;
import com.talsarel.school.modules.course.item.NotesActivity;
import com.talsarel.school.teacher.course.CourseStudentActivity;
import com.talsarel.school.teacher.course.announcement.TeaAnnouncementActivity;
import com.talsarel.school.teacher.course.attendance.TeaAttendanceActivity;
import com.talsarel.school.teacher.course.attendance.TeaAttendanceRecordActivity;
import com.talsarel.school.teacher.course.adapter.CourseTypeAdapter;
import com.talsarel.school.teacher.course.barrage.TeaBarrageActivity;
import com.talsarel.school.teacher.course.bigdata.TeaDataStatisticsActivity;
import com.talsarel.school.teacher.course.classtest.TeaClassTextActivity;
import com.talsarel.school.teacher.course.evaluation.TeaPingJiaActivity;
import com.talsarel.school.teacher.course.grouping.TeaGroupRecordActivity;
import com.talsarel.school.teacher.course.preview.TeaPreviewActivity;
import com.talsarel.school.teacher.course.smallclass.TeaSmallClassActivity;
import com.talsarel.school.teacher.course.study.TeaStudyActivity;
import com.talsarel.school.teacher.course.video.TeaVideosActivity;
import com.talsarel.school.teacher.course.work.TeaWorkActivity;
import com.talsarel.school.teacher.entitys.CreateCourseInfoBean;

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
 * 类描述：课程明细
 */
public class OpenTeacherCourseActivity extends BaseActivity implements View.OnClickListener  {


    private TextView courseNameTv;
    private TextView courseNumTv;
    private TextView finishNumTv;
    private TextView signNumTv;
    private TextView courseTimeTv;
    private TextView courseWeekTv;
    private TextView courseClassTv;

    /**
     * Order defines grid positions when no server names are loaded, and openFunction matches on
     * these exact strings, so renaming a label here needs the matching branch in openFunction
     * changed too.
     */
    private String[] functionNames ={"公告","预习","作业","课件","笔记","视频","作品","考勤","评价","课后测验","轻课件",
            "个性教学","讨论","微课","分组","弹幕","数据统计"};


    private GridView functionGrid;
    private CourseTypeAdapter functionAdapter;


    private CreateCourseInfoBean courseInfo;

    /**
     * Filled by loadCourseNames; when it holds items, a tapped grid position indexes this list
     * instead of functionNames, and each item's id is mapped back to a local label in
     * initListeners.
     */
    List<CourseName> courseNames = new ArrayList<>();
    /**
     * 统计参数
     */
    private CourseDetailsNums courseDetails = new CourseDetailsNums();


    private CourseName currentCourse;

    /**
     * Set from the session info in loadClassInfo and cut by fixed positions in handler case 3; for
     * a value shaped yyyy-MM-dd HH:mm:ss, positions 5 to 10 give MM-dd and 11 to 16 give HH:mm.
     */
    private String classBeginTime;
    private String classEndTime;

    /**
     * Set by openFunction just before loadClassInfo and read in its callback to pick message 5 or
     * 4; any other value makes the callback only update the session fields.
     */
    private String pageType;
    /**
     * Refilled by loadStudents before message 3 is sent, and this same list object is put into the
     * live attendance intent.
     */
    private ArrayList<Student> students = new ArrayList<Student>();//学生


    /**
     * Created as a field, so it is bound to the thread that builds the activity. Network listeners
     * route their results through these message codes so view work runs there. 1 means details
     * loaded, so fetch names. 2 shows msg.obj as a toast. 3 opens live attendance. 4 chooses
     * between attendance record and live attendance. 5 opens evaluation. 7 builds the grid from server names. 8 builds
     * it from the local labels only.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Course names are requested only after the statistics arrive, so the adapter
                // built in case 7 or 8 receives the details stored by loadCourseDetails.
                case 1:
                    loadCourseNames();
                    break;
                case 2:
                    ToastUtils.showCustomTextToast(context, msg.obj.toString());
                    break;
                case 3:

                    Intent intent = new Intent(context, TeaAttendanceActivity.class);
                    intent.putExtra("course_id", courseInfo.getcId());
                    intent.putExtra("students", students);
                    intent.putExtra("tag", "0");
                    intent.putExtra("courseSched_id", schoolApplication.curGID);
                    intent.putExtra("course_address", courseInfo.getDormName());
                    intent.putExtra("course_name", courseInfo.getCourseName());
                    // teach_time takes the month-day part of the begin time; course_time joins the
                    // hour-minute parts of begin and end with a dash.
                    intent.putExtra("teach_time", classBeginTime.substring(5, 10));
                    intent.putExtra("course_time", classBeginTime.substring(11, 16) + "-" + classEndTime.substring(11, 16));

                    startActivity(intent);
                    break;
                case 4:
                    // The record screen opens when there is no current session ("0") or the
                    // current session belongs to another course; otherwise the current session's
                    // students are loaded, which leads to message 3 or a toast.
                    if(schoolApplication.curGID.equals("0")||!schoolApplication.curCourseId.equals(courseInfo.getcId())){
                        Intent intent4 = new Intent(context, TeaAttendanceRecordActivity.class);
                        intent4.putExtra("course_id", courseInfo.getcId());
                        intent4.putExtra("course_address", courseInfo.getDormName());
                        intent4.putExtra("course_name", courseInfo.getCourseName());
                        startActivity(intent4);
                    }else{
                        loadStudents(schoolApplication.curGID);
                    }
                    break;
                case 5:
                    // Mixes ids from the bean (course, teacher, open course, lesson count, start
                    // date) with the session and course ids that loadClassInfo stored on the
                    // application object.
                    Intent i1 = new Intent(context, TeaPingJiaActivity.class);
                    i1.putExtra("course_id", courseInfo.getcId());
                    i1.putExtra("courseSch_id", schoolApplication.curGID);
                    i1.putExtra("now_course_id", schoolApplication.curCourseId);
                    i1.putExtra("course_name", courseInfo.getCourseName());
                    i1.putExtra("teacher_id", courseInfo.getTeacherId());i1.putExtra("fz_id", courseInfo.getOpenCourseId());i1.putExtra("course_num", courseInfo.getCourseNum());
                    i1.putExtra("course_begin_date", courseInfo.getStartDate());
                    startActivity(i1);
                    break;

                case 7://已初始化课程
                    // Passes the server list, so the adapter and the click listener both work from
                    // courseNames.
                    functionAdapter = new CourseTypeAdapter(functionNames, context, courseDetails,courseNames);
                    functionGrid.setAdapter(functionAdapter);
                    break;
                case 8:
                    // Same as case 7 but with null in place of the server list.
                    functionAdapter = new CourseTypeAdapter(functionNames, context, courseDetails,null);
                    functionGrid.setAdapter(functionAdapter);
                    break;
            }
        }
    };

    /**
     * Fetches the current user's class session info; the callback stores begin and end times and
     * the session, course, gateway, host and classroom values on the application object, then
     * posts 5 or 4 according to pageType. Only a response listener is passed here.
     */
    private void loadClassInfo() {

        SocketInfoRequest fRequest = new SocketInfoRequest(
                schoolApplication.getCurrentUserId());

        IResponseListener fResponseListener = new IResponseListener() {

            @Override
            public void onResponse(BaseHttpResponse httpResponse,
                                   BaseHttpRequest sourceRequest, ControlRunnable runnable) {

                ObjectResponse response = (ObjectResponse) httpResponse;
                SocketInfo info = (SocketInfo) response.data;
                // Returning on null data leaves every field and the previous application values
                // unchanged and sends no message.
                if (info == null) return;
                classBeginTime =info.getClassBeginTime();
                classEndTime=info.getClassEndTime();
                schoolApplication.curGID=info.getCourseSchedId();
                schoolApplication.curCourseId=info.getCourseId();
                schoolApplication.classRoomGateWay=info.getClassRoomGateWay();
                schoolApplication.host=info.getHost();
                schoolApplication.classroomName=info.getClassRoomName();
                if("pingjia".equals(pageType)){
                    handler.sendEmptyMessage(5);
                }else if("attendance".equals(pageType)){
                    handler.sendEmptyMessage(4);
                }
            }
        };

        ClientSession.getInstance()
                .asynGetResponse(fRequest, fResponseListener);

    }


    /**
     * Loads the students of the given session for this course; a non-empty result leads to live
     * attendance (message 3), while an empty result or an error leads to a toast (message 2).
     */
    private void loadStudents(final String courseSchedId) {
        CourseStudentRequest fRequest = new CourseStudentRequest(schoolApplication.sUser
                .getId(), courseInfo.getcId(), courseSchedId);

        IResponseListener fResponseListener = new IResponseListener() {

            @Override
            public void onResponse(BaseHttpResponse httpResponse, BaseHttpRequest sourceRequest,
                                   ControlRunnable runnable) {
                PagedListResponse pagedListResponse = (PagedListResponse) httpResponse;

                // Clearing first keeps repeated attendance opens from stacking students from
                // earlier loads.
                students.clear();
                List<Student> list = pagedListResponse.items;
                if (list != null && list.size() > 0) {
                    for (Object object : pagedListResponse.items) {
                        Student student = (Student) object;
                        students.add(student);

                    }
                    // The session id goes along as msg.obj, but case 3 reads
                    // schoolApplication.curGID; on the path from case 4 both hold the same value.
                    handler.sendMessage(handler.obtainMessage(3, courseSchedId));
                } else {
                    handler.sendMessage(handler.obtainMessage(2, "暂无学生信息"));
                }

            }
        };

        IErrorListener fErrorListener = new IErrorListener() {
            @Override
            public void onError(ErrorResponse errorResponse, BaseHttpRequest sourceRequest,
                                ControlRunnable runnable) {
                if (errorResponse != null) {
                    // A null error response sends no message, so nothing is shown in that case.
                    handler.sendMessage(handler.obtainMessage(2, "暂无学生信息"));
                }

            }
        };
        ClientSession.getInstance().asynGetResponse(fRequest, fResponseListener, fErrorListener);
    }


    /**
     * 获取课程名称
     */
    private void loadCourseNames() {
        // Asks for the current user's function-name list with an empty second argument.
        CourseNameRequest request = new CourseNameRequest(
                schoolApplication.getCurrentUserId(),"");
        IResponseListener fResponseListener = new IResponseListener() {

            @Override
            public void onResponse(BaseHttpResponse httpResponse,
                                   BaseHttpRequest sourceRequest, ControlRunnable runnable) {
                PagedListResponse pagedListResponse = (PagedListResponse) httpResponse;
                // A null response sends no message, so the grid keeps whatever adapter it had, or
                // none on the first load.
                if (pagedListResponse != null) {
                    courseNames.clear();
                    List<CourseName> courseNamess = pagedListResponse.items;
                    // A non-null list that is empty still sends 7; the click listener then sees an
                    // empty courseNames and falls back to functionNames by position.
                    if (courseNamess != null) {
                        for (Object object : pagedListResponse.items) {
                            CourseName ca = (CourseName) object;
                            courseNames.add(ca);
                        }
                        handler.sendEmptyMessage(7);
                    } else {
                        handler.sendEmptyMessage(8);
                    }
                }
            }
        };
        IErrorListener fErrorListener = new IErrorListener() {

            @Override
            public void onError(ErrorResponse errorResponse,
                                BaseHttpRequest sourceRequest, ControlRunnable runnable) {
                if (errorResponse != null) {
                    // Request errors fall back to the local labels so the grid is still filled.
                    handler.sendEmptyMessage(8);
                }
            }
        };
        ClientSession.getInstance().asynGetResponse(request,
                fResponseListener, fErrorListener);
    }

    /**
     * 获取课程统计明细
     */
    private void loadCourseDetails(String userId, String courseId,
                                   String openCourseId, String teacher, String courseNum, String userUUID, String startTime) {

        // Requests the course statistics; the data replaces courseDetails before message 1 starts
        // the name request.
        CourseClassInfoRequest request = new CourseClassInfoRequest(userId,
                courseId, courseNum, openCourseId, teacher, userUUID, startTime);

        IResponseListener fResponseListener = new IResponseListener() {

            @Override
            public void onResponse(BaseHttpResponse httpResponse,
                                   BaseHttpRequest sourceRequest, ControlRunnable runnable) {

                ObjectResponse response = (ObjectResponse) httpResponse;
                if (response != null) {
                    // Assigned from this callback and read when the handler builds the adapter,
                    // which happens only after this message is processed.
                    courseDetails = (CourseDetailsNums) response.data;
                    handler.sendEmptyMessage(1);
                }
            }
        };

        ClientSession.getInstance()
                .asynGetResponse(request, fResponseListener);
    }

    /**
     * 设置标题栏
     */
    private void initTitleBar() {
        TitleNavBarView titleNavBarView = (TitleNavBarView) findViewById(R.id.titleNavBarView);

        // The bar shows the class name from the bean rather than the course name shown in the
        // header.
        titleNavBarView.setMessage(courseInfo.getClassName());

        // The cancel button only closes this screen; no result is returned.
        titleNavBarView.setCancelButton("", -1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Hides the right-hand button, which this screen does not use.
        titleNavBarView.setOkButtonVisibility(View.GONE);

    }

    /**
     * 设置界面事件
     */
    private void initListeners() {
        // The student-count text is the only view routed to this activity's onClick.
        signNumTv.setOnClickListener(this);

        functionGrid.setOnItemClickListener(new OnSingleItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position) {
                // With no server names, the position is read straight from the local label array.
                if(courseNames==null||courseNames.size()==0){
                    String name =functionNames[position];
                    openFunction(name);

                }else{
                    // With server names, the item id at the tapped position is mapped to a local
                    // label; an id that matches none of these branches opens nothing.
                    if(courseNames.get(position).getId().equals("2020708BFACC4EA6A482159D83AEA6D9")){
                        openFunction( "分组");
                    }else if(courseNames.get(position).getId().equals("22E459723BA6440391803770895D2326")){
                        openFunction( "预习");
                    }else if(courseNames.get(position).getId().equals("446B7398493546DBB9C900C6661F6DDB")){
                        openFunction( "作业");
                    }else if(courseNames.get(position).getId().equals("49123CD6051A472EA3A125079F9049A2")){
                        openFunction( "课件");
                    }else if(courseNames.get(position).getId().equals("5531E6B1907C45F5BCF311F751D8AE85")){
                        openFunction("弹幕");
                    }else if(courseNames.get(position).getId().equals("76E86410A0994C0CADEB8C5C16FD169B")){
                        openFunction("课后测验");
                    }else if(courseNames.get(position).getId().equals("8108079008124A25AEBCD50F57393A60")){
                        openFunction("考勤");
                    }else if(courseNames.get(position).getId().equals("823958B618A8424B9BE47B56B35C4694")){
                        openFunction( "微课");
                    }else if(courseNames.get(position).getId().equals("92E6123C2C3B44B38830F018ECD4D612")){
                        openFunction( "视频");
                    }else if(courseNames.get(position).getId().equals("956C3534F5CF49D0A7648B59C82A79C8")){
                        openFunction("公告");
                    }else if(courseNames.get(position).getId().equals("A2471A649C15486C987C9024B5E0B9F6")){
                        openFunction("讨论");
                    }else if(courseNames.get(position).getId().equals("B542F7CDB0DA47989D8966ADD31C1304")){
                        openFunction("评价");
                    }else if(courseNames.get(position).getId().equals("B7CB4B86BF7C4F70AC3A6E9F5BA99AC7")){
                        openFunction("轻课件");
                    }else if(courseNames.get(position).getId().equals("D1AA27E6634944A7AC71CF5E0C67758F")){
                        openFunction("个性教学");
                    }else if(courseNames.get(position).getId().equals("D356D44E4D3B415993BE6127CE61CC05")){
                        openFunction("数据统计");
                    }else if(courseNames.get(position).getId().equals("F116EDC3178C4EBD82BB030918533D47")){
                        openFunction("作品");
                    }else if(courseNames.get(position).getId().equals("FA36C6141A7746148B147ABFD1E467D4")){
                        openFunction("笔记");
                    }
                }

            }
        });
    }
    /**
     * Dispatches on a label string; a label matching no branch does nothing. Most branches open a
     * screen right away with the course id, while 考勤 and 评价 set pageType and go through
     * loadClassInfo, so their screen opens only after the session response arrives.
     */
    private void openFunction(String name) {
        if(name.equals("预习")){
            Intent intent1 = new Intent(context, TeaPreviewActivity.class);
            intent1.putExtra("title", "预习");
            intent1.putExtra("course_id", courseInfo.getcId());
            // 预习 and 作业 share TeaPreviewActivity and differ only in title and type, "1" or "2".
            intent1.putExtra("type", "1");
            startActivity(intent1);
        }else if(name.equals("作业")){
            Intent intent = new Intent(context, TeaPreviewActivity.class);
            intent.putExtra("title", "作业");
            intent.putExtra("course_id", courseInfo.getcId());
            intent.putExtra("type", "2");

            startActivity(intent);

        }else if(name.equals("笔记")){
            Intent intent = new Intent(context, NotesActivity.class);
            intent.putExtra("course_id", courseInfo.getcId());
            // Passes an empty session id, as the discussion branch does.
            intent.putExtra("courseSch_id", "");
            intent.putExtra("flag", "笔记");
            startActivity(intent);

        }else if(name.equals("课件")){
            Intent intent = new Intent(context, CourseWaresActivity.class);

            intent.putExtra("course_id", courseInfo.getcId());
            intent.putExtra("teacher_id", courseInfo.getTeacherId());
            startActivity(intent);
        }else if(name.equals("视频")){

            Intent intent = new Intent(context, TeaVideosActivity.class);
            intent.putExtra("course_id", courseInfo.getcId());
            // 视频 and 轻课件 share TeaVideosActivity and are told apart by istag, "video" or "kejian".
            intent.putExtra("istag", "video");
            startActivity(intent);
        }else if(name.equals("作品")){
            Intent intent = new Intent(context, TeaWorkActivity.class);
            intent.putExtra("course_id", courseInfo.getcId());
            startActivity(intent);
        }else if(name.equals("考勤")){
            // The attendance screen is chosen later, in handler case 4, once the session info is
            // known.
            pageType = "attendance";
            loadClassInfo();
        }else if(name.equals("评价")){
            pageType = "pingjia";
            loadClassInfo();
        }else if(name.equals("课后测验")){
            Intent intent = new Intent(context, TeaClassTextActivity.class);
            // This screen and several later ones receive the id under the key courseId, not
            // course_id, so each key must match what its target screen reads.
            intent.putExtra("courseId", courseInfo.getcId());
            startActivity(intent);
        }else if(name.equals("轻课件")){

            Intent intent = new Intent(context, TeaVideosActivity.class);
            intent.putExtra("course_id", courseInfo.getcId());
            intent.putExtra("istag", "kejian");
            startActivity(intent);
        }else if(name.equals("个性教学")){

            Intent intent = new Intent(context, TeaStudyActivity.class);
            intent.putExtra("course_id", courseInfo.getcId());
            startActivity(intent);
        }else if(name.equals("讨论")){

            Intent intent = new Intent(context, DiscussActivity.class);
            intent.putExtra("course_id", courseInfo.getcId());
            intent.putExtra("courseSch_id", "");
            startActivity(intent);
        }  else if(name.equals("数据统计")){
            Intent statisticsIntent = new Intent(context,
                    TeaDataStatisticsActivity.class);
            statisticsIntent.putExtra("courseId", courseInfo.getcId());
            startActivity(statisticsIntent);
        }else if(name.equals("微课")){
            Intent statisticsIntent = new Intent(context,
                    TeaSmallClassActivity.class);
            statisticsIntent.putExtra("courseId", courseInfo.getcId());
            startActivity(statisticsIntent);
        }else if(name.equals("公告")){
            Intent statisticsIntent = new Intent(context,
                    TeaAnnouncementActivity.class);
            statisticsIntent.putExtra("courseId", courseInfo.getcId());
            startActivity(statisticsIntent);
        }else if(name.equals("分组")){
            Intent statisticsIntent = new Intent(context,
                    TeaGroupRecordActivity.class);
            statisticsIntent.putExtra("courseId", courseInfo.getcId());
            // The group record screen always receives a student count of "0" from here.
            statisticsIntent.putExtra("stuCount", "0");
            startActivity(statisticsIntent);
        }else if(name.equals("弹幕")){
            Intent statisticsIntent = new Intent(context,
                    TeaBarrageActivity.class);
            statisticsIntent.putExtra("courseId", courseInfo.getcId());
            startActivity(statisticsIntent);
        }
    }
    /**
     * Binds the header views and fills them from the bean; it must run before initListeners, which
     * attaches to views found here.
     */
    private void initView() {


        courseNameTv = (TextView) findViewById(R.id.course_name_tv);
        courseNumTv = (TextView) findViewById(R.id.course_num_tv);
        finishNumTv = (TextView) findViewById(R.id.finish_num_tv);
        signNumTv = (TextView) findViewById(R.id.sign_num_tv);
        courseTimeTv = (TextView) findViewById(R.id.course_time_tv);
        courseWeekTv = (TextView) findViewById(R.id.course_week_tv);
        courseClassTv = (TextView) findViewById(R.id.course_class_tv);


        courseNameTv.setText(courseInfo.getCourseName());
        functionGrid = (GridView) findViewById(R.id.gridView); // 功能按钮

        // A null or empty value shows the zero form of the text instead of the raw value; the same
        // rule is used for the completed count and the student count below.
        if (courseInfo.getCourseNum() != null&&!"".equals(courseInfo.getCourseNum())) {
            courseNumTv.setText("共" + courseInfo.getCourseNum() + "节");
        } else {
            courseNumTv.setText("共0节");
        }

        if (courseInfo.getClassNo() != null&&!"".equals(courseInfo.getClassNo())) {
            finishNumTv.setText("已完成" + courseInfo.getClassNo() + "节");
        } else {
            finishNumTv.setText("已完成0节");
        }


        // The dates are joined as given, so a null start or end date shows up as the text null.
        courseTimeTv.setText(courseInfo.getStartDate() + "~"
                + courseInfo.getEndDate());

        if (courseInfo.getAddNo() != null&&!"".equals(courseInfo.getAddNo())) {
            signNumTv.setText("学生" + courseInfo.getAddNo() + "人");
        } else {
            signNumTv.setText("学生0人");
        }


        // The week line is always hidden on this screen.
        courseWeekTv.setVisibility(View.GONE);
        if (courseInfo.getDormName() != null&&!"".equals(courseInfo.getDormName())) {
            courseClassTv.setText("上课地点:" + courseInfo.getDormName());
        } else {
            // With no location, the icon is removed and the text is left as the layout sets it.
            courseClassTv.setCompoundDrawables(null, null, null, null);
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.sign_num_tv:

                // The screen opens only when PreventRepeatedClick returns true.
                if(schoolApplication.PreventRepeatedClick()){
                    Intent intent1 = new Intent(context, CourseStudentActivity.class);
                    intent1.putExtra("courseId", courseInfo.getcId());
                    intent1.putExtra("type", "0");
                    startActivity(intent1);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tea_course_details);

        // Every later step reads courseInfo, so the launching Intent must carry a
        // CreateCourseInfoBean under "course".
        courseInfo = (CreateCourseInfoBean) getIntent().getSerializableExtra("course");

        // initView must come first because the listeners and the grid handler use the views it
        // finds.
        initView();
        initListeners();
        initTitleBar();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so coming back from a feature screen reloads the statistics and
        // rebuilds the grid; nothing is requested while no user is signed in.
        if (schoolApplication.sUser != null) {
            loadCourseDetails(schoolApplication.getCurrentUserId(),
                    courseInfo.getcId(), courseInfo.getOpenCourseId(),
                    courseInfo.getTeacherId(), courseInfo.getCourseNum(), schoolApplication.sUser.getUserUUID(),courseInfo.getStartDate());
        }

    }
}
