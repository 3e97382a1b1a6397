/*
 * Shows a paged list of course preview entries for the current user, fetched ten at a time. Each
 * page is rendered by a preview adapter that also drives audio through a shared recorder. onCreate
 * reads the title, course id and type from the launching intent, builds the views and requests the
 * first page. Pull-down and pull-up gestures request more pages. Network callbacks post messages
 * to the handler, which replaces or appends to the shared previews list and ends the refresh
 * animation.
 */
package com.talsarel.school.teacher.course.preview;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.talsarel.school.R;
import com.talsarel.school.entitys.YuXi;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.teacher.course.preview.adapter.YuXiPreviewAdapter;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.recorder.AudioRecorder;
import com.talsarel.school.modules.base.view.TitleNavBarView;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshBase;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshListView;
import com.talsarel.school.modules.base.view.resize.ResizeLayout;
import com.talsarel.school.modules.course.request.YuXiSchedulePageRequest;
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

public class TeaPreviewActivity extends BaseActivity implements AudioRecorder.OnStateChangedListener{
	
	private PullToRefreshListView 		listView;
	private ViewGroup 							bottomBar;			// 底部输入框
	private ResizeLayout 						resizeLayout;		// 布局变化刷新类
	
	/**
	 * Offset of the next page to request. Each successful response adds 10, so after the first
	 * load it is 10 and a pull-up asks for items starting at 10.
	 */
	private int								offset 		= 0;
	private List<YuXi> 					previews  	= new ArrayList<YuXi>();		// 预习记录内容
	
	/**
	 * With "down" the next successful response replaces the list; any other value appends to it.
	 */
	private String 							refreshMode = "down";	// 刷新模式
	private String 							courseId = "";
	private String 							title = "";
	private String type = "1";
	private AudioRecorder 		recorder;
	private YuXiPreviewAdapter adapter;
	/**
	 * Stays true until the first pull gesture, and picks which asynGetResponse overload is called.
	 */
	private boolean 					firstLoad = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_homework);
		
		title = getIntent().getStringExtra("title");
		courseId = getIntent().getStringExtra("course_id");
		// getStringExtra returns null for a missing extra, which replaces the defaults declared
		// above.
		type = getIntent().getStringExtra("type");
		recorder = new AudioRecorder();
        // Recorder errors and completions reach onError and onCompletion below, which reset the
        // adapter's image views.
        recorder.setOnStateChangedListener(this);
		initView();		// 初始化组件
		initTitleBar();	// 初始化头
		initRefresh(); 	// 初始化上下拉刷新
		
		SoftKeyboardResizer.assistActivity(this);
		// The first load passes the user id as teacherId, a null class id and offset 0.
		loadPreviews(schoolApplication.getCurrentUserId() , type , courseId , null, offset);
	}
	
	/**
	 * 初始化组件
	 */
	private void initView() {
		listView = (PullToRefreshListView) findViewById(R.id.contents_lv);
		listView.setMode(com.talsarel.school.modules.base.view.pullview.PullToRefreshBase.Mode.BOTH);
		listView.setBackgroundColor(getResources().getColor(R.color.white));
		bottomBar = (ViewGroup) findViewById(R.id.rl_bottom);
		bottomBar.setVisibility(View.GONE);
		resizeLayout = (ResizeLayout) findViewById(R.id.resizeLayout);
		
		// When a navigation bar is shown, the layout gets bottom padding of 40dp converted to
		// pixels with the application scale.
		if (NavigationBarUtil.isNavigationBarShow(getWindowManager()))
			resizeLayout.setPadding(0, 0, 0, DensityUtils.dip2px(40.0F, schoolApplication.scale));
	}	
	
	/**
	 * 获得页面数据
	 * 
	 * @param teacherId
	 * @param courseId
	 */
	private void loadPreviews(final String teacherId,final String type , final String courseId, final String classId,int offset) {
		// The page size is fixed at 10, matching the increment in the response listener.
		final YuXiSchedulePageRequest request = new YuXiSchedulePageRequest(teacherId, type ,courseId, classId, offset, 10);
		final IResponseListener responseListener = new IResponseListener() {
			@Override
			public void onResponse(BaseHttpResponse response,BaseHttpRequest request,ControlRunnable control) {
				PagedListResponse pagedResponse = (PagedListResponse) response;
				List<YuXi> dvoUsers = new ArrayList<YuXi>();
				// The offset advances on every successful response, including one whose items are
				// null.
				TeaPreviewActivity.this.offset += 10;
				
				if (pagedResponse.items != null) {
					for (YuXi dvo : (List<YuXi>) pagedResponse.items) {
						dvoUsers.add(dvo);
					}
					// Items are copied into a fresh list before being posted. Message 1 replaces
					// the list and message 2 appends to it.
					if ("down".equals(refreshMode)) 
						handler.sendMessage(handler.obtainMessage(1, dvoUsers));
					else 
						handler.sendMessage(handler.obtainMessage(2, dvoUsers));
				}else {
					// A null items list does not clear the list; it only shows a toast built from
					// the title.
					handler.sendMessage(handler.obtainMessage(3, "暂无"+ title));
				}
			}
		};
		final IErrorListener errorListener = new IErrorListener() {
			@Override
			public void onError(ErrorResponse errorResponse,BaseHttpRequest request,ControlRunnable control) {
				if (errorResponse != null) {
					// Error type 100005 shows a no-more message built from the title, and other
					// types show the server's description. A null error response sends nothing, so
					// the refresh indicator is left running.
					if (errorResponse.getErrorType() == 100005) 
						handler.sendMessage(handler.obtainMessage(3, "暂无更多"+ title));		// 最后一页了
					else 
						handler.sendMessage(handler.obtainMessage(3, errorResponse.getErrorDesc()));
				}
			}
		};
		if (!firstLoad) ClientSession.getInstance().asynGetResponse(request, responseListener, errorListener,null);
		else 						ClientSession.getInstance().asynGetResponse(request, responseListener, errorListener);
	}
	
	/**
	 * The handler is created with the activity, so list and adapter changes run on its thread
	 * rather than in the network callbacks. Case 1 rebuilds the adapter over the shared previews
	 * list, case 2 appends and notifies the existing adapter, and case 3 only shows a toast. Every
	 * case completes the pull refresh.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				previews.clear();
				previews.addAll((ArrayList<YuXi>) msg.obj);
				adapter = null;
				adapter = new YuXiPreviewAdapter(TeaPreviewActivity.this , previews, recorder,
						bottomBar,(ListView) listView.getRefreshableView(),resizeLayout, title);
				listView.setAdapter(adapter);
				listView.onRefreshComplete();
				break;
			case 2:
				previews.addAll((ArrayList<YuXi>) msg.obj);
				if (adapter != null)	adapter.notifyDataSetChanged();
				listView.onRefreshComplete();
				break;
			case 3:
				ToastUtils.showCustomTextToast(context,msg.obj.toString());
				listView.onRefreshComplete();
				break;
			}
		}
	};

	private void initRefresh() {
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshMode = "down";
				// Pull-down restarts at 0, and the response then moves the offset to 10.
				offset = 0;
				firstLoad = false;
				loadPreviews(schoolApplication.getCurrentUserId() ,type, courseId, "" , offset);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshMode = "up";
				firstLoad = false;
				// Pull-up reuses whatever offset the previous response left.
				loadPreviews(schoolApplication.getCurrentUserId() ,type, courseId, "", offset);
			}
		});
	}
	
	private void initTitleBar(){
		TitleNavBarView titleNavBarView = (TitleNavBarView) findViewById(R.id.titleNavBarView);
		
		titleNavBarView.setMessage(title);
		titleNavBarView.setCancelButton("", -1, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleNavBarView.setOkButton2("发"+title, R.drawable.icon_fayuxi, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The new-entry screen opens only when PreventRepeatedClick returns true, and its
				// result returns here with request code 101.
				if(schoolApplication.PreventRepeatedClick()){
					Intent intent = new Intent(TeaPreviewActivity.this, TeaNewAddPreviewActivity.class);
					intent.putExtra("course_id", courseId);
					intent.putExtra("type", type);
					startActivityForResult(intent,101);
				}
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == 101) {
				refreshMode = "down";
				offset = 0;
				// After an entry is added, the first page is reloaded in replace mode.
				loadPreviews(schoolApplication.getCurrentUserId() ,type, courseId, null, 0);
			}
			if(requestCode == 102){
				// 处理评论返回数据
				List comment = (List) data.getSerializableExtra("comments");
				String commentnum = data.getStringExtra("commentnums");
				String courseentryid = data.getStringExtra("courseEntry_id");
				for(int i=0;i<previews.size();i++){
					if(courseentryid.equals(previews.get(i).getId())){
						((YuXi)previews.get(i)).getComments().clear();
						previews.get(i).getComments().addAll(0, comment);
						previews.get(i).setCommentNum(commentnum);
						adapter.notifyDataSetChanged();
					}
				}
			}
		}
	}
	

	@Override
	public void onStateChanged(int state) {
		
	}

	@Override
	public void onError(int error) {
		adapter.resetImageView();
	}

	@Override
	public void onCompletion() {
		adapter.resetImageView();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The recorder is stopped when the activity is destroyed.
		if (recorder != null) recorder.stop();
	}
}
