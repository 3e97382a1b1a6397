/*
 * Shows one class course passed in through the intent, with a header of course facts and a grid of
 * course modules that each open their own screen. onCreate fills the header and title bar from
 * that course, and each onResume with a signed-in user requests per-course counts, whose reply or
 * error posts message 1 to the handler. If no module list is held yet, message 1 requests one, and
 * that reply posts 2 or 3 so the handler builds the grid adapter with or without the list.
 * courseNames is shared by the network listeners, the handler and the grid click listener. Whether
 * it is empty decides if a click is resolved by the fixed menu name at that position or by the
 * server module id.
 */
package com.talsarel.school.modules.course.item;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.entitys.BuildCourse;
import com.talsarel.school.entitys.CourseDetailsNums;
import com.talsarel.school.entitys.CourseName;
import com.talsarel.school.net.response.ObjectResponse;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.request.CourseNameRequest;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.view.TitleNavBarView;
import com.talsarel.school.modules.base.widget.roundedimageview.RoundedImageView;
import com.talsarel.school.modules.course.bigdata.StudyDataActivity;
import com.talsarel.school.modules.course.adapter.CourseTypeAdapter;
import com.talsarel.school.modules.course.request.CourseClassInfoRequest;
import com.talsarel.school.modules.course.smallclass.SmallClassActivity;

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
 * Expects the intent extra "course" to hold a BuildCourse, because every view fill and module
 * launch reads it without a null check.
 */
public class BuildCourseDetailActivity1 extends BaseActivity {

    /**
     * Header views, bound in initView from activity_course_details; they must be found before any
     * setText call on them.
     */
    private TextView tvCourseName;
    private TextView tvCourseTime;
    private TextView tvCourseSize;
    private TextView tvSignNumber;
    private TextView tvCourseProgress;
    private TextView tvRoom;
    private RoundedImageView ivTeacherPhoto;
    private TextView tvTeacherName;
    private TextView tvLearnedNumber;
    private TextView tvCourseIntro;
    private GridView gridView;

    /**
     * 构建班级课程实体
     */
    private BuildCourse course;
    /**
     * Only the handler assigns this, after the details and module-list requests; this class sets
     * no adapter on the grid before then.
     */
    private CourseTypeAdapter adapter;

    /**
     * 模块菜单名称
     */
    private String[] menuNames = {"公告", "预习", "作业", "课件", "笔记", "视频", "作品",
            "考勤", "评价", "课后测验","轻课件","智能学习","讨论","微课","分组"};

    private int[] menuIcons = {R.drawable.icon_yuxi, R.drawable.icon_homework, R.drawable.icon_courseware,
            R.drawable.icon_note, R.drawable.icon_video, R.drawable.icon_attendance, R.drawable.icon_note,R.drawable.icon_qkj,R.drawable.icon_zhinengxuexi};

    // 服务端返回的课程模块列表
    List<CourseName> courseNames=new ArrayList<>();
    /**
     * Starts as an empty object so the adapter has a counts object even if the details request
     * fails; a successful details reply replaces it.
     */
    private CourseDetailsNums courseDetailsNums=new CourseDetailsNums();

    /**
     * 为"1"时课程时间按多行显示
     */
    private String flag="0";

    /**
     * 点击模块进行相应的课程模块活动
     *
     * @param moduleName 模块名称
     */
    private void openModule(String moduleName) {
        // Names are matched exactly; a name with no branch opens nothing, so a name added to
        // menuNames also needs a case here.
        if (moduleName.equals("预习")) {
            // 预习
            Intent intent = new Intent(context, HomeWorkActivity.class);
            // HomeWorkActivity serves two modules: type "1" with the preparation title here, and
            // type "2" with the homework title below.
            intent.putExtra("type", "1");
            intent.putExtra("title", getResString(R.string.PrepareLessons));
            intent.putExtra("course_id", course.getcId());
            startActivity(intent);

        } else if (moduleName.equals("作业")) {//点击了作业
            // 作业
            Intent intent = new Intent(context, HomeWorkActivity.class);
            intent.putExtra("type", "2");
            intent.putExtra("title", getResString(R.string.Homework));
            intent.putExtra("course_id", course.getcId());
            startActivity(intent);

        } else if (moduleName.equals("课件")) {
            // 课件
            Intent intent = new Intent(context, CourseWaresActivity.class);
            intent.putExtra("course_id", course.getcId());
            intent.putExtra("teacher_id", course.getTeacherId());
            startActivity(intent);

        } else if (moduleName.equals("笔记")) {
            // 笔记
            Intent intent = new Intent(context, NotesActivity.class);
            intent.putExtra("course_id", course.getcId());
            intent.putExtra("courseSch_id", "");
            startActivity(intent);

        } else if (moduleName.equals("视频")) {
            // 视频
            Intent intent = new Intent(context, VideosActivity.class);
            intent.putExtra("course_id", course.getcId());
            intent.putExtra("courseNum", course.getCourseNum());
            intent.putExtra("teacher_intid", course.getiTeacherId());
            // VideosActivity is shared with the 轻课件 branch; istag "video" here and "kejian" there
            // tell the two uses apart.
            intent.putExtra("istag", "video");
            startActivity(intent);
        } else if (moduleName.equals("作品")) {
            // 作品
            Intent intent = new Intent(context, WorksActivity.class);
            intent.putExtra("course_id", course.getcId());
            startActivity(intent);

        } else if (moduleName.equals("考勤")) {
            // 考勤
            Intent intent = new Intent(context, AttendanceCActivity.class);
            intent.putExtra("course_id", course.getcId());
            startActivity(intent);

        } else if (moduleName.equals("评价")) {//评价
            // 评价
            Intent intent = new Intent(context, PingJiaActivity.class);
            intent.putExtra("selectCourseId", "");
            intent.putExtra("course_id", course.getcId());
            intent.putExtra("teacher_id", course.getTeacherId());
            intent.putExtra("teacher_name", course.getTeacherName());
            intent.putExtra("courseNum", course.getCourseId());
            intent.putExtra("semesterId", course.getXqCode());
            intent.putExtra("fz_id", course.getOpenCourseId());
            startActivity(intent);

        } else if (moduleName.equals("课后测验")) {
            // 课后测验
            Intent intent = new Intent(context, CeYanActivity.class);
            intent.putExtra("course_id", course.getcId());
            startActivity(intent);
        }else if (moduleName.equals("轻课件")) {
            // 轻课件
            Intent intent = new Intent(context, VideosActivity.class);
            intent.putExtra("course_id", course.getcId());
            intent.putExtra("teacher_intid", course.getiTeacherId());
            intent.putExtra("istag", "kejian");
            startActivity(intent);
        }
        else if (moduleName.equals("智能学习")) {
            // 智能学习
            Intent intent = new Intent(context, StudyActivity.class);
            intent.putExtra("course_id", course.getcId());
            startActivity(intent);
        }
        else if (moduleName.equals("讨论")) {
            // 讨论
            Intent intent = new Intent(context, DiscussActivity.class);
            intent.putExtra("course_id", course.getcId());
            intent.putExtra("courseSch_id", "");
            startActivity(intent);
        }
        else if (moduleName.equals("微课")) {
            // 微课
            Intent intent = new Intent(context, SmallClassActivity.class);
            // This branch and the next two send the id under the key courseId rather than
            // course_id, so the target screens read that key.
            intent.putExtra("courseId", course.getcId());
            startActivity(intent);
        }
        else if (moduleName.equals("公告")) {
            // 公告
            Intent intent = new Intent(context, AnnouncementActivity.class);
            intent.putExtra("courseId", course.getcId());
            startActivity(intent);
        }
        else if (moduleName.equals("分组")) {
            // 分组
            Intent intent = new Intent(context, GroupActivity.class);
            intent.putExtra("courseId", course.getcId());
            startActivity(intent);
        }
        else if (moduleName.equals("学习数据")) {
            // 学习数据
            Intent intent = new Intent(context, StudyDataActivity.class);
            intent.putExtra("courseId", course.getcId());
            startActivity(intent);
        }
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // 创建控件对象
        tvCourseName = (TextView) findViewById(R.id.curse_name_tv);
        tvCourseTime = (TextView) findViewById(R.id.curse_time_tv);
        tvCourseSize = (TextView) findViewById(R.id.curse_size_tv);
        tvSignNumber = (TextView) findViewById(R.id.sign_number_tv);
        tvCourseProgress = (TextView) findViewById(R.id.curse_progress_tv);
        tvRoom = (TextView) findViewById(R.id.room_tv);
        gridView = (GridView) findViewById(R.id.gridView);
        ivTeacherPhoto = (RoundedImageView) findViewById(R.id.teacher_photo_iv);
        tvTeacherName = (TextView) findViewById(R.id.teacher_name_tv);
        tvLearnedNumber = (TextView) findViewById(R.id.learned_number_tv);
        tvCourseIntro = (TextView) findViewById(R.id.curse_introduce_tv);

        // 设置控件数据
        tvCourseName.setText(course.getClassName());

        // With flag "1", commas become HTML line breaks, so "Mon 1-2,Wed 3-4" shows as two lines
        // of black text.
        if("1".equals(flag)){
            if(course.getStartDate()!=null && !"".equals(course.getStartDate())){
                String replace=course.getStartDate().replace(",","<br />");
                tvCourseTime.setText(Html.fromHtml("<font color='#000000'>"+replace+"</font>"));
            }else {

                // A null or empty start date is set as it is, which leaves the time line empty.
                tvCourseTime.setText(course.getStartDate());
            }

        }else {
            // Any other flag, including null when the intent has none, shows one range as
            // "start~end".
            tvCourseTime.setText(course.getStartDate() + "~" + course.getEndDate());
        }

        tvRoom.setText(course.getDormName());
        // Wraps the lesson count, so a count of "16" shows as "共16节".
        tvCourseSize.setText("共" + course.getCourseNum() + "节");

        // A missing or empty enrolment count falls back to "学生0人" rather than showing "null".
        if(course.getAddNo()!=null&& !"".equals(course.getAddNo())){
            tvSignNumber.setText("学生" + course.getAddNo() + "人");
        }else {
            tvSignNumber.setText("学生" + 0 + "人");
        }

        tvCourseProgress.setText("已进行" + "100" + "%");

        // The teacher photo is fetched through the download endpoint under the application's base
        // URL, with the stored picture path as the f parameter.
        String photoUrl = SchoolApplication.VE_URL
                + "download.shtml?p=photo&f=" + course.getTeacherPicUrl();

        RequestOptions options = new RequestOptions();
        // The same default head image is shown while loading and if the load fails.
        options.placeholder(R.drawable.iv_head).error(R.drawable.iv_head);

        // 加载图片
        Glide.with(context).load(photoUrl).apply(options).into(ivTeacherPhoto);


        tvTeacherName.setText(course.getTeacherName() + " 老师");
        tvLearnedNumber.setText("已学"+course.getCourseNum()+"节");

        // A null or empty description shows the "no introduction" string resource instead.
        if (!(course.getCourseDesc() == null) && !"".equals(course.getCourseDesc()))
            tvCourseIntro.setText(course.getCourseDesc());
        else
            tvCourseIntro.setText(getResString(R.string.NoIntroduction));
    }

    private void loadCourseNames() {

        // Requests the module list for the signed-in user. The listeners below only update
        // courseNames and post to the handler, so grid changes happen in handleMessage.
        CourseNameRequest request1=new CourseNameRequest(schoolApplication.getCurrentUserId(),"");
        IResponseListener responseListener = new IResponseListener() {
            @Override
            public void onResponse(BaseHttpResponse response,
                                   BaseHttpRequest request, ControlRunnable controlRunnable) {

                PagedListResponse response1=(PagedListResponse)response;
                if (response1 != null) {
                    // Clearing before refilling keeps repeated loads from duplicating entries;
                    // every item in the reply must be a CourseName for the cast to work.
                    courseNames.clear();
                    List<?> list=response1.items;
                    if(list!=null){
                        for (Object obj:list){
                            courseNames.add((CourseName)obj);
                        }
                    }
                    // Posts 2 even if the reply held no items; the list is then empty, so grid
                    // clicks fall back to menuNames.
                    handler.sendEmptyMessage(2);
                } else {
                    // A null reply posts 3, which builds the grid with no module list.
                    handler.sendEmptyMessage(3);
                }
            }
        };

        IErrorListener errorListener = new IErrorListener() {
            @Override
            public void onError(ErrorResponse errorResponse,
                                BaseHttpRequest request, ControlRunnable controlRunnable) {
                // Only a non-null error posts 3; a null one posts nothing.
                if (errorResponse != null) {
                    handler.sendEmptyMessage(3);
                }
            }
        };
        ClientSession.getInstance()
                .asynGetResponse(request1, responseListener, errorListener);

    }



    /**
     * Called from onResume; the date argument is the course start date.
     */
    private void loadCourseDetails(String userId,String courseId,String opencide,
                             String teacherId,String  numbers,String userUUId,String date) {

        // The constructor takes numbers before opencide, which is not the order of this method's
        // parameters.
        CourseClassInfoRequest request1 = new CourseClassInfoRequest(userId, courseId, numbers,opencide,teacherId,userUUId,date);
        IResponseListener responseListener = new IResponseListener() {
            @Override
            public void onResponse(BaseHttpResponse response,
                                   BaseHttpRequest request, ControlRunnable controlRunnable) {
                ObjectResponse response1=(ObjectResponse)response;
                if (response1 != null) {

                    // Stores the reply data for the adapter and then posts 1; a null response
                    // posts nothing.
                    courseDetailsNums=(CourseDetailsNums)response1.data;
                    handler.sendEmptyMessage(1);
                }
            }
        };

        IErrorListener errorListener = new IErrorListener() {
            @Override
            public void onError(ErrorResponse errorResponse,
                                BaseHttpRequest request, ControlRunnable controlRunnable) {
                if (errorResponse != null) {
                    // An error also posts 1, so the module list still loads, using the existing
                    // counts object.
                    handler.sendEmptyMessage(1);
                }
            }
        };
        ClientSession.getInstance()
                .asynGetResponse(request1, responseListener, errorListener);

    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {

        // The title bar shows the course name, while the header text shows the class name.
        TitleNavBarView titleNavBarView = (TitleNavBarView) findViewById(R.id.titleNavBarView);
        // 设置标题
        titleNavBarView.setMessage(course.getCourseName());

        // 设置取消按钮
        titleNavBarView.setCancelButton("", -1,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The cancel button only closes this screen.
                        finish();
                    }
                });

        // 隐藏确定按钮
        titleNavBarView.setOkButtonVisibility(View.GONE);
    }

    /**
     * 设置课程模块点击事件
     */
    private void setupGridListener() {
        // Must run after initView, because gridView is assigned there.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // With no server module list, a position indexes menuNames directly, so position 0
                // opens 公告 and position 14 opens 分组.
                if(courseNames==null||courseNames.size()==0){
                    String moduteName = menuNames[position];
                    openModule(moduteName);
                }else {
                    // Otherwise the entry at this position in courseNames is compared against
                    // fixed module ids, each tied to one module name. An id that matches none of
                    // them opens nothing.
                    if(courseNames.get(position).getId().equals("3901EF6EC0034D979F766527C6B55CE9")){
                        openModule("预习");
                    } else if(courseNames.get(position).getId().equals("9D42B21825C34E1F85D4022F4522DDBB")){
                        openModule("作业");
                    }else if(courseNames.get(position).getId().equals("5F95999DEF9F494B8D66882F5A0AE04F")){
                        openModule("课件");
                    } else if(courseNames.get(position).getId().equals("37E70DFA4891477C99025DDD5B0621F6")){
                        openModule("课后测验");
                    } else if(courseNames.get(position).getId().equals("205960F9D6BD415AA603362AFF25AD17")){
                        openModule("考勤");
                    } else if(courseNames.get(position).getId().equals("1942C7B4F4B84DA7AE2B83B05699C41B")){
                        openModule("微课");
                    } else if(courseNames.get(position).getId().equals("102137C8F1AA4F098DABD5CD4CD47810")){
                        openModule("视频");
                    } else if(courseNames.get(position).getId().equals("78519FE18F0A468CA91FB2F9F2596C45")){
                        openModule("公告");
                    } else if(courseNames.get(position).getId().equals("F88C85E48E474B00B4F36C2FDB64D241")){
                        openModule("讨论");
                    } else if(courseNames.get(position).getId().equals("97D71B36A7E44805BC627DF502109570")){
                        openModule("评价");
                    } else if(courseNames.get(position).getId().equals("F3EA91EFB27F4BCC911CC5293B34AFCC")){
                        openModule("轻课件");
                    }else if(courseNames.get(position).getId().equals("D5C457D1E02E4627A05AEF3262A7C813")){
                        openModule("智能学习");
                    }
                    else if(courseNames.get(position).getId().equals("5D9D85157D8A457FA3D19554688975F2")){
                        openModule("作品");
                    }
                    else if(courseNames.get(position).getId().equals("8AF71C639CB143AC8E44128D4965A617")){
                        openModule("笔记");
                    }else if (courseNames.get(position).getId().equals("690C8BCC331F4A5D82FB67E96F5AEDD4")) {
                        openModule("分组");
                    } else if (courseNames.get(position).getId().equals("BAB7C2652FAE4E1985E22F1D9652AE2D")) {
                        openModule("学习数据");
                    }

                }


            }
        });
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Steps must stay in this order: the layout before any findViewById, course and flag
        // before initView reads them, and initView before the grid listener uses gridView.
        super.onCreate(savedInstanceState);

        // 加载布局文件
        setContentView(R.layout.activity_course_details);


        // 获取课程
        course = (BuildCourse) getIntent().getSerializableExtra("course");
        // Only the value "1" selects the multi-line time display; a missing extra leaves flag
        // null.
        flag = getIntent().getStringExtra("flag");

        // Fills the header once from the intent's course; later network replies change only the
        // grid.
        initView();
        // 设置课程模块点击事件
        setupGridListener();

        initTitleBar();

    }


    @Override
    protected void onResume() {
        // Reloads the counts on every resume, including after returning from a module screen.
        super.onResume();

        // Without a signed-in user no request is made, so the handler never runs and the grid
        // stays without an adapter.
        if(schoolApplication.sUser!=null)
            loadCourseDetails(schoolApplication.getCurrentUserId(), course.getcId(), course.getOpenCourseId(),course.getTeacherId(),course.getCourseNum(),schoolApplication.sUser.getUserUUID(),course.getStartDate());
    }

    /**
     * Created while the activity is constructed, so it is bound to the main looper; handleMessage
     * therefore runs the adapter and grid updates on the UI thread.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Posted by the details request on success or error; an empty module list starts
                // the module-list request.
                case 1:
                    // When a module list is already held, a new adapter is built only if one
                    // already exists.
                    if(courseNames!=null&&courseNames.size()!=0){
                            if (adapter != null) {
                                adapter = new CourseTypeAdapter(menuNames,
                                        context ,courseDetailsNums,courseNames);
                                gridView.setAdapter(adapter);
                        }
                    }else {

                        loadCourseNames();

                    }
                    break;
                // Module list received, possibly empty: the adapter gets the menu names, counts
                // and module list.
                case 2:

                    adapter = new CourseTypeAdapter(menuNames,
                            context ,courseDetailsNums,courseNames);
                    gridView.setAdapter(adapter);
                    break;
                // Module list failed: passing null for the list makes the adapter work from
                // menuNames and the counts alone.
                case 3:

                    adapter = new CourseTypeAdapter(menuNames,
                            context ,courseDetailsNums,null);
                    gridView.setAdapter(adapter);
                    break;
            }
        }
    };
}
