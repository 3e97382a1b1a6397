/*
 * Shows the finished tests of one course, with a clock that advances from the server's time. Each
 * onResume requests the current user's records for the course. The reply replaces examRecord and
 * timeNow, passes both to the adapter and starts a Timer. Every second the Timer adds one second
 * to the parsed server time and pushes the formatted value to the adapter on the main thread.
 * onStop and onDestroy cancel the timer, and a tap reads examRecord at that moment, so it uses the
 * latest reply.
 */
package com.talsarel.school.teacher.course.classtest.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.modules.base.click.SafeItemClickListener;
import com.talsarel.school.modules.base.mainthread.MainThreadHandler;
import com.talsarel.school.net.response.ObjectResponse;
import com.talsarel.school.teacher.entitys.ExamRecordByCourseId;
import com.talsarel.school.teacher.home.test.activity.TeaTestDetailsActivity;
import com.talsarel.school.teacher.home.test.adapter.ExamDetailAdapter;
import com.talsarel.school.teacher.exam.request.ExamRecordByCourseRequest;

import java.text.SimpleDateFormat;
import java.util.Timer;
import java.util.TimerTask;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IErrorListener;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;
import org.tbbj.framework.protocol.ErrorResponse;

/**
 * 已完测验
 */
public class TeaAlreadyTextFragment extends Fragment {
	private Context context;
	private ListView listView;
	private ExamDetailAdapter adapter;
	private SchoolApplication app;
	/**
	 * Non-null from the start, so the adapter built in onCreateView has a record before the first
	 * reply arrives.
	 */
	private ExamRecordByCourseId examRecord = new ExamRecordByCourseId();
	private String courseId;
	private Timer timer;
	/**
	 * Last clock value shown. It is still null when the adapter is first built at onCreateView.
	 */
	private String timeNow;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.context = activity;
		this.app = (SchoolApplication) activity.getApplicationContext();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_tea_alreadytext, null);
		Bundle bundle = getArguments();
		if (bundle != null) {
			// With no arguments courseId stays null and is sent as null in the request.
			courseId = bundle.getString("courseId");
		}
		listView = (ListView) view.findViewById(R.id.alreadytext_listView);
		initListView();
		// The adapter starts with the initial record and a null time; loadData later swaps in real
		// data through setData.
		adapter = new ExamDetailAdapter(context, examRecord, timeNow);
		listView.setAdapter(adapter);
		return view;
	}

	/**
	 * 初始化列表点击事件
	 */
	private void initListView() {
		listView.setOnItemClickListener(new SafeItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position) {
				Intent intent = new Intent(context, TeaTestDetailsActivity.class);
				// The position indexes the same record the adapter was last given, so rows and
				// list entries line up.
				intent.putExtra("title", examRecord.getExamRecordList().get(position).getExamName());
				intent.putExtra("examRecordId", examRecord.getExamRecordList().get(position).getExamRecordId());
				startActivity(intent);
			}
		});
	}

	/**
	 * 加载数据
	 * 
	 * @param courseId
	 */
	private void loadData(String courseId) {
		BaseHttpRequest request = new ExamRecordByCourseRequest(app.getCurrentUserId(), courseId, 2);
		IResponseListener responseListener = new IResponseListener() {

			@Override
			public void onResponse(final BaseHttpResponse response, BaseHttpRequest httpRequest, ControlRunnable controlRunnable) {
				// The reply is handled on the main thread, so examRecord, timeNow and the adapter
				// change only there, the same thread where the clock ticks apply.
				MainThreadHandler.getHandlerPostUI(new Runnable() {
					@Override
					public void run() {
						// Assumes the reply is an ObjectResponse whose data is an
						// ExamRecordByCourseId.
						examRecord = (ExamRecordByCourseId) (((ObjectResponse) response).data);
						timeNow = examRecord.getTimeNow();
						adapter.setData(timeNow, examRecord);
						// Each response restarts the clock from the server's timeNow. A response
						// that comes after the fragment left starts none; onResume loads again.
						if (isResumed()) {
							startCountdown(timeNow);
						}
					}
				});
			}
		};

		IErrorListener errorListener = new IErrorListener() {

			@Override
			public void onError(ErrorResponse errorResponse, BaseHttpRequest httpRequest, ControlRunnable controlRunnable) {
			}
		};
		// The request is asynchronous; loadData returns before any reply.
		ClientSession.getInstance().asynGetResponse(request, responseListener, errorListener);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (timer != null) {
			timer.cancel();
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// After a stop, the next onResume loads again, and that reply starts a fresh timer.
		if (timer != null) {
			timer.cancel();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Each resume sends a new request, so the list is refreshed when the user returns from the
		// details screen.
		loadData(courseId);
	}

	private void startCountdown(final String startTime) {
		// With no server time, the shown time is set to an empty string and no new clock is
		// started.
		if (startTime == null || startTime.equals("")) {
			adapter.setData("", examRecord);
			return;
		}
		// A cancelled Timer cannot be rescheduled, so the running one is cancelled and a new one made.
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		try {
			// 以服务器时间为起点，每秒递增一次
			timer.scheduleAtFixedRate(new TimerTask() {
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				// The parse runs while the task is built, before scheduleAtFixedRate is called. A
				// time that does not match the pattern throws here and is caught below, and
				// nothing is scheduled.
				long time = formatter.parse(startTime).getTime();

				@Override
				public void run() {
					MainThreadHandler.getHandlerPostUI(new Runnable() {
						@Override
						public void run() {
							// The increment runs inside the posted Runnable, so time and the
							// formatter are only changed on the main thread, one second per tick.
							time += 1000;
							// Keeps the field equal to the value the adapter is showing.
							timeNow = formatter.format(time);
							adapter.setData(formatter.format(time), examRecord);
						}
					});

				}
			}, 1000, 1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
