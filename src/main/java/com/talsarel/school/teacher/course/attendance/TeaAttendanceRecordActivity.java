/*
 * Shows a course's past attendance sessions in a pull-to-refresh list, fetched 10 at a time.
 * loadRecords requests a page from pageOffset. refreshMode, set before each request, decides
 * whether messageHandler replaces the list (pull down, code 1) or appends to it (pull up, code 2).
 * Tapping a row loads that session's students, then opens TeaAttendanceActivity for it with tag
 * "1" through startActivityForResult. A RESULT_OK return with request code 3 reloads from the
 * first page.
 */
package com.talsarel.school.teacher.course.attendance;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.talsarel.school.R;
import com.talsarel.school.entitys.gaojiao.Student;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.teacher.net.course.schedule.ScheduleStudentsRequest;
import com.talsarel.school.request.CourseStudentRequest;
import com.talsarel.school.util.ToastUtils;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.click.OnSingleItemClickListener;
import com.talsarel.school.modules.base.view.TitleNavBarView;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshBase;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshListView;
import com.talsarel.school.teacher.course.attendance.adapter.AttendanceRecordAdapter;
import com.talsarel.school.teacher.entitys.AttendanceRecord;

import java.util.ArrayList;
import java.util.List;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IErrorListener;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;
import org.tbbj.framework.protocol.ErrorResponse;

public class TeaAttendanceRecordActivity extends BaseActivity {
	/**查询到的考勤记录列表*/
	private List<AttendanceRecord> records = new ArrayList<AttendanceRecord>();
	/**
	 * Holds the tapped session's students. Each loadRecordStudents response clears and refills it
	 * before it is sent as an intent extra.
	 */
	private ArrayList<Student> students = new ArrayList<Student>();
	
	/**
	 * "down" replaces the list and any other value appends. It is read inside the response
	 * callback, so it must be set before loadRecords is called.
	 */
	private String refreshMode = "down";
	//记录 每一次获取10个对象
	private int pageOffset = 0;
	
    /**
     * Recreated for every pull-down result. Only pull-up results reuse it.
     */
    private AttendanceRecordAdapter adapter;
    private PullToRefreshListView pullListView;
    
    /**课程Id*/
	private String courseId = "";
	private String courseAddress;
	private String courseName;

	private void initView() {
		pullListView = (PullToRefreshListView) findViewById(R.id.attendances_lv);
		pullListView.setMode(PullToRefreshBase.Mode.BOTH);
		
	}

	/**
	 * Requests up to 10 records starting at offset. pageOffset rises by 10 on every response, even
	 * one with fewer than 10 items or no item list. So after the first load at 0, pull ups ask for
	 * 10, then 20, and a pull down sets it back to 0.
	 */
	private void loadRecords(String userId,final String courseId,int offset) {
        ScheduleStudentsRequest request = new ScheduleStudentsRequest(userId, courseId, offset, 10);
        IResponseListener responseListener = new IResponseListener() {

            @Override
            public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable controlRunnable) {
                PagedListResponse groupRecordsResponse = (PagedListResponse) response;
                ArrayList<AttendanceRecord> tempRecords = new ArrayList<AttendanceRecord>();
                tempRecords.clear();
                pageOffset +=10;
                if (groupRecordsResponse.items != null) {
                    for (Object item : groupRecordsResponse.items) {
                        AttendanceRecord record = (AttendanceRecord) item;
                        tempRecords.add(record);
                    }
                    if ("down".equals(refreshMode)) {
                        messageHandler.sendMessage(messageHandler.obtainMessage(1, tempRecords));
                    } else {
                        messageHandler.sendMessage(messageHandler.obtainMessage(2, tempRecords));
                    }
                } else {
                    // With no item list, a toast shows and the current rows stay.
                    messageHandler.sendMessage(messageHandler.obtainMessage(3, "暂无预习"));
                }
            }
        };
        
        IErrorListener errorListener = new IErrorListener() {
			@Override
			public void onError(ErrorResponse errorResponse, BaseHttpRequest request, ControlRunnable controlRunnable) {
				if (errorResponse != null) {
	                // Error type 100005 gets a fixed message, and any other error shows the
	                // server's description. A null errorResponse posts nothing.
	                if(errorResponse.getErrorType() == 100005){
                		messageHandler.sendMessage(messageHandler.obtainMessage(3, "没有更多数据"));
                	}else {
                		messageHandler.sendMessage(messageHandler.obtainMessage(3, errorResponse.getErrorDesc()));
					}
                }
			}
		};
        ClientSession.getInstance().asynGetResponse(request, responseListener, errorListener);
    }
    
    private void loadRecordStudents(String courseId,final int position) {
    	// position indexes records, so it must refer to a loaded row. The same position travels in
    	// code 4, so the launched screen describes the same record whose students were fetched.
    	CourseStudentRequest cdr = new CourseStudentRequest(schoolApplication.sUser.getId(), courseId,records.get(position).getCourseSchedId());
		IResponseListener responseListener = new IResponseListener() {

			@Override
			public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable controlRunnable) {
				PagedListResponse studentsResponse = (PagedListResponse) response;
				students.clear();
				if (studentsResponse.items != null && studentsResponse.items.size() > 0) {
					for (Object item : studentsResponse.items) {
						Student student = (Student) item;
						students.add(student);
					}
					messageHandler.sendMessage(messageHandler.obtainMessage(4, position));
				} else {
					messageHandler.sendMessage(messageHandler.obtainMessage(3, "暂无学生信息"));
				}
			}
		};
		ClientSession.getInstance().asynGetResponse(cdr, responseListener);
    }

    /**
     * Runs on the thread that created it, and every change to the list and adapter happens here.
     * Codes 1 to 3 each end the refresh indicator.
     */
    Handler messageHandler = new Handler() {
    	@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// On a pull down the list is cleared first, so the new first page replaces it, and
				// a new adapter is set.
				records.clear();
				ArrayList<AttendanceRecord> tempRecords = (ArrayList<AttendanceRecord>) msg.obj;
				records.addAll(tempRecords);
				adapter = null;
				adapter = new AttendanceRecordAdapter(context, records);
				pullListView.setAdapter(adapter);
				pullListView.onRefreshComplete();
				break;
			case 2:
				records.addAll((ArrayList<AttendanceRecord>) msg.obj);
				// Creates an adapter when no pull-down result has set one yet.
				if (adapter == null) {
					adapter = new AttendanceRecordAdapter(context, records);
					pullListView.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
				pullListView.onRefreshComplete();
				break;
			case 3:
				ToastUtils.showCustomTextToast(context, msg.obj.toString());
				pullListView.onRefreshComplete();
				break;
			case 4:
				int i = (Integer) msg.obj;
    			Intent intent = new Intent(context, TeaAttendanceActivity.class);
    			intent.putExtra("students", students);
    			intent.putExtra("course_id", courseId);
				intent.putExtra("courseSched_id", records.get(i).getCourseSchedId());
				intent.putExtra("course_address", courseAddress);
    			// teach_time is sent only when the date passes isStringLegal, and then only as its
    			// first ten characters.
    			if (ToastUtils.isStringLegal(records.get(i).getDate())) {
    				intent.putExtra("teach_time", records.get(i).getDate().substring(0, 10));
				}
				intent.putExtra("course_name", courseName);
				// Joined with a hyphen, so a begin of "08:00" and an end of "09:40" give
				// "08:00-09:40".
				intent.putExtra("course_time", records.get(i).getClassBeginTime() + "-" + records.get(i).getClassEndTime());
				// tag "1" hides the history link on the attendance screen. Request code 3 is
				// matched in onActivityResult.
				intent.putExtra("tag", "1");
    			startActivityForResult(intent, 3);
    			break;
			default:
				break;
			}
		};
	};

	private void initTitleBar() {
		TitleNavBarView titleBar = (TitleNavBarView) findViewById(R.id.titleNavBarView);
		titleBar.setMessage("考勤记录");
		titleBar.setCancelButton("", -1,
		new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleBar.setOkButtonVisibility(View.GONE);
	}

	private void initListeners() {
        pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 下拉刷新
                refreshMode = "down";
                //记录 每一次获取10个对象
                pageOffset = 0;
                // Resets to the first page in replace mode.
                loadRecords(schoolApplication.getCurrentUserId(),courseId,pageOffset);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 上拉加载
                refreshMode = "up";
                // Continues at pageOffset as advanced by the previous response, appending the
                // results.
                loadRecords(schoolApplication.getCurrentUserId(),courseId,pageOffset);
            }
        });
        pullListView.setOnItemClickListener(new OnSingleItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position) {
				loadRecordStudents(courseId, position);
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK return from the attendance screen (request 3) reloads, in replace mode from
		// offset 0. That screen returns OK from its back, cancel and done paths.
		if(resultCode == RESULT_OK){
			if (requestCode == 3) {//考勤
				refreshMode = "down";
                //记录 每一次获取10个对象
                pageOffset = 0;
                loadRecords(schoolApplication.getCurrentUserId(),courseId,pageOffset);
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attend_record);
		/**课程Id*/
		courseId = getIntent().getStringExtra("course_id");
		courseAddress = getIntent().getStringExtra("course_address");
		courseName = getIntent().getStringExtra("course_name");
		
		// Views and listeners are set up before the first load because the response handling uses
		// pullListView. refreshMode starts as "down", so the first page replaces the empty list.
		initTitleBar();
		initView();
		initListeners();
		
        loadRecords(schoolApplication.getCurrentUserId(),courseId,pageOffset);
	}
}
