/*
 * Shows a list of exams, one row per entry in the caller's list, each with a reference button and
 * a send button. The reference button asks the server for the courses tied to that exam. On the
 * main thread it refills quoteCourses and opens a selection dialog. Confirming the dialog joins
 * the chosen course ids with commas and submits them together with the exam id. The send button
 * opens TeaQuestionDetailsActivity with a detail URL built from the current user and exam id. Both
 * network callbacks are posted through MainThreadHandler before they touch the shared list, the
 * dialog or toasts.
 */
package com.talsarel.school.teacher.home.test.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.modules.base.dialog.SelectShareDialog;
import com.talsarel.school.modules.base.mainthread.MainThreadHandler;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.net.response.StatusInfoResponse;
import com.talsarel.school.teacher.entitys.CourseExamInfo;
import com.talsarel.school.teacher.entitys.ExamData;
import com.talsarel.school.teacher.exam.request.ExamInfoRequest;
import com.talsarel.school.teacher.exam.request.SubmitExamCoursesRequest;
import com.talsarel.school.teacher.home.question.TeaQuestionDetailsActivity;
import com.talsarel.school.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class SchoolTestAdapter extends BaseAdapter {

	/**
	 * Must be an Activity, because the constructor casts it. It is used to inflate rows, build
	 * dialogs, show toasts and start activities.
	 */
	private Context context;
	private SchoolApplication app;
	/**
	 * The caller's list is stored by reference, not copied, and getCount and getView read it
	 * directly, so it must not be null.
	 */
	private List<ExamData.ExamItem> tests = null;
	/**
	 * One buffer reused for every load; each new dialog receives this same list instance.
	 */
	private List<CourseExamInfo> quoteCourses = new ArrayList<CourseExamInfo>();
	/**
	 * Replaced on each showQuoteDialog call. The OK-button listener reads whichever dialog was
	 * created last.
	 */
	private SelectShareDialog quoteDialog;

	/**
	 * Passing a Context that is not an Activity throws ClassCastException here.
	 */
	public SchoolTestAdapter(List<ExamData.ExamItem> tests, Context context) {
		this.tests = tests;
		this.context = context;
		app = (SchoolApplication) ((Activity) context).getApplication();
	}

	private void loadReferences(final String examId) {
		// The request is keyed by app.sUser's id, while referTest uses app.getCurrentUserId().
		ExamInfoRequest r = new ExamInfoRequest(app.sUser.getId(), examId);
		IResponseListener l = new IResponseListener() {

			@Override
			public void onResponse(final BaseHttpResponse response, BaseHttpRequest request, ControlRunnable ControlRunnable) {

				// The list refill and dialog creation are posted to the UI thread rather than run
				// in the network callback.
				MainThreadHandler.getHandlerPostUI(new Runnable() {

					@Override
					public void run() {
						// A null response leaves quoteCourses as it was and opens no dialog.
						if (response == null) {
							return;
						}
						quoteCourses.clear();
						// The response is cast to PagedListResponse once it is known to be non-null.
						// quoteCourses is cleared and refilled on each load, then passed to the
						// dialog.
						quoteCourses.addAll(((PagedListResponse) response).items);
						// examId is carried through so the dialog's OK button submits the
						// selection against the exam whose row was tapped.
						showQuoteDialog(quoteCourses, "引用", examId);
					}
				});
			}
		};
		ClientSession.getInstance().asynGetResponse(r, l);
	}

	/**
	 * id is the exam id and schedId receives the comma-joined course ids built in showQuoteDialog,
	 * e.g. "12,15".
	 */
	private void referTest(String id, String schedId) {
		SubmitExamCoursesRequest request = new SubmitExamCoursesRequest(app.getCurrentUserId(), id, schedId);

		IResponseListener iResponseListener = new IResponseListener() {

			@Override
			public void onResponse(final BaseHttpResponse response, BaseHttpRequest request, ControlRunnable ControlRunnable) {

				MainThreadHandler.getHandlerPostUI(new Runnable() {

					@Override
					public void run() {
						// Only a non-null response whose status is exactly "0" shows the toast.
						// Any other outcome returns silently.
						StatusInfoResponse result = (StatusInfoResponse) response;
						if ((result == null) || !"0".equals(result.status)) {
							return;
						}
						ToastUtils.showCustomTextToast(context, "引用成功");
					}
				});
			}
		};
		ClientSession.getInstance().asynGetResponse(request, iResponseListener, null);
	}

	/**
	 * Each call builds a fresh dialog over the given list and wires its OK button to submit the
	 * selection for examId.
	 */
	private void showQuoteDialog(List<CourseExamInfo> list, String refer, final String examId) {
		quoteDialog = new SelectShareDialog(context, R.style.ButtomDialogStyle, null, null, null, list, refer);
		if (!quoteDialog.isShowing()) {
			quoteDialog.setOkButton(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The selection is read when OK is tapped, not when the dialog is built.
					List<CourseExamInfo> items = quoteDialog.getQuoteCourseDataList();
					if ((null == items) || (0 == items.size())) {
						ToastUtils.showCustomTextToast(context, "您还没有选择要引用的课程");
						return;
					}
					// Worked example: selected ids 12 and 15 build "12,15," and the trim below
					// gives "12,15".
					String ids = "";
					for (int i = 0; i < items.size(); i++) {
						ids += items.get(i).getId() + ",";
					}
					// Safe to drop the last character because the empty check above guarantees at
					// least one trailing comma.
					ids = ids.substring(0, ids.length() - 1);
					referTest(examId, ids);
				}
			});
			quoteDialog.setVisibility();
			quoteDialog.show();
		}
	}

	@Override
	public int getCount() {
		// The row count follows the list size at call time, so removals need notifyDataSetChanged
		// to show.
		return tests.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Standard holder pattern: the row layout is inflated only when no recycled view is given,
		// and lookups are cached in the tag.
		SchoolTestHolder holder = null;
		if (convertView == null) {
			holder = new SchoolTestHolder();
			convertView = View.inflate(context, R.layout.adapter_tea_school_test, null);
			holder.timeText = (TextView) convertView.findViewById(R.id.tv_test_child_time);
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_text_child_name);
			holder.referText = (TextView) convertView.findViewById(R.id.tv_text_child_reference);
			holder.useText = (TextView) convertView.findViewById(R.id.tv_text_child_use);
			holder.teacherText = (TextView) convertView.findViewById(R.id.tv_teacher_name);
			holder.referButton = (Button) convertView.findViewById(R.id.b_reference);
			holder.sendButton = (Button) convertView.findViewById(R.id.b_send_test);
			convertView.setTag(holder);
		} else {
			holder = (SchoolTestHolder) convertView.getTag();
		}
		// Captured as final so both click listeners below act on this row's exam. The listeners
		// are reassigned on every bind, so a recycled row never keeps an earlier row's item.
		final ExamData.ExamItem item = tests.get(position);
		holder.nameText.setText(item.getName());
		holder.useText.setText("使用" + item.getUseCount() + "次");
		holder.referText.setText("引用" + item.getReferCount() + "次");
		holder.timeText.setText(item.getCreateTime());
		holder.teacherText.setText("[" + item.getTeacherName() + "]");

		holder.referButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The reference load starts only when app.PreventRepeatedClick() returns true.
				if (app.PreventRepeatedClick()) {
					loadReferences(item.getId());
				}
			}
		});
		holder.sendButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, TeaQuestionDetailsActivity.class);
				// For user 7 and exam 42 this yields teacherExamDetailUrl +
				// "?id=7&machineType=phone&examId=42".
				String url = ApiConfig.teacherExamDetailUrl + "?id=" + app.getCurrentUserId() + "&machineType=phone&examId=" + item.getId();
				// The course schedule comes from app.curGID at click time. Flag 3 is what this
				// list sends; TestListAdapter sends 5 to the same activity.
				String courseSchedId = app.curGID;
				intent.putExtra("flag", 3);
				intent.putExtra("url", url);
				intent.putExtra("courseSchedId", courseSchedId);
				intent.putExtra("examQuestionId", item.getId());
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * Caches the row's views so getView avoids repeated findViewById calls.
	 */
	class SchoolTestHolder {
		TextView timeText;
		TextView nameText;
		TextView referText;
		Button referButton;
		Button sendButton;
		TextView useText;
		TextView teacherText;
	}
}
