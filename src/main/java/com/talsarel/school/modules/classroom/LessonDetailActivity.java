/*
 * Shows a lesson's notes with one swipeable page per class session. A horizontal index bar of
 * sessions sits on top and a ViewFlow of LessonContentView pages sits below. onCreate takes the
 * course list from HolderData and picks the starting page whose begin and end times match the
 * intent. It builds the index entries, requests notes for that page, starts the handout download
 * service and builds the views. Swiping the pager or tapping the bar sets currentIndex, keeps both
 * in step and loads notes for pages not yet loaded. Note replies are stored in notesByIndex by
 * page and posted to the handler, which fills the page. A receiver registered in onResume redraws
 * the current page on a broadcast.
 */
package com.talsarel.school.modules.classroom;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewConfiguration;
import android.widget.AdapterView;

import com.talsarel.school.R;
import com.talsarel.school.entitys.HolderData;
import com.talsarel.school.entitys.LessonCourse;
import com.talsarel.school.entitys.LessonCourseIndex;
import com.talsarel.school.entitys.LessonNote;
import com.talsarel.school.modules.base.recorder.BaseRecordActivity;
import com.talsarel.school.modules.base.view.CustomHorizontalScrollViewInLesson;
import com.talsarel.school.modules.base.view.TitleNavBarView;
import com.talsarel.school.modules.base.view.viewflow.ViewFlow;
import com.talsarel.school.modules.classroom.adapter.CourseIndexAdapter;
import com.talsarel.school.modules.classroom.adapter.LessonContentAdapter;
import com.talsarel.school.modules.classroom.lessonView.LessonContentView;
import com.talsarel.school.request.LessonNoteRequest;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.service.DownloadHandoutsService;
import com.talsarel.school.util.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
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
 * 课程的详细
 * 
 */
public class LessonDetailActivity extends BaseRecordActivity {

	/**
	 * Request code for screens started from this activity; onActivityResult treats it like code 1
	 * and asks the current page to refresh itself.
	 */
	public static final int OPERATE_MORE_COMMENT = 2;
	/**
	 * Created in setupViews, registered in onResume and unregistered in onDestroy.
	 */
	private NoteUpdateReceiver receiver;
	private IntentFilter filter;

	/**
	 * Sent as the sort argument of every notes request in loadNotes.
	 */
	public static final String SORT_TIME = "time";
	public static final String SORT_HOT = "hot";

	/**
	 * 顶部课程索引滚动条
	 */
	private CustomHorizontalScrollViewInLesson indexScrollView;

	/**
	 * 主体内容显示
	 */
	private ViewFlow viewFlow;
	/**
	 * 主体内容的各页视图
	 */
	private LessonContentView[] contentViews;
	/**
	 * One flag per course. A flag is set when notes for that page arrive, and loads on page
	 * switches are skipped for pages already flagged.
	 */
	private boolean[] loaded;
	private final int initialFlag = 1;
	/**
	 * The page shown and the target of loadNotes. It is set by findIndex, by swipes (message 0)
	 * and by taps on the index bar.
	 */
	private int currentIndex;
	private boolean firstLayout = true;// 标记是否需要定位

	/**
	 * List order defines the page index, which is also the index-bar position and the slot in
	 * loaded and notesByIndex.
	 */
	private ArrayList<LessonCourse> courses = new ArrayList<LessonCourse>();

	/**
	 * 滚动条的索引数据
	 */
	private CourseIndexAdapter indexAdapter;
	private ArrayList<LessonCourseIndex> indexes = new ArrayList<LessonCourseIndex>();
	/**
	 * Notes per page index, written by the loadNotes listeners and read by the handler, the
	 * receiver and onActivityResult.
	 */
	private HashMap<Integer, ArrayList<LessonNote>> notesByIndex = new HashMap<Integer, ArrayList<LessonNote>>();
	private String classBeginTime;
	private String classEndTime;
	private String lessonTag;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// Message kinds: 0 is a swipe to the page in obj, 1 is a successful note load, 2 is a
			// failed load, and 3 shows obj as a toast.
			switch (msg.what) {
			case 0:
				int position = (Integer) msg.obj;
				currentIndex = position;// 随手滑动内容ViewFlow，重置currentID为实际当前ID
				updateScrollState(currentIndex);
				// A page already loaded is not requested again when swiped back to.
				if (!loaded[currentIndex]) {
					loadNotes();
				}
				break;
			case 1:
				// Cases 1 and 2 act on the page in arg1, the one current when the request was sent.
				loaded[msg.arg1] = true;
				contentViews[msg.arg1].setData(
						notesByIndex.get(msg.arg1), courses
								.get(msg.arg1));
				break;
			case 2:
				// The flag is cleared so the page is requested again on a later visit, while the
				// page is still drawn with the empty list the error listener stored.
				loaded[msg.arg1] = false;
				contentViews[msg.arg1].setData(
						notesByIndex.get(msg.arg1), courses
								.get(msg.arg1));
				break;
			case 3:
				ToastUtils.showCustomTextToast(context, msg.obj.toString());
				break;
			default:
				break;
			}
		};
	};

	private void initTitleBar() {
		TitleNavBarView titleNavBarView = (TitleNavBarView) this
				.findViewById(R.id.titleNavBarView);
		// The title uses the first course's name, so courses must be non-empty before setupViews.
		titleNavBarView.setMessage(courses.get(0).getCourseName());
		titleNavBarView.setCancelButton("", -1,
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		titleNavBarView.setOkButton("", R.drawable.lesson_title_add_note,
				new OnClickListener() {

					@Override
					public void onClick(View v) {

						Intent intent = new Intent(LessonDetailActivity.this,
								AddNoteActivity.class);
						// The current session is passed to AddNoteActivity with request code 1; on
						// RESULT_OK, onActivityResult refreshes that page.
						intent.putExtra("lessonCourse", (Serializable) courses.get(currentIndex));
						LessonDetailActivity.this.startActivityForResult(
								intent, 1);
					}
				});
	}

	/**
	 * 启动讲义下载服务
	 */
	private void startDownloadService() {
		Intent intent = new Intent();
		intent.setClass(LessonDetailActivity.this, DownloadHandoutsService.class);
		startService(intent);
	}

	private void initData() {

		// All flags start false, so every page is loaded on its first visit.
		loaded = new boolean[courses.size()];
		for (int i = 0; i < courses.size(); i++) {
			LessonCourseIndex courseIndex = new LessonCourseIndex();
			// Only the first entry starts selected; onWindowFocusChanged later moves the selection
			// to currentIndex through scrollToSelected.
			if (i == 0) {
				courseIndex.selected = true;
			} else {
				courseIndex.selected = false;
			}
			// The label is characters 11 to 15 of the begin time and of the end time, joined by
			// "-". Both strings need at least 16 characters.
			courseIndex.lessonWhich = courses.get(i).getClassBeginTime()
					.substring(11, 16)
					+ "-"
					+ courses.get(i).getClassEndTime().substring(11, 16);
			String teachTime = courses.get(i).getTeachTime();
			// Checking "".equals first is null-safe. A null or empty value gives a blank label;
			// otherwise the second and third dash-separated fields are joined by a dot, so "a-b-c"
			// gives "b.c".
			if ("".equals(teachTime) || teachTime == null) {
				teachTime = "";
			} else {
				teachTime = teachTime.split("-")[1] + "."
						+ teachTime.split("-")[2];
			}
			courseIndex.lessonTime = teachTime;
			courseIndex.lessonweek = courses.get(i).getWeekDay();
			indexes.add(courseIndex);
		}

	}

	/**
	 * 稍微延迟请求，避免滑动的时候无意义的请求
	 */
	private void scheduleLoad() {
		// The loaded flag is checked when the task is scheduled, but loadNotes reads currentIndex
		// when the task fires, so the page loaded is the one current 800 ms later.
		if (!loaded[currentIndex]) {
			Timer timer = new Timer();
			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					loadNotes();
				}
			}, 800);
		}
	}

	/**
	 * Every course is scanned and the last match wins: with equal times at positions 1 and 3 the
	 * result is 3. With no match, or with no courses, the result is 0.
	 */
	private int findIndex(String classBeginTime, String classEndTime) {
		int index = 0;// 默认值是0
		if (courses != null && courses.size() > 0) {
			for (int i = 0; i < courses.size(); i++) {
				if (courses.get(i).getClassBeginTime().equals(classBeginTime)
						&& courses.get(i).getClassEndTime()
								.equals(classEndTime)) {
					index = i;
				}
			}
		}

		return index;
	}

	/**
	 * 通过相应ID奔向服务端请求相关数据
	 */

	private void loadNotes() {
		// An index past the end is clamped to the last course before use.
		if (currentIndex >= courses.size()) {
			currentIndex = courses.size() - 1;
		}
		LessonCourse lesson = courses.get(currentIndex);
		// The index is captured so the reply is stored under the page that was current when the
		// request went out, even if the user has moved on.
		final int index = currentIndex;
		LessonNoteRequest lessonNoteRequest = new LessonNoteRequest(
				schoolApplication.sUser.getId(), lesson.getCourseId(),
				lesson.getId(), 0, 10, SORT_TIME);
		IResponseListener responseListener = new IResponseListener() {

			@SuppressWarnings("unchecked")
			@Override
			public void onResponse(BaseHttpResponse response,
					BaseHttpRequest request, ControlRunnable controlRunnable) {
				PagedListResponse itemResponse = (PagedListResponse) response;
				ArrayList<LessonNote> allNotes = new ArrayList<LessonNote>();
				// Null items give an empty list, which is still stored and marks the page loaded
				// through message 1.
				if (itemResponse.items != null) {
					for (Object obj : itemResponse.items) {
						allNotes.add((LessonNote) obj);
					}
				}
				// 把当前ID对应的数据存起来
				notesByIndex.put(index, allNotes);
				handler.sendMessage(handler.obtainMessage(1, index, 0));
			}
		};
		IErrorListener errorListener = new IErrorListener() {
			@Override
			public void onError(ErrorResponse errorResponse,
					BaseHttpRequest baseHttpRequest,
					ControlRunnable controlRunnable) {
				// A null error response sends no message and stores nothing.
				if (errorResponse != null) {
					ArrayList<LessonNote> allNotes = new ArrayList<LessonNote>();
					notesByIndex.put(index, allNotes);
					// Error type 100005 is handled like an empty success: the page is marked
					// loaded and a NoClassNotes toast is shown. Other errors leave the page
					// unloaded so a later visit retries, and they toast the server's description.
					if (errorResponse.getErrorType() == 100005) {
						handler.sendMessage(handler.obtainMessage(1, index, 0));
						handler.sendMessage(handler.obtainMessage(3,
								getResString(R.string.NoClassNotes)));
					} else {
						handler.sendMessage(handler.obtainMessage(2, index, 0));
						handler.sendMessage(handler.obtainMessage(3,
								errorResponse.getErrorDesc()));
					}
				}
			}
		};
		ClientSession.getInstance().asynGetResponse(lessonNoteRequest,
				responseListener, errorListener);
	}

	private void setupViews() {
		// initTitleBar reads courses and initViewFlow uses currentIndex, so onCreate must set both
		// first. The receiver is only created here; onResume registers it.
		initTitleBar();
		initIndexBar();
		initViewFlow();

		receiver = new NoteUpdateReceiver();
		filter = new IntentFilter();
		filter.addAction("com.classdetails.updatedown");
	}

	/**
	 * 定位滚动位置
	 * 
	 * @param idx
	 */
	private void scrollToSelected(int idx) {
		// The bar scrolls three entries past the target when possible. With 10 courses, idx 2
		// shows entry 5, and idx 6 or more shows entry 9. The selection is then moved to idx
		// itself.
		if (idx < courses.size() - 4) {
			indexScrollView.showSelectView(idx + 3);
		} else {
			indexScrollView.showSelectView(courses.size() - 1);
		}
		updateSelectState(idx);
	}

	/**
	 * 初始化中间内容部分
	 */
	private void initViewFlow() {
		// One content view per course. The side buffer equals the course count, so every page is
		// kept in the pager.
		contentViews = new LessonContentView[courses.size()];
		viewFlow = (ViewFlow) findViewById(R.id.viewflow);
		viewFlow.setFixFlag(false);
		viewFlow.setSideBuffer(courses.size());// 中间viewflow的view个数
		int touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		// A swipe must travel four times the system touch slop before the pager takes it as a page
		// move.
		viewFlow.setTouchSlop(touchSlop * 4);
		for (int i = 0; i < courses.size(); i++) {
			LessonContentView pagerView = new LessonContentView(this);
			pagerView.setViewFlow(viewFlow);
			contentViews[i] = pagerView;
		}

		// 初始化viewFlow适配器
		LessonContentAdapter viewFlowAdapter = new LessonContentAdapter(
				contentViews);
		// The pager starts on the page findIndex chose.
		viewFlow.setAdapter(viewFlowAdapter, currentIndex);
		viewFlow.setOnViewSwitchListener(new ViewFlow.OnViewSwitchListener() {

			@Override
			public void onSwitched(View view, int position, int direction) {
				// A switch to the page already current is ignored. Others go through handler
				// message 0, which updates the bar and loads notes if needed.
				if (currentIndex != position) {
					handler.sendMessage(handler.obtainMessage(0, position));
				}
			}
		});
	}

	/**
	 * 初始化滚动条,定位当前第一条
	 */
	private void initIndexBar() {
		indexScrollView = (CustomHorizontalScrollViewInLesson) findViewById(R.id.customHorizontalScrollView);
		indexAdapter = new CourseIndexAdapter(context, indexes);
		indexScrollView.setAdapter(indexAdapter, indexAdapter.getCount(), 0,
				0, 0);
		indexScrollView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// currentIndex is updated before the smooth scroll, so the pager's switch
						// callback sees a match and sends no message 0. scheduleLoad then loads
						// the new page.
						if (currentIndex != position) {
							currentIndex = position;// 先更新currentID
							updateSelectState(position);
							viewFlow.moveSmoothScroll(position);
							scheduleLoad();
						}
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled. Codes 1 and 2 ask the current page to reload itself; code 3
		// redraws it from cached notes.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:// 添加笔记
				contentViews[currentIndex].updateDataByActivity();
				break;
			case OPERATE_MORE_COMMENT:
				contentViews[currentIndex].updateDataByActivity();
				break;
			case 3:
				contentViews[currentIndex].setData(
						notesByIndex.get(currentIndex), courses
								.get(currentIndex));
				break;
			}
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lesson_detail);

		classBeginTime = getIntent().getStringExtra("classBeginTime");
		classEndTime = getIntent().getStringExtra("classEndTime");
		// The course list is taken from the HolderData singleton and then cleared there. It must
		// be put there before this activity starts.
		courses = (ArrayList<LessonCourse>) HolderData.getInstance()
				.getLesson_data();
		HolderData.getInstance().setLesson_data(null);

		// The starting page must be known before initData, loadNotes and setupViews, which all
		// read currentIndex.
		currentIndex = findIndex(classBeginTime, classEndTime);

		initData();
		loadNotes();
		startDownloadService();
		setupViews();
	}

	/**
	 * Redraws the current page from notes already in notesByIndex; no new request is sent.
	 */
	class NoteUpdateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// 更新数据
			contentViews[currentIndex].setData(
					notesByIndex.get(currentIndex), courses
							.get(currentIndex));
		}
	}

	/**
	 * 从后台回来重新注册Receiver
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// The permission argument limits delivery to senders holding
		// "com.talsarel.school.updatedown".
		registerReceiver(receiver, filter,
				"com.talsarel.school.updatedown", null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Runs only on the first focus change, moving the bar to the starting page and selecting
		// it; later focus changes do nothing.
		if (firstLayout) {
			firstLayout = false;
			scrollToSelected(currentIndex);
		}
	}

	/**
	 * 滚动滚动条到指定位置并更新选中状态
	 * 
	 * @param position
	 */
	public void updateScrollState(int position) {
		// 滚动条到指定位置，切换背景焦点
		indexScrollView.showSelectView(position);
		// Unlike scrollToSelected, this shows the entry at position itself with no three-entry
		// lead.
		updateSelectState(position);
	}

	/**
	 * Exactly one index, selectedPosition, stays selected. All others are cleared.
	 */
	public void updateSelectState(int selectedPosition) {
		for (int j = 0; j < indexes.size(); j++) {
			if (j == selectedPosition) {
				indexes.get(j).selected = true;
			} else {
				indexes.get(j).selected = false;
			}
		}
		// After the flags change, the adapter is notified and the bar is laid out again to show
		// the new selection.
		indexAdapter.notifyDataSetChanged();
		indexScrollView.fullLayout();
	}
}
