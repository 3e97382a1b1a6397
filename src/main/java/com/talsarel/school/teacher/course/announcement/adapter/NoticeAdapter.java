/*
 * Binds notice rows to list item views and handles three row actions: delete after a confirmation
 * dialog, and preview or edit, both of which open the web editor in the matching mode. The list is
 * the caller's own instance, so a row removed here is also gone from the activity's data. A delete
 * runs as an asynchronous request whose callback posts to the handler. The handler then removes
 * the row by id on the main thread and redraws. The constructor casts the context to Activity, so
 * it must be given one.
 */
package com.talsarel.school.teacher.course.announcement.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.entitys.NoticeData;
import com.talsarel.school.modules.base.dialog.CustomAlertDialog;
import com.talsarel.school.net.response.StatusInfoResponse;
import com.talsarel.school.teacher.course.announcement.TeaPreviewAnnouncementActivity;
import com.talsarel.school.teacher.net.course.notice.NoticeReadRequest;
import com.talsarel.school.util.ToastUtils;

import java.util.List;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class NoticeAdapter extends BaseAdapter {

	private Context context;
	private List<NoticeData> notices;
	CustomAlertDialog dialog;
	private SchoolApplication app;

	/**
	 * Code 1 carries the deleted notice's id in obj. Code 2 shows a failure toast.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String deletedId = (String) msg.obj;
				// Removes by id, since earlier removals may have shifted the index captured at the click.
				for (int i = 0; i < notices.size(); i++) {
					// If no row has that id, for example because a reload refilled the list
					// meanwhile, nothing is removed but the list is still redrawn.
					if (deletedId != null && deletedId.equals(notices.get(i).getId())) {
						notices.remove(i);
						break;
					}
				}
				NoticeAdapter.this.notifyDataSetChanged();
				break;
			case 2:
				ToastUtils.showCustomTextToast(context, "删除失败");
				break;
			default:
				break;
			}
		};
	};
	
	public NoticeAdapter(Context context, List<NoticeData> notices) {
		super();
		this.context = context;
		this.notices = notices;
		// One dialog is created here and reused for every row's delete confirmation.
		dialog = new CustomAlertDialog(context, R.style.ShadowCustomDialog);
		app = (SchoolApplication) ((Activity)context).getApplication();
	}

	private void deleteNotice(final int position, final String noticeId) {
		// The request carries the current user id and the notice id chosen when the row was
		// clicked.
		NoticeReadRequest request = new NoticeReadRequest(app.getCurrentUserId(), noticeId);
		IResponseListener l = new IResponseListener() {
			@Override
			public void onResponse(BaseHttpResponse response,
					BaseHttpRequest actionRequest, ControlRunnable controlRunnable) {
				StatusInfoResponse infoResponse = (StatusInfoResponse) response;
				// A null response posts nothing, so no row is removed and no toast appears. A
				// status of "0" counts as success, and any other status posts code 2.
				if (infoResponse != null) {
					if ("0".equals(infoResponse.status)) {
						Message msg = new Message();
						// The id travels in obj so the handler knows which row to drop.
						msg.arg1 = position;
						msg.obj = noticeId;
						msg.what = 1;
						handler.sendMessage(msg);
					}else {
						handler.sendEmptyMessage(2);
					}
				}
			}
		};
		ClientSession.getInstance().asynGetResponse(request, l);
	}

	public int getCount() {
		return notices.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Row views are recycled through the ViewHolder kept in the view's tag. The click listeners
	 * are set again on every call, so each one captures the position the view now shows.
	 */
	public View getView(final int position, View contentView, ViewGroup parent) {

		ViewHolder mViewHolder;
		if (contentView == null) {
			contentView = View.inflate(context, R.layout.adapter_tea_announcement_item, null);
			mViewHolder = new ViewHolder();
			mViewHolder.nameText = (TextView) contentView.findViewById(R.id.tv_notice_name);
			mViewHolder.lookTimeText = (TextView) contentView.findViewById(R.id.tv_look_time);
			mViewHolder.timeText = (TextView) contentView.findViewById(R.id.tv_time);
			mViewHolder.editText = (TextView) contentView.findViewById(R.id.tv_notice_edit);
			mViewHolder.previewText = (TextView) contentView.findViewById(R.id.tv_notice_preview);
			mViewHolder.deleteText = (TextView) contentView.findViewById(R.id.tv_notice_delete);
			contentView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) contentView.getTag();
		}

		mViewHolder.timeText.setText(notices.get(position).getCreateDate());
		mViewHolder.nameText.setText(notices.get(position).getName());
		// The read count is shown inside fixed text, e.g. a count of 3 appears between the two
		// literal parts.
		mViewHolder.lookTimeText.setText("查看"+notices.get(position).getReadNum()+"次");
		mViewHolder.deleteText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The id is read when the click happens, not when the row was bound.
				String id = notices.get(position).getId();
				showDialog("确定删除吗", position, id);
			}
		});
		mViewHolder.previewText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, TeaPreviewAnnouncementActivity.class);
				intent.putExtra("type", "preview");
				intent.putExtra("userId", app.getCurrentUserId());
				// Preview passes no courseId, since the preview URL uses only userId and noticeId.
				intent.putExtra("noticeId", notices.get(position).getId());
				context.startActivity(intent);
			}
		});
		
		mViewHolder.editText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, TeaPreviewAnnouncementActivity.class);
				intent.putExtra("type", "edit");
				intent.putExtra("userId", app.getCurrentUserId());
				intent.putExtra("noticeId", notices.get(position).getId());
				// Edit takes the course id from the notice itself rather than from the activity.
				intent.putExtra("courseId", notices.get(position).getCourseId());
				context.startActivity(intent);
			}
		});
		
		return contentView;
	}

	class ViewHolder {
		TextView nameText;
		TextView lookTimeText;
		TextView timeText;
		TextView editText;
		TextView previewText;
		TextView deleteText;
	}
	
	public void showDialog(String string,final int position,final  String noticeId) {
		// While the dialog is open, further delete clicks are ignored. Each new showing replaces
		// the OK handler, so OK deletes the notice from the latest request.
		if (!dialog.isShowing()) {
			dialog.setTitle(-1, "温馨提示").setMessage(string).setOkButton("确定", -1, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					deleteNotice(position, noticeId);
				}
			}).setCancelButton("取消", -1, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			}).show();
		}
	}



}
