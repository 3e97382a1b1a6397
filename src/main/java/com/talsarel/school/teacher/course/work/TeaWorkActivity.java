/*
 * Shows a pull-to-refresh list of works for one course, loaded from the server ten at a time.
 * loadWorks sends the query, and its callbacks post to the activity handler: message 1 replaces
 * the list and rebuilds the adapter, message 2 appends to it, message 3 shows a toast. refreshMode
 * and pageOffset are shared by the pull listeners, the activity-result handler and the response
 * callback, which uses refreshMode to choose between replacing and appending. An AudioRecorder is
 * handed to the adapter, and the recorder's completion and error callbacks reset the adapter's
 * image views.
 */
package com.talsarel.school.teacher.course.work;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.talsarel.school.R;
import com.talsarel.school.entitys.YuXi;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.recorder.AudioRecorder;
import com.talsarel.school.modules.base.view.TitleNavBarView;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshBase;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshListView;
import com.talsarel.school.modules.base.view.resize.ResizeLayout;
import com.talsarel.school.modules.course.adapter.WorkAdapter;
import com.talsarel.school.modules.course.item.PublishWorkActivity;
import com.talsarel.school.modules.course.request.YuXiQueryRequest;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.service.DownloadHandoutsService;
import com.talsarel.school.util.DensityUtils;
import com.talsarel.school.util.NavigationBarUtil;
import com.talsarel.school.util.SoftKeyboardResizer;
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

	public class TeaWorkActivity extends BaseActivity implements AudioRecorder.OnStateChangedListener {
		/**
		 * Offset of the next page: reset to 0 by a pull-down or a publish result, and raised by 10
		 * on every response, even one with no items.
		 */
		private int pageOffset = 0;
		
		private List<YuXi> works = new ArrayList<YuXi>();
		/**
		 * "down" makes the next response replace the list, and any other value makes it append; it
		 * starts as "down", so the first load replaces.
		 */
		private String refreshMode = "down";
		private WorkAdapter workAdapter;
		private PullToRefreshListView refreshListView;
		private String courseId = "";
		private String status="1";
		private AudioRecorder recorder;
		/**
		 * Stays true until the first pull; it selects which asynGetResponse overload loadWorks
		 * calls.
		 */
		private boolean showProgress=true;
		private DownloadHandoutsService downloadService;
		private ViewGroup bottomBar;
		private ResizeLayout resizeLayout;

		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
	             case 1:
					// A full reload refills the list and builds a new WorkAdapter around it,
					// together with the recorder and layout views it needs.
					works.clear();
					works.addAll((ArrayList<YuXi>) msg.obj);
	                workAdapter = null;
					workAdapter = new WorkAdapter(TeaWorkActivity.this, works ,recorder,bottomBar,refreshListView.getRefreshableView(),resizeLayout);
					refreshListView.setAdapter(workAdapter);
					refreshListView.onRefreshComplete();
					break;
	             case 2:
	                 // Appending keeps the existing adapter; if none exists yet, only the list
	                 // grows.
	                 works.addAll((ArrayList<YuXi>) msg.obj);
					if(workAdapter!=null){
						workAdapter.notifyDataSetChanged();
					} 
					refreshListView.onRefreshComplete();
	                break;
	             case 3:
					ToastUtils.showCustomTextToast(context, msg.obj.toString());
					// Every branch ends the refresh so the pull indicator stops.
					refreshListView.onRefreshComplete();
	                break;
				}
			};
		};

		/**
		 * 初始化IdView
		 */
		private void initView() {
			refreshListView = (PullToRefreshListView) findViewById(R.id.contents_lv);
			refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
			refreshListView.setBackgroundColor(getResources().getColor(R.color.huise_bg));
			bottomBar = (ViewGroup)findViewById(R.id.rl_bottom);
			bottomBar.setVisibility(View.GONE);
			resizeLayout=(ResizeLayout)findViewById(R.id.resizeLayout);
			// When a navigation bar is shown, the resize layout gets 40dp of bottom padding.
			if(NavigationBarUtil.isNavigationBarShow(getWindowManager()))
				resizeLayout.setPadding(0, 0, 0, DensityUtils.dip2px(40, tempApplication.scale));
		}

		/**
		 * 加载作品
		 */
		private void loadWorks(String userid, String course_id, int offset, String status) {
		
			// The page size is fixed at 10, matching the step that the response adds to
			// pageOffset.
			YuXiQueryRequest request = new YuXiQueryRequest(userid, course_id, offset, 10, status);
			
			IResponseListener listner = new IResponseListener() {
				
				@Override
				public void onResponse(BaseHttpResponse response, BaseHttpRequest request,
						ControlRunnable controlRunnable) {
					PagedListResponse listResponse = (PagedListResponse) response;
					
					
					                  
					ArrayList<YuXi> list_ = new ArrayList<YuXi>();
					pageOffset = pageOffset + 10;
					if (null != listResponse.items) {
						for (YuXi yx: (List<YuXi>) listResponse.items) {
							list_.add(yx);
						}
						if ("down".equals(refreshMode)) {
							handler.sendMessage(handler.obtainMessage(1, list_));
						} else {
							handler.sendMessage(handler.obtainMessage(2, list_));
						}
					}else{
						handler.sendMessage(handler.obtainMessage(3, "暂无作品信息"));
					}
				}
			};

			IErrorListener errorListener = new IErrorListener() {
				@Override
				public void onError(ErrorResponse errorResponse,
						BaseHttpRequest request, ControlRunnable controlRunnable) {
					if (null != errorResponse) {
						// Error type 100005 shows the "no works" text, and other errors show the
						// server's description; a null error response posts nothing.
						if (errorResponse.getErrorType() == 100005) {
							handler.sendMessage(handler.obtainMessage(3, "暂无作品信息"));
						} else {
							handler.sendMessage(handler.obtainMessage(3, errorResponse.getErrorDesc()));
						}
					}
				}
			};
			// Once a pull has set showProgress to false, the four-argument overload with a null
			// last argument is used; the initial load uses the three-argument one.
			if(!showProgress){
				ClientSession.getInstance().asynGetResponse(request, listner, errorListener,null);
			}else{
				ClientSession.getInstance().asynGetResponse(request, listner, errorListener);
			}
				
			
		}

		/**
		 * 下拉/上拉刷新监听
		 */
		private void initRefreshListener() {
			refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
					refreshMode = "down";
					// Pull-down restarts from the first page, and its response replaces the list.
					pageOffset = 0;
					showProgress=false;
					loadWorks(tempApplication.getCurrentUserId(), courseId, pageOffset, status);
				}

				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
					// Pull-up keeps pageOffset, so it requests the page after those already
					// received and appends it.
					refreshMode = "up";
					showProgress=false;
					loadWorks(tempApplication.getCurrentUserId(), courseId, pageOffset, status);
				}
			});

		}

		/**
		 * 初始化TitleBar
		 */
		private void initTitleBar() {
			TitleNavBarView titleNavBarView = (TitleNavBarView) findViewById(R.id.titleNavBarView);
			titleNavBarView.setMessage("作品");
			titleNavBarView.setCancelButton("", -1, new View.OnClickListener() {
				public void onClick(View v) {
					finish();
				}
			});
			titleNavBarView.setOkButton2("发布", R.drawable.icon_fayuxi, new View.OnClickListener() {
				public void onClick(View v) {
					// The publish screen opens only when PreventRepeatedClick returns true; its
					// result comes back under request code 101.
					if (tempApplication.PreventRepeatedClick()) {
						Intent intent= new Intent(TeaWorkActivity.this, PublishWorkActivity.class);
						intent.putExtra("course_id", courseId);
						intent.putExtra("isTeacher", tempApplication.isUserType);
						startActivityForResult(intent, 101);
					}
				}
			});
		}

		/* 返回方法调用 */
		@SuppressWarnings("unchecked")
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			if (resultCode == RESULT_OK) {
				/* 跳转到发布作品页返回状态控制 */
				if (requestCode == 101) {
					// After a publish, the list reloads from offset 0 and replaces what was shown.
					refreshMode = "down";
					pageOffset = 0;
					loadWorks(tempApplication.getCurrentUserId(), courseId, pageOffset, status);
				}
				if (requestCode == 102) {
					// Request 102 returns a work's comments, comment count and id; data and
					// courseEntry_id must both be non-null.
					List comments = (List) data.getSerializableExtra("comments");
					String commentnums = data.getStringExtra("commentnums");
					String courseEntry_id=data.getStringExtra("courseEntry_id");
					for (int i = 0; i < works.size(); i++) {
						// Each work whose id matches has its comments replaced and its count
						// updated, and the adapter is then refreshed.
						if(courseEntry_id.equals(works.get(i).getId())){
								works.get(i).getComments().clear();
								works.get(i).getComments().addAll(comments);
								works.get(i).setCommentNum(commentnums);
								workAdapter.notifyDataSetChanged();
						}
					}
				}
			}
		}

		@Override
		protected void onCreate(Bundle arg0) {
			super.onCreate(arg0);
			setContentView(R.layout.activity_homework);
			// course_id from the launching Intent scopes every load.
			courseId = this.getIntent().getStringExtra("course_id");
			// Created before the first load so that message 1 can pass it to WorkAdapter; this
			// activity receives its state callbacks.
			recorder=new AudioRecorder();
			recorder.setOnStateChangedListener(this);
			initView();
			initTitleBar();
			initRefreshListener();
			SoftKeyboardResizer.assistActivity(TeaWorkActivity.this);
			// The first load passes 0 directly; pageOffset is also still 0 at this point.
			loadWorks(tempApplication.getCurrentUserId(), courseId, 0, status);
		}
		 @Override
		    protected void onDestroy() {
		        super.onDestroy();
				// The recorder is stopped only if it was created.
				if(recorder!=null)
					recorder.stop();
			}
		@Override
		public void onCompletion() {
			// workAdapter must already exist when the recorder reports completion or an error.
			workAdapter.resetImageView();
		}

		@Override
		public void onError(int arg0) {
			workAdapter.resetImageView();
		}

		@Override
		public void onStateChanged(int arg0) {
			
		}

	}
