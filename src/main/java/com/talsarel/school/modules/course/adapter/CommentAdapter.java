/*
 * Shows lesson or homework comments in a list and lets the signed-in user delete their own. Each
 * row shows the commenter's avatar, name, expression-converted content and a relative age; the
 * source string chooses which timestamp is aged and which delete path runs. A delete goes from a
 * confirmation dialog to an asynchronous request through ClientSession, then to a message on the
 * adapter's Handler, which on success removes the comment from the caller's list, refreshes the
 * rows and calls the DeleteListener, and on failure shows a toast.
 */
package com.talsarel.school.modules.course.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.entitys.LessonComment;
import com.talsarel.school.modules.base.dialog.CustomAlertDialog;
import com.talsarel.school.modules.course.request.CommentDetailRequest;
import com.talsarel.school.modules.course.request.CommentInfoRequest;
import com.talsarel.school.modules.base.widget.roundedimageview.RoundedImageView;
import com.talsarel.school.modules.im.ExpressionHelper;
import com.talsarel.school.net.response.ObjectResponse;
import com.talsarel.school.net.response.StatusInfoResponse;
import com.talsarel.school.util.ToastUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IErrorListener;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;
import org.tbbj.framework.protocol.ErrorResponse;

public class CommentAdapter extends BaseAdapter {

	private List<LessonComment> coms;

	private SchoolApplication applcation;

	private Context context;
	
	/**
	 * Equal to "work" selects homework comments: addTime is aged instead of createDate, and
	 * deletion uses CommentInfoRequest with courseId instead of CommentDetailRequest.
	 */
	private String source;
	
	private String courseId;
	
	/**
	 * Pixel size resolved once from the dimension resource id passed to the constructor; it is
	 * applied to name and content with COMPLEX_UNIT_PX so it is not scaled again.
	 */
	private float textSize;

	private DeleteListener deleteListener;
	
	public CommentAdapter(Context context, List<LessonComment> comments, int textSize,String source,String courseId) {
		this.source = source;
		this.courseId = courseId;
		this.coms = comments;
		this.context = context;
		applcation = (SchoolApplication) context.getApplicationContext();
		this.textSize = context.getResources().getDimension(textSize);
	}

	@Override
	public int getCount() {
		return coms.size();
	}

	@Override
	public Object getItem(int position) {
		return coms.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// No holder is used, so the child views are looked up on every bind.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_comment_list, null);
		}
		final LessonComment comment = coms.get(position);
		RoundedImageView headImageView = (RoundedImageView) convertView.findViewById(R.id.headImageView);
		// An empty picture name still goes through Glide with a null model, which replaces any
		// earlier request on the recycled image view instead of leaving the previous commenter's
		// avatar.
		if (!TextUtils.isEmpty(comment.getCommentUserPicUrl())){
			String photoUrl = SchoolApplication.VE_URL+"download.shtml?p=photo&f="+comment.getCommentUserPicUrl();
			Glide.with(context).load(photoUrl).into(headImageView);
		} else {
			Glide.with(context).load((String) null).into(headImageView);
		}

		TextView nameTextView = (TextView) convertView.findViewById(R.id.nameTextView);
		nameTextView.setText(comment.getCommentUserName());
		nameTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

		TextView contentTextView = (TextView) convertView.findViewById(R.id.contentTextView);
		// The content is prefixed with a spaced colon so it reads after the name, then passed
		// through ExpressionHelper before display.
		contentTextView.setText(ExpressionHelper.getInstace().getExpressionString(context, " :  "+comment.getContent()));
		contentTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

		TextView createDateText = (TextView) convertView.findViewById(R.id.createDateTextView);
		if ("work".equals(source)) {
			createDateText.setText(formatTimeAgo(comment.getAddTime()));
		}else{
			createDateText.setText(formatTimeAgo(comment.getCreateDate()));
		}
		
		TextView deleteTextView = (TextView) convertView.findViewById(R.id.deleteTextView);
		// Only the comment's author sees the delete label; INVISIBLE rather than GONE keeps the
		// row layout the same for everyone. applcation.sUser is read here, so a signed-in user
		// must be set before the list binds.
		if (applcation.sUser.getId().equals(comment.getCommentUserId())) {
			deleteTextView.setVisibility(View.VISIBLE);
		}else {
			deleteTextView.setVisibility(View.INVISIBLE);
		}
		
		// The listener captures this position's comment and replaces the one a recycled row had
		// for its previous comment.
		deleteTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if ("work".equals(source)) {
					showDeleteWorkDialog(comment.getId(),courseId);
				}else {
					showDeleteDialog(comment.getId());
				}
			}
			
		});

		return convertView;
	}

	/**
	 * 删除评论
	 */
	private void deleteComment(final String commentId) {
		// Success is a data value of "1" and posts message 1 with the comment id; any other value
		// posts message 2, and a null response posts nothing.
		CommentDetailRequest request = new CommentDetailRequest(applcation.sUser.getId(), commentId);
		IResponseListener listener = new IResponseListener() {

			@Override
			public void onResponse(BaseHttpResponse obj, BaseHttpRequest req, ControlRunnable control) {
				ObjectResponse response = (ObjectResponse) obj;
				if (response != null) {
					if ("1".equals((String)response.data)) {
						handler.sendMessage(handler.obtainMessage(1,commentId));
					} else {
						handler.sendEmptyMessage(2);
					}
				}
			}
		};
		IErrorListener errorListener = new IErrorListener() {

			@Override
			public void onError(ErrorResponse errResponse, BaseHttpRequest req, ControlRunnable control) {
				// Network errors also post message 2, so one failure toast covers both a refused
				// delete and a failed call.
				if (errResponse != null) {
					handler.sendEmptyMessage(2);
				}
			}
		};
		ClientSession.getInstance().asynGetResponse(request, listener, errorListener);
	}
	
	/**
	 * 删除作业评论
	 */
	private void deleteWorkComment(final String commentId,String courseId) {
		// For the homework path success is a status of "0", read from a StatusInfoResponse, and is
		// reported through the same two messages.
		CommentInfoRequest request = new CommentInfoRequest(applcation.sUser.getId(),  courseId, commentId);
		IResponseListener listener = new IResponseListener() {

			@Override
			public void onResponse(BaseHttpResponse obj, BaseHttpRequest req, ControlRunnable control) {
				StatusInfoResponse response = (StatusInfoResponse) obj;
				if (response != null) {
					if ("0".equals(response.status)) {
						handler.sendMessage(handler.obtainMessage(1,commentId));
					} else {
						handler.sendEmptyMessage(2);
					}
				}
			}
		};
		ClientSession.getInstance().asynGetResponse(request, listener);
	}

	/**
	 * Built with the no-argument constructor, it is bound to the looper of the thread that creates
	 * the adapter, so messages from the network callbacks run there and the list and views are
	 * changed on that thread. Message 1 carries the deleted comment's id; message 2 signals
	 * failure.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String commentId = (String) msg.obj;
				// Matching is by id, skipping null or empty ids; each match is removed from the
				// caller's list and the rows are refreshed.
				for (int i = 0; i < coms.size(); i++) {
					String id = coms.get(i).getId();
					if (id != null && !"".equals(id) && id.equals(commentId)) {
						coms.remove(i);
						notifyDataSetChanged();
					}
				}
				// The listener is called for every message 1, even when no row matched the id.
				if (deleteListener != null) {
					deleteListener.onDeleteListener();
				}
				break;
			case 2:
				ToastUtils.showCustomTextToast(context,context.getResources().getString(R.string.DeleteFail));
				break;
			}
		};
	};

	/**
	 * 显示删除评论的窗口
	 */
	private void showDeleteDialog(final String commentId) {
		// deleteComment runs only from the OK button; the cancel handler does no work of its own.
		final CustomAlertDialog alertDialog = new CustomAlertDialog(context, R.style.CustomDialog);
		alertDialog.setTitle(Color.WHITE, context.getResources().getString(R.string.often_tips));
		alertDialog.setMessage("是否删除当前评论？");
		alertDialog.setOkButton(context.getResources().getString(R.string.Delete), Color.WHITE, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteComment(commentId);
			}
		});
		alertDialog.setCancelButton(context.getResources().getString(R.string.often_cancel), Color.WHITE,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});

		alertDialog.show();
	}
	
	/**
	 * Same dialog as showDeleteDialog, but confirming sends the homework delete with the given
	 * courseId.
	 */
	private void showDeleteWorkDialog(final String commentId,final String courseId) {
		final CustomAlertDialog alertDialog = new CustomAlertDialog(context, R.style.CustomDialog);
		alertDialog.setTitle(Color.WHITE, context.getResources().getString(R.string.often_tips));
		alertDialog.setMessage("是否删除当前评论？");
		alertDialog.setOkButton(context.getResources().getString(R.string.Delete), Color.WHITE, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteWorkComment(commentId,courseId);
			}
		});
		alertDialog.setCancelButton(context.getResources().getString(R.string.often_cancel), Color.WHITE,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});

		alertDialog.show();
	}

	/**
	 * Whole days, then leftover hours, then leftover minutes are derived from the gap to now, and
	 * only the largest non-zero unit is shown. A gap of 26 hours gives overDay 1 and overHour 2,
	 * so the result is 1 plus the Days string; 90 minutes gives overHour 1 and overMin 30, so 1
	 * plus Hours. Under one minute, or a time in the future, gives the Just string; an unparsable
	 * value prints the trace and returns null.
	 */
	private String formatTimeAgo(String date) {
		long unixTime = System.currentTimeMillis();
		String time = null;
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date date2 = format.parse(date);
			long time2 = date2.getTime();
			long difference = unixTime - time2;
			final long overDay = difference / (24 * 60 * 60 * 1000);
			long overHour = difference / (1000 * 60 * 60) - overDay * 24;
			long overMin = difference / (1000 * 60) - overDay * 24 * 60 - overHour * 60;
			if (overDay > 0) {
				time = overDay + context.getResources().getString(R.string.Days);
			} else if (overHour > 0) {
				time = overHour + context.getResources().getString(R.string.Hours);
			} else if (overMin > 0) {
				time = overMin + context.getResources().getString(R.string.Minutes);
			} else {
				time = context.getResources().getString(R.string.Just);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return time;
	}
	
	/**
	 * Optional; when unset, a successful delete only updates the list.
	 */
	public void setDeleteListener(DeleteListener deleteListener) {
		this.deleteListener = deleteListener;
	}
	
	public static interface DeleteListener {
		void onDeleteListener();
	}

}
