/*
 * Binds a list of LessonComment items into comment rows, each showing the author's avatar loaded
 * with Glide, the name and content at a pixel text size chosen by the caller, a relative time, and
 * a delete control that only the comment's author can see. Deleting runs in order: a tap opens
 * confirmDelete's dialog, Delete calls deleteComment, and that sends a CourseNoteCommentRequest
 * asynchronously through ClientSession. When the response has status "0", a Runnable posted to the
 * main thread removes the comment from the shared list, refreshes the rows and then calls the
 * optional DeleteListener. Any other status only shows a failure toast.
 */
package com.talsarel.school.modules.minenotes.adapter;

import android.content.Context;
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
import com.talsarel.school.net.response.StatusInfoResponse;
import com.talsarel.school.request.CourseNoteCommentRequest;
import com.talsarel.school.modules.base.dialog.CustomAlertDialog;
import com.talsarel.school.modules.base.widget.roundedimageview.RoundedImageView;
import com.talsarel.school.modules.base.toast.ToastHelper;
import com.talsarel.school.modules.base.mainthread.MainThreadHandler;
import com.talsarel.school.modules.im.ExpressionHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

/**
 * 评论列表适配器
 */
public class LessonCommentAdapter extends BaseAdapter {

	/**
	 * This is the caller's own list object, so the removal in deleteComment also changes the
	 * caller's list, and getCount and getItem read it fresh on every call.
	 */
	private List<LessonComment>	comments;

	private Context				context;

	private SchoolApplication	app;

	/**
	 * The pixel size is read once from the dimension resource passed to the constructor. It is
	 * applied with COMPLEX_UNIT_PX so the value is not scaled a second time.
	 */
	private float				textSize;

	public LessonCommentAdapter(Context context, List<LessonComment> courseNotes, int dimenId)
	{
		this.comments = courseNotes;
		this.context = context;
		this.app = (SchoolApplication) context.getApplicationContext();
		this.textSize = context.getResources().getDimension(dimenId);
	}

	@Override
	public int getCount()
	{
		return comments.size();
	}

	@Override
	public Object getItem(int position)
	{
		return comments.get(position);
	}

	/**
	 * The row id is just the position, so ids shift once a comment is removed.
	 */
	@Override
	public long getItemId(int positon)
	{
		return positon;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			// Rows are reused when the list passes back convertView, so every view below is set on
			// every call to overwrite what the previous comment left.
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_comment_list, null);
		}

		final LessonComment comment = comments.get(position);
		RoundedImageView headImageView = (RoundedImageView) convertView.findViewById(R.id.headImageView);
		// The avatar is loaded only when a URL is present. Otherwise the image view is cleared.
		if (!TextUtils.isEmpty(comment.getCommentUserPicUrl()))
		{
			Glide.with(context).load(comment.getCommentUserPicUrl()).into(headImageView);
		}
		else
		{
			Glide.with(context).load((String) null).into(headImageView);
		}

		TextView nameTextView = (TextView) convertView.findViewById(R.id.nameTextView);
		nameTextView.setText(comment.getCommentUserName());
		nameTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

		TextView contentTextView = (TextView) convertView.findViewById(R.id.contentTextView);
		// A separator is put in front of the content so it reads after the name, and the text goes
		// through ExpressionHelper before it is shown. It uses the same pixel size as the name.
		contentTextView.setText(ExpressionHelper.getInstace().getExpressionString(context, " :  " + comment.getContent()));
		contentTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

		TextView timeTextView = (TextView) convertView.findViewById(R.id.createDateTextView);
		timeTextView.setText(getTimeAgo(comment.getCreateDate()));

		TextView deleteTextView = (TextView) convertView.findViewById(R.id.deleteTextView);
		// The control shows only when the signed-in user's id equals the comment's author id.
		// INVISIBLE, rather than GONE, keeps the row's layout the same for every comment.
		if (app.sUser.getId().equals(comment.getCommentUserId()))
		{
			deleteTextView.setVisibility(View.VISIBLE);
		}
		else
		{
			deleteTextView.setVisibility(View.INVISIBLE);
		}
		// The listener is replaced on every bind, so a recycled row acts on the comment it shows
		// now.
		deleteTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				confirmDelete(position, comment);
			}

		});
		return convertView;
	}

	/**
	 * Only the Delete button leads on to deleteComment. The cancel handler is empty.
	 */
	private void confirmDelete(final int position, final LessonComment note)
	{
		final CustomAlertDialog mDialog = new CustomAlertDialog(context, R.style.CustomDialog);
		mDialog.setTitle(-1, context.getResources().getString(R.string.often_tips));
		mDialog.setMessage("是否删除当前评论？");
		mDialog.setOkButton(context.getResources().getString(R.string.Delete), -1, new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				deleteComment(position, note);
			}
		});
		mDialog.setCancelButton(context.getResources().getString(R.string.often_cancel), -1, new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{

			}
		});
		mDialog.show();
	}

	private void deleteComment(final int position, final LessonComment comment)
	{
		// The request carries the signed-in user's id and the comment's own id.
		CourseNoteCommentRequest courseNoteCommentRequest = new CourseNoteCommentRequest(app.sUser.getId(), comment.getId());
		IResponseListener responseListener = new IResponseListener() {
			public void onResponse(final BaseHttpResponse response, BaseHttpRequest request, ControlRunnable runnable)
			{
				final StatusInfoResponse statusInfoResponse = (StatusInfoResponse) response;
				// A null response ends here, with no toast and no change to the list.
				if (statusInfoResponse != null)
				{
					// Status "0" counts as success. Any other status only shows the failure toast
					// and leaves the list as it is.
					if ("0".equals(statusInfoResponse.status))
					{
						ToastHelper.getHandlerToastUI(context, context.getResources().getString(R.string.DeleteSuccess));
						MainThreadHandler.getHandlerPostUI(new Runnable() {

							@Override
							public void run()
							{
								// Removes the deleted comment itself, wherever it now sits.
								comments.remove(comment);
								notifyDataSetChanged();
								// The optional listener is called last, after the row has been
								// removed, so the host sees the updated list.
								if (deleteListener != null)
									deleteListener.onDeleteListener();
							}
						});
					}
					else
					{
						ToastHelper.getHandlerToastUI(context, context.getResources().getString(R.string.DeleteFail));
					}
				}
			}
		};

		ClientSession.getInstance().asynGetResponse(courseNoteCommentRequest, responseListener);
	}

	/**
	 * Turns a timestamp in "yyyyMMdd HH:mm" form into the largest whole unit of time elapsed. For
	 * example, 26 hours ago gives timeDay 1 and returns 1 plus the Days string. 90 minutes ago
	 * gives 0 days and then 1 hour. 45 minutes ago gives 0, then 0, then 45 plus the Minutes
	 * string. Under a minute returns the Just string.
	 */
	private String getTimeAgo(String time)
	{
		long current = System.currentTimeMillis();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd HH:mm");
		try
		{
			Date date = sdf.parse(time);
			long subResult = current - date.getTime();
			long timeDay = subResult / 1000 / 60 / 60 / 24;
			if (timeDay > 0)
				return timeDay + context.getResources().getString(R.string.Days);
			else
			{
				// For a time in the past, timeDay is 0 on this branch, so the subtraction leaves
				// the whole hour count. In the same way the day and hour terms drop out of the
				// minute line.
				long timeHour = subResult / 1000 / 60 / 60 - 24 * timeDay;
				if (timeHour > 0)
					return timeHour + context.getResources().getString(R.string.Hours);
				else
				{
					long timeMinte = subResult / 1000 / 60 - 24 * 60 * timeDay - 60 * timeHour;
					if (timeMinte > 0)
						return timeMinte + context.getResources().getString(R.string.Minutes);
					else
						return context.getResources().getString(R.string.Just);
				}
			}
		}
		catch (ParseException e)
		{
			// A string that cannot be parsed is logged, and the method falls through to return
			// null.
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Optional. It is set by the host and read only after a successful delete.
	 */
	private DeleteListener	deleteListener;

	public void setDeleteListener(DeleteListener listener)
	{
		this.deleteListener = listener;
	}

	public interface DeleteListener {
		void onDeleteListener();
	}

}
