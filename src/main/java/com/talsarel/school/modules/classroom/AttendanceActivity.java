/*
 * Shows a course session's students in a grid for roll call. It also shows how many students were
 * expected, present and absent in three text views. onCreate reads the student list and the course
 * and schedule ids from the intent, then initViews builds the adapter and asks the server for the
 * counts. Network replies arrive in listener callbacks and are passed to the handler, which
 * changes the views. Message 1 writes the counts; message 2 sets every student's sign status after
 * a bulk roll call and then reloads the counts. The select-all dialog starts that bulk roll call
 * through signAll.
 */
package com.talsarel.school.modules.classroom;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.GridView;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.entitys.ClassStudentNumbers;
import com.talsarel.school.entitys.gaojiao.Student;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.dialog.CustomSelectDialog;
import com.talsarel.school.modules.classroom.adapter.AttendanceAdapter;
import com.talsarel.school.request.RollCallRequest;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.h.coursesched.ClassStudentNumbersRequest;

import java.util.ArrayList;
import java.util.List;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

/**
 * 学生点名界面
 * 
 */
public class AttendanceActivity extends BaseActivity{
	private GridView gridView;
	private String courseId;
	private String courseSchedId;
	private TextView shouldArriveView;
	private TextView actualView;
	private TextView absentView;
	private TextView selectAllView;
	/**
	 * The same list object is given to the adapter, so markPresent and markAbsent change what the
	 * grid shows.
	 */
	private ArrayList<Student> students;
	private AttendanceAdapter attendanceAdapter;
	private TextView cancelView;
	private TextView okView;
	private CustomSelectDialog confirmDialog = null;
	/**
	 * Replaced by the latest non-empty count list from the server; only its first element is ever
	 * shown.
	 */
	private List<ClassStudentNumbers> studentNumbers = new ArrayList<ClassStudentNumbers>();
	/* 异步控制 部分 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The handler is created with the activity on the main thread, so these view updates
			// run there even though the network callbacks post from their own thread.
			switch (msg.what) {
			case 1:
				@SuppressWarnings("unchecked")
				List<ClassStudentNumbers> items = (List<ClassStudentNumbers>) msg.obj;
				// Message 1 is only sent for a non-empty list, so get(0) always has an element
				// here.
				ClassStudentNumbers numbers = items.get(0);
				shouldArriveView.setText(Html.fromHtml("<font>应到<font color='#FFA200'>"+ numbers.getTotalNum()+ "</font>人</font>"));
				actualView.setText(Html.fromHtml("<font>实到<font color='#FFA200'>"+ numbers.getSignedNum()+ "</font>人</font>"));
				absentView.setText(Html.fromHtml("<font>缺勤<font color='#FFA200'>"+ numbers.getUnsignedNum()+ "</font>人</font>"));
				break;
			case 2:
				// The status is the one signAll sent: 1 marks every student present (status 1),
				// and any other value marks all of them absent (status 0).
				int rollCallStatus = (Integer) msg.obj;
				if (rollCallStatus == 1) {
					markPresent(students);
				} else {
					markAbsent(students);
				}
				// Counts are fetched again after a bulk change so the three labels match the
				// server rather than the local list.
				loadAttendance(courseId,courseSchedId);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Receives the count reply for loadAttendance; a null response is dropped and the labels keep
	 * their old text.
	 */
	class LoadAttendance_IResponseListener implements IResponseListener {
		@SuppressWarnings("unchecked")
		@Override
		public void onResponse(BaseHttpResponse response,
				BaseHttpRequest request, ControlRunnable controlRunnable) {
			if (response == null) {
				return;
			}
			PagedListResponse itemResponse = (PagedListResponse) response;
			List<ClassStudentNumbers> items = (List<ClassStudentNumbers>) itemResponse.items;
			// A null or empty item list also leaves studentNumbers and the labels unchanged.
			if (items != null && items.size() > 0) {
				studentNumbers = (List<ClassStudentNumbers>) itemResponse.items;
				handler.sendMessage(handler.obtainMessage(1, studentNumbers));
			}
		}
	}
	 /**
	  * Sends one bulk roll call for the whole session; only a non-null reply posts message 2, so
	  * on failure the grid keeps its old marks.
	  */
	 private void signAll(String courseSchedId,final int rollCallStatus) {
			// The status goes out as the string "1" or "0" through concatenation.
			RollCallRequest rollCallRequest = new RollCallRequest(schoolApplication.getCurrentUserId() ,rollCallStatus+"", courseSchedId);
			IResponseListener responseListener = new IResponseListener() {
				@Override
				public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable controlRunnable) {
					if (response != null) {
						handler.sendMessage(handler.obtainMessage(2, rollCallStatus));
					}
				}
			};
			ClientSession.getInstance().asynGetResponse(rollCallRequest,responseListener);
		}
	 /**
	  * The reply goes through LoadAttendance_IResponseListener and handler message 1 to the three
	  * count views.
	  */
	 private void loadAttendance(String courseId,String courseSchedId) {
		ClassStudentNumbersRequest studentRequest = new ClassStudentNumbersRequest(schoolApplication.sUser.getId(),courseId,courseSchedId);
		LoadAttendance_IResponseListener responseListener = new LoadAttendance_IResponseListener();
		ClientSession.getInstance().asynGetResponse(studentRequest,responseListener);
	}
	 
	private void initViews(){
		shouldArriveView=(TextView)findViewById(R.id.tv_yd);
		actualView=(TextView)findViewById(R.id.tv_sd);
		absentView=(TextView)findViewById(R.id.tv_qq);
		selectAllView=(TextView)findViewById(R.id.tv_selectall);
		cancelView=(TextView)findViewById(R.id.cancelTextView);
		okView=(TextView)findViewById(R.id.okTextView);
		gridView=(GridView)findViewById(R.id.gridView);
		// The adapter receives the student list, both ids and the three count views. courseId and
		// courseSchedId must already be read from the intent at this point.
		attendanceAdapter = new AttendanceAdapter(context, students,courseId,courseSchedId,shouldArriveView,actualView,absentView);
		
		gridView.setAdapter(attendanceAdapter);
		// Counts are requested only after the adapter is attached, so the reply has views to fill.
		loadAttendance(courseId,courseSchedId);
		
		cancelView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Both buttons only close the screen; bulk roll-call changes are sent by signAll from the
		// dialog.
		okView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		selectAllView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showSelectDialog();
			}
		});
	}
	/**
	 * Sets every student to status 0 and refreshes the grid through the adapter.
	 */
	private void markAbsent(List<Student> arrayList) {
		for(Student student:arrayList){
			student.setSignStatus(0);
			attendanceAdapter.notifyDataSetChanged();
		}
		
	}
	/**
	 * Sets every student to status 1 and refreshes the grid through the adapter.
	 */
	private void markPresent(List<Student> arrayList) {
		for(Student student:arrayList){
			student.setSignStatus(1);
			attendanceAdapter.notifyDataSetChanged();
		}
	}
	/**
	 * The dialog is created once and reused; its message and both button listeners are set again
	 * on each show.
	 */
	private void showSelectDialog(){
			if(null == confirmDialog){
				confirmDialog = new CustomSelectDialog(this,R.style.ShadowCustomDialog);
			}
			confirmDialog.setCanceledOnTouchOutside(true);
			confirmDialog.setMessage("选择点名");
			// The OK button marks everyone present (status 1); the cancel button marks everyone
			// absent (status 0).
			confirmDialog.setOkButton("全部点名",-1, new OnClickListener() {
				@Override
				public void onClick(View v) {
					signAll(courseSchedId,1);
				}
			});
			confirmDialog.setCancelButton("全部取消", -1, new OnClickListener() {
				@Override
				public void onClick(View v) {
					signAll(courseSchedId,0);
				}
			});
			
			confirmDialog.show();
		}
	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attendance);
		
		// The student list comes through the intent under "students" with an unchecked cast. Both
		// ids must be set before initViews, which passes them to the adapter and the count
		// request.
		students=(ArrayList<Student>)getDataFromIntent("students");
		courseId=getIntent().getStringExtra("course_id");
		courseSchedId=getIntent().getStringExtra("courseSched_id");
		
		initViews();
	}

}
