/*
 * Lists lesson comments in rows and lets the signed-in user delete their own comments after
 * confirming in a dialog. Tapping delete picks one of two request types, depending on whether
 * source is "work". Each response listener posts to messageHandler: what 1 carries the deleted
 * comment id and what 2 signals failure. The handler then removes the comment from the list it
 * shares with the caller, refreshes the rows, and updates the optional count header and "more"
 * view. When a count header is given, at most the first five comments are shown.
 */
package com.talsarel.school.modules.classroom.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.entitys.LessonComment;
import com.talsarel.school.modules.base.dialog.CustomAlertDialog;
import com.talsarel.school.modules.course.request.CommentDetailRequest;
import com.talsarel.school.modules.course.request.CommentInfoRequest;
import com.talsarel.school.modules.im.ExpressionUtil;
import com.talsarel.school.net.response.ObjectResponse;
import com.talsarel.school.net.response.StatusInfoResponse;
import com.talsarel.school.util.ToastUtils;

import java.util.List;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class CommentAdapter2 extends BaseAdapter {

	private List<LessonComment> comments;
	private TextView commentCountView;
	private View moreView;
	private Context context;
	private String courseId;
	private String source;
	private SchoolApplication application;

	public CommentAdapter2(Context context, List<LessonComment> list,
			TextView commentCountView, View moreView, String source,
			String courseId) {
		this.context = context;
		// The caller's list is stored as is, so removals made by messageHandler change the
		// caller's list too.
		comments = list;
		this.commentCountView = commentCountView;
		this.moreView = moreView;
		this.source = source;
		this.courseId = courseId;
		// The context must be an Activity; any other Context makes this cast throw.
		application = (SchoolApplication) ((Activity) context).getApplication();
	}

	/**
	 * Sends the non-work delete request; on success the server's data field holds the string "1".
	 */
	private void deleteComment(final String commentId) {
		CommentDetailRequest request = new CommentDetailRequest(
				application.getCurrentUserId(), commentId);
		IResponseListener listener = new IResponseListener() {

			@Override
			public void onResponse(BaseHttpResponse response,
					BaseHttpRequest request, ControlRunnable runnable) {
				ObjectResponse objectResponse = (ObjectResponse) response;
				// A null response posts nothing, so neither the list nor the failure toast
				// changes.
				if (objectResponse == null)
					return;

				String msg = (String) (objectResponse.data);
				// Any other data value, including null, is reported as a failed delete through
				// what 2.
				if ("1".equals(msg)) {
					messageHandler.sendMessage(messageHandler.obtainMessage(1,
							commentId));
				} else {
					messageHandler.sendEmptyMessage(2);
				}
			}
		};
		ClientSession.getInstance().asynGetResponse(request, listener);
	}

	/**
	 * Work comments use a different request and a different success rule: the status field must
	 * equal "0".
	 */
	private void deleteWorkComment(final String commentId,
			final String kczyId) {
		CommentInfoRequest request = new CommentInfoRequest(
				application.getCurrentUserId(), kczyId, commentId);
		IResponseListener listener = new IResponseListener() {

			@Override
			public void onResponse(BaseHttpResponse response,
					BaseHttpRequest request, ControlRunnable runnable) {
				StatusInfoResponse statusResponse = (StatusInfoResponse) response;
				if (statusResponse == null)
					return;

				String msg = statusResponse.status;
				if ("0".equals(msg)) {
					messageHandler.sendMessage(messageHandler.obtainMessage(1,
							commentId));
				} else {
					messageHandler.sendEmptyMessage(2);
				}
			}
		};
		ClientSession.getInstance().asynGetResponse(request, listener);
	}

	/**
	 * Created with the no-argument constructor, so it runs on the looper of the thread that built
	 * the adapter, where the list and views may be changed.
	 */
	Handler messageHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String commentId = (String) msg.obj;
				// Entries whose id is null or empty are never matched; each matching entry is
				// removed and the rows refreshed at once.
				for (int i = 0; i < comments.size(); i++) {
					if (comments.get(i).getId() == null)
						continue;
					if ("".equals(comments.get(i).getId()))
						continue;
					if (!comments.get(i).getId().equals(commentId))
						continue;
					comments.remove(i);
					notifyDataSetChanged();
				}
				if (commentCountView == null)
					break;
				// For example, with 7 comments left the header reads the label followed by "7" and
				// the more view turns visible; with 5 left it is hidden.
				if (comments.size() > 0) {
					commentCountView.setText(context.getResources().getString(
							R.string.Comments)
							+ comments.size());
					if (moreView == null) {
						// No "more" view to update.
					} else if (comments.size() > 5) {
						moreView.setVisibility(View.VISIBLE);
					} else {
						moreView.setVisibility(View.GONE);
					}

				} else {
					// With no comments left, the header shows the label alone.
					commentCountView.setText(context.getResources().getString(
							R.string.Comments));
				}
				break;
			case 2:
				ToastUtils.showCustomTextToast(context,
						context.getResources().getString(R.string.DeleteFail));
				break;
			}
		};
	};

	/**
	 * The OK button starts the non-work delete; cancel runs an empty listener.
	 */
	private void confirmDeleteComment(String message, final String commentId) {
		new CustomAlertDialog(context, R.style.ShadowCustomDialog)
				.setTitle(
						-1,
						context.getResources()
								.getString(R.string.often_tips))
				.setMessage(message)
				.setOkButton(
						context.getResources().getString(R.string.often_ok),
						-1, new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								deleteComment(commentId);
							}
						})
				.setCancelButton(
						context.getResources()
								.getString(R.string.often_cancel), -1,
						new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
							}
						}).show();
	}

	/**
	 * Same dialog as confirmDeleteComment, but OK starts the work-comment delete with the extra
	 * id.
	 */
	private void confirmDeleteWorkComment(String message,
			final String commentId, final String kczyId) {
		new CustomAlertDialog(context, R.style.ShadowCustomDialog)
				.setTitle(
						-1,
						context.getResources()
								.getString(R.string.often_tips))
				.setMessage(message)
				.setOkButton(
						context.getResources().getString(R.string.often_ok),
						-1, new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								deleteWorkComment(commentId, kczyId);
							}
						})
				.setCancelButton(
						context.getResources()
								.getString(R.string.often_cancel), -1,
						new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
							}
						}).show();
	}

	@Override
	public int getCount() {
		// With a count header, at most five comments are shown
		if (commentCountView == null) {
			return comments.size();
		} else {
			// For example, 8 comments with a header give a count of 5, and without a header a
			// count of 8.
			if (comments.size() > 5) {
				return 5;
			} else {
				return comments.size();
			}
		}
	}

	@Override
	public Object getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the item id.
		return position;
	}

	@Override
	public View getView(final int position, View convertView,
			final ViewGroup parent) {
		// Rows are recycled, so every field below, including the delete button's visibility, is
		// set again on each bind.
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.adapter_content_comment_item, null);
		}
		TextView tv_comment_name = (TextView) convertView
				.findViewById(R.id.tv_comment_name);
		TextView tv_comment_content = (TextView) convertView
				.findViewById(R.id.tv_comment_content);
		TextView deleteTV = (TextView) convertView
				.findViewById(R.id.delete_tv);
		tv_comment_name.setText(comments.get(position).getCommentUserName()
				+ " : ");
		// A space is appended to the content before it is converted to a string with expressions.
		tv_comment_content.setText(ExpressionUtil.getInstace().getExpressionString(
				context, comments.get(position).getContent() + " "));
		final String commentUserId = comments.get(position).getCommentUserId();
		final String commentId = comments.get(position).getId();
		// Only the comment's author sees the delete button; other rows set it to GONE so a
		// recycled row does not keep a visible button.
		if (application.getCurrentUserId().equals(commentUserId)) {
			deleteTV.setVisibility(View.VISIBLE);
			deleteTV.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// For work comments, courseId is sent as the kczyId argument of the delete
					// request.
					if ("work".equals(source)) {
						confirmDeleteWorkComment(context.getResources()
								.getString(R.string.DeleteComments),
								commentId, courseId);
					} else {
						confirmDeleteComment(context.getResources().getString(
								R.string.DeleteComments), commentId);
					}
				}
			});
		} else {
			deleteTV.setVisibility(View.GONE);
		}
		return convertView;
	}

}
