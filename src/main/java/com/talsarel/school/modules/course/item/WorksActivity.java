/*
 * Shows a course's works in a pull-to-refresh list with two tabs. It fetches pages of ten items
 * from the server and renders them through a WorkAdapter that also receives the activity's audio
 * recorder. Every fetch goes through loadWorks, whose callbacks post messages to handler; the
 * handler replaces the list, appends a page or shows a toast. Callers set refreshMode, offset,
 * typeId and loadMore before each loadWorks call, and requestSeq lets only the callbacks of the
 * most recent request act. Returning from the publish screen reloads the first page, and returning
 * with comment data patches the matching work in place.
 */
package com.talsarel.school.modules.course.item;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.entitys.YuXi;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.modules.course.request.YuXiQueryRequest;
import com.talsarel.school.modules.course.adapter.WorkAdapter;
import com.talsarel.school.util.DensityUtils;
import com.talsarel.school.util.NavigationBarUtil;
import com.talsarel.school.util.SoftKeyboardResizer;
import com.talsarel.school.util.ToastUtils;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.recorder.AudioRecorder;
import com.talsarel.school.modules.base.view.TitleNavBarView;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshBase;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshListView;
import com.talsarel.school.modules.base.view.resize.ResizeLayout;

import java.util.ArrayList;
import java.util.List;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IErrorListener;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;
import org.tbbj.framework.protocol.ErrorResponse;

@SuppressLint("NewApi")
public class WorksActivity extends BaseActivity implements AudioRecorder.OnStateChangedListener, View.OnClickListener {

	private LinearLayout  selectLayout;
	private LinearLayout  leftLayout;
	private LinearLayout  rightLayout;
	
	private TextView  leftText,rightText;

	private PullToRefreshListView listView;
	private WorkAdapter adapter;
	/**
	 * Start index of the next page. It grows by 10 on every response to the latest request, and
	 * is reset to 0 by pull-down, a tab switch and a successful publish.
	 */
	private int offset = 0;
	/**
	 * Incremented by every loadWorks call. Each callback keeps the value from when its request was
	 * issued and drops its result if a newer request has started since. For example, switching to
	 * the right tab while the left tab's first page is loading makes that late left-tab response
	 * be ignored.
	 */
	private volatile int requestSeq = 0;
	/**
	 * Handed to each new WorkAdapter. Handler case 1 clears and refills it, case 2 appends to it,
	 * and onActivityResult edits its entries in place; each path then redraws.
	 */
	private List<YuXi> works = new ArrayList<>();
	/**
	 * Either "down" or "up". It decides whether a successful response replaces the list ("down")
	 * or appends to it ("up"), and which wording the 100005 error message uses.
	 */
	private String refreshMode = "down";
	private AudioRecorder recorder;
	private String courseId = "";

	/**
	 * Sent as the type filter: "1" for the left tab and "2" for the right tab.
	 */
	private  String typeId = "1";
	/**
	 * Picks between the two asynGetResponse overloads in loadWorks. It is true for the initial
	 * load and tab switches and false after any pull gesture; onActivityResult leaves it
	 * unchanged.
	 */
	private boolean loadMore = true;
	private ViewGroup bottomLayout;
	private ResizeLayout resizeLayout;
	
	/**
	 * Guards onClick so that tapping the tab that is already selected does not reload.
	 */
	private  String selectedTab= "left";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_homework);
		courseId = getIntent().getStringExtra("course_id");
		recorder = new AudioRecorder();
		recorder.setOnStateChangedListener(this);
		initView();
		initTitleBar();
		setListeners();
		SoftKeyboardResizer.assistActivity(WorksActivity.this);
		// Loads the first page with offset 0 and typeId "1", matching the left tab that initView
		// styles as selected. loadMore is still true at this point.
		loadWorks(schoolApplication.getCurrentUserId(), courseId, offset, typeId);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the recorder that was handed to the adapter.
		if (recorder != null) {
			recorder.stop();
		}
	}
	private void initView() {
		
		selectLayout = (LinearLayout) findViewById(R.id.select_ll);
		selectLayout.setVisibility(View.VISIBLE);
		leftLayout = (LinearLayout) findViewById(R.id.left_tll);
		rightLayout = (LinearLayout) findViewById(R.id.right_tll);
		
		leftText = (TextView) findViewById(R.id.left_tv);
		rightText = (TextView) findViewById(R.id.right_tv);
		
		// The initial styling marks the left tab as selected, in line with the default selectedTab
		// and typeId.
		leftLayout.setBackgroundResource(R.drawable.line_bg2);
		leftText.setTextColor(getResources().getColor(R.color.text_color_green_45B035));
		rightLayout.setBackground(null);
		rightText.setTextColor(getResources().getColor(R.color.black));
		
		listView = ((PullToRefreshListView) findViewById(R.id.contents_lv));
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setBackgroundColor(getResources().getColor(R.color.huise_bg));
		// Stays hidden until a replace message (case 1) shows it; tab switches hide it again.
		listView.setVisibility(View.GONE);
		
		
		bottomLayout = (ViewGroup) findViewById(R.id.rl_bottom);
		bottomLayout.setVisibility(View.GONE);
		resizeLayout = (ResizeLayout) findViewById(R.id.resizeLayout);
		// When a navigation bar is shown, 40dp of bottom padding, converted with the application
		// scale, is added to resizeLayout.
		if (NavigationBarUtil.isNavigationBarShow(getWindowManager())) {
			int padding = DensityUtils.dip2px(40.0F, schoolApplication.scale);
			resizeLayout.setPadding(0, 0, 0, padding);
		}
		
	}

	private void loadWorks(String studentID, String courseId, int offset, String typeId) {
		YuXiQueryRequest yuXiQueryRequest = new YuXiQueryRequest(studentID, courseId, offset, 10, typeId);
		// Pre-increment: the first call gets seq 1. Any later call raises requestSeq, so the
		// callbacks of earlier calls fail the seq check.
		final int seq = ++requestSeq;
		IResponseListener listener = new IResponseListener() {
			public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable ctrl) {
				if (seq != requestSeq) {
					return;
				}
				PagedListResponse yuxiListResponse = (PagedListResponse) response;
				// The items are copied into a fresh list that travels as msg.obj.
				List<YuXi> yuxis = new ArrayList<YuXi>();
				// Advances the field, not the offset parameter, and does so before items is
				// inspected. After the first page, 0 becomes 10, so the next pull-up asks from 10.
				WorksActivity.this.offset = WorksActivity.this.offset + 10;
				List<YuXi> items = yuxiListResponse.items;
				if (items != null) {
					for (YuXi yuxi : items) {
						yuxis.add(yuxi);
					}
					// A pull-down or any reset sends what 1 to replace the list; a pull-up sends
					// what 2 to append.
					if ("down".equals(refreshMode)) {
						handler.sendMessage(handler.obtainMessage(1, yuxis));
					} else {
						handler.sendMessage(handler.obtainMessage(2, yuxis));
					}
				} else {
					// Both branches post the same text, so when items is null the refresh mode has
					// no effect.
					if ("up".equals(refreshMode)) {
						handler.sendMessage(handler.obtainMessage(3, getResString(R.string.NoIntroduction)));
					} else {
						handler.sendMessage(handler.obtainMessage(3, getResString(R.string.NoIntroduction)));
					}
				}
			}

		};
		IErrorListener errorListener = new IErrorListener() {
			@Override
			public void onError(ErrorResponse errorResponse, BaseHttpRequest request, ControlRunnable ctrl) {
				// Null error objects and errors from superseded requests post nothing.
				if (errorResponse != null && seq == requestSeq) {
					// Error type 100005 gets a message built from string resources: the NoMore
					// form on pull-up and the No form otherwise. Other errors show the server's
					// description.
					if (errorResponse.getErrorType() == 100005) {
						if ("up".equals(refreshMode)) {
							handler.sendMessage(handler.obtainMessage(3, getResString(R.string.NoMore) + getResString(R.string.Works)));
						} else {
							handler.sendMessage(handler.obtainMessage(3, getResString(R.string.No) + getResString(R.string.Works)));
						}
					} else {
						handler.sendMessage(handler.obtainMessage(3, errorResponse.getErrorDesc()));
					}
				}
			}

		};
		// When loadMore is false, which follows either pull gesture, the four-argument overload is
		// used with a null last argument; otherwise the three-argument overload is used.
		if (!loadMore) {
			ClientSession.getInstance().asynGetResponse(yuXiQueryRequest, listener, errorListener, null);
		} else {
			ClientSession.getInstance().asynGetResponse(yuXiQueryRequest, listener, errorListener);
		}

	}

	private void setListeners() {
		
		leftLayout.setOnClickListener(this);
		rightLayout.setOnClickListener(this);
	
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshMode = "down";
				// Pull-down restarts from the first page, and the list is replaced when that page
				// arrives.
				offset = 0;
				loadMore = false;
				loadWorks(schoolApplication.getCurrentUserId(), courseId, offset, typeId);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshMode = "up";
				// Pull-up keeps offset, which already points past the pages loaded so far.
				loadMore = false;
				loadWorks(schoolApplication.getCurrentUserId(), courseId, offset, typeId);
			}
		});
	}

	// 1: replace the list, 2: append a page, 3: show a message
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Replaces the contents of works and builds a new adapter over it. The list becomes
			// visible here after each reset.
			case 1:
				
				listView.setVisibility(View.VISIBLE);
				works.clear();
				works.addAll((ArrayList<YuXi>) msg.obj);
				adapter = null;
				adapter = new WorkAdapter(WorksActivity.this, works, recorder, bottomLayout,
						listView.getRefreshableView(), resizeLayout);
				listView.setAdapter(adapter);
				listView.onRefreshComplete();
				break;
			case 2:
				works.addAll((ArrayList<YuXi>) msg.obj);
				// When an append arrives before any replace, adapter is null; the page is still
				// added to works but nothing is redrawn.
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				listView.onRefreshComplete();
				break;
			case 3:
				// Every case calls onRefreshComplete, so a pull gesture is finished whatever the
				// outcome.
				ToastUtils.showCustomTextToast(context,msg.obj.toString());
				listView.onRefreshComplete();
				break;
			}
		}
	};

	private void initTitleBar() {
		TitleNavBarView titleNavBarView = (TitleNavBarView) findViewById(R.id.titleNavBarView);
		titleNavBarView.setMessage("作品");
		titleNavBarView.setCancelButton("", -1, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleNavBarView.setOkButton("", R.drawable.icon_addwork, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(schoolApplication.PreventRepeatedClick()){
					Intent intent = new Intent(WorksActivity.this, PublishWorkActivity.class);
					intent.putExtra("course_id", courseId);
					intent.putExtra("isTeacher", schoolApplication.isUserType+"");
					// Request code 101 is the one onActivityResult checks to reload the first page
					// after publishing.
					startActivityForResult(intent, 101);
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
				// Passes 0 directly, matching the reset field. typeId keeps the current tab, and
				// loadMore keeps its last value.
				loadWorks(schoolApplication.getCurrentUserId(), courseId, 0, typeId);
			}
			// Request code 102 expects the extras comments, commentnums and courseEntry_id. Each
			// work whose id equals courseEntry_id has its comment list replaced and its count set,
			// then redraws. The loop continues after a match, so duplicate ids are all updated.
			if (requestCode == 102) {
				List comments = (List) data.getSerializableExtra("comments");
				String commentNums = data.getStringExtra("commentnums");
				String courseEntry_id = data.getStringExtra("courseEntry_id");
				for (int i = 0; i < works.size(); i++) {
					if (courseEntry_id.equals(works.get(i).getId())) {
						works.get(i).getComments().clear();
						works.get(i).getComments().addAll(comments);
						works.get(i).setCommentNum(commentNums);
						adapter.notifyDataSetChanged();
					}
				}
			}
		}
	}

	@Override
	public void onStateChanged(int state) {
	}

	/**
	 * Recorder completion and recorder error both call resetImageView on the adapter built by the
	 * latest replace message.
	 */
	@Override
	public void onCompletion() {
		adapter.resetImageView();
	}

	@Override
	public void onError(int error) {
		adapter.resetImageView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_tll:
			// A tab click acts only when the other tab is tapped. It hides the list, swaps the
			// highlight and sets typeId. It then resets refreshMode, loadMore and offset before
			// loading page one of the new type.
			if(!"left".equals(selectedTab)){
				selectedTab = "left";
				listView.setVisibility(View.GONE);
				leftLayout.setBackgroundResource(R.drawable.line_bg2);
				leftText.setTextColor(getResources().getColor(R.color.text_color_green_45B035));
				rightLayout.setBackground(null);
				rightText.setTextColor(getResources().getColor(R.color.black));
				typeId = "1";
				refreshMode = "down";
				loadMore = true;
				offset = 0;
				loadWorks(schoolApplication.getCurrentUserId(), courseId, 0, typeId);
			}
			
			break;
		case R.id.right_tll:
			if(!"right".equals(selectedTab)){
				selectedTab = "right";
				listView.setVisibility(View.GONE);
				
				rightLayout.setBackgroundResource(R.drawable.line_bg2);
				leftLayout.setBackground(null);
				rightText.setTextColor(getResources().getColor(R.color.text_color_green_45B035));
				leftText.setTextColor(getResources().getColor(R.color.black));
				
				typeId="2";
				refreshMode = "down";
				loadMore = true;
				offset = 0;
				loadWorks(schoolApplication.getCurrentUserId(), courseId, 0, typeId);
			}
			
			break;

		default:
			break;
		}
	}
}
