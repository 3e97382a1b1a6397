/*
 * Shows one course to a teacher: header text comes from the Course passed in the launching intent,
 * and a grid of function entries opens the matching screens. Three asynchronous requests feed the
 * screen: onResume fetches per-course counts, a fallback fetches the list of enabled functions,
 * and the 考勤 and 评价 entries first fetch the live class session. Each network callback only stores
 * its result in fields or in schoolApplication and then posts a numbered message to the handler.
 * The handler rebuilds the grid adapter or starts the next activity. Both the grid and the handler
 * read the shared courseNames list and the course field, so course must be set before any other
 * step runs.
 */
package com.talsarel.school.teacher.course;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.entitys.Course;
import com.talsarel.school.entitys.CourseDetailsNums;
import com.talsarel.school.entitys.CourseName;
import com.talsarel.school.entitys.SocketInfo;
import com.talsarel.school.entitys.gaojiao.Student;
import com.talsarel.school.net.response.ObjectResponse;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.request.CourseNameRequest;
import com.talsarel.school.request.CourseStudentRequest;
import com.talsarel.school.net.socket.SocketInfoRequest;
import com.talsarel.school.util.ToastUtils;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.toast.ToastHelper;
import com.talsarel.school.modules.base.view.MyGridView;
import com.talsarel.school.modules.base.view.TitleNavBarView;
import com.talsarel.school.modules.classroom.GaoDeMapActivity;
import com.talsarel.school.modules.course.request.CourseClassInfoRequest;
import com.talsarel.school.modules.course.item.CourseWaresActivity;
import com.talsarel.school.modules.course.item.DiscussActivity;
import com.talsarel.school.modules.course.item.NotesActivity;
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
 * Handles taps on the classroom and enrolment views itself; grid taps go through a separate item
 * listener set up in bindListeners.
 */
public class TeaCourseDetailsActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Filled once in initView from the Course extra; none of these views is refreshed by the later
	 * network results.
	 */
	private TextView courseNameTv;
	private TextView courseNumTv;//课时
	private TextView finishNumTv;//课时
	private TextView signNumTv;//报名人数
	private TextView courseTimeTv;//时间格式不同
	private TextView courseWeekTv;
	private TextView courseClassTv;//教室
	
	private Course course;
	private MyGridView gridView;
	private CourseTypeAdapter adapter;
	/**
	 * The order matters: when no function list has been loaded, a tapped grid position is used
	 * directly as an index into this array.
	 */
	private String[] menuNames = {"公告", "预习", "作业", "课件", "笔记", "视频", "作品", "考勤", "评价","课后测验","轻课件","个性教学","讨论","微课","分组","弹幕","数据统计"};
	/**
	 * Ids and names of the functions enabled for this user, filled by loadCourseNames; when it is
	 * non-empty, grid position indexes into this list instead of menuNames.
	 */
	List<CourseName> courseNames=new ArrayList<CourseName>();
	private ArrayList<Student> students = new ArrayList<Student>();
	/**
	 * Counts shown by the grid adapter; replaced on each successful details response, and it
	 * becomes null if the response carries no data.
	 */
	private CourseDetailsNums courseDetailsNums = new CourseDetailsNums();
	/**
	 * Students of the current class session, cleared and refilled by loadStudents and then passed
	 * whole to the attendance screen.
	 */
	private ArrayList<Student> attendanceStudents = new ArrayList<Student>();
	/**
	 * Records which entry triggered loadSocketInfo so its callback knows what to do next; it keeps
	 * its last value between taps.
	 */
	private String action;
	/**
	 * Set only by loadSocketInfo; message 3 slices both values, so they must be non-null by the
	 * time it runs.
	 */
	private String classBeginTime;
	private String classEndTime;
	
	
	/**
	 * Network callbacks hand their results to this handler, so view changes and activity starts
	 * run on the looper thread that built the activity.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The numbers are: 1 counts loaded, 2 toast the text in obj, 3 open attendance, 4
			// choose between attendance record and live attendance, 5 open evaluation, 7 function
			// list loaded, 8 no function list.
			switch (msg.what) {
			case 1:
				// When names are already known, the grid is re-bound with the new counts only if
				// an adapter was set before; otherwise the function list is fetched, which later
				// ends in message 7 or 8.
				if(courseNames!=null && courseNames.size()!=0){
					if (adapter != null) {
						adapter = new CourseTypeAdapter(menuNames,context,courseDetailsNums,courseNames);
						gridView.setAdapter(adapter);
					}
				}else{
					loadCourseNames();
				}
				break;
			case 2:
				ToastUtils.showCustomTextToast(context, msg.obj.toString());
				break;
			// Reached only after loadStudents found at least one student, so attendanceStudents is
			// non-empty here.
			case 3:
				Intent intent = new Intent(context, TeaAttendanceActivity.class);
				intent.putExtra("course_id", course.getCourse_id());
				intent.putExtra("students", attendanceStudents);
				intent.putExtra("tag","0");
				intent.putExtra("courseSched_id", schoolApplication.curGID);
				intent.putExtra("course_address", course.getCourse_address());
				intent.putExtra("course_name", course.getCourse_name());
				// For a time laid out as yyyy-MM-dd HH:mm:ss, substring(5, 10) gives MM-dd and
				// substring(11, 16) gives HH:mm; a string shorter than 16 characters throws here.
				intent.putExtra("teach_time", classBeginTime.substring(5, 10));
				intent.putExtra("course_time", classBeginTime.substring(11, 16)+"-"+classEndTime.substring(11, 16));
				startActivity(intent);
				break;
			case 4:
				// A session id of "0", or a live session that belongs to another course, means
				// this course has no class in progress, so only the past records are shown;
				// otherwise the student list is loaded, which leads to message 3.
				if (schoolApplication.curGID.equals("0")||(!schoolApplication.curCourseId.equals(course.getCourse_id()))) {
					Intent i = new Intent(context, TeaAttendanceRecordActivity.class);
					i.putExtra("course_id", course.getCourse_id());i.putExtra("course_address", course.getCourse_address());i.putExtra("course_name", course.getCourse_name());
					startActivity(i);
				}else{
					loadStudents(schoolApplication.curGID);
				}
				
				break;
			case 5:
				Intent i1 = new Intent(context, TeaPingJiaActivity.class);
				i1.putExtra("course_id", course.getCourse_id());
				i1.putExtra("courseSch_id", schoolApplication.curGID);
				i1.putExtra("now_course_id", schoolApplication.curCourseId);
				i1.putExtra("course_name", course.getCourse_name());
				i1.putExtra("teacher_id", course.getTeacher_id());i1.putExtra("fz_id", course.getFz_id());i1.putExtra("course_num", course.getCourseNum());
				i1.putExtra("course_begin_date", course.getCourse_beignDate());
				startActivity(i1);
				break;

			// Also runs when the server returned an empty but non-null list; courseNames is then
			// empty, so grid taps fall back to menuNames.
			case 7://按功能列表展示
				adapter = new CourseTypeAdapter(menuNames,context,courseDetailsNums,courseNames);
				gridView.setAdapter(adapter);
				break;
			// Passing null lets the adapter show the default menu; grid taps index menuNames
			// because courseNames stays empty.
			case 8://功能列表为空时的展示
				adapter = new CourseTypeAdapter(menuNames,context,courseDetailsNums,null);
				gridView.setAdapter(adapter);
				break;
			}
		}
	};

	
	/**
	 * 获取上课课堂的socket地址
	 */
	private void loadSocketInfo() {
		// The response updates the shared session fields in schoolApplication that messages 4 and
		// 5 and loadStudents read afterwards.
		SocketInfoRequest socketInfoRequest = new SocketInfoRequest(schoolApplication.getCurrentUserId());
		IResponseListener mResponseListener = new IResponseListener() {
			@Override
			public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable runnable) {
				ObjectResponse objectResponse = (ObjectResponse) response;
				SocketInfo socketInfo = (SocketInfo) objectResponse.data;
				// With no session data nothing is stored and no follow-up happens, so the tap that
				// set action has no visible effect.
				if (socketInfo == null) return;
				classBeginTime = socketInfo.getClassBeginTime();
				classEndTime = socketInfo.getClassEndTime();
				// These globals are written before dispatching, because the branches below read
				// curGID and curCourseId immediately.
				schoolApplication.curGID=socketInfo.getCourseSchedId();
				schoolApplication.curCourseId=socketInfo.getCourseId();
				schoolApplication.classRoomGateWay = socketInfo.getClassRoomGateWay();
				schoolApplication.host = socketInfo.getHost();
				// Only the action set by the latest openFunction call is acted on; attendance goes
				// through message 4 so the session check runs on the handler thread.
				if("pingjia".equals(action)){
					handler.sendEmptyMessage(5);
	        	}else if("attendance".equals(action)){
	        		handler.sendEmptyMessage(4);
	        	}else if("selectPeople".equals(action)){
	        		loadStudents(schoolApplication.curGID);
	        	}
			}
		};
		// No error listener is given here, so a failed request leaves the screen unchanged.
		ClientSession.getInstance().asynGetResponse(socketInfoRequest, mResponseListener);
	}



	/**
	 * 学生查询
	 */
	private void loadStudents(final String courseSchedId) {
		// Asks for the students of this course in the given class session, on behalf of the
		// logged-in user.
		CourseStudentRequest courseStudentRequest = new CourseStudentRequest(schoolApplication.sUser.getId(), course.getCourse_id(), courseSchedId);
		IResponseListener responseListener = new IResponseListener() {
			@Override
			public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable runnable) {
				PagedListResponse pagedResponse = (PagedListResponse) response;
				// The list is cleared before refilling, so students from an earlier session never
				// remain in it.
				attendanceStudents.clear();
				// An empty result posts a toast instead of opening attendance, so the attendance
				// screen is always given at least one student.
				if (pagedResponse.items != null && pagedResponse.items.size() > 0) {
					for (Object obj : pagedResponse.items) {
						attendanceStudents.add((Student) obj);
					}
					// Message 3 reads attendanceStudents and the stored class times, not the
					// object attached here.
					handler.sendMessage(handler.obtainMessage(3,courseSchedId));
				} else {
					handler.sendMessage(handler.obtainMessage(2, "暂无学生信息"));
				}
			}
		};
		// Errors give the same toast as an empty list; a null error response produces nothing.
		IErrorListener errorListener = new IErrorListener() {
			@Override
			public void onError(ErrorResponse errorResponse, BaseHttpRequest request, ControlRunnable runnable) {
				if (errorResponse != null) {
					handler.sendMessage(handler.obtainMessage(2, "暂无学生信息"));
				}
			}
		};
		ClientSession.getInstance().asynGetResponse(courseStudentRequest, responseListener,errorListener);
	}
	
	/**
	 * 课程功能列表查询
	 */
	private void loadCourseNames() {
		// Requests the function list for the current user; the second argument is passed as an
		// empty string.
		CourseNameRequest request=new CourseNameRequest(schoolApplication.getCurrentUserId(), "");
		IResponseListener responseListener=new IResponseListener() {
			@Override
			public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable runnable) {
				PagedListResponse pagedListResponse=(PagedListResponse) response;
				// A null response does nothing, leaving courseNames and the grid as they were.
				if(pagedListResponse!=null){
					courseNames.clear();
					// Null items mean no list at all (message 8); a non-null list, even an empty
					// one, is copied into courseNames and leads to message 7.
					if(pagedListResponse.items!=null){
						for(Object obj:pagedListResponse.items){
							CourseName courseName = (CourseName) obj;
							courseNames.add(courseName);
						}
						handler.sendEmptyMessage(7);
					}else{
						handler.sendEmptyMessage(8);
					}
				}
			}
		};
		IErrorListener errorListener=new IErrorListener() {
			@Override
			public void onError(ErrorResponse errorResponse, BaseHttpRequest request, ControlRunnable runnable) {
				if(errorResponse!=null){
					// On a request error the default menu is shown.
					handler.sendEmptyMessage(8);
				}
			}
			
		};
		ClientSession.getInstance().asynGetResponse(request, responseListener,errorListener);
	}

	/**
	 * 获取班级、个人课程信息介绍
	 */
	private void loadCourseDetailsNums(String user_id, String course_id,
			String fz_id, String teacher_id,String num,String user_uuid,String courseBeginDate) {
		// Built from the course fields and the user's ids; onResume supplies every argument.
		CourseClassInfoRequest loadCourseClassInfoRequest = new CourseClassInfoRequest(user_id, course_id, num, fz_id,
				teacher_id,user_uuid,courseBeginDate);
		IResponseListener mResponseListener = new IResponseListener() {
			@Override
			public void onResponse(BaseHttpResponse response,
					BaseHttpRequest request, ControlRunnable runnable) {
				ObjectResponse objectResponse = (ObjectResponse) response;
				if (objectResponse != null) {
					// The cast stores whatever the response carries, including null, which
					// replaces the earlier counts.
					courseDetailsNums = (CourseDetailsNums) objectResponse.data;
					// Message 1 either re-binds the grid or, on first load, triggers
					// loadCourseNames.
					handler.sendEmptyMessage(1);
				}
			}
		};
		IErrorListener errorListener=new IErrorListener() {
			@Override
			public void onError(ErrorResponse errorResponse, BaseHttpRequest request, ControlRunnable runnable) {
				if(errorResponse!=null){
					// An error still posts message 1, so the function list is loaded and the grid
					// is filled with the counts already held.
					handler.sendEmptyMessage(1);
				}
			}
		};
		
		ClientSession.getInstance().asynGetResponse(
				loadCourseClassInfoRequest, mResponseListener,errorListener);
	}

	private void initTitleBar() {
		// The title shows the course name; the back button closes this screen and the right-hand
		// button is hidden.
		TitleNavBarView titleNavBarView = (TitleNavBarView) findViewById(R.id.titleNavBarView);
		titleNavBarView.setMessage(course.getCourse_name());
		titleNavBarView.setCancelButton("", -1, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleNavBarView.setOkButtonVisibility(View.GONE);
	}

	private void bindListeners() {
		courseClassTv.setOnClickListener(this);
		signNumTv.setOnClickListener(this);
		
		// Position is valid for courseNames only when it is non-empty and for menuNames otherwise,
		// and the adapter is built with the same list.
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(courseNames!=null && courseNames.size()!=0 ){
					// Each fixed server id maps to one menu name handled by openFunction; an id
					// matching none of them makes the tap do nothing.
					if(courseNames.get(position).getId().equals("2020708BFACC4EA6A482159D83AEA6D9")){//分组
						openFunction("分组");
					}else if(courseNames.get(position).getId().equals("22E459723BA6440391803770895D2326")){//预习
						openFunction("预习");
					}else if(courseNames.get(position).getId().equals("446B7398493546DBB9C900C6661F6DDB")){//作业
						openFunction("作业");
					}else if(courseNames.get(position).getId().equals("49123CD6051A472EA3A125079F9049A2")){//课件
						openFunction("课件");
					}else if(courseNames.get(position).getId().equals("5531E6B1907C45F5BCF311F751D8AE85")){//弹幕
						openFunction("弹幕");
					}else if(courseNames.get(position).getId().equals("76E86410A0994C0CADEB8C5C16FD169B")){//课后测验
						openFunction("课后测验");
					}else if(courseNames.get(position).getId().equals("8108079008124A25AEBCD50F57393A60")){//考勤
						openFunction("考勤");
					}else if(courseNames.get(position).getId().equals("823958B618A8424B9BE47B56B35C4694")){//微课
						openFunction("微课");
					}else if(courseNames.get(position).getId().equals("92E6123C2C3B44B38830F018ECD4D612")){//视频
						openFunction("视频");
					}else if(courseNames.get(position).getId().equals("956C3534F5CF49D0A7648B59C82A79C8")){//公告
						openFunction("公告");
					}else if(courseNames.get(position).getId().equals("A2471A649C15486C987C9024B5E0B9F6")){//讨论
						openFunction("讨论");
					}else if(courseNames.get(position).getId().equals("B542F7CDB0DA47989D8966ADD31C1304")){//评价
						openFunction("评价");
					}else if(courseNames.get(position).getId().equals("B7CB4B86BF7C4F70AC3A6E9F5BA99AC7")){//轻课件
						openFunction("轻课件");
					}else if(courseNames.get(position).getId().equals("D1AA27E6634944A7AC71CF5E0C67758F")){//个性教学
						openFunction("个性教学");
					}else if(courseNames.get(position).getId().equals("D356D44E4D3B415993BE6127CE61CC05")){//数据统计
						openFunction("数据统计");
					}else if(courseNames.get(position).getId().equals("F116EDC3178C4EBD82BB030918533D47")){//作品
						openFunction("作品");
					}else if(courseNames.get(position).getId().equals("FA36C6141A7746148B147ABFD1E467D4")){//笔记
						openFunction("笔记");
					}
				}else{//没有功能列表时按默认菜单
					// An index past the end of menuNames would throw, which the adapter's item
					// count must prevent.
					String menuName = menuNames[position];
					openFunction(menuName);
				}
			}
		});
	}

	/**
	 * 打开功能界面
	 */
	private void openFunction(String menuName) {
		// type=1预习 2作业
		if (menuName.equals("预习")) {
			// 预习 and 作业 share one activity, told apart by the type extra: "1" for 预习 and "2" for
			// 作业.
			Intent intent = new Intent(context, TeaPreviewActivity.class);
			intent.putExtra("title", "预习");
			intent.putExtra("course_id", course.getCourse_id());
			intent.putExtra("type", "1");
			startActivity(intent);
		}else if (menuName.equals("作业")) {
			Intent intent = new Intent(context, TeaPreviewActivity.class);
			intent.putExtra("title", "作业");
			intent.putExtra("course_id", course.getCourse_id());
			intent.putExtra("type", "2");
			startActivity(intent);
		} else if (menuName.equals("笔记")) {
			Intent intent = new Intent(context, NotesActivity.class);
			intent.putExtra("course_id", course.getCourse_id());
			intent.putExtra("courseSch_id", "");
			intent.putExtra("flag", "笔记");
			startActivity(intent);
		} else if (menuName.equals("课件")) {
			Intent intent = new Intent(context, CourseWaresActivity.class);
			intent.putExtra("course_id", course.getCourse_id());
			intent.putExtra("teacher_id", course.getTeacher_id());
			startActivity(intent);
		} else if (menuName.equals("视频")) {
			Intent intent = new Intent(context, TeaVideosActivity.class);
			intent.putExtra("course_id", course.getCourse_id());
			intent.putExtra("istag", "video");
			startActivity(intent);
		} else if (menuName.equals("作品")) {
			Intent intent = new Intent(context, TeaWorkActivity.class);
			intent.putExtra("course_id", course.getCourse_id());
			startActivity(intent);
		} else if (menuName.equals("考勤")) {
			// 考勤 and 评价 cannot open directly; they first need the live session from
			// loadSocketInfo, whose callback continues according to action.
			action="attendance";
	        loadSocketInfo();
		} else if (menuName.equals("评价")) {
			action="pingjia";
	        loadSocketInfo();
        }else if(menuName.equals("课后测验")){
        	Intent intent2 = new Intent(context, TeaClassTextActivity.class);
			intent2.putExtra("courseId", course.getCourse_id());
			startActivity(intent2);
		}else if(menuName.equals("轻课件")){
			// Reuses the video activity; the istag extra "kejian" instead of "video" selects the
			// other mode.
			Intent intent = new Intent(context, TeaVideosActivity.class);
			intent.putExtra("course_id", course.getCourse_id());
			intent.putExtra("istag", "kejian");
			startActivity(intent);
		}else if(menuName.equals("个性教学")){
			Intent intent = new Intent(context, TeaStudyActivity.class);
			intent.putExtra("course_id", course.getCourse_id());
			startActivity(intent);
		}else if(menuName.equals("讨论")){
			Intent intent = new Intent(context, DiscussActivity.class);
			intent.putExtra("course_id", course.getCourse_id());
			intent.putExtra("courseSch_id", "");
			startActivity(intent);
		}else if(menuName.equals("数据统计")){
			Intent intent = new Intent(context, TeaDataStatisticsActivity.class);
			intent.putExtra("courseId", course.getCourse_id());
			startActivity(intent);
		}else if(menuName.equals("微课")){
			Intent intent = new Intent(context, TeaSmallClassActivity.class);
			intent.putExtra("courseId", course.getCourse_id());
			startActivity(intent);
		}else if (menuName.equals("公告")) {
			Intent intent = new Intent(context, TeaAnnouncementActivity.class);
			intent.putExtra("courseId", course.getCourse_id());
			startActivity(intent);
		}else if(menuName.equals("分组")){
			Intent intent = new Intent(context, TeaGroupRecordActivity.class);
			// The group screen also gets the enrolment count as stuCount, which may be null or
			// empty.
			intent.putExtra("courseId", course.getCourse_id());intent.putExtra("stuCount", course.getRegistering_num());
			startActivity(intent);
		}else if(menuName.equals("弹幕")){
			Intent intent = new Intent(context, TeaBarrageActivity.class);
			intent.putExtra("courseId", course.getCourse_id());
			startActivity(intent);
		}
	}

	/**
	 * Requires course to be set; the count and date fields fall back to 0 or an empty label when
	 * they are null or empty.
	 */
	private void initView() {
		courseNameTv = (TextView) findViewById(R.id.course_name_tv);
		courseNumTv = (TextView) findViewById(R.id.course_num_tv);
		finishNumTv = (TextView) findViewById(R.id.finish_num_tv);
		signNumTv = (TextView) findViewById(R.id.sign_num_tv);
		courseTimeTv = (TextView) findViewById(R.id.course_time_tv);
		courseWeekTv = (TextView) findViewById(R.id.course_week_tv);
		courseClassTv = (TextView) findViewById(R.id.course_class_tv);
		courseNameTv.setText(course.getCourse_name());
		gridView = (MyGridView) findViewById(R.id.gridView);
		//课程信息
		if(course.getJc_num()!=null && !"".equals(course.getJc_num()))
			courseNumTv.setText("共" + course.getJc_num() + "节");
		else
			courseNumTv.setText("共" + 0 + "节");
		// Count values are strings, so "" is handled the same as null and shown as 0.
		if(course.getJc_num_studyed()!=null && !"".equals(course.getJc_num_studyed()))
			finishNumTv.setText("已完成" + course.getJc_num_studyed() + "节");
		else
			finishNumTv.setText("已完成" + 0 + "节");
		
		//时间显示
		if("1".equals(course.getCourse_type())){
			// Course type "1" shows only a start date; any other type shows a begin~end range,
			// where a null end part appears as the text null.
			if(course.getCourse_beignDate()!=null && !"".equals(course.getCourse_beignDate()))
				courseTimeTv.setText("开课时间:"+course.getCourse_beignDate());
			else
				courseTimeTv.setText("开课时间:");
		}else{
			courseTimeTv.setText(course.getCourse_beignDate()+"~"+course.getCourse_endDate());
		}
		
		//人数显示
		if("1".equals(course.getCourse_type())){
			// Type "1" labels the count as registrations, other types as students; both show 0
			// when the value is missing.
			if(course.getRegistering_num()!=null && !"".equals(course.getRegistering_num()))
				signNumTv.setText("已报"+ course.getRegistering_num() + "人");
			else
				signNumTv.setText("已报"+ 0 + "人");
		}else{
			if(course.getRegistering_num()!=null && !"".equals(course.getRegistering_num()))
				signNumTv.setText("学生"+ course.getRegistering_num() + "人");
			else
				signNumTv.setText("学生"+ 0 + "人");
		}
		//上课时间显示
		if("1".equals(course.getCourse_type())){
			// Only type "1" shows weekly class times; for other types the row is hidden entirely.
			if(course.getCourse_beginTime()!=null && !"".equals(course.getCourse_beginTime())){
				// Commas separate time slots, so "A,B" becomes "A<br />B", which Html.fromHtml
				// turns into two lines; concatenating it with the label keeps the line break as
				// plain text.
				String pString=course.getCourse_beginTime().replace(",","<br />");
				courseWeekTv.setText("上课时间:"+Html.fromHtml("<font color='#000000'>"+pString+"</font>"));
			}else{
				courseWeekTv.setText("上课时间:");
			}
		}else{
			courseWeekTv.setVisibility(View.GONE);
		}
		
		//上课地点
		if(course.getCourse_address()!=null && !"".equals(course.getCourse_address())){
			// Without an address the label text stays as laid out and its icons are removed, yet
			// it still responds to clicks.
			courseClassTv.setText("上课地点:"+course.getCourse_address());
		}else{
			// Clearing the drawables removes the icon that suggests the address can be tapped.
			courseClassTv.setCompoundDrawables(null, null, null, null);
		}
	}
	
	@Override
	public void onClick(View v) {
		// Only the two views registered in bindListeners reach this method.
		int id=v.getId();
		if(id==R.id.course_class_tv){
			String latitude = course.getClassroomLatitude();
			String longitude = course.getClassroomLongitude();
			// The literal string "null" counts as missing, as do null and empty, for either
			// coordinate.
			if(latitude == null || latitude.length() == 0 || "null".equals(latitude)
					|| longitude == null || longitude.length() == 0 || "null".equals(longitude) ){
				// Shows a toast and stops before the map activity is started.
				ToastHelper.getHandlerToastUI(context, "定位失败!缺少地图数据!");
				return;
			}
			// The coordinates are passed to the map screen as the same strings that were checked.
			Intent intent2 = new Intent(context, GaoDeMapActivity.class);
			intent2.putExtra("classname", course.getCourse_address());
			intent2.putExtra("latitude", course.getClassroomLatitude());
			intent2.putExtra("longitude", course.getClassroomLongitude());
			context.startActivity(intent2);

		}else if(id==R.id.sign_num_tv){
			//点击报名人数执行相应操作
			if(schoolApplication.PreventRepeatedClick()) {
				// Opening the student list is gated by PreventRepeatedClick so quick double taps
				// don't start it twice.
				Intent intent = new Intent(context, CourseStudentActivity.class);
				intent.putExtra("courseId", course.getCourse_id());
				intent.putExtra("type", course.getCourse_type());
				startActivity(intent);
			}
			
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tea_course_details);
		// Must come before initView, which dereferences course; a missing extra would make it null
		// and crash there.
		course = (Course) getIntent().getSerializableExtra("course");
		// Views are looked up before bindListeners, which attaches listeners to them.
		initView();
	    bindListeners();
		initTitleBar();
	}
	
	@Override
	protected void onResume() {//返回之后刷新课程数据
		super.onResume();
		if(schoolApplication.sUser != null){
			// Runs on every return to this screen, so counts and the function grid refresh after a
			// sub-screen closes; it is skipped when no user is logged in.
			loadCourseDetailsNums(schoolApplication.getCurrentUserId(),course.getCourse_id(), course.getFz_id(),course.getTeacher_id(),course.getCourseNum(),schoolApplication.sUser.getUserUUID(),course.getCourse_beignDate());
		}
	}
}
