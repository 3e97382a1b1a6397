/*
 * Shows one course's knowledge points as a flat list in which chapter rows and deeper rows open
 * inline. onCreate reads the course from the intent, fills the title bar and fetches the top level
 * into items and allItems; handler message 0 then builds the adapter over items. Tapping a row of
 * type "2" fetches its children, and ChildListListener or SubListListener, with their refreshers,
 * splice them into items, using allItems, chapterItems and sectionItems as saved bases. A type "1"
 * row opens the question detail screen. Empty answers and non-null errors end in handler message
 * 2, a toast.
 */
package com.talsarel.school.teacher.home.question;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.talsarel.school.R;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.view.TitleNavBarView;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshBase;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshListView;
import com.talsarel.school.teacher.entitys.Question;
import com.talsarel.school.teacher.question.KnowledgePointRequest;
import com.talsarel.school.teacher.home.question.adapter.ZsdListAdapter;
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

public class ListKnowledgeActivity extends BaseActivity {
	private PullToRefreshListView listView;
	
	ZsdListAdapter adapter;
	/**
	 * Backing list of the adapter; listeners and refreshers replace its contents in place, so
	 * notifyDataSetChanged is enough to show a change.
	 */
	ArrayList<Question> items = new ArrayList<Question>();
	List<Question> childItems = new ArrayList<Question>();
	List<Question> subItems = new ArrayList<Question>();
	/**
	 * Top-level rows as first loaded; it holds the same Question objects as items, so selected
	 * flags set through one list show in the other.
	 */
	List<Question> allItems = new ArrayList<Question>();
	/**
	 * Snapshot of items after a chapter opens, restored by level-3 expansions before inserting;
	 * sectionItems plays the same role for level-4 expansions.
	 */
	List<Question> chapterItems = new ArrayList<Question>();
	List<Question> sectionItems = new ArrayList<Question>();
	private String courseId;
	private String courseName;
	
	private void loadKnowledge(String courseId) {
		// Empty node id and dept ask for the top level, unlike the child loads, which pass the
		// tapped row's values.
		KnowledgePointRequest knowledgeRequest = new KnowledgePointRequest(schoolApplication.sUser.getId(),courseId,"","");
		IResponseListener responseListener = new IResponseListener() {

			@Override
			public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable runnable) {
				PagedListResponse pagedListResponse = (PagedListResponse)response;
				// Both lists are cleared before refilling, so an empty answer leaves both empty
				// and only the toast appears.
				items.clear();
				allItems.clear();
				if ((pagedListResponse.items != null) && (pagedListResponse.items.size() > 0)) {
					for(Object obj:pagedListResponse.items) {
						items.add((Question)obj);
						allItems.add((Question)obj);
					}
					handler.sendEmptyMessage(0);
				} else {
					handler.sendMessage(handler.obtainMessage(2, "暂无知识点和提问内容"));
				}
			}
		};
		IErrorListener errorListener = new IErrorListener() {
			
			@Override
			public void onError(ErrorResponse errorResponse, BaseHttpRequest request, ControlRunnable controlRunnable) {
				// A null error response posts nothing, so the user sees no message.
				if (errorResponse != null) {
					handler.sendMessage(handler.obtainMessage(2,	"暂无知识点和提问内容"));
				}
			}
		};
		ClientSession.getInstance().asynGetResponse(knowledgeRequest, responseListener,errorListener);
	}
	
	private void loadChildren(String zsdId,String dept,int position) {
		KnowledgePointRequest knowledgeRequest = new KnowledgePointRequest(schoolApplication.sUser.getId(),courseId,zsdId,dept);
		// The tapped position travels with the listener so the refresher can read that row's
		// selected flag once the answer arrives.
		ChildListListener responseListener = new ChildListListener(this,position,zsdId);

		IErrorListener errorListener = new IErrorListener() {
			
			@Override
			public void onError(ErrorResponse errorResponse, BaseHttpRequest request, ControlRunnable controlRunnable) {
				if (errorResponse != null) {
					handler.sendMessage(handler.obtainMessage(2,	"暂无知识点和提问内容"));
				}
			}
		};
		ClientSession.getInstance().asynGetResponse(knowledgeRequest, responseListener,errorListener);
	}
	
	private void loadSubItems(String zsdId,String dept,int position,int level) {
		KnowledgePointRequest knowledgeRequest = new KnowledgePointRequest(schoolApplication.sUser.getId(),courseId,zsdId,dept);
		// The level, 3 or 4, decides which saved list SubListRefresher rebuilds from.
		SubListListener subList = new SubListListener(this,level,zsdId);
		
		IErrorListener errorListener = new IErrorListener() {
			
			@Override
			public void onError(ErrorResponse errorResponse, BaseHttpRequest request, ControlRunnable controlRunnable) {
				if (errorResponse != null) {
					handler.sendMessage(handler.obtainMessage(2,	"暂无知识点和提问内容"));
				}
			}
		};
		ClientSession.getInstance().asynGetResponse(knowledgeRequest, subList,errorListener);
	}
	
	
	/**
	 * Message 0 creates the adapter, so adapter stays null until the first top-level load
	 * succeeds; message 2 shows msg.obj as a toast, and other codes are ignored.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				adapter = new ZsdListAdapter(items,context,courseId);
				listView.setAdapter(adapter);
				break;
			case 2:
				ToastUtils.showCustomTextToast(context, msg.obj.toString());
				break;
			}
		}
	};
	
	
	private void initListView() {
		listView = (PullToRefreshListView) findViewById(R.id.listView);
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
		
		courseName = getIntent().getStringExtra("CourseName");
		courseId = getIntent().getStringExtra("CourseId");
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				
				// Rows are dispatched on dept and type: dept "1" opens a chapter, dept "2" and "3"
				// load level 3 and 4 sub-lists, a type "1" row opens its detail page, and any
				// other combination does nothing.
				if (items.get(position).getDept().equals("1") && items.get(position).getType().equals("2")) { //判断当前的点击为第一个列表——章，并且type=2(就是从其获取下级知识点)
					loadChildren(items.get(position).getZsdId(),items.get(position).getDept(),position);
				} else if (items.get(position).getDept().equals("2") && items.get(position).getType().equals("2")) {
					loadSubItems(items.get(position).getZsdId(),items.get(position).getDept(),position,3);
				} else if (items.get(position).getDept().equals("3") && items.get(position).getType().equals("2")) {
					loadSubItems(items.get(position).getZsdId(),items.get(position).getDept(),position,4);
				} else if (items.get(position).getType().equals("1") && items.get(position).getType().equals("1")) {
					Intent intent = new Intent();
					intent.setClass(context, TeaQuestionDetailsActivity.class);

					// The detail URL carries the current user id, machineType=phone and the
					// question id as query parameters; courseSchedId is taken from the
					// application's curGID.
					String url = ApiConfig.teacherQuestionDetailUrl + "?id="
							+ schoolApplication.getCurrentUserId()
							+ "&machineType=phone&questionId="
							+ items.get(position).getId();

					String tag = schoolApplication.curGID;

					intent.putExtra("flag", 4);
					intent.putExtra("url", url);
					intent.putExtra("name", items.get(position).getName());
					intent.putExtra("courseSchedId", tag);
					intent.putExtra("examQuestionId", items.get(position).getId());
					intent.putExtra("questionType", items.get(position).getQuestionType());
					
					context.startActivity(intent);
				}
			}
		});
	}
	
	/**
	 * Clears the selected flag on every row, which is how a closed chapter is recorded.
	 */
	public void updateSelectState(ArrayList<Question> items) {
		for(int i=0;i<items.size();i++) {
			items.get(i).selected = false;
		}
	}
	
	/**
	 * Every row whose zsdId equals id becomes selected and all others are cleared, so the next tap
	 * on that row closes it.
	 */
	public void updateSelectState(ArrayList<Question> items,String id) {
		for(int i=0;i<items.size();i++) {
			if (items.get(i).getZsdId().equals(id)) {
				items.get(i).selected = true;
			} else {
				items.get(i).selected = false;
			}
		}
	}
	
	private void initTitleBar() {
		TitleNavBarView titleNavBarView = (TitleNavBarView) findViewById(R.id.titleNavBarView);
		titleNavBarView.setMessage(courseName);
		titleNavBarView.setCancelButton("", -1,new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleNavBarView.setOkButtonVisibility(View.INVISIBLE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_knowledge);
		

		// Order matters: initListView reads courseName and courseId, which initTitleBar and
		// loadKnowledge then use.
		initListView();
		initTitleBar();
		
		loadKnowledge(courseId);
	}
	
	
}
