/*
 * Shows a list of users for the add-friends screen and forwards search text to the search
 * activity. init inflates the layout, binds FriendSearchAdapter to the users list and immediately
 * calls refreshData, which requests the user summary asynchronously. Responses replace the
 * contents of users in place and notify the adapter, so the adapter is never rebound.
 * onActivityResult reloads the list when given request code 1 with RESULT_OK.
 */
package com.talsarel.school.modules.communication.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.entitys.User;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.h.user.UserBriefRequest;
import com.talsarel.school.h.user.UserSummaryRequest;
import com.talsarel.school.modules.base.mainthread.MainThreadHandler;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshBase;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshListView;
import com.talsarel.school.modules.communication.AddFriendsSearchActivity;
import com.talsarel.school.modules.communication.CommunicationFragment;
import com.talsarel.school.modules.communication.adapter.FriendSearchAdapter;

import java.util.ArrayList;
import java.util.List;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

/**
 * 我的添加好友页面
 */
public class MineAddFriendsView extends LinearLayout{
	private Context context;
	private View rootView;
	private PullToRefreshListView listView;
	private FriendSearchAdapter adapter;
	private EditText searchEdit;
	private ImageView searchIcon;
	private SchoolApplication app;
	/**
	 * Shared with the adapter by reference; loads must change this list's contents rather than
	 * assign a new list, or the adapter would keep showing the old one.
	 */
	private List<User> users = new ArrayList<User>();
	private String keyword = "";
	private CommunicationFragment activity;

	/**
	 * Only this constructor sets activity; the layout-inflation constructor leaves it null.
	 */
	public MineAddFriendsView(Context context,CommunicationFragment activity) {// 在代码中创建对象时执行
		super(context);
		this.activity = activity;
		init(context);
	}

	public MineAddFriendsView(Context context, AttributeSet attrs) {// 加载布局文件时执行
		super(context, attrs);
		init(context);
	}

	/**
	 * Needs app.sUser set, since its id is read when the request is built. The response is cast to
	 * PagedListResponse, so any other type throws ClassCastException; clear then addAll means an
	 * empty result empties the list and server duplicates are kept.
	 */
	private void loadSummary() {
		ClientSession.getInstance()
				.asynGetResponse(new UserSummaryRequest(app.sUser.getId()), new IResponseListener() {

					@Override
					public void onResponse(final BaseHttpResponse response, BaseHttpRequest request,
							ControlRunnable controlRunnable) {
						// The list change and notify are handed to
						// MainThreadHandler.getHandlerPostUI rather than done directly in the
						// network callback.
						MainThreadHandler.getHandlerPostUI(new Runnable() {
							@Override
							public void run() {
								List<User> items = ((PagedListResponse)response).items;
								users.clear();
								users.addAll(items);
								adapter.notifyDataSetChanged();
							}
						});
					}
				});
	}

	private void loadBrief() {
		ClientSession.getInstance()
				.asynGetResponse(new UserBriefRequest(app.sUser.getId()), new IResponseListener() {

					@Override
					public void onResponse(final BaseHttpResponse response, BaseHttpRequest request,
							ControlRunnable controlRunnable) {
						MainThreadHandler.getHandlerPostUI(new Runnable() {
							@Override
							public void run() {
								List<User> items = ((PagedListResponse)response).items;
								users.clear();
								users.addAll(items);
								adapter.notifyDataSetChanged();
							}
						});
					}
				});
	}

	private void init(Context context){
		this.context = context;
		app = (SchoolApplication) context.getApplicationContext();
		rootView = LayoutInflater.from(this.context).inflate(R.layout.view_mine_add_friends, this, true);
		listView = (PullToRefreshListView) findViewById(R.id.listView);
		// Pull-to-refresh is off, so the list reloads only through refreshData.
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
		adapter = new FriendSearchAdapter(this.context,users,1);
		listView.setAdapter(adapter);

		searchEdit = (EditText) rootView.findViewById(R.id.et_search);
		searchIcon = (ImageView) rootView.findViewById(R.id.iv_search);

		// The first load starts before the search listener is set; being asynchronous, it fills
		// the list later.
		refreshData();
		setListener(rootView);
	}

	private void setListener(View rootView) {
		searchIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The current text is saved into keyword and sent with flag 1 and an empty users
				// list; empty text is sent as is.
				keyword = searchEdit.getText().toString();
				Intent intent = new Intent(context, AddFriendsSearchActivity.class);
				ArrayList<User> usersList = new ArrayList<User>();
				intent.putExtra("users", usersList);
				intent.putExtra("keyword", keyword);
				intent.putExtra("flag", 1);
				context.startActivity(intent);
			}
		});
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// -1 is Activity.RESULT_OK; any other request code or a cancelled result leaves the list
		// unchanged.
		if (1 == requestCode && -1 == resultCode) {
			refreshData();
		}
	}

	public void refreshData() {
		loadSummary();
	}
}
