/*
 * Lists a course's exam records for the current user and keeps a server-based clock ticking, which
 * the adapter uses to show the time. Each onResume sends an ExamRecordByCourseRequest. Its
 * response, handled on the main thread, replaces examRecord, passes the server's current time to
 * the adapter and starts a one-second Timer. Each tick of ElapsedTimerTask posts a TickRunnable,
 * which writes back into the package-visible currentTime, adapter and examRecord fields. The timer
 * is cancelled in onStop and onDestroy, and a fresh one starts after the next resume reloads the
 * data. Tapping a row opens TeaTestDetailsActivity for that record.
 */
package com.talsarel.school.teacher.course.classtest.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.modules.base.click.OnSingleItemClickListener;
import com.talsarel.school.modules.base.mainthread.MainThreadHandler;
import com.talsarel.school.net.response.ObjectResponse;
import com.talsarel.school.teacher.entitys.ExamRecordByCourseId;
import com.talsarel.school.teacher.exam.request.ExamRecordByCourseRequest;
import com.talsarel.school.teacher.home.test.activity.TeaTestDetailsActivity;
import com.talsarel.school.teacher.home.test.adapter.ExamDetailAdapter;

import java.util.Timer;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IErrorListener;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;
import org.tbbj.framework.protocol.ErrorResponse;

/**
 * 已有测试
 */
public class AlreadyTextFragment extends Fragment {

	private Context activity;
	private SchoolApplication app;

	private String courseId;

	/**
	 * Package-visible so TickRunnable can overwrite it on every tick; it is null until the first
	 * response arrives.
	 */
	String currentTime;
	private Timer timer;
	
	private ListView listView;
	ExamDetailAdapter adapter;
	
	/**
	 * Begins as an empty record so the adapter has data before the first response; each response
	 * replaces it, and the click listener and TickRunnable then read the new one.
	 */
	ExamRecordByCourseId examRecord = new ExamRecordByCourseId();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
		app = (SchoolApplication)activity.getApplicationContext();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	// Inflate the view for the fragment based on layout XML
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_tea_alreadytext, null);
		//获取课程id
		Bundle arguments = getArguments();
		// The arguments come from the hosting activity's switchFragment; without them courseId
		// stays null and is still passed to the request.
		if(arguments != null) {
			courseId = arguments.getString("courseId");
		}

		listView = (ListView)rootView.findViewById(R.id.alreadytext_listView);

		initListClick();

		// The adapter starts with the placeholder record and a null time, and gets real values
		// through setData once the response lands.
		adapter = new ExamDetailAdapter(activity, examRecord, currentTime);
		listView.setAdapter(adapter);

		return rootView;
	}

	/**
	 * 加载数据
	 */
	private void loadExamRecord(String courseId){
		BaseHttpRequest  request = new ExamRecordByCourseRequest(app.getCurrentUserId(), courseId, 2);

		IResponseListener responseListener = new IResponseListener() {
			@Override
			public void onResponse(final BaseHttpResponse response, BaseHttpRequest httpRequest, ControlRunnable runnable) {
				// Posting to the main thread means examRecord, currentTime and the adapter are
				// changed only there, the same thread TickRunnable runs on.
				MainThreadHandler.getHandlerPostUI( new Runnable() {

					@Override
					public void run() {
						// The cast assumes this request's response is an ObjectResponse whose data
						// is an ExamRecordByCourseId.
						examRecord = (ExamRecordByCourseId) ((ObjectResponse) response).data;

						currentTime = examRecord.getTimeNow();

						//更新ui
						adapter.setData(currentTime, examRecord);

						startCountdown(currentTime);
					}
				});
			}
		};

		// Errors are ignored, so the list keeps its previous data and no new timer starts.
		IErrorListener errorListener = new IErrorListener() {
			@Override
			public void onError(ErrorResponse response, BaseHttpRequest httpRequest, ControlRunnable runnable) {

			}
		};

		ClientSession.getInstance().asynGetResponse(request, responseListener, errorListener);
	}

	/**
	 * list点击监听
	 */
	private void initListClick() {
		listView.setOnItemClickListener(new OnSingleItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position) {
				Intent intent = new Intent(activity, TeaTestDetailsActivity.class);
				// The row position indexes getExamRecordList() directly, so the adapter's rows
				// must match that list one to one and in the same order.
				intent.putExtra("title", examRecord.getExamRecordList().get(position).getExamName());
				intent.putExtra("examRecordId", examRecord.getExamRecordList().get(position).getExamRecordId());
				startActivity(intent);
			}
		});
	}


	/**
	 * 启动计时器
	 */
	private void startCountdown(String startTime) {
		// With no server time, no timer starts, and the adapter gets an empty time string.
		if (startTime != null && !startTime.equals("")) {
			// The previous timer is cancelled first so that repeated reloads do not stack several
			// tickers on the same fields.
			if (timer != null) {
				timer.cancel();
			}
			timer = new Timer();
			//间隔1秒

			try{
				// The first tick comes after 1000 ms and then every 1000 ms. The ElapsedTimerTask
				// constructor throws ParseException when startTime does not fit "yyyy-MM-dd
				// HH:mm:ss", and that is caught here, so the clock then never ticks.
				timer.scheduleAtFixedRate(new ElapsedTimerTask(this, startTime), 1000, 1000);
			}catch ( Exception e){
				e.printStackTrace();
			}

		}else {
			adapter.setData("", examRecord);
		}
	}


	@Override
	public void onResume() {
		super.onResume();
		// Reloading on each resume refreshes the records and also restarts the ticking that onStop
		// cancelled.
		loadExamRecord(courseId);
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

		// Stops the ticks that would otherwise keep updating the adapter while the fragment is
		// stopped; a cancelled Timer can't be rescheduled, which is why startCountdown always
		// makes a new one.
		if (timer != null) {
			timer.cancel();
		}
	}
}
