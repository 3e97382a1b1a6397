/*
 * Shows a teacher's notices for one course in a list, with a title-bar button that opens the
 * notice editor in add mode. onCreate reads the course id from the launching intent and hands the
 * adapter the same `notices` list this activity refills. onResume then calls loadNotices every
 * time the screen becomes visible, so a notice published in the editor appears on return. Network
 * callbacks never touch the list directly; they post to the handler, so every change to the list
 * happens on the main thread.
 */
package com.talsarel.school.teacher.course.announcement;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.talsarel.school.R;
import com.talsarel.school.entitys.NoticeData;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.view.TitleNavBarView;
import com.talsarel.school.modules.course.request.NoticeListRequest;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.teacher.course.announcement.adapter.NoticeAdapter;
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
 * 老师 公告
 */
public class TeaAnnouncementActivity extends BaseActivity {

	private ListView announcementListView;
	private NoticeAdapter adapter;
	private List<NoticeData> notices = new ArrayList<NoticeData>();
	private String courseId;

	/**
	 * Handles two codes: 0 carries a list of rows to show, and 1 shows a toast. For code 1 the
	 * toast text is fixed, and msg.obj is not read.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// The list is refilled in place here, and the adapter holds that same
				// instance, so a notify is enough to redraw.
				notices.clear();
				notices.addAll((List<NoticeData>) msg.obj);
				adapter.notifyDataSetChanged();
				break;
			case 1:
				ToastUtils.showCustomTextToast(context, "暂无数据");
				break;
			default:
				break;
			}
		};
	};
	
	private void loadNotices(){
		// courseId is whatever the intent supplied in onCreate, so it is null if the launcher left
		// out the "courseId" extra.
		NoticeListRequest request = new NoticeListRequest(schoolApplication.getCurrentUserId(), courseId);
		IResponseListener l = new IResponseListener() {
			@Override
			public void onResponse(BaseHttpResponse response,
					BaseHttpRequest actionRequest, ControlRunnable controlRunnable) {
				// The cast assumes the session answers this request type with a PagedListResponse.
				PagedListResponse listR = (PagedListResponse) response;
				// A fresh list replaces the old rows, so repeated loads from onResume never duplicate rows.
				List<NoticeData> fresh = new ArrayList<NoticeData>();
				List<Object> items = listR.items;
				if(items != null){
					for (Object ob : items) {
						NoticeData data = (NoticeData) ob;
						fresh.add(data);
					}
				}
				// Code 0 is posted even when items is null, which empties the list. The no-data
				// toast follows as code 1, so the old rows are cleared before the toast shows.
				handler.sendMessage(handler.obtainMessage(0, fresh));
				if(items == null){
					handler.sendMessage(handler.obtainMessage(1,"暂无数据"));
				}
			}
		};
		IErrorListener el = new IErrorListener() {
			@Override
			public void onError(ErrorResponse error,
					BaseHttpRequest request, ControlRunnable controlRunnable) {
				// A null error posts nothing, so the list keeps its previous rows and no toast
				// appears. Any non-null error posts code 1 with its description in obj.
				if (error != null) {
					if (error.getErrorType() == 100005) {
						handler.sendMessage(handler.obtainMessage(1, error.getErrorDesc()));
					} else {
						handler.sendMessage(handler.obtainMessage(1,error.getErrorDesc()));
					}
				}
			}
		};
		// The call returns at once and the listeners run later, which is why they report only
		// through the handler.
		ClientSession.getInstance().asynGetResponse(request, l, el);
	}

	private void initTitleBar() {
		TitleNavBarView mTitleNavBarView = (TitleNavBarView) findViewById(R.id.titleNavBarView);
		mTitleNavBarView.setMessage("公告");
		mTitleNavBarView.setCancelButton("", -1, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mTitleNavBarView.setOkButtonVisibility(View.VISIBLE);
		// The editor builds its page URL from these extras, so "type" must be one of the values it
		// checks for.
		mTitleNavBarView.setOkButton("发布", 0, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, TeaPreviewAnnouncementActivity.class);
				intent.putExtra("type", "add");
				intent.putExtra("userId", schoolApplication.getCurrentUserId());
				intent.putExtra("courseId", courseId);
				startActivity(intent);
			}
		});

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_announcement);
		announcementListView = (ListView) findViewById(R.id.listview_announcement);
		courseId = getIntent().getStringExtra("courseId");
		// The adapter keeps this exact list instance. The handler's clear/addAll and the adapter's
		// deletions therefore both act on the same data.
		adapter = new NoticeAdapter(context, notices);
		announcementListView.setAdapter(adapter);
		initTitleBar();

	}

	@Override
	protected void onResume() {
		super.onResume();
		loadNotices();
	}
	
	
}
