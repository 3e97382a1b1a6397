/*
 * Loads the groups the current user belongs to in one course and shows them with a count. The
 * network callback refills the groups list that the adapter shares and then signals the handler.
 * The handler either refreshes the list and the count text or shows a load failure toast.
 */
package com.talsarel.school.modules.course.item;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.entitys.GroupData;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.view.TitleNavBarView;
import com.talsarel.school.modules.course.adapter.GroupAdapter;
import com.talsarel.school.modules.course.request.UserCourseGroupRequest;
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
 * 我的小组
 */
public class GroupActivity extends BaseActivity {

	private ListView listView;
	private TextView countText;
	private GroupAdapter adapter;
	private String courseId;
	/**
	 * Shared with GroupAdapter by reference. The response callback edits it in place, and the
	 * handler then notifies the adapter.
	 */
	private List<GroupData> groups = new ArrayList<GroupData>();

	/**
	 * what 0 refreshes the list and the group count. what 1 is sent on failure and shows a
	 * load failure notice.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				adapter.notifyDataSetChanged();
				countText.setText("当前所在小组: " + groups.size() + "个");
			} else if (msg.what == 1) {
				ToastUtils.showCustomTextToast(GroupActivity.this, "加载失败");
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group);
		initTitleBar();
		// Read before loadGroups, which sends it together with the current user id.
		courseId = getIntent().getStringExtra("courseId");
		countText = (TextView) findViewById(R.id.tv_on_group);

		listView = (ListView) findViewById(R.id.listview);
		adapter = new GroupAdapter(context, groups);
		listView.setAdapter(adapter);

		loadGroups();
	}

	private void loadGroups() {
		UserCourseGroupRequest request = new UserCourseGroupRequest(schoolApplication.getCurrentUserId(), courseId);

		IResponseListener responseListener = new IResponseListener() {

			@Override
			public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable controlRunnable) {

				PagedListResponse pagedListResponse = (PagedListResponse) response;
				// A null response counts as a failure. A response with a null item list clears the
				// groups, and the count then shows 0.
				if (pagedListResponse != null) {
					// Clearing first makes each load replace the earlier groups instead of
					// appending to them.
					groups.clear();
					List items = pagedListResponse.items;
					if (items != null) {
						for (Object item : items) {
							// Every item in the list is cast to GroupData.
							GroupData data = (GroupData) item;
							groups.add(data);
						}
					}
					handler.sendEmptyMessage(0);
				} else {
					handler.sendEmptyMessage(1);
				}
			}
		};

		IErrorListener errorListener = new IErrorListener() {

			@Override
			public void onError(ErrorResponse errorResponse, BaseHttpRequest request, ControlRunnable controlRunnable) {

				// A null errorResponse sends no message, so nothing is shown.
				if (errorResponse != null) {
					handler.sendEmptyMessage(1);
				}
			}
		};

		// The request runs asynchronously, and results come back only through the listeners above.
		ClientSession.getInstance().asynGetResponse(request, responseListener, errorListener);
	}

	/**
	 * 初始化标题nav
	 */
	private void initTitleBar() {
		TitleNavBarView titleNavBarView = (TitleNavBarView) findViewById(R.id.titleNavBarView);
		titleNavBarView.setMessage("我的小组");
		titleNavBarView.setCancelButton("", -1, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		titleNavBarView.setOkButtonVisibility(View.GONE);
	}
}
