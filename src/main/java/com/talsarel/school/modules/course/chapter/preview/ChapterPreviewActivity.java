/*
 * Shows the preview (YuXi) items of one course section in a pull-to-refresh list, loading them
 * page by page from the server. The intent extras fix the course, section and chapter name.
 * Resuming or pulling down reloads page 0 and replaces the list, while pulling up requests the
 * next page and appends it. The network callbacks only post messages to the handler, which
 * rebuilds or updates the adapter or shows a toast. One AudioRecorder is handed to every adapter,
 * and its completion and error callbacks reset that adapter's image views.
 */
package com.talsarel.school.modules.course.chapter.preview;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.entitys.YuXi;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.recorder.AudioRecorder;
import com.talsarel.school.modules.base.view.TitleNavBarView;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshBase;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshListView;
import com.talsarel.school.modules.base.view.resize.ResizeLayout;
import com.talsarel.school.modules.course.chapter.preview.adapter.ChapterPreviewAdapter;
import com.talsarel.school.modules.course.request.YuXiPageRequest;
import com.talsarel.school.net.response.PagedListResponse;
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

public class ChapterPreviewActivity extends BaseActivity implements AudioRecorder.OnStateChangedListener {

	private TextView chapterNameView;
	private TextView homeworkNumView;

	private PullToRefreshListView listView;
	private ChapterPreviewAdapter adapter;
	/**
	 * Backing list for the adapter: a replace clears and refills it in place and an append adds to
	 * it, so the same list object is reused.
	 */
	private List<YuXi> previews = new ArrayList<YuXi>();

	// 当前页
	private int pageIndex = 0;

	// 刷新模式 up：加载更多 down：刷新
	private String refreshMode = "down";

	// 录音
	private AudioRecorder recorder;
	// 底部布局
	private ViewGroup bottomLayout;
	private ResizeLayout resizeLayout;

	private String courseId;// 课程id
	private String sectionId;
	private String chapterName;// 章节名
	private String fzId;
	private String xqCode; // 学期标识

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_chapter_preview);
		SoftKeyboardResizer.assistActivity(this);
		courseId = getIntent().getStringExtra("course_id");
		sectionId = getIntent().getStringExtra("sectionId");
		chapterName = getIntent().getStringExtra("chapterName");
		fzId = getIntent().getStringExtra("fzId");
		xqCode = getIntent().getStringExtra("xqCode");

		// 初始化录音器
		recorder = new AudioRecorder();
		recorder.setOnStateChangedListener(this);
		initView();
		this.initTitleBar();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 加载章节下的预习列表, from page 0 in replace mode
		refreshMode = "down";
		pageIndex = 0;
		this.loadPreviews(courseId, sectionId, pageIndex);
	}

	private void initView() {
		// 章节名
		chapterNameView = (TextView) findViewById(R.id.tv_chapter_name);
		// 布置作业数目
		homeworkNumView = (TextView) findViewById(R.id.tv_homework_num);
		// 隐藏布置作业
		homeworkNumView.setVisibility(View.GONE);
		chapterNameView.setText(chapterName);
		listView = (PullToRefreshListView) findViewById(R.id.listview);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		bottomLayout = (ViewGroup) findViewById(R.id.rl_bottom);
		bottomLayout.setVisibility(View.GONE);

		resizeLayout = (ResizeLayout) findViewById(R.id.resizeLayout);
		// Adds a fixed bottom padding to the resize layout only when the navigation bar is shown.
		if (NavigationBarUtil.isNavigationBarShow(getWindowManager())) {
			resizeLayout.setPadding(0, 0, 0, 126);
		}
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshMode = "down";
				pageIndex = 0;
				loadPreviews(courseId, sectionId, pageIndex);
				// The indicator is closed as soon as the request is sent, not when the
				// asynchronous response arrives.
				listView.onRefreshComplete();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshMode = "up";
				// Example: after page 0 is shown, a pull-up requests page 1; if that fails, the
				// error listener sets the index back to 0.
				pageIndex++;
				loadPreviews(courseId, sectionId, pageIndex);
				listView.onRefreshComplete();
			}
		});
	}

	private void loadPreviews(String courseId, String sectionId, int pageIndex) {
		YuXiPageRequest request = new YuXiPageRequest(schoolApplication.getCurrentUserId(), courseId, sectionId, pageIndex);
		// Mode and page are captured at call time, so the error listener knows which request
		// failed even if later pulls have changed the fields.
		final String requestMode = refreshMode;
		final int requestPage = pageIndex;

		IResponseListener responseListener = new IResponseListener() {

			@Override
			public void onResponse(BaseHttpResponse respones, BaseHttpRequest request, ControlRunnable controlRunnable) {
				PagedListResponse result = (PagedListResponse) respones;
				ArrayList<YuXi> models = new ArrayList<YuXi>();
				List items = result.items;

				// A null item list only shows a toast and keeps the current rows; an empty but
				// non-null list still goes through replace or append, so in down mode it empties
				// the list.
				if (items != null) {
					for (YuXi item : (List<YuXi>) items) {
						models.add(item);
					}

					// Reads the refreshMode field as it is when the response arrives; message 1
					// replaces the rows and message 2 appends them.
					if ("down".equals(refreshMode)) {
						handler.sendMessage(handler.obtainMessage(1, models));
					} else {
						handler.sendMessage(handler.obtainMessage(2, models));
					}
				} else {
					handler.sendMessage(handler.obtainMessage(3, "暂无预习"));
				}
			}
		};

		IErrorListener errorListener = new IErrorListener() {

			@Override
			public void onError(ErrorResponse respones, BaseHttpRequest request, ControlRunnable controlRunnable) {
				// A failed pull-up gives its page back, so the next pull-up asks for it again.
				if (!"down".equals(requestMode) && ChapterPreviewActivity.this.pageIndex == requestPage) {
					ChapterPreviewActivity.this.pageIndex = requestPage - 1;
				}
				// A null error response shows no toast, but any rollback above has already
				// happened.
				if (respones != null) {
					// This one error type gets a fixed no-more-previews text; any other error
					// shows the server's description.
					if(respones.getErrorType() == 100005){
						handler.sendMessage(handler.obtainMessage(3, "暂无更多预习"));
					}else{
						handler.sendMessage(handler.obtainMessage(3, respones.getErrorDesc()));
					}
				}
			}
		};

		ClientSession.getInstance().asynGetResponse(request, responseListener, errorListener);
	}

	private void initTitleBar() {
		TitleNavBarView titleNavBarView = (TitleNavBarView) findViewById(R.id.titleNavBarView);
		titleNavBarView.setMessage("预习");
		titleNavBarView.setOkButtonVisibility(View.GONE);
		titleNavBarView.setCancelButton("", -1, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
			
		});
	}

	/**
	 * 播放完成监听
	 */
	@Override
	public void onCompletion() {
		// Playback completion and playback errors both reset the image views of the adapter
		// created by the latest replace.
		adapter.resetImageView();
	}

	/**
	 * 播放错误监听
	 */
	@Override
	public void onError(int errorType) {
		adapter.resetImageView();
	}

	/**
	 * 当录音器状态改变时
	 */
	@Override
	public void onStateChanged(int state) {
		System.out.println("");
	}

	/**
	 * Created as a field on the main thread, so messages posted from network callbacks are handled
	 * on that thread, where views may be changed. Message 1 replaces, 2 appends and 3 carries a
	 * text to toast.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			// 刷新成功
			case 1: {
				previews.clear();
				previews.addAll((ArrayList<YuXi>) msg.obj);
				// Each replace builds a new adapter over the same previews list, recorder, bottom
				// layout, inner ListView and resize layout; until the first replace the adapter
				// field is null.
				adapter = new ChapterPreviewAdapter(context, previews, recorder, bottomLayout,
						(ListView) listView.getRefreshableView(), resizeLayout);
				listView.setAdapter(adapter);
				break;
			}

			// 加载更多成功
			case 2: {
				previews.addAll((ArrayList<YuXi>) msg.obj);
				// The null check covers appends that arrive before the first replace has created
				// an adapter.
				if(adapter != null){
					adapter.notifyDataSetChanged();
				}
				break;
			}

			// 加载失败提示
			case 3: {
				ToastUtils.showCustomTextToast(context, msg.obj.toString());
				break;
			}

			}
		}
	};
}
