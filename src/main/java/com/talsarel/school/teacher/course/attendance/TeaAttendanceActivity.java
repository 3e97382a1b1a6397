/*
 * Runs the roll-call screen for one class session. onCreate reads course and session details and a
 * student list from the launching intent, shows them through the header views and a
 * StudentSignAdapter, and fetches the attendance counts. While the screen is visible, a Timer
 * started in onResume polls every 10 seconds for the session's students and counts. Each network
 * callback posts its result to messageHandler, which updates the views. The roll-call button asks
 * the server for the session's sign assistant id before it opens GrantSignActivity. Leaving by the
 * back key, cancel or done returns RESULT_OK, and first sends a socket packet when the intent
 * asked for socket attendance.
 */
package com.talsarel.school.teacher.course.attendance;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.entitys.ClassStudentNumbers;
import com.talsarel.school.entitys.gaojiao.Student;
import com.talsarel.school.h.coursesched.ClassStudentNumbersRequest;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.request.CourseStudentRequest;
import com.talsarel.school.teacher.course.attendance.adapter.StudentSignAdapter;
import com.talsarel.school.teacher.net.course.schedule.ScheduleDetailRequest;
import com.talsarel.school.util.JsonResultWrapper;
import com.talsarel.school.util.ToastUtils;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.view.TitleNavBarView;
import socket.SocketPacket;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class TeaAttendanceActivity extends BaseActivity implements OnClickListener{
	/**
	 * Filled in onCreate as a copy of the intent's student list. It is a separate list from
	 * students and is what GrantSignActivity receives.
	 */
	private ArrayList<Student> allStudents = new ArrayList<Student>();
	/**
	 * Cleared and refilled by each loadStudents response, then handed to the adapter's refresh
	 * method through handler code 4. It stays empty until the first poll returns items.
	 */
	private ArrayList<Student> noAttendanceStudents = new ArrayList<Student>();
	/**教师当前的某一堂课所有学生列表*/
	private ArrayList<Student> students;
	/**
	 * A tag of "1" hides the history link, and "1" is what the record screen sends.
	 * socketAttendance must equal "socket_attendance" for the leaving paths to send the socket
	 * packet.
	 */
	private String tag,socketAttendance;
    /**列表数据*/
    private List<ClassStudentNumbers> classStudentNumbers = new ArrayList<ClassStudentNumbers>();
	
	/**
	 * Built once in initView. It receives the three count views as well as students, courseId and
	 * courseSchedId.
	 */
	private StudentSignAdapter adapter;
	
	/**课程Id*/
	private String courseId,courseName;
	/**课程Sched的Id*/
	private String courseSchedId,address,courseTime,teachTime;
	
    /**
     * Exists only between onResume and onStop or onDestroy, which cancel it, so no poll runs while
     * the screen is hidden.
     */
    private Timer timer;

	private TextView courseNameText;
	private TextView addressText;
	private TextView courseTimeText;
	private TextView teachTimeText;
	private TextView totalText;//应到
	private TextView signedText;//已到
	private TextView unsignedText;//未到
	private TextView historyText;//历史考勤记录
	private Button checkButton;//点名
	private ListView listView;
	private LinearLayout noAttendanceLayout;
	
    /**
     * Created on the main thread, so network callbacks post here and views are only touched on the
     * UI thread. Codes: 0 opens GrantSignActivity, 1 marks everyone, 2 shows obj as a toast, 3
     * updates the counts, 4 refreshes the adapter.
     */
    private Handler messageHandler = new Handler(){
    	public void handleMessage(Message msg) {
			switch (msg.what) {
    		case 0:
    			
				// msg.obj is the sign assistant id from startGrantSign, or an empty string when
				// the lookup did not succeed. The screen opens in either case with the full
				// student list.
				Intent intent = new Intent(context, GrantSignActivity.class);
				intent.putExtra("students", allStudents);
				intent.putExtra("signAssistantId", msg.obj.toString());
				intent.putExtra("courseId", courseId);
				intent.putExtra("courseSchedId", courseSchedId);
				startActivity(intent);
				
    			break;
    		case 1:
    			int i = (Integer) msg.obj;
    			if (i == 1) {
    				markPresent(students);
    			} else {
    				markAbsent(students);
    			}
    			loadSignNumbers(schoolApplication.sUser.getId(), courseId, courseSchedId);
    			break;
    		case 2:
    			ToastUtils.showCustomTextToast(context, msg.obj.toString());
    			break;
    		case 3:
                classStudentNumbers = (List<ClassStudentNumbers>) msg.obj;
                // Code 3 comes from loadSignNumbers only with a non-empty list, so get(0) always
                // has an element.
                ClassStudentNumbers counts = classStudentNumbers.get(0);
                totalText.setText(counts.getTotalNum());
                signedText.setText(counts.getSignedNum());
                unsignedText.setText(counts.getUnsignedNum());
                break;
    		case 4:
    			// noAttendanceStudents was refilled by loadStudents just before code 4 was sent.
    			adapter.refrashnotifyDataSetChanged(noAttendanceStudents);
    			break;
    		}
    	};
    };
	
	/**
	 * Requests the attendance counts for the given user, course and session. A null response is
	 * dropped. A non-empty item list is stored and sent as code 3 so the header counts change on
	 * the UI thread. It is called from initView and on every timer tick.
	 */
	private void loadSignNumbers(String userId,String courseId,String sechduleId) {
        ClassStudentNumbersRequest request = new ClassStudentNumbersRequest(userId, courseId, sechduleId);
        IResponseListener responseListener = new IResponseListener() {

            @Override
            public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable controlRunnable) {
                if (response == null) {
                    return;
                }
                PagedListResponse classStudentNumbersResponse = (PagedListResponse) response;
                if (classStudentNumbersResponse.items != null && classStudentNumbersResponse.items.size() > 0) {
                    classStudentNumbers = classStudentNumbersResponse.items;
                    messageHandler.sendMessage(messageHandler.obtainMessage(3, classStudentNumbers));
                }

            }
        };
        ClientSession.getInstance().asynGetResponse(request, responseListener, null, null);
    }
    
  //获取某一堂课学生信息
    private void loadStudents(){
    	// Fetches the session's students for the signed-in teacher. The callback refills
    	// noAttendanceStudents, then sends code 4 to refresh the list, or code 2 with a toast when
    	// the server returns no items.
    	CourseStudentRequest courseStudentRequest = new CourseStudentRequest(schoolApplication.sUser.getId(),courseId,courseSchedId);
		IResponseListener responseListener = new IResponseListener() {
			@Override
			public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable controlRunnable) {
				PagedListResponse payListResponse = (PagedListResponse) response;
				// The list is cleared before the check, so an empty result leaves it empty.
				noAttendanceStudents.clear();
				if (payListResponse.items != null && payListResponse.items.size() > 0) {
					for (Object item : payListResponse.items) {
						Student bean = (Student) item;
						noAttendanceStudents.add(bean);
					}
					messageHandler.sendEmptyMessage(4);
				} else {
					messageHandler.sendMessage(messageHandler.obtainMessage(2, "暂无学生信息"));
				}
			}
		};
		ClientSession.getInstance().asynGetResponse(courseStudentRequest, responseListener, null, null);
    }

    //获取签到信息
    private void startGrantSign() {
		// Nothing is requested when the intent carried no students. The session id comes from the
		// first student rather than from courseSchedId.
		if (students != null && students.size() > 0) {
			ScheduleDetailRequest ps = new ScheduleDetailRequest(schoolApplication.sUser.getId(), students.get(0).getCourseSchedId());
			IResponseListener responseListener = new IResponseListener() {
				@Override
				public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable controlRunnable) {
					// The body is read as JSON. Only status "0" leads to reading
					// result.signAssistantId. Any other status, or a JSONException, leaves the id
					// empty, and code 0 is sent in every case.
					JsonResultWrapper wr = new JsonResultWrapper(response.getResponseContent().toString());
					String signAssistantId = "";
					try {
						if ("0".equals(wr.getStatus())) {
							wr = new JsonResultWrapper(wr.getString("result"));
							signAssistantId = wr.getString("signAssistantId");
						}
					} catch (JSONException e) {
					}
					messageHandler.sendMessage(messageHandler.obtainMessage(0, signAssistantId));
				}
			};
			ClientSession.getInstance().asynGetResponse(ps, responseListener);
		}
    }
    
	private void markAbsent(List<Student> studentList){
		for (Student b : studentList) {
  			b.setSignStatus(0);
			adapter.notifyDataSetChanged();
		}
	}
	private void markPresent(List<Student> studentList){
		for (Student b : studentList) {
  			b.setSignStatus(1);
			adapter.notifyDataSetChanged();
		}
	}
	/**
     * 初始化标题
     */
    private void initTitleBar() {
        // Cancel and done run the same steps. They send the socket packet in socket attendance
        // mode, then finish with RESULT_OK. When TeaAttendanceRecordActivity launched this screen,
        // that result makes it reload its first page.
        TitleNavBarView titleBar = (TitleNavBarView) findViewById(R.id.titleNavBarView);
        titleBar.setMessage("点名");
        titleBar.setCancelButton("", -1, new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != socketAttendance && socketAttendance.equals("socket_attendance")) {
					final SocketPacket packet = new SocketPacket();
					// The message carries FLAG 99 and the application's current GID, followed by a
					// fixed suffix and a newline before it is packed.
					String content = "{'FLAG':'99','GID':'" + schoolApplication.curGID + "','SUBJECT':'','INFO':''}" + "abcdefghijklmnopqrstuvwxyz" + "\n";
					packet.pack(content);
					schoolApplication.socketUser.send(packet);
				}
				TeaAttendanceActivity.this.setResult(RESULT_OK);
				TeaAttendanceActivity.this.finish();
			}
        });
        titleBar.setOkButton("完成", 0, new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != socketAttendance && socketAttendance.equals("socket_attendance")) {
					final SocketPacket packet = new SocketPacket();
					String content = "{'FLAG':'99','GID':'" + schoolApplication.curGID + "','SUBJECT':'','INFO':''}" + "abcdefghijklmnopqrstuvwxyz" + "\n";
					packet.pack(content);
					schoolApplication.socketUser.send(packet);
				}
				TeaAttendanceActivity.this.setResult(RESULT_OK);
				TeaAttendanceActivity.this.finish();
			}
        });
    }

	/**
	 * Must run after onCreate has read the intent extras, because it displays them, passes them to
	 * the adapter and calls tag.equals.
	 */
	private void initView() {
		courseNameText = (TextView)findViewById(R.id.tv_attendance_coursename);
		addressText = (TextView)findViewById(R.id.tv_attendance_place);
		courseTimeText = (TextView)findViewById(R.id.tv_attendance_coursetime);
		teachTimeText = (TextView)findViewById(R.id.tv_attendance_teachtime);
		totalText = (TextView)findViewById(R.id.tv_attendance_people1);
		signedText = (TextView)findViewById(R.id.tv_attendance_people2);
		unsignedText = (TextView)findViewById(R.id.tv_attendance_people3);
		checkButton = (Button)findViewById(R.id.dm_c_btn);
		historyText = (TextView)findViewById(R.id.tv_attendance_history);
		listView = (ListView)findViewById(R.id.listview);
		noAttendanceLayout = (LinearLayout)findViewById(R.id.ll_no_attendance);
		
		addressText.setText(address);
		courseNameText.setText(courseName);
		courseTimeText.setText(courseTime);
		teachTimeText.setText(teachTime);
		if (adapter == null) {
			adapter = new StudentSignAdapter(context, students, courseId, courseSchedId, totalText, signedText, unsignedText);
		}
		listView.setAdapter(adapter);
		checkButton.setOnClickListener(this);
		historyText.setOnClickListener(this);
		noAttendanceLayout.setOnClickListener(this);
		
		// Opening from the attendance history list sends tag "1", so the history link is hidden
		// there.
		if (tag.equals("1")) {
			historyText.setVisibility(View.GONE);
		}else{
			historyText.setVisibility(View.VISIBLE);
		}
		// Loads the initial counts. The timer in onResume also requests them right away.
		loadSignNumbers(schoolApplication.sUser.getId(), courseId, courseSchedId);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dm_c_btn: // 点名
			startGrantSign();
			break;
		case R.id.tv_attendance_history: // 历史考勤记录
			Intent i = new Intent(context, TeaAttendanceRecordActivity.class);
			i.putExtra("course_id", courseId);
			i.putExtra("course_name", courseName);
			startActivity(i);
			break;
		case R.id.ll_no_attendance:
			Intent intent = new Intent(context, TeaNoAttendanceActivity.class);
			intent.putExtra("course_id", courseId);
			intent.putExtra("courseSched_id", courseSchedId);
			startActivity(intent);
			break;
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tea_attendance);
		// When this yields null, allStudents stays empty and startGrantSign does nothing.
		students = (ArrayList<Student>) getDataFromIntent("students");
		if(students != null){
			allStudents.addAll(students);
		}
		tag = getIntent().getStringExtra("tag");
		courseId = getIntent().getStringExtra("course_id");
		courseSchedId = getIntent().getStringExtra("courseSched_id");
		address = getIntent().getStringExtra("course_address");
		courseName = getIntent().getStringExtra("course_name");
		courseTime = getIntent().getStringExtra("course_time");
		teachTime = getIntent().getStringExtra("teach_time");
		socketAttendance = getIntent().getStringExtra("socket_attendance");
		
		// Views are set up before the title bar, and both rely on the extras read above.
		initView();
		initTitleBar();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Repeats the onStop cleanup. The null check keeps a second pass from doing anything.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back behaves like the title buttons: it sends the socket packet in socket mode and
			// finishes with RESULT_OK. It returns true so the default back handling does not also
			// run.
			if (null != socketAttendance && socketAttendance.equals("socket_attendance")) {
				final SocketPacket packet = new SocketPacket();
				String content = "{'FLAG':'99','GID':'" + schoolApplication.curGID + "','SUBJECT':'','INFO':''}" + "abcdefghijklmnopqrstuvwxyz" + "\n";
				packet.pack(content);
				schoolApplication.socketUser.send(packet);
			}
			setResult(RESULT_OK);
			finish();
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Any earlier timer is cancelled before a new one is made, so resuming twice never leaves
		// two pollers running.
		if (timer != null) {
			timer.cancel();
			timer = null;
			timer = new Timer();
		}else{
			timer = new Timer();
		}
        // A delay of 0 and a period of 10000 ms give one poll right away, then one every 10
        // seconds, on the Timer's background thread. Results reach the views only through
        // messageHandler.
        timer.schedule(new TimerTask() {
			public void run() {
				loadStudents();
				loadSignNumbers(schoolApplication.sUser.getId(), courseId, courseSchedId);
			}
        }, 0, 10000);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Stops polling whenever the screen is no longer visible. onResume starts a fresh timer.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
}
