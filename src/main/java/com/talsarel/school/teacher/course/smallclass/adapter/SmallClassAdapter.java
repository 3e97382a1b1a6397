/*
 * Fills rows for a teacher's small-class items: name, play count, visibility, duration, input time
 * and a publish or cancel-publish button, plus a delete button. Delete first asks in a shared
 * confirm dialog, then deleteSmallClass sends a request and posts the reply to the handler, which
 * removes the row by id from the list the adapter was given. Cancel-publish sends a save request
 * with state "3" and, on status "0", asks the hosting TeaSmallClassActivity to reload; publish
 * opens TeaShareSmallClassActivity for a result instead. The constructor casts the context to
 * Activity, and the handler and publish button cast it to TeaSmallClassActivity.
 */
package com.talsarel.school.teacher.course.smallclass.adapter;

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
import com.talsarel.school.entitys.SmallClassData;
import com.talsarel.school.net.response.StatusInfoResponse;
import com.talsarel.school.modules.base.dialog.CustomAlertDialog;
import com.talsarel.school.teacher.course.smallclass.TeaShareSmallClassActivity;
import com.talsarel.school.teacher.course.smallclass.TeaSmallClassActivity;
import com.talsarel.school.teacher.minicourse.MiniCourseSaveRequest;
import com.talsarel.school.teacher.minicourse.MiniCourseInfoRequest;
import com.talsarel.school.util.ToastUtils;

import java.util.List;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class SmallClassAdapter extends BaseAdapter{
	private Context context;
	private List<SmallClassData> smallClassList;
	/**
	 * One dialog is built per adapter and reused for every delete confirmation; showDialog will
	 * not reopen it while it is showing.
	 */
	CustomAlertDialog dialog;
	/**
	 * Held only to read the current user id that both server requests send.
	 */
	private SchoolApplication app;

	public SmallClassAdapter(Context context, List<SmallClassData> smallClassList) {
		this.context = context;
		this.smallClassList = smallClassList;
		dialog = new CustomAlertDialog(context, R.style.ShadowCustomDialog);
        app = (SchoolApplication) ((Activity) context).getApplication();
	}
	
	/**
	 * The no-argument constructor binds to the looper of the thread that builds the adapter, so
	 * network replies reach the list and views on that thread. what 1 carries a deleted id, 2 a
	 * failed delete and 3 a successful cancel-publish.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Removes only the first row whose id equals the posted id, then stops; a null id
				// removes nothing, but the list is still refreshed.
				for (int i = 0; i < smallClassList.size(); i++) {
					if (msg.obj != null && msg.obj.equals(smallClassList.get(i).getId())) {
						smallClassList.remove(i);
						break;
					}
				}
				notifyDataSetChanged();
				break;
			case 2:
				ToastUtils.showCustomTextToast(context, "删除失败");
				break;
			case 3:
				((TeaSmallClassActivity) context).getSmallClassData();
				notifyDataSetChanged();
				break;
			}
		}

	};
	/**
	 * 发布
	 * @param kejianId 课件Id
	 * @param state 发布状态
	 */
	private void publishSmallClass(String kejianId, String state, String pri_subject_code, String ls_subject_id) {
		// The user id comes from the application, and the last two arguments are empty strings in
		// this call.
		MiniCourseSaveRequest request = new MiniCourseSaveRequest(app.getCurrentUserId(), kejianId, state, pri_subject_code, ls_subject_id, "", "" );
		IResponseListener listener = new IResponseListener() {

			@Override
			public void onResponse(BaseHttpResponse response, BaseHttpRequest baseRequest, ControlRunnable controlRunnable) {
				StatusInfoResponse statusInfoResponse = (StatusInfoResponse)response;
				// Only a reply with status "0" triggers the reload; a null reply or any other
				// status is dropped without a toast.
				if (statusInfoResponse != null && "0".equals(statusInfoResponse.status)) {
					handler.sendMessage(handler.obtainMessage(3));
				}
			}
		};
		ClientSession session = ClientSession.getInstance();
		session.asynGetResponse(request, listener);
	}

	/**
	 * 删除
	 */
	private void deleteSmallClass(final int position, final String id) {

		MiniCourseInfoRequest request = new MiniCourseInfoRequest(app.getCurrentUserId(), id);
		IResponseListener listener = new IResponseListener() {

			@Override
			public void onResponse(BaseHttpResponse response, BaseHttpRequest baseRequest, final ControlRunnable controlRunnable) {
				StatusInfoResponse statusInfoResponse = (StatusInfoResponse) response;
				// A null reply posts nothing, so the row stays and no failure toast appears.
				if (statusInfoResponse != null) {
					if ("0".equals(statusInfoResponse.status)) {
						// The row is found by its id when the reply is handled; the row leaves
						// the list only after the server answers with status "0".
						Message msg = new Message();
						msg.arg1 = position;
						msg.obj = id;
						msg.what = 1;
						handler.sendMessage(msg);
					} else {
						// Any status other than "0" ends in the delete-failed toast through what
						// 2.
						handler.sendEmptyMessage(2);
					}
				}
			}

		};
		ClientSession session = ClientSession.getInstance();
		session.asynGetResponse(request, listener);
	}

	@Override
	public int getCount() {
		return smallClassList.size();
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
		ViewHolder holder;
		// Views are inflated and looked up once, then reused through the ViewHolder stored as the
		// tag.
		if(null == convertView) {
			convertView = View.inflate(context, R.layout.adapter_tea_samll_class_item, null);
			holder = new ViewHolder();
			holder.nameView = (TextView)convertView.findViewById(R.id.tv_samll_class_name);
			holder.videoTimeView = (TextView)convertView.findViewById(R.id.tv_small_class_video_time);
			holder.accessView = (TextView)convertView.findViewById(R.id.tv_small_class_access);
			holder.stateView = (TextView)convertView.findViewById(R.id.tv_small_class_state);
			holder.releaseTimeView = (TextView)convertView.findViewById(R.id.tv_small_class_release_time);
			holder.deleteView = (TextView)convertView.findViewById(R.id.tv_small_class_delete);
			holder.releaseView = (TextView)convertView.findViewById(R.id.tv_small_class_release);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		holder.nameView.setText(smallClassList.get(position).getName());
		holder.accessView.setText("访问" + smallClassList.get(position).getPlayNum() + "次");
		// authType "1" shows fully public, "2" partly public, and any other value private.
		if(smallClassList.get(position).getAuthType().equals("1")) {
			holder.stateView.setText("全部公开");
		} else if(smallClassList.get(position).getAuthType().equals("2")) {
			holder.stateView.setText("部分公开");
		} else {
			holder.stateView.setText("私有");
		}
		holder.videoTimeView.setText("时长" + smallClassList.get(position).getDurationFormat());
		holder.releaseTimeView.setText(smallClassList.get(position).getInputTime());
		// status "1" labels the button as cancel publish; the click handler later decides by this
		// label, not by status.
		if(smallClassList.get(position).getStatus().equals("1")) {
			holder.releaseView.setText("取消发布");
		} else {
			holder.releaseView.setText("发布");
		}
		holder.deleteView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The id is read when the button is pressed, from whatever row now sits at this
				// captured position.
				final String smallClassId = smallClassList.get(position).getId();
				showDialog("确定删除吗", position, smallClassId);
			}
		});
		
		holder.releaseView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String id = smallClassList.get(position).getId();
				// Cancel publish sends state "3" with the row's primary and sub subject codes; the
				// list is reloaded only after the server accepts it.
				if(holder.releaseView.getText().toString().equals("取消发布")) {
					publishSmallClass(id, "3", smallClassList.get(position).getPri_subject_code(), smallClassList.get(position).getSub_subject_code());
				} else {
					//去发布
					Intent intent = new Intent(context, TeaShareSmallClassActivity.class);
					// The share screen is started through the host activity with request code 2,
					// so its result returns to that activity.
					intent.putExtra("SmallClassId", smallClassList.get(position).getId());
					((TeaSmallClassActivity)context).startActivityForResult(intent,2);
				}
			}
		});
		
		return convertView;
	}
	
	class ViewHolder {
		TextView nameView;
		TextView videoTimeView;
		TextView accessView;
		TextView stateView;
		TextView releaseTimeView;
		TextView deleteView;
		TextView releaseView;
	}
	
	/**
	 * Does nothing while the dialog is already open, so repeated taps cannot stack confirmations.
	 * Each call resets the message and the OK listener, so OK deletes the row this call was made
	 * for; the Cancel listener does nothing of its own.
	 */
	public void showDialog(String title, final int position, final String id) {
		if (!dialog.isShowing()) {
			dialog.setTitle(-1, "温馨提示").setMessage(title)
					.setOkButton("确定", -1, new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							deleteSmallClass(position, id);
						}
					}).setCancelButton("取消", -1, new View.OnClickListener() {

						@Override
						public void onClick(View v) {
						}
					}).show();
		}

	}

}
