/*
 * Shows one course's detail screen: header text built from the Course passed in the launching
 * intent, a grid of course modules and an optional chapter list. Data is fetched asynchronously
 * through ClientSession, and each listener only stores its result in a field (courseNames,
 * courseDetailsNums, chapters) and posts a numbered message to handler, which builds the adapters.
 * Each resume requests the module counts, and their arrival (message 1) requests the module names
 * if none are held yet, so the grid adapter is built from both. The title button switches between
 * course mode and chapter mode, which changes the is_zsd value sent for module names and shows or
 * hides the chapter layout. Grid taps resolve to a module name that openModule turns into an
 * Intent for the matching screen.
 */
package com.talsarel.school.modules.course;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.entitys.ChapterData;
import com.talsarel.school.entitys.Course;
import com.talsarel.school.entitys.CourseDetailsNums;
import com.talsarel.school.entitys.CourseName;
import com.talsarel.school.modules.course.adapter.ChapterListAdapter;
import com.talsarel.school.modules.course.adapter.CourseTypeAdapter;
import com.talsarel.school.modules.course.request.TeacherCommentRequest;
import com.talsarel.school.modules.course.request.CourseClassInfoRequest;
import com.talsarel.school.modules.course.request.ZsdCalendarListRequest;
import com.talsarel.school.net.response.ObjectResponse;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.request.CourseNameRequest;
import com.talsarel.school.util.ToastUtils;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.toast.ToastHelper;
import com.talsarel.school.modules.base.view.MyExpandableListView;
import com.talsarel.school.modules.base.view.MyGridView;
import com.talsarel.school.modules.base.view.NoScrollListView;
import com.talsarel.school.modules.base.view.TitleNavBarView;
import com.talsarel.school.modules.base.widget.roundedimageview.RoundedImageView;
import com.talsarel.school.modules.classroom.GaoDeMapActivity;
import com.talsarel.school.modules.course.bigdata.StudyDataActivity;
import com.talsarel.school.modules.course.chapter.homework.ChapterHomeWorkActivity;
import com.talsarel.school.modules.course.chapter.preview.ChapterPreviewActivity;
import com.talsarel.school.modules.course.item.AnnouncementActivity;
import com.talsarel.school.modules.course.item.AttendanceCActivity;
import com.talsarel.school.modules.course.item.CeYanActivity;
import com.talsarel.school.modules.course.item.CourseWaresActivity;
import com.talsarel.school.modules.course.item.DiscussActivity;
import com.talsarel.school.modules.course.item.GroupActivity;
import com.talsarel.school.modules.course.item.HomeWorkActivity;
import com.talsarel.school.modules.course.item.NotesActivity;
import com.talsarel.school.modules.course.item.PingJiaActivity;
import com.talsarel.school.modules.course.item.StudyActivity;
import com.talsarel.school.modules.course.item.VideosActivity;
import com.talsarel.school.modules.course.item.WorksActivity;
import com.talsarel.school.modules.course.picturewall.PictureWallActivity;
import com.talsarel.school.modules.course.smallclass.SmallClassActivity;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IErrorListener;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;
import org.tbbj.framework.protocol.ErrorResponse;

public class CourseDetailsActivity extends BaseActivity
{
	private TextView courseNameText;//课程名称
	private TextView courseTimeText;//课程时间
	private TextView courseSizeText;//课程节数
	private TextView signNumberText;//报名数量
	private TextView courseProgressText;//课程进度
	private TextView roomText;//教室
	
	private MyGridView gridView;
	
	private TextView learnedNumberText;//已学节数
	private RoundedImageView teacherPhoto;//老师头像
	private TextView teacherNameText;//老师姓名
	private TextView introduceText;//课程简介
	
	private NoScrollListView listView;
	private LinearLayout chapterLayout;//章节布局
	private CourseTypeAdapter typeAdapter;
	private TitleNavBarView titleNavBar;
	private CourseChapterAdapter chapterAdapter;

	private MyExpandableListView chapterListView;//章节列表
	
	private ChapterListAdapter chapterListAdapter;
	
	/**
	 * Rebuilt on every mode switch by showChapterTab and handed to the title bar as the mode
	 * label.
	 */
	SpannableString chapterTitle;
	
	private Course course;
	/**
	 * Fallback grid labels: when courseNames is empty, a tapped grid position is used directly as
	 * an index into this array, so its order must match the order the grid adapter shows the items
	 * in.
	 */
	private String[] tabNames={"公告","预习","作业","课件","笔记","视频","作品","考勤","评价","课后测验","轻课件","智能学习","讨论","微课","分组"};
	/**
	 * Filled by loadCourseNames and emptied on a failed load; whether it is empty decides both how
	 * grid taps are resolved and whether message 1 fetches names again.
	 */
	List<CourseName> courseNames=new ArrayList<CourseName>();
	/**
	 * Starts as an empty instance so the grid adapter has a counts object before the first counts
	 * response arrives; replaced whole by each successful response.
	 */
	private CourseDetailsNums courseDetailsNums=new CourseDetailsNums();
	/**
	 * Overwritten in onCreate with the intent extra, which may be null; the comparison in initView
	 * puts "1" first, so a missing extra simply takes the date-range branch.
	 */
	private String flag="0";//判断课程是否有上课时间段
	
	/**
	 * Added to by loadChapters and read by the chapter adapter; it is never cleared, which is why
	 * the title toggle only loads chapters when this list is empty.
	 */
	ArrayList<ChapterData> chapters = new ArrayList<ChapterData>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_course_details);
		// course must be present in the intent: initView, initTitleBar and every loader
		// dereference it without a null check.
		course=(Course) getIntent().getSerializableExtra("course");
	    flag=getIntent().getStringExtra("flag");
	    // The views must be looked up before bindListeners attaches listeners to roomText and
	    // gridView, and initTitleBar must run before showChapterTab, which writes into
	    // titleNavBar.
	    initView();
		bindListeners();
		initTitleBar();
		// When the calendar type is "1" the screen opens straight in chapter mode, loading
		// chapters at once instead of waiting for the title button.
		if(schoolApplication.calendarType!=null && schoolApplication.calendarType.equals("1")){
			currentMode = MODE_CHAPTER;
	        showChapterTab("课程/章节");
	        loadChapters(course.getSemesterId(),course.getCourseNum(),course.getFz_id());
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Counts are re-requested on every resume, so figures changed in a module screen show when
		// the user comes back; with no logged-in user the grid is not filled from here.
		if(schoolApplication.sUser!=null){
			loadCourseDetailsNums(schoolApplication.getCurrentUserId(), course.getCourse_id(), course.getFz_id(), course.getTeacher_id(), course.getCourseNum(), schoolApplication.sUser.getUserUUID(), course.getCourse_beignDate());
			}
	}

	/**
	 * 加载章节
	 * @param xqCode
	 * @param courseNum
	 * @param fzId
	 */
	private void loadChapters(String xqCode,String courseNum,String fzId)
	{
		// The course's semester id is sent as the xqCode parameter.
		ZsdCalendarListRequest zsdRequest = new ZsdCalendarListRequest(xqCode,courseNum,fzId);
		IResponseListener listener = new IResponseListener()
		{

			@Override
			public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable controlRunnabled)
			{
				PagedListResponse pagedResponse = (PagedListResponse) response;
				
				List<?> result = pagedResponse.items;

				
				if (result != null)
				{
					// Each item is cast to ChapterData; items are appended, so a second successful
					// load would repeat the entries already in chapters.
					for (Object obj : result)
						
					{
						chapters.add( (ChapterData) obj);
					}
					// Message 4 carries the shared chapters list; the handler reads the field
					// directly rather than msg.obj.
					handler.sendMessage(handler.obtainMessage(4, chapters));
				}
				else
				{
					// A null item list is reported through message 5 as a "no chapters" toast
					// instead of building an empty adapter.
					handler.sendMessage(handler.obtainMessage(5, "暂无章节列表"));
				}

			}
		};
		
		IErrorListener errorListener = new IErrorListener()
		{

			@Override
			public void onError(ErrorResponse errorResponse, BaseHttpRequest request, ControlRunnable controlRunnable)
			{
				if (errorResponse != null)
				{
					// One specific error type is shown with the same "no chapters" text as an
					// empty result; any other error shows the server's own description. A null
					// errorResponse posts nothing.
					int errorType = errorResponse.getErrorType();
					if (errorType == 100005)
						handler.sendMessage(handler.obtainMessage(5, "暂无章节列表"));
					else
						handler.sendMessage(handler.obtainMessage(5,  errorResponse.getErrorDesc()));
				}
			
			}
		};
		ClientSession.getInstance().asynGetResponse(zsdRequest, listener, errorListener, null);
	}
	
	private void loadCourseNames(final String is_zsd)
	{
		// is_zsd is "" in course mode and "1" in chapter mode, as chosen by showChapterTab and the
		// handler's message 1.
		CourseNameRequest courseNameRequest = new CourseNameRequest(schoolApplication.getCurrentUserId(),is_zsd);
		IResponseListener listener = new IResponseListener()
		{
			@Override
			public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable controlRunnabled)
			{
				PagedListResponse pagedResponse = (PagedListResponse) response;
				if (null != pagedResponse)
				{
					// The old names are dropped only after a non-null response arrives, so a
					// failed request does not empty the list here; message 3 clears it instead.
					courseNames.clear();
					
					List<?> objList = pagedResponse.items;
					if (objList != null)
						for (Object obj : objList)
							
						{
							courseNames.add( (CourseName) obj);
						}
					// Message 2 is posted even when the item list was null, giving a grid built
					// from whatever names are held (possibly none).
					handler.sendEmptyMessage(2);
				}
				else
				{
					// A null response posts message 3, which clears the names and builds the grid
					// from the fixed tabNames.
					handler.sendEmptyMessage(3);
				}

			}
		};
		IErrorListener errorListener = new IErrorListener()
		{

			@Override
			public void onError(ErrorResponse errorResponse, BaseHttpRequest request, ControlRunnable controlRunnabled)
			{
				if (errorResponse != null)
					handler.sendEmptyMessage(3);
			}
		};
		ClientSession.getInstance().asynGetResponse(courseNameRequest, listener, errorListener);
	}
	/**
	 * 获取课程的各个模块的数量情况
	 * @param userId 
	 * @param course_id 课程编号
	 */
	private void loadCourseDetailsNums(String userId, String course_id,String fzId, String teacherid,String courseNum,String stuUserUUID,String beginDate)
	{
		// Argument order differs from this method's parameters: courseNum is passed before fzId,
		// so a change to either signature must keep the positions aligned.
		CourseClassInfoRequest courseClassInfoRequest = new CourseClassInfoRequest(userId, course_id,courseNum ,fzId,teacherid,stuUserUUID,beginDate);
		IResponseListener listener = new IResponseListener()
		{
			@Override
			public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable controlRunnabled)
			{
				ObjectResponse objectResponse = (ObjectResponse) response;
				if (null != objectResponse)
				{

					// The counts object is replaced before message 1 is posted, so the adapter
					// built in the handler sees the new figures.
					courseDetailsNums=(CourseDetailsNums) objectResponse.data;
					handler.sendEmptyMessage(1);
				}
			}
		};
		IErrorListener errorListener = new IErrorListener()
		{

			@Override
			public void onError(ErrorResponse errorResponse, BaseHttpRequest request, ControlRunnable controlRunnabled)
			{
				// An error still posts message 1, so the grid is built (or the names are fetched)
				// with the counts already held instead of staying empty.
				if (errorResponse != null)
					handler.sendEmptyMessage(1);
			}
		};
		ClientSession.getInstance().asynGetResponse(courseClassInfoRequest, listener, errorListener);
	}
	/**
	 * 教师满意度的调查（没用）
	 * @param course_id 课程编号
	 * @param stuUserUUID 用户唯一标识
	 */
	private void loadTeacherComments(String course_id,String teacherid,String stuUserUUID)
	{
		TeacherCommentRequest teacherCommentRequest = new TeacherCommentRequest(course_id,teacherid,stuUserUUID);
		IResponseListener listener = new IResponseListener()
		{
			@Override
			public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable controlRunnabled)
			{
				// The response items are not kept: the list built here is local and shadows the
				// courseNames field.
				PagedListResponse pagedResponse = (PagedListResponse) response;
				ArrayList<CourseName> courseNames = new ArrayList<CourseName>();
				courseNames.clear();
				
				// A non-null item list, or any error, posts message 2, which rebuilds the grid
				// from the current courseNames and courseDetailsNums.
				if (pagedResponse.items != null)
				{
					handler.sendEmptyMessage(2);
				}

			}
		};
		IErrorListener errorListener = new IErrorListener()
		{
			@Override
			public void onError(ErrorResponse errorResponse, BaseHttpRequest request, ControlRunnable controlRunnabled)
			{
				if (errorResponse != null)
					handler.sendEmptyMessage(2);
			}
		};
		ClientSession.getInstance().asynGetResponse(teacherCommentRequest, listener, errorListener);
	}
	private void initTitleBar()
	{
		titleNavBar = (TitleNavBarView) findViewById(R.id.titleNavBarView);
		titleNavBar.setMessage(course.getCourse_name());
		// The cancel button just finishes this activity.
		titleNavBar.setCancelButton("", -1, new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		/**
		 * 切换章节与课程切换标题按钮 显示方式
		 */
		titleNavBar.setOkButtonVisibility(View.VISIBLE);
		//设置课程与章节模式按钮监听
		titleNavBar.setmOkTextViewOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Each tap flips currentMode before calling showChapterTab, which reads
				// currentMode to decide which names to load and whether to show the chapter
				// layout.
				if (currentMode == MODE_COURSE)
				{
					currentMode = MODE_CHAPTER;
					showChapterTab("课程/章节");
					// Chapters are fetched only the first time chapter mode is entered; later
					// switches reuse the list already held, which also keeps loadChapters from
					// appending the same chapters twice.
					if (chapters.isEmpty())
						loadChapters(course.getSemesterId(),course.getCourseNum(),course.getFz_id());
				}
				else if (currentMode == MODE_CHAPTER)
				{
					currentMode = MODE_COURSE;
					showChapterTab("章节/课程");
					
				}
			}
		});
	}
	private void bindListeners() {
		roomText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String latitude=course.getClassroomLatitude();
				String longitude=course.getClassroomLongitude();
				// Coordinates arrive as strings; null, empty and the literal text "null" all count
				// as missing, and the map screen is not opened.
				if(latitude==null || latitude.length()==0 || "null".equals(latitude) || longitude==null || longitude.length()==0 || "null".equals(longitude))
				{
					ToastHelper.getHandlerToastUI(context, "定位失败!缺少地图数据!");
					return;
				}
				
				
				// The checked latitude and longitude are passed as the original strings; the map
				// screen is given the classroom address as its title.
				Intent intent = new Intent(CourseDetailsActivity.this.context, GaoDeMapActivity.class);
				intent.putExtra("classname", course.getCourse_address());
				intent.putExtra("latitude", course.getClassroomLatitude());
				intent.putExtra("longitude", course.getClassroomLongitude());
				CourseDetailsActivity.this.context.startActivity(intent);

			}
		});

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// With no names from the server the position maps straight into tabNames, e.g.
				// position 0 opens "公告" and position 2 opens "作业".
				if(courseNames==null || courseNames.size()==0){
					String name=tabNames[position];
					openModule(name);
				}else{
					// With names loaded, the tapped item's id is compared against fixed
					// identifiers, each tied to one module name; an id that matches none of them
					// does nothing.
					if(courseNames.get(position).getId().equals("3901EF6EC0034D979F766527C6B55CE9")){
						openModule("预习");
					}else if(courseNames.get(position).getId().equals("9D42B21825C34E1F85D4022F4522DDBB")){
						openModule("作业");
					}else if(courseNames.get(position).getId().equals("5F95999DEF9F494B8D66882F5A0AE04F")){
						openModule("课件");
					}else if(courseNames.get(position).getId().equals("37E70DFA4891477C99025DDD5B0621F6")){
						openModule("课后测验");
					}else if(courseNames.get(position).getId().equals("205960F9D6BD415AA603362AFF25AD17")){
						openModule("考勤");
					}else if(courseNames.get(position).getId().equals("1942C7B4F4B84DA7AE2B83B05699C41B")){
						openModule("微课");
					}else if(courseNames.get(position).getId().equals("102137C8F1AA4F098DABD5CD4CD47810")){
						openModule("视频");
					}else if(courseNames.get(position).getId().equals("78519FE18F0A468CA91FB2F9F2596C45")){
						openModule("公告");
					}else if(courseNames.get(position).getId().equals("F88C85E48E474B00B4F36C2FDB64D241")){
						openModule("讨论");
					}else if(courseNames.get(position).getId().equals("97D71B36A7E44805BC627DF502109570")){
						openModule("评价");
					}else if(courseNames.get(position).getId().equals("F3EA91EFB27F4BCC911CC5293B34AFCC")){
						openModule("轻课件");
					}else if(courseNames.get(position).getId().equals("D5C457D1E02E4627A05AEF3262A7C813")){
						openModule("智能学习");
					}else if(courseNames.get(position).getId().equals("5D9D85157D8A457FA3D19554688975F2")){
						openModule("作品");
					}else if(courseNames.get(position).getId().equals("8AF71C639CB143AC8E44128D4965A617")){
						openModule("笔记");
					}else if(courseNames.get(position).getId().equals("690C8BCC331F4A5D82FB67E96F5AEDD4")){
						openModule("分组");
					}else if(courseNames.get(position).getId().equals("BAB7C2652FAE4E1985E22F1D9652AE2D")){
						openModule("学习数据");
					}else if(courseNames.get(position).getId().equals("A5409051FC2D49C7B69E6BF0476D1746")){
						openModule("照片墙");
					}
				}



			}

		});
	}
	
	/**
	 * Dispatches on the module name; a name matching no branch starts nothing. Extra keys differ
	 * between targets (course_id, courseId, courseid) and must stay exactly as each screen reads
	 * them.
	 */
	private void openModule(String name){
		if(name.equals("预习")){
			// With calendar type "1", preview and homework open the chapter-based screens for the
			// whole course (empty sectionId, course name as chapter name); otherwise both open
			// HomeWorkActivity, told apart by type "1" for preview and "2" for homework.
			if(schoolApplication.calendarType!=null && schoolApplication.calendarType.equals("1")){
				Intent intent = new Intent(context,ChapterPreviewActivity.class);
	    		intent.putExtra("course_id", course.getCourse_id());
	    		intent.putExtra("sectionId", "");
	    		intent.putExtra("chapterName", course.getCourse_name());
	    		intent.putExtra("xqCode", course.getSemesterId());
	    		intent.putExtra("fzId", course.getFz_id());
	    		startActivity(intent);
			}else{
				Intent intent = new Intent(context, HomeWorkActivity.class);
				intent.putExtra("type","1");
				intent.putExtra("title", getResString(R.string.PrepareLessons));
				intent.putExtra("course_id",course.getCourse_id());
				startActivity(intent);
			}
		}else if(name.equals("作业")){
			if(schoolApplication.calendarType!=null && schoolApplication.calendarType.equals("1")){
				Intent intent=new Intent(CourseDetailsActivity.this.context,ChapterHomeWorkActivity.class);
				intent.putExtra("course_id", course.getCourse_id());
	    		intent.putExtra("sectionId", "");
	    		intent.putExtra("chapterName", course.getCourse_name());
	    		intent.putExtra("xqCode", course.getSemesterId());
	    		intent.putExtra("fzId", course.getFz_id());
	    		startActivity(intent);
			}else{
				Intent intent=new Intent(CourseDetailsActivity.this.context,HomeWorkActivity.class);
				intent.putExtra("type","2");
				intent.putExtra("title", getResString(R.string.Homework));
				intent.putExtra("course_id",course.getCourse_id());
				startActivity(intent);
			}

		}else if(name.equals("课件")){
			Intent intent=new Intent(CourseDetailsActivity.this.context,CourseWaresActivity.class);
			intent.putExtra("course_id",course.getCourse_id());
			intent.putExtra("teacher_id",course.getTeacher_id());
			startActivity(intent);
		}else if(name.equals("笔记")){
			Intent intent=new Intent(CourseDetailsActivity.this.context,NotesActivity.class);
			intent.putExtra("course_id",course.getCourse_id());
			intent.putExtra("courseSch_id","");
			startActivity(intent);
			
		}else if(name.equals("视频")){
			// "视频" and "轻课件" open the same VideosActivity, told apart only by istag "video" or
			// "kejian"; only the video branch also passes courseNum.
			Intent intent=new Intent(CourseDetailsActivity.this.context,VideosActivity.class);
			intent.putExtra("course_id",course.getCourse_id());
			intent.putExtra("courseNum",course.getCourseNum());
			intent.putExtra("teacher_intid",course.getTeacher_intid());
			intent.putExtra("istag","video");
			startActivity(intent);
		}else if(name.equals("作品")){
			Intent intent=new Intent(CourseDetailsActivity.this.context,WorksActivity.class);
			intent.putExtra("course_id",course.getCourse_id());
			startActivity(intent);
		}else if(name.equals("考勤")){
			Intent intent=new Intent(CourseDetailsActivity.this.context,AttendanceCActivity.class);
			intent.putExtra("course_id",course.getCourse_id());
			startActivity(intent);
		}else if(name.equals("评价")){
			Intent intent=new Intent(CourseDetailsActivity.this.context,PingJiaActivity.class);
			intent.putExtra("selectCourseId",course.getSelectiveCourseId());
			intent.putExtra("course_id",course.getCourse_id());
			intent.putExtra("teacher_id",course.getTeacher_id());
			intent.putExtra("teacher_name",course.getTeacher_name());
			intent.putExtra("courseNum",course.getCourseNum());
			intent.putExtra("semesterId",course.getSemesterId());
			intent.putExtra("fz_id",course.getFz_id());
			startActivity(intent);
		}else if(name.equals("课后测验")){
			Intent intent=new Intent(CourseDetailsActivity.this.context,CeYanActivity.class);
			intent.putExtra("course_id",course.getCourse_id());
			startActivity(intent);
		}else if(name.equals("轻课件")){
			Intent intent=new Intent(CourseDetailsActivity.this.context,VideosActivity.class);
			intent.putExtra("course_id",course.getCourse_id());
			intent.putExtra("teacher_intid",course.getTeacher_intid());
			intent.putExtra("istag","kejian");
			startActivity(intent);
		}else if(name.equals("智能学习")){
			Intent intent=new Intent(CourseDetailsActivity.this.context,StudyActivity.class);
			intent.putExtra("course_id",course.getCourse_id());
			startActivity(intent);
		}else if(name.equals("讨论")){
			Intent intent=new Intent(CourseDetailsActivity.this.context,DiscussActivity.class);
			intent.putExtra("course_id",course.getCourse_id());
			intent.putExtra("courseSch_id","");
			startActivity(intent);
		}else if(name.equals("微课")){
			Intent intent=new Intent(CourseDetailsActivity.this.context,SmallClassActivity.class);
			intent.putExtra("courseId", course.getCourse_id());
			startActivity(intent);
		}else if(name.equals("公告")){
			Intent intent=new Intent(CourseDetailsActivity.this.context,AnnouncementActivity.class);
			intent.putExtra("courseId", course.getCourse_id());
			startActivity(intent);
		}else if(name.equals("分组")){
			Intent intent=new Intent(CourseDetailsActivity.this.context,GroupActivity.class);
			intent.putExtra("courseId", course.getCourse_id());
			startActivity(intent);
		}else if(name.equals("学习数据")){
			Intent intent=new Intent(CourseDetailsActivity.this.context,StudyDataActivity.class);
			intent.putExtra("courseId", course.getCourse_id());
			intent.putExtra("teacherName",course.getTeacher_name());
			intent.putExtra("teacherPic",course.getTeacher_pic());
			startActivity(intent);
		}else if(name.equals("照片墙")){
			// The picture wall takes course number, course id, group id and semester under
			// lower-case keys.
			Intent intent=new Intent(CourseDetailsActivity.this.context,PictureWallActivity.class);
			intent.putExtra("coursenum", course.getCourseNum());
			intent.putExtra("courseid", course.getCourse_id());
			intent.putExtra("fzid", course.getFz_id());
			intent.putExtra("xqcode", course.getSemesterId());
			startActivity(intent);
		}
	}
	private void initView()
	{
		courseNameText=(TextView) findViewById(R.id.curse_name_tv);
		courseTimeText=(TextView) findViewById(R.id.curse_time_tv);
		courseSizeText=(TextView) findViewById(R.id.curse_size_tv);
		signNumberText=(TextView) findViewById(R.id.sign_number_tv);
		courseProgressText=(TextView) findViewById(R.id.curse_progress_tv);
		roomText=(TextView) findViewById(R.id.room_tv);
		gridView=(MyGridView) findViewById(R.id.gridView);

		
		learnedNumberText=(TextView) findViewById(R.id.learned_number_tv);
		teacherPhoto=(RoundedImageView) findViewById(R.id.teacher_photo_iv);
		teacherNameText=(TextView) findViewById(R.id.teacher_name_tv);
		introduceText=(TextView) findViewById(R.id.curse_introduce_tv);
		
		
		listView= (NoScrollListView) findViewById(R.id.listview);
		
		chapterLayout=(LinearLayout) findViewById(R.id.ll_chapter);
		chapterListView=(MyExpandableListView) findViewById(R.id.MyExpandableListView);
		// Header fields are filled once from the Course extra and are not refreshed by the network
		// loads.
		courseNameText.setText(course.getCourse_name());
		if("1".equals(flag))
		{
			if(course.getCourse_beginTime()!=null && !"".equals(course.getCourse_beginTime()))
			{
				// With flag "1" the time string is treated as comma-separated periods shown one
				// per line; for example "Mon 8:00,Wed 10:00" becomes "Mon 8:00<br />Wed 10:00"
				// inside a black font tag before Html.fromHtml renders it.
				String beginTimeRoom = course.getCourse_beginTime().replace(",", "<br />");
				courseTimeText.setText(Html.fromHtml("<font color='#000000'>"+beginTimeRoom+"</font>"));
			}
			else
			{
				courseTimeText.setText(course.getCourse_beginTime());
			}
		}
		else
		{
			// Without a class-period flag the course shows its date range as "begin~end", using
			// the date getters as they are spelled.
			courseTimeText.setText(course.getCourse_beignDate()+"~"+course.getCourse_endDate());
		}
		roomText.setText("上课地点:"+course.getCourse_address());
		courseSizeText.setText("共"+course.getJc_num()+"节");
		// Course type "1" labels the count as sign-ups ("已报N人"), any other type as enrolled
		// students ("学生N人"); a null or empty count shows 0 in both cases.
		if("1".equals(course.getCourse_type()))
		{
			if(course.getRegistering_num()!=null && !"".equals(course.getRegistering_num()))
			{
				signNumberText.setText("已报"+course.getRegistering_num()+"人");
			}
			else
			{
				signNumberText.setText("已报0人");
			}
		}else
		{
			if(course.getRegistering_num()!=null && !"".equals(course.getRegistering_num()))
			{
				signNumberText.setText("学生"+course.getRegistering_num()+"人");
			}
			else
			{
				signNumberText.setText("学生0人");
			}
		}

		String yixuejie=course.getJc_num_studyed();
		String zongjie=course.getJc_num();
		int studied;
		int total;
		// A null or empty studied count is treated as 0 lessons.
		if(yixuejie==null || "".equals(yixuejie))
		{
			studied=0;
		}
		else
		{
			studied=Integer.parseInt(yixuejie);
		}
		// A null, empty or "0" total becomes 1 so the division below never divides by zero; with
		// total "0" and 2 studied lessons the screen shows 200%.
		if(zongjie==null || "".equals(zongjie) || "0".equals(zongjie))
		{
			total=1;
		}
		else
		{
			total=Integer.parseInt(zongjie);
		}
		// 创建一个数值格式化对象
		NumberFormat numberFormat = NumberFormat.getInstance();
		// 设置精确到小数点后0位
		numberFormat.setMaximumFractionDigits(0);
		// Worked example: 3 studied of 12 gives 3/12*100 = 25 and the text "已进行25%"; 1 of 3 gives
		// 33.33..., which the zero-fraction format rounds to "33".
		String result = numberFormat.format((float) studied / (float) total * 100);
		courseProgressText.setText("已进行"+result+"%");
		
		
		// The teacher's photo is downloaded through the application's base URL, with the picture
		// name appended as the f parameter.
		String url=SchoolApplication.VE_URL+"download.shtml?p=photo&f="+course.getTeacher_pic();
	
		RequestOptions requestOptions;
	  // The same default head image is shown while loading and when the download fails.
	  requestOptions = new RequestOptions().placeholder(R.drawable.iv_head).error(R.drawable.iv_head);
	  Glide.with(context).load(url).apply(requestOptions).into(teacherPhoto);
	  
			teacherNameText.setText(course.getTeacher_name()+" 老师");
			// Uses the parsed studied count, so an empty value shows "已学0节".
			learnedNumberText.setText("已学"+studied+"节");
			if(course.getCourse_brief()!=null && !"".equals(course.getCourse_brief())){
				introduceText.setText(course.getCourse_brief());
			}else{
				introduceText.setText(getResString(R.string.NoIntroduction));
			}
		
	}
	
	
	/**
	 * Created while the activity is constructed, so its messages run on the main thread; the
	 * network listeners only store data and post here, and all adapter and view changes happen in
	 * these cases.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			// Counts have arrived or failed. With no names held, the names for the current mode
			// are requested and message 2 or 3 will build the grid; otherwise the grid is rebuilt
			// now with the new counts.
			case 1:
				List<CourseName> courseNameList=courseNames;
				
				if(courseNameList==null || courseNameList.size()==0){
					if(currentMode==MODE_COURSE){
						loadCourseNames("");
					}else if(currentMode==MODE_CHAPTER){
						loadCourseNames("1");
					}
				}else{
					
					typeAdapter=null;
					typeAdapter=new CourseTypeAdapter(tabNames,CourseDetailsActivity.this.context,courseDetailsNums,courseNames);
					gridView.setAdapter(typeAdapter);			
				}
				
				
				break;
			// Names loaded: a fresh adapter is built from the labels, counts and names and
			// replaces the grid's adapter.
			case 2:
				typeAdapter=null;
				typeAdapter=new CourseTypeAdapter(tabNames,CourseDetailsActivity.this.context,courseDetailsNums,courseNames);
				gridView.setAdapter(typeAdapter);			
				
				break;
			// Names failed: the list is cleared and the adapter gets null names, and grid taps
			// then fall back to tabNames by position.
			case 3:
				
				courseNames.clear();
				typeAdapter=null;
				typeAdapter=new CourseTypeAdapter(tabNames,CourseDetailsActivity.this.context,courseDetailsNums,null);
				gridView.setAdapter(typeAdapter);			
				break;
			// Chapters are shown in listView, using the shared chapters field and the current
			// course.
			case 4:
				chapterListAdapter=new ChapterListAdapter(context,chapters,course);
				listView.setAdapter(chapterListAdapter);
				break;
			// Shows the text carried in msg.obj as a toast; a null object shows nothing.
			case 5:
				if (msg.obj != null)
					ToastUtils.showCustomTextToast(context, msg.obj.toString());
			default:
				break;
			}
		}

	};
	
	/** 模式 标识常量 */
	public static final int MODE_COURSE = 1;
	/**
	 * currentMode starts in course mode; onCreate and the title button are the places that change
	 * it, always before calling showChapterTab.
	 */
	public static final int MODE_CHAPTER = 2;
	private int currentMode = MODE_COURSE;
	/**
	 * Must be called after currentMode is set: it reloads module names with is_zsd matching the
	 * mode, shows or hides the chapter layout, and styles the title label.
	 */
	private void showChapterTab(String title){
		if (currentMode == MODE_COURSE){
    		chapterLayout.setVisibility(View.GONE);
    		loadCourseNames("");
    }else if (currentMode == MODE_CHAPTER){
    		loadCourseNames("1");
    		chapterLayout.setVisibility(View.VISIBLE);
    }
		
		
		
		// Worked example with "课程/章节" (5 characters): characters 0-1 "课程" are drawn at 0.8 size,
		// characters 2-4 "/章节" in white at 1.4 size; a title shorter than 2 characters would put
		// the spans out of range.
		chapterTitle=new SpannableString(title);   
		ForegroundColorSpan span=new ForegroundColorSpan(Color.parseColor("#ffffff")); 
		chapterTitle.setSpan(span, 2, title.length(),Spanned.SPAN_INCLUSIVE_EXCLUSIVE);//第二个参数表示起始位置，从第三个字起字体颜色变白
    
		RelativeSizeSpan span1=new RelativeSizeSpan(1.4f);
		chapterTitle.setSpan(span1, 2, title.length(),Spanned.SPAN_INCLUSIVE_EXCLUSIVE);//从第三个字起字体变大
    
		RelativeSizeSpan span2=new RelativeSizeSpan(0.8f);
		chapterTitle.setSpan(span2, 0, 2,Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    // The styled label is what the title bar's mode button shows.
    titleNavBar.setTv_course_chapterMessage(chapterTitle);
	}
}
