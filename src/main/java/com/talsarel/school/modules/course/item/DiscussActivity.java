/*
 * Shows class discussion notes for one course section in a pull-to-refresh list and pages them
 * from the server ten at a time. The offset field holds the start of the next page, and
 * loadDirection decides how a page lands. "down" replaces the notes list through handler what 1,
 * "up" appends through what 2, and an empty or failed load shows a toast through what 3. Pulling
 * down, or returning from SendCourseDiscussActivity with request code 100, resets offset to 0,
 * while pulling up keeps it. The AudioRecorder is shared with the adapter, and its completion or
 * error callbacks reset the adapter's image view.
 */
package com.talsarel.school.modules.course.item;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.talsarel.school.R;
import com.talsarel.school.entitys.LessonNote;
import com.talsarel.school.net.response.PagedListResponse;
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
import com.talsarel.school.modules.course.adapter.LessonNoteAdapter;
import com.talsarel.school.modules.course.request.LessonNoteRequest;
import com.talsarel.school.service.DownloadHandoutsService;

import java.util.ArrayList;
import java.util.List;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IErrorListener;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;
import org.tbbj.framework.protocol.ErrorResponse;

public class DiscussActivity extends BaseActivity implements AudioRecorder.OnStateChangedListener {// 课堂讨论
	private PullToRefreshListView listView;
	private LessonNoteAdapter adapter;
	private ViewGroup bottomBar;
	private AudioRecorder recorder;
	private int offset = 0;
	/**
	 * This is the same ArrayList instance the adapter is built with and later receives through
	 * setData. Because it is created as an ArrayList, the casts to ArrayList elsewhere hold.
	 */
	private List<LessonNote> notes = new ArrayList<LessonNote>();
	/**
	 * Starts as "down", so the first page loaded from onCreate replaces the empty list.
	 */
	private String loadDirection = "down";// 加载的方式 up,down
	private String courseId = "";
	private String courseSchId = "";
	private String sectionId;

	private ResizeLayout resizeLayout;
	private DownloadHandoutsService downloadService;// 下载服务

	/**
	 * Selects which asynGetResponse overload loadNotes uses. Both refresh handlers clear it, so
	 * only the load from onCreate uses the three-argument call.
	 */
	private boolean firstLoad = true;// 第一次加载

	public static final String SORT_TIME = "time";// 按照时间排序
	public static final String SORT_HOT = "hot";// 按照热度排序

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_homework);
		courseId = getIntent().getStringExtra("course_id");// 课程Id
		courseSchId = getIntent().getStringExtra("courseSch_id");// 排课的id
		sectionId = getIntent().getStringExtra("sectionId");// 节课id

		// Registers this activity as the listener so that onCompletion and onError can reset the
		// adapter's image view.
		recorder = new AudioRecorder();
		recorder.setOnStateChangedListener(this);

		initView();
		initTitleBar();
		initRefreshListener();

		SoftKeyboardResizer.assistActivity(this);
		loadNotes(schoolApplication.getCurrentUserId(), courseId, offset);
	}

	private void initView() {
		listView = (PullToRefreshListView) findViewById(R.id.contents_lv);
		// BOTH enables pull-down, which reloads from offset 0, and pull-up, which loads the next
		// page.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		bottomBar = (ViewGroup) findViewById(R.id.rl_bottom);
		// The bottom bar starts hidden and is handed to the adapter along with the list view and
		// recorder.
		bottomBar.setVisibility(View.GONE);

		resizeLayout = (ResizeLayout) findViewById(R.id.resizeLayout);
		adapter = new LessonNoteAdapter(context, (ArrayList<LessonNote>) notes, bottomBar, listView.getRefreshableView(), resizeLayout, recorder);
		listView.setAdapter(adapter);
		
		//如果有底栏,注意解决键盘的遮盖问题
		boolean showNavigation = NavigationBarUtil.isNavigationBarShow(getWindowManager());
		if (showNavigation) {
			// Adds 40 dp of bottom padding, converted to pixels with the app's display scale, only
			// when a navigation bar is showing.
			resizeLayout.setPadding(0, 0, 0, DensityUtils.dip2px(40.0F, schoolApplication.scale));
		}
			
	}

	private void loadNotes(String userId, String courseId, int offset) {
		// The page size is always 10 and is sent as a string along with the offset. For example,
		// the first load asks for offset "0", and after one response a pull-up asks for "10".
		LessonNoteRequest request = new LessonNoteRequest(userId, offset + "", "10", courseId, sectionId);
		IResponseListener responseListener = new IResponseListener() {
			@Override
			public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable controlRunnable) {
				PagedListResponse pagedListResponse = (PagedListResponse) response;
				// Advanced by the page size on every response, before the items are checked, so
				// that it holds the start of the next page.
				DiscussActivity.this.offset += 10;
				ArrayList<LessonNote> alNoteList = new ArrayList<LessonNote>();

				List items = pagedListResponse.items;
				if (items != null) {
					for (LessonNote note : (List<LessonNote>) items) {
						alNoteList.add(note);
					}

					// The direction is read when the response arrives, not when the request was
					// made.
					if ("down".equals(loadDirection)) {
						handler.sendMessage(handler.obtainMessage(1, alNoteList));
					} else {
						handler.sendMessage(handler.obtainMessage(2, alNoteList));
					}
				} else {
					// A null item list shows the "no more discussions" text when paging up and the
					// "no discussions" text otherwise.
					if ("up".equals(loadDirection)) {
						handler.sendMessage(handler.obtainMessage(3, "暂无更多课堂讨论"));
					} else {
						handler.sendMessage(handler.obtainMessage(3, "暂无课堂讨论"));
					}
				}
			}
		};

		IErrorListener errorListener = new IErrorListener() {
			@Override
			public void onError(ErrorResponse errorResponse, BaseHttpRequest request, ControlRunnable controlRunnable) {
				if (errorResponse != null) {
					// Error type 100005 is treated like a null item list. Other errors show the
					// server's description, and a null errorResponse shows nothing.
					if (errorResponse.getErrorType() == 100005) {
						if ("up".equals(loadDirection)) {
							handler.sendMessage(handler.obtainMessage(3, "暂无更多课堂讨论"));
						} else {
							handler.sendMessage(handler.obtainMessage(3, "暂无课堂讨论"));
						}
					} else {
						handler.sendMessage(handler.obtainMessage(3, errorResponse.getErrorDesc()));
					}
				}
			}
		};
		// The first load uses the three-argument call. Later loads pass null as a fourth argument
		// to the other overload.
		if (!firstLoad) {
			ClientSession.getInstance().asynGetResponse(request, responseListener, errorListener, null);
		} else {
			ClientSession.getInstance().asynGetResponse(request, responseListener, errorListener);
		}

	}

	/**
	 * Created with the activity, so its messages run on that thread and may update the adapter.
	 * what 1 replaces the notes, what 2 appends to them, and what 3 shows a toast.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				notes.clear();
				notes.addAll((ArrayList<LessonNote>) msg.obj);
				adapter.setData((ArrayList<LessonNote>) notes);
				break;
			case 2:
				notes.addAll((ArrayList<LessonNote>) msg.obj);
				adapter.setData((ArrayList<LessonNote>) notes);
				break;
			case 3:
				ToastUtils.showCustomTextToast(context, msg.obj.toString());
				break;
			}
		}
	};

	private void initRefreshListener() {

		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadDirection = "down";
				// Pull-down restarts paging from the first page, and the result replaces the whole
				// list.
				offset = 0;
				firstLoad = false;
				loadNotes(schoolApplication.getCurrentUserId(), courseId, offset);
				// Called right after the request is queued, so the refresh indicator closes
				// without waiting for the response.
				listView.onRefreshComplete();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadDirection = "up";
				firstLoad = false;
				// Pull-up requests the page at the current offset, and the result is appended.
				loadNotes(schoolApplication.getCurrentUserId(), courseId, offset);
				listView.onRefreshComplete();
			}
		});

	}

	/**
	 * 初始化标题nav
	 */
	private void initTitleBar() {
		TitleNavBarView titleNavBarView = (TitleNavBarView) findViewById(R.id.titleNavBarView);
		titleNavBarView.setMessage("课堂讨论");
		titleNavBarView.setCancelButton("", -1, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		titleNavBarView.setOkButton2("写讨论", R.drawable.icon_fayuxi, new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// PreventRepeatedClick gates the launch, so rapid taps do not open several
						// compose screens.
						if (schoolApplication.PreventRepeatedClick()) {// 防止连续点击
							Intent intent = new Intent(DiscussActivity.this, SendCourseDiscussActivity.class);
							intent.putExtra("courseid", courseId);
							intent.putExtra("courseSchid", courseSchId);
							intent.putExtra("sectionId", sectionId);
							// onActivityResult matches request code 100 and reloads the first
							// page.
							startActivityForResult(intent, 100);
						}
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == 100) {// 重新刷新
				// Resets the offset field and loadDirection, then loads the first page.
				// With loadDirection set to "down", this page replaces the list.
				loadDirection = "down";
				offset = 0;
				loadNotes(schoolApplication.getCurrentUserId(), courseId, offset);
			}

		}
		// Request code 2 returns updated comments for one note. Each note whose id equals
		// courseEntry_id gets its comment list replaced and its comment count set. courseEntry_id
		// must be present, because equals is called on it.
		if (requestCode == 2 && resultCode == RESULT_OK) { // 刷新评论的数量
			List comments = (List) data.getSerializableExtra("comments");
			String commentnums = data.getStringExtra("commentnums");
			String courseEntry_id = data.getStringExtra("courseEntry_id");
			for (int i = 0; i < notes.size(); i++) {
				if (courseEntry_id.equals(notes.get(i).getId())) {
					notes.get(i).getComments().clear();
					notes.get(i).getComments().addAll(comments);
					notes.get(i).setCommentNum(commentnums);
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	@Override
	public void onStateChanged(int state) {
		
	}

	@Override
	public void onCompletion() {
		// Completion and error both reset the adapter's image view, so it returns to its reset
		// state however playback ends.
		adapter.resetImageView();
	}

	@Override
	public void onError(int error) {
		adapter.resetImageView();
	}
}
