/*
 * Shows a course's lesson notes as a paged, pull-to-refresh list with two tabs: class notes (note
 * type "1") and the user's own notes (type "2"). Tab clicks, pulls and a returning note editor
 * each set the shared fields pageOffset, loadDirection, noteType and firstLoad, then call
 * loadNotes. loadNotes sends an asynchronous LessonNoteListRequest, and its listeners hand the
 * results or a message text to messageHandler. messageHandler then changes the one notes list that
 * the adapter also holds. The AudioRecorder is shared with the adapter, and its error and
 * completion callbacks reset the adapter's image views.
 */
package com.talsarel.school.modules.course.item;

import android.app.Activity;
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
import com.talsarel.school.entitys.LessonNote;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.util.DensityUtils;
import com.talsarel.school.util.NavigationBarUtil;
import com.talsarel.school.util.ToastUtils;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.recorder.AudioRecorder;
import com.talsarel.school.modules.base.view.TitleNavBarView;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshBase;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshListView;
import com.talsarel.school.modules.base.view.resize.ResizeLayout;
import com.talsarel.school.modules.classroom.AddNoteActivity;
import com.talsarel.school.modules.course.adapter.LessonNoteAdapter;
import com.talsarel.school.modules.course.request.LessonNoteListRequest;
import com.talsarel.school.service.DownloadHandoutsService;
import com.talsarel.school.util.SoftKeyboardResizer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IErrorListener;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;
import org.tbbj.framework.protocol.ErrorResponse;

public class NotesActivity extends BaseActivity implements
		AudioRecorder.OnStateChangedListener,View.OnClickListener{
	public static final String SORT_TIME = "time";
	public static final String SORT_HOT = "hot";
	private String selectedTab = "left";// 记录班级笔记和我的笔记的选择状态

	private LinearLayout rightTabLayout;
	private LinearLayout leftTabLayout;

	private TextView rightTabText;
	private TextView leftTabText;

	/**
	 * Start offset sent with each request. It goes back to 0 for a fresh load and grows by 10 per
	 * accepted response, so after two accepted pages it is 20 and the next pull-up asks for items
	 * 20 onward.
	 */
	private int pageOffset = 0;

	private PullToRefreshListView contentListView;
	private LessonNoteAdapter notesAdapter;
	private List<LessonNote> notes = new ArrayList<LessonNote>();

	/**
	 * "down" makes a successful response replace the list and "up" makes it append. The listener
	 * reads this field when the reply arrives, not when the request is sent.
	 */
	private String loadDirection = "down";

	private String courseId = "";
	private String courseSchId = "";

	private AudioRecorder recorder;

	/**
	 * Chooses which asynGetResponse overload loadNotes uses. It is true at start and after a tab
	 * switch, and false once any pull has happened.
	 */
	private boolean firstLoad = true;

	private LinearLayout selectLayout;

	private ViewGroup bottomLayout;

	private ResizeLayout resizeLayout;

	private String sectionId;

	/**
	 * Sent as the request's note type and passed to AddNoteActivity as "type". "1" goes with the
	 * left tab and "2" with the right.
	 */
	private String noteType = "1";

	private DownloadHandoutsService handoutsService;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_homework);
		// Any of these extras may be absent and then stays null; the values are passed on to
		// requests and to AddNoteActivity unchanged.
		sectionId = this.getIntent().getStringExtra("sectionId");
		courseId = this.getIntent().getStringExtra("course_id");
		courseSchId = this.getIntent().getStringExtra("courseSch_id");
		recorder = new AudioRecorder();
		
		// Registered before initView so the recorder handed to the adapter already reports back to
		// this activity.
		recorder.setOnStateChangedListener(this);
		
		initView();
		initTitleBar();
		bindEvents();
		SoftKeyboardResizer.assistActivity(this);
		
		// First page: offset 0, direction "down" and firstLoad still true.
		loadNotes(schoolApplication.getCurrentUserId(), courseId, pageOffset, noteType);
	}

	private void initView() {
		contentListView = (PullToRefreshListView) findViewById(R.id.contents_lv);
		// BOTH enables pull-down, which reloads from offset 0, and pull-up, which fetches the next
		// page.
		contentListView.setMode(PullToRefreshBase.Mode.BOTH);
		
		bottomLayout = (ViewGroup) findViewById(R.id.rl_bottom);
		bottomLayout.setVisibility(View.GONE);
		resizeLayout = (ResizeLayout) findViewById(R.id.resizeLayout);
		
		if(NavigationBarUtil.isNavigationBarShow(getWindowManager())){
			// Adds 40 dp, converted to pixels with the app's display scale, below the content when
			// a navigation bar is showing.
			resizeLayout.setPadding(0, 0, 0, DensityUtils.dip2px(40, schoolApplication.scale));
		}
		selectLayout = (LinearLayout) findViewById(R.id.select_ll);
		selectLayout.setVisibility(View.VISIBLE);
		leftTabLayout = (LinearLayout) findViewById(R.id.left_tll);
		rightTabLayout = (LinearLayout) findViewById(R.id.right_tll);
		leftTabText = (TextView) findViewById(R.id.left_tv);
		rightTabText = (TextView) findViewById(R.id.right_tv);

		// The starting styles match selectedTab's initial value "left".
		leftTabLayout.setBackgroundResource(R.drawable.line_bg2);
		leftTabText.setText("班级笔记");
		rightTabText.setText("我的笔记");
		leftTabText.setTextColor(getResources().getColor(R.color.text_color_green_45B035));
		rightTabLayout.setBackground(null);
		rightTabText.setTextColor(getResources().getColor(R.color.black));

		// The adapter gets the same list object that messageHandler fills. The cast holds because
		// notes is created as an ArrayList.
		notesAdapter = new LessonNoteAdapter(context, 
											 (ArrayList<LessonNote>) notes, 
											 bottomLayout, 
											 contentListView.getRefreshableView(), 
											 resizeLayout,
											 recorder);
		contentListView.setAdapter(notesAdapter);
	}

	/**
	 * 加载笔记
	 */
	private void loadNotes(String userId, String lessonId, int pageOffset, String noteType) {
		// Page size is fixed at 10, which matches the step the response listener adds to
		// pageOffset.
		int pageSize = 10;
		// Captures the type this request was sent for so that the reply can be checked against the
		// tab showing at that time.
		final String requestType = noteType;
		LessonNoteListRequest lessonNoteListRequest = new LessonNoteListRequest(userId, String.valueOf(pageOffset), String.valueOf(pageSize),
				lessonId, noteType,sectionId);
		IResponseListener respListener = new IResponseListener() {
			@Override
			public void onResponse(BaseHttpResponse response, BaseHttpRequest request,ControlRunnable cr) {
				PagedListResponse listResponse = (PagedListResponse) response;
				// Drops replies for a tab the user has left. For example, a type "1" request
				// answered after a switch to the right tab (noteType "2") is ignored, so class
				// notes never land in the own-notes list.
				if (!requestType.equals(NotesActivity.this.noteType)) {
					return;
				}

				// Runs for every accepted reply, including one with null items, before the items
				// are looked at.
				NotesActivity.this.pageOffset = NotesActivity.this.pageOffset + 10;
				// Fresh local list, shadowing the field, that is handed to the handler as the
				// message object.
				List<LessonNote> notes = new ArrayList<LessonNote>();
				if (listResponse.items != null) {
					for (Iterator it = listResponse.items.iterator(); it
							.hasNext();) {
						LessonNote item = (LessonNote) it.next();
						notes.add(item);
					}
					
					if("down".equals(loadDirection)){
						messageHandler.sendMessage(messageHandler.obtainMessage(1, notes));
					}else{
						messageHandler.sendMessage(messageHandler.obtainMessage(2, notes));
					}
				} else {
					// With null items the list is left as it is and only a toast is shown: "no
					// more" on a pull-up, and "no notes" otherwise.
					if("up".equals(loadDirection)){
						messageHandler.sendMessage(messageHandler.obtainMessage(3, getResString(R.string.NoMoreClassNotes)));	
					}else{
						messageHandler.sendMessage(messageHandler.obtainMessage(3, getResString(R.string.NoClassNotes)));
					}
					
				}
			}
		};

		IErrorListener errListener = new IErrorListener() {
			@Override
			public void onError(ErrorResponse error,BaseHttpRequest request, ControlRunnable cr) {
				// A null error produces no toast and no list change.
				if (error == null) {
					return;
				}
				// 100005: no data returned
				if(100005 == error.getErrorType()){
					if("up".equals(loadDirection)){
						messageHandler.sendMessage(messageHandler.obtainMessage(3, getResString(R.string.NoMoreClassNotes)));	
					}else{
						messageHandler.sendMessage(messageHandler.obtainMessage(3, getResString(R.string.NoClassNotes)));
					}
				}else{
					// Any other error code shows the server's description text as a toast.
					messageHandler
					.sendMessage(messageHandler
							.obtainMessage(
									3,
									error.getErrorDesc()));
				}
			}
		};

		// The only difference is the overload. Once a pull has happened, the call gets an extra
		// null fourth argument.
		if (!firstLoad) {
			ClientSession.getInstance().asynGetResponse(lessonNoteListRequest, respListener, errListener, null);
		} else {
			ClientSession.getInstance().asynGetResponse(lessonNoteListRequest, respListener, errListener);
		}

	}

	// 1: replace the list, 2: append a page, 3: show a message
	Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 3:
				// For code 3 the object is always a String, either a resource text or an error
				// description.
				ToastUtils.showCustomTextToast(context, msg.obj.toString());
				break;
			case 1:
				// Clearing and refilling keeps the same list instance that the adapter was given.
				notes.clear();
				notes.addAll((ArrayList<LessonNote>) msg.obj);
				notesAdapter.setData((ArrayList<LessonNote>) notes);
				break;
			case 2:
				notes.addAll((ArrayList<LessonNote>) msg.obj);
				notesAdapter.setData((ArrayList<LessonNote>) notes);
				break;
			}
		}
	};

	private void bindEvents() {
		leftTabLayout.setOnClickListener(this);
		rightTabLayout.setOnClickListener(this);

		contentListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						loadDirection = "down";
						// Pull-down always restarts from the first page, and with "down" the reply
						// replaces the list.
						pageOffset = 0;
						firstLoad = false;
						loadNotes(schoolApplication.getCurrentUserId(), courseId,
								pageOffset, noteType);
						// Called right after the request is queued, so the pull indicator closes
						// before the reply arrives.
						contentListView.onRefreshComplete();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-up keeps the current pageOffset, which already points past the
						// pages loaded so far.
						loadDirection = "up";
						firstLoad = false;
						loadNotes(schoolApplication.getCurrentUserId(), courseId,
								pageOffset, noteType);
						contentListView.onRefreshComplete();
					}

				});
	}

	private void initTitleBar() {
		TitleNavBarView view = (TitleNavBarView) findViewById(R.id.titleNavBarView);
		view.setMessage(getResString(R.string.Notes));
		view.setCancelButton("", -1, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NotesActivity.this.finish();
			}
		});
		view.setOkButton2(getResString(R.string.WriteNote), R.drawable.icon_fayuxi, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The editor opens only when the application's PreventRepeatedClick check returns
				// true.
				if(schoolApplication.PreventRepeatedClick()){
					Intent intent = new Intent(NotesActivity.this,AddNoteActivity.class);
					intent.putExtra("courseid",courseId);
					intent.putExtra("courseSchid",courseSchId);
					intent.putExtra("sectionId",sectionId);
					intent.putExtra("type",noteType + "");
					// Request code 100 is handled in onActivityResult by reloading the first page.
					NotesActivity.this.startActivityForResult(intent, 100);
				}
			}
		});
	
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 100) {
				// Restarts from the first page so the response replaces the list.
				loadDirection = "down";
				pageOffset = 0;
				loadNotes(schoolApplication.getCurrentUserId(), courseId, pageOffset, noteType);
			}
			// Code 2 returns a note id with its updated comments. Every note whose id equals
			// courseEntry_id gets its comment list replaced and its count set, and the adapter
			// redraws after each match.
			if (requestCode == 2) {
				List comments = (List)data.getSerializableExtra("comments");
				String commentnums = data.getStringExtra("commentnums");
				String noteId = data.getStringExtra("courseEntry_id");
				for (int i = 0; i < notes.size(); i++) {
					if (noteId.equals(notes.get(i).getId())) {
						notes.get(i).getComments().clear();
						notes.get(i).getComments().addAll(comments);
						notes.get(i).setCommentNum(commentnums);
						notesAdapter.notifyDataSetChanged();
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
		// Both this and onCompletion reset the adapter's image views; state changes are ignored.
		notesAdapter.resetImageView();
	}

	@Override
	public void onCompletion() {
		notesAdapter.resetImageView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_tll:
			// Clicking the tab that is already active does nothing.
			if(!"left".equals(selectedTab)){
				selectedTab = "left";
				leftTabLayout.setBackgroundResource(R.drawable.line_bg2);
				leftTabText.setTextColor(getResources().getColor(R.color.text_color_green_45B035));
				rightTabLayout.setBackground(null);
				rightTabText.setTextColor(getResources().getColor(R.color.black));
				noteType = "1";
				loadDirection = "down";
				// The old tab's notes are cleared and the adapter is emptied before the request,
				// so they are not shown while the new type loads. The reload starts at offset 0
				// with firstLoad true.
				firstLoad = true;
				pageOffset = 0;
				notes.clear();
				notesAdapter.setData((ArrayList<LessonNote>)notes);
				 
				loadNotes(schoolApplication.getCurrentUserId(), courseId, pageOffset, noteType);
			}
			
			break;
		case R.id.right_tll:
			boolean isRightTab = "right".equals(selectedTab);
			if(!isRightTab){
				selectedTab = "right";
				rightTabLayout.setBackgroundResource(R.drawable.line_bg2);
				leftTabLayout.setBackground(null);
				rightTabText.setTextColor(getResources().getColor(R.color.text_color_green_45B035));
				leftTabText.setTextColor(getResources().getColor(R.color.black));
				noteType = "2";
				loadDirection = "down";
				firstLoad = true;
				pageOffset = 0;
				notes.clear();
				notesAdapter.setData((ArrayList<LessonNote>)notes);
				 
				loadNotes(schoolApplication.getCurrentUserId(), courseId, pageOffset, noteType);
			}
			break;
		}
	}

}
