/*
 * Shows the teacher's test papers for a course and opens a paper's details on tap. When the view
 * is created it sends a CourseLinkRequest with the user id and course id. The response refills the
 * shared items list and signals a Handler, which builds a new MyTextAdapter over that list.
 * Handler message 0 means the data is ready, and message 1 shows its object as a toast. A tap
 * opens TeaQuestionDetailsActivity with a detail URL built from the user id and the paper id, plus
 * the course id and the application's curGID. Data loads once per view creation, not on every
 * resume.
 */
package com.talsarel.school.teacher.course.classtest.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.teacher.course.classtest.adapter.MyTextAdapter;
import com.talsarel.school.teacher.course.link.CourseLinkRequest;
import com.talsarel.school.teacher.entitys.ExamPaperConfig;
import com.talsarel.school.teacher.home.question.TeaQuestionDetailsActivity;
import com.talsarel.school.util.ToastUtils;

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
 * 我的测试习题展示
 */
public class MyTextFragment extends Fragment {
	
	//Context
	private Context activity;

	/**
	 * Set in onAttach from the application context; loadTests reads sUser and the click handler
	 * reads the current user id and curGID, which relies on onAttach running before onCreateView.
	 */
	private SchoolApplication app;

	private ListView listView;
	
	private MyTextAdapter adapter;
	
	private String courseId;

	/**
	 * The same list instance is kept across reloads; it is cleared and refilled, and each adapter
	 * built from it shares the reference.
	 */
	private List<ExamPaperConfig> items = new ArrayList<ExamPaperConfig>();
	
	/**
	 * A Handler made without a Looper binds to the creating thread's Looper; the activity creates
	 * this fragment in onCreate, so messages are handled on the main thread.
	 */
	private Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Message 0 builds a new adapter over the refilled items and sets it, so the list
			// shows the current contents without notifyDataSetChanged.
			case 0:
				adapter = null;
				adapter = new MyTextAdapter(items, activity);
				
				listView.setAdapter(adapter);
				break;
			// Message 1 carries its toast text in obj, which must be non-null because toString is
			// called on it.
			case 1:
				ToastUtils.showCustomTextToast(activity, msg.obj.toString());
				break;

			default:
				break;
			}
		};
		
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View rootView = inflater.inflate(R.layout.fragment_tea_mytext, null);
		
		Bundle arguments = getArguments();
		if(arguments != null) {
			courseId = arguments.getString("courseId");
		}
		
		listView = (ListView) rootView.findViewById(R.id.mytext_listView);
		
		// listView is assigned before the request, so the handler has a list to set the adapter on
		// when the response comes.
		loadTests(courseId);
		
		setupListClick();
		
		return rootView;
	}

	/**
	 * 加载数据
	 */
	private void loadTests(String courseId) {
		
		BaseHttpRequest request = new CourseLinkRequest(app.sUser.getId(), courseId);
		
		IResponseListener listener = new IResponseListener() {
			
			@Override
			public void onResponse(final BaseHttpResponse response, BaseHttpRequest httpRequest, ControlRunnable runnable) {
				
				// The cast assumes this request answers with a PagedListResponse; its items are
				// then put into List<ExamPaperConfig>, so they must be ExamPaperConfig objects, or
				// MyTextAdapter's getView fails when it reads name.
				final PagedListResponse	pagedResponse = (PagedListResponse) response;
				MainThreadHandler.getHandlerPostUI(new Runnable() {
					
					@Override
					public void run() {
						// A null items list shows a "no tests" toast and leaves the earlier rows
						// in place, while an empty list still goes through message 0 and empties
						// the view.
						if(pagedResponse.items != null) {
							items.clear();
							items.addAll(((PagedListResponse) response).items);
							handler.sendEmptyMessage(0);
						} else {
							ToastUtils.showCustomTextToast(activity, "暂无测验");
						}
					}
				});
			}
		};
		
		IErrorListener errorListener = new IErrorListener() {
			
			@Override
			public void onError(ErrorResponse response, BaseHttpRequest httpRequest, ControlRunnable runnable) {
				// A toast appears only when an error response object exists; a null one leaves the
				// screen as it was.
				if(response != null) {
					handler.sendMessage(handler.obtainMessage(1, "暂无测验"));
				}
			}
		};
		
		ClientSession.getInstance().asynGetResponse(request, listener, errorListener);
		
	}
	
	/**
	 * list点击监听
	 */
	private void setupListClick() {
		listView.setOnItemClickListener(new OnSingleItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position) {
				// The URL is built at tap time from the current user id and the tapped paper's id,
				// the same id later sent as examQuestionId.
				Intent intent = new Intent(activity, TeaQuestionDetailsActivity.class);
				//观看习题详情
				String url = ApiConfig.teacherExamDetailUrl + "?id=" + app.getCurrentUserId() 
						+ "&machineType=phone&examId=" + items.get(position).getId();
				// curGID is read when the row is tapped, not when the data loads, and is sent as
				// courseSchedId.
				String gid = app.curGID;
				intent.putExtra("flag", 6);
				intent.putExtra("url", url);
				intent.putExtra("courseId", courseId);
				intent.putExtra("courseSchedId", gid);
				intent.putExtra("examQuestionId", items.get(position).getId());
				startActivity(intent);
			}
		});
	}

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

}
