/*
 * Shows a teacher's course announcements in a list, one row per notice with its name, creation
 * date and read count, and three actions per row. Preview and edit both open the same announcement
 * activity with a "type" extra of "preview" or "edit". Delete first asks for confirmation in one
 * shared dialog, then sends an asynchronous request. The response is passed as a message to a
 * handler, which removes the notice from the shared list and refreshes the rows, or shows a
 * failure toast.
 */
package com.talsarel.school.teacher.course.announcement.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.net.response.StatusInfoResponse;
import com.talsarel.school.entitys.NoticeData;
import com.talsarel.school.modules.base.dialog.CustomAlertDialog;
import com.talsarel.school.teacher.course.announcement.TeaPreviewAnnouncementActivity;
import com.talsarel.school.teacher.net.course.notice.NoticeReadRequest;
import com.talsarel.school.util.ToastUtils;

import java.util.List;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class AnnouncementAdapter extends BaseAdapter {
	private List<NoticeData> notices;
	private Context context;
	private SchoolApplication app;
	/**
	 * The context must be an Activity, since it is cast to one to reach the application; any other
	 * Context throws ClassCastException here.
	 */
	public AnnouncementAdapter(Context context, List<NoticeData> notices) {
		this.context = context;
		this.notices = notices;
		// A single dialog is built per adapter and reused by every row's delete button.
		dialog=new CustomAlertDialog(context, R.style.ShadowCustomDialog);
		app = (SchoolApplication) ((Activity) context).getApplication();
	}

	@Override
	public int getCount() {
		// The count follows the caller's list directly, and deletions remove items from that same
		// list.
		return notices.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Rows are recycled: a new view and holder are only created when none is handed in,
		// otherwise the holder stored in the tag is reused.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.adapter_tea_announcement_item, null);
			viewHolder = new ViewHolder();
			viewHolder.noticeName = (TextView) convertView.findViewById(R.id.tv_notice_name);
			viewHolder.lookTime = (TextView) convertView.findViewById(R.id.tv_look_time);
			viewHolder.createTime = (TextView) convertView.findViewById(R.id.tv_time);
			viewHolder.editButton = (TextView) convertView.findViewById(R.id.tv_notice_edit);
			viewHolder.previewButton = (TextView) convertView.findViewById(R.id.tv_notice_preview);
			viewHolder.deleteButton = (TextView) convertView.findViewById(R.id.tv_notice_delete);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.createTime.setText(notices.get(position).getCreateDate());
		viewHolder.noticeName.setText(notices.get(position).getName());
		viewHolder.lookTime.setText("查看" + notices.get(position).getReadNum() + "次");
		// Listeners are set again on every bind, so a recycled row always acts on its current
		// position.
		viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The id is read when clicked, so the dialog and request carry the notice shown at
				// that moment.
				final String noticeId=((NoticeData)notices.get(position)).getId();
				showDialog("确定删除吗", position, noticeId);
				
			}
		});
		viewHolder.previewButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent previewIntent=new Intent(context,TeaPreviewAnnouncementActivity.class);
				previewIntent.putExtra("type", "preview");
				previewIntent.putExtra("userId", app.getCurrentUserId());
				// 预览-传递公告id
				previewIntent.putExtra("noticeId", notices.get(position).getId());
				context.startActivity(previewIntent);
			}
		});
		viewHolder.editButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent editIntent=new Intent(context,TeaPreviewAnnouncementActivity.class);
				editIntent.putExtra("type", "edit");
				editIntent.putExtra("userId", app.getCurrentUserId());
				editIntent.putExtra("noticeId", notices.get(position).getId());
				// Unlike preview, edit also passes the notice's course id.
				editIntent.putExtra("courseId", notices.get(position).getCourseId());
				context.startActivity(editIntent);
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView createTime;
		TextView lookTime;
		TextView noticeName;
		TextView editButton;
		TextView deleteButton;
		TextView previewButton;
	}

	CustomAlertDialog dialog;
	public void showDialog(String message,final int i,final String noticeId) {
		// While the dialog is open, further delete taps are ignored instead of stacking another
		// prompt.
		if(!dialog.isShowing()){
			dialog.setTitle(-1, "温馨提示").setMessage(message).setOkButton("确定", -1, new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					deleteNotice(i, noticeId);
				}
			}).setCancelButton("取消", -1, new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
				}
			}).show();
		}
	}
	
	private void deleteNotice(int i,String noticeId) {
		NoticeReadRequest deleteNoticeRequest=new NoticeReadRequest(app.getCurrentUserId(), noticeId);
		IResponseListener listener=new IResponseListener() {
			
			@Override
			public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable controlRunnable) {
				StatusInfoResponse lto=(StatusInfoResponse) response;
				// A null response sends no message at all, so neither removal nor a failure toast
				// follows.
				if (lto != null) {
					if ("0".equals(lto.status)) {
						Message msg=new Message();
						// The position goes along in arg1, but the handler matches by id, so a
						// list that changed before the reply still loses the right item.
						msg.arg1=i;
						msg.obj=noticeId;
						msg.what=1;
						handler.sendMessage(msg);
					} else {
						// Any status other than "0" is treated as failure.
						handler.sendEmptyMessage(2);
					}
				}
			}
		};
		ClientSession.getInstance().asynGetResponse(deleteNoticeRequest, listener);
	}
	/**
	 * A no-argument Handler binds to the Looper of the thread that creates the adapter, so list
	 * edits and refreshes run there.
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				String deletedId=(String) msg.obj;
				// Only the first matching id is removed; if none matches, nothing is removed but
				// the rows still refresh.
				for (int i = 0; i < notices.size(); i++) {
					if (TextUtils.equals(deletedId, notices.get(i).getId())) {
						notices.remove(i);
						break;
					}
				}
				notifyDataSetChanged();
				break;
			case 2:
				// After the toast, control falls into default, which only breaks.
				ToastUtils.showCustomTextToast(context, "删除失败");
			default:
				break;
			}
		};
	};
}
