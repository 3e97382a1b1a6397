/*
 * Shows the teacher's own tests in an expandable list where no group has children, so every
 * visible row is a group header built by getGroupView. Each row has edit, share, delete and send
 * buttons. Edit, share and send start activities keyed by the test id. Delete goes through a
 * shared confirmation dialog and an asynchronous SubmitExamRequest. On status "0" it posts a
 * message to handler, which removes the matching test by id and refreshes the list. The share
 * button casts context to HomeTeaTextActivity, and the constructor casts it to Activity.
 */
package com.talsarel.school.teacher.home.test.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.modules.base.dialog.CustomAlertDialog;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.StatusInfoResponse;
import com.talsarel.school.teacher.entitys.MyTest;
import com.talsarel.school.teacher.exam.request.SubmitExamRequest;
import com.talsarel.school.teacher.home.question.TeaQuestionDetailsActivity;
import com.talsarel.school.teacher.home.test.HomeTeaTextActivity;
import com.talsarel.school.teacher.home.test.activity.TeaEditorTestActivity;
import com.talsarel.school.teacher.home.test.activity.TeaShareTestActivity;

import java.util.List;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class TestListAdapter extends BaseExpandableListAdapter {

	private SchoolApplication app;
	private Context context;
	private List<MyTest.MyTestExamItem> tests = null;
	/**
	 * One dialog instance is reused for every delete confirmation; showDialog rewires its buttons
	 * on each use.
	 */
	CustomAlertDialog dialog;
	/**
	 * tests arrives as Object and is cast to List<MyTest.MyTestExamItem> without a check. The list
	 * is kept by reference, so handler's removals change the caller's list.
	 */
	public TestListAdapter(Context context, Object tests) {
		this.context = context;
		this.tests = (List<MyTest.MyTestExamItem>) tests;
		dialog = new CustomAlertDialog(context, R.style.ShadowCustomDialog);
		app = (SchoolApplication) ((Activity) context).getApplication();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// getChildrenCount returns 0 for every group, so groups expand to nothing and the child
		// methods only satisfy the interface.
		return 0;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		return null;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return tests.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return tests.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * Calls made while the dialog is already showing are ignored. Otherwise the OK button deletes
	 * the test with the given position and id.
	 */
	public void showDialog(String message, final int position, final String id) {
		if (!dialog.isShowing()) {
			dialog.setTitle(-1, "温馨提示").setMessage(message).setOkButton("确定", -1, new OnClickListener() {
				@Override
				public void onClick(View v) {
					deleteTest(position, id);
				}
			}).setCancelButton("取消", -1, new OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			}).show();
		}
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpaned, View convertView, ViewGroup parent) {
		TestListHolder holder = null;
		if (convertView == null) {
			holder = new TestListHolder();
			convertView = View.inflate(context, R.layout.adapter_tea_classtest_item_child, null);
			holder.numText = (TextView) convertView.findViewById(R.id.tv_text_child_num);
			holder.timeText = (TextView) convertView.findViewById(R.id.tv_test_child_time);
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_text_child_name);
			holder.referText = (TextView) convertView.findViewById(R.id.tv_text_child_reference);
			holder.useText = (TextView) convertView.findViewById(R.id.tv_text_child_use);
			holder.deleteButton = (Button) convertView.findViewById(R.id.b_delete_child_test);
			holder.editButton = (Button) convertView.findViewById(R.id.b_editor_child_test);
			holder.sendButton = (Button) convertView.findViewById(R.id.b_send_child_test);
			holder.shareButton = (Button) convertView.findViewById(R.id.b_share_child_test);
			convertView.setTag(holder);
		} else {
			holder = (TestListHolder) convertView.getTag();
		}
		final MyTest.MyTestExamItem item = tests.get(groupPosition);

		// The shared row layout has a number field that is hidden on every bind in this list.
		holder.numText.setVisibility(View.GONE);
		holder.nameText.setText(item.getName());
		holder.useText.setText("使用" + item.getUseCount() + "次");
		holder.referText.setText("引用" + item.getReferCount() + "次");
		holder.timeText.setText(item.getCreateTime());

		holder.editButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, TeaEditorTestActivity.class);
				// The editor gets an empty courseId, and the id goes under the key "examID" with
				// this exact casing.
				intent.putExtra("courseId", "");
				intent.putExtra("examID", item.getId());
				context.startActivity(intent);
			}
		});

		holder.shareButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, TeaShareTestActivity.class);
				intent.putExtra("examId", item.getId());
				// Started for result with request code 2 on HomeTeaTextActivity.
				intent.putExtra("flag", "我的测验");
				((HomeTeaTextActivity) context).startActivityForResult(intent, 2);
			}
		});

		holder.deleteButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String id = item.getId();
				// The id is captured here so the handler can find the right row even if the list
				// shifts before the server replies.
				showDialog("确定删除吗", groupPosition, id);
			}
		});
		holder.sendButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, TeaQuestionDetailsActivity.class);
				String url = ApiConfig.teacherExamDetailUrl + "?id=" + app.getCurrentUserId() + "&machineType=phone&examId=" + item.getId();
				String courseSchedId = app.curGID;
				// Same target activity as SchoolTestAdapter's send button, but flag 5 instead of
				// 3.
				intent.putExtra("flag", 5);
				intent.putExtra("url", url);
				intent.putExtra("courseSchedId", courseSchedId);
				intent.putExtra("examQuestionId", item.getId());
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * Caches a row's views so getGroupView avoids repeated lookups.
	 */
	class TestListHolder {
		TextView numText;
		TextView timeText;
		TextView nameText;
		TextView referText;
		TextView useText;
		Button deleteButton;
		Button editButton;
		Button shareButton;
		Button sendButton;
	}

	// Removes a deleted test from the list on the main thread
	Handler handler = new Handler() {
		// Any what code other than 1 is ignored.
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				// The position is the index captured when delete was tapped and may be stale, so
				// the row is found by the test id carried in obj.
				for (int i = 0; i < tests.size(); i++) {
					if (msg.obj != null && msg.obj.equals(tests.get(i).getId())) {
						tests.remove(i);
						break;
					}
				}
				// Runs even when no id matched, in which case the list is unchanged.
				notifyDataSetChanged();
			}
		}
	};

	/**
	 * position ends up only in msg.arg1; the handler finds the row by examId instead.
	 */
	private void deleteTest(final int position, final String examId) {
		SubmitExamRequest request = new SubmitExamRequest(app.getCurrentUserId(), examId);
		IResponseListener l = new IResponseListener() {
			@Override
			public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable ControlRunnable) {
				// A null response or any status other than "0" leaves the list unchanged and gives
				// no feedback.
				StatusInfoResponse result = (StatusInfoResponse) response;
				if ((null == result) || !"0".equals(result.status)) {
					return;
				}
				// what = 1 is the only code handleMessage acts on, and obj carries the id of the
				// test to remove.
				Message msg = new Message();
				msg.arg1 = position;
				msg.obj = examId;
				msg.what = 1;
				// The list is not touched in the network callback; the change runs on the thread
				// whose looper handler was created on, the thread that built the adapter.
				handler.sendMessage(msg);
			}
		};
		ClientSession.getInstance().asynGetResponse(request, l);
	}

	@Override
	public boolean hasStableIds() {
		// Ids are positions, which shift when a test is removed, so they are reported as unstable.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
