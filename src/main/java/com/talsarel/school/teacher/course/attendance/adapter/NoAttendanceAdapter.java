/*
 * Lists roll-call students and lets the teacher flip each one between signed (1) and not signed
 * (0). Tapping a row's action text sends the opposite status to the server. The response listener
 * posts the row position and new status to the handler, which writes the status into the shared
 * Student and redraws. A long press opens a student info dialog that is created once and reused.
 */
package com.talsarel.school.teacher.course.attendance.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.entitys.gaojiao.Student;
import com.talsarel.school.modules.base.dialog.CustomStudentInfoDialog;
import com.talsarel.school.modules.base.widget.roundedimageview.RoundedImageView;
import com.talsarel.school.request.RollCallRequest2;

import java.util.List;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class NoAttendanceAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Taken from the Activity's application in the constructor, so the context passed in must be
	 * an Activity or the cast throws ClassCastException.
	 */
	private SchoolApplication app;

	/**
	 * Kept by reference; statuses are written straight into these Student objects.
	 */
	private List<Student> students;
	private CustomStudentInfoDialog dialog;

	/**
	 * Bound to the looper of the thread that creates the adapter; response listeners reach the
	 * list only through messages here.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Bundle bundle = (Bundle) msg.obj;
				int position = bundle.getInt("position");
				int rollCallStatus = bundle.getInt("rollCallStatus");
				// The student is found by the position captured at tap time, not by id.
				students.get(position).setSignStatus(rollCallStatus);

				notifyDataSetChanged();
				break;
			}
		}
	};

	public NoAttendanceAdapter(Context context, List<Student> students) {
		this.context = context;
		this.app = (SchoolApplication) ((Activity) context).getApplication();
		this.students = students;
	}

	@Override
	public int getCount() {
		return students.size();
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
		// No holder is cached, so every bind looks the views up again and resets their texts and
		// listeners.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.adapter_tea_attendance_item, null);
		}
		final Student student = students.get(position);

		View rlItem = convertView.findViewById(R.id.rl_item);
		ImageView icon = (RoundedImageView) convertView.findViewById(R.id.headImageView);
		TextView name = (TextView) convertView.findViewById(R.id.tv_studentname);
		TextView number = (TextView) convertView.findViewById(R.id.tv_xuehao);
		final TextView successSign = (TextView) convertView.findViewById(R.id.success_sign);
		final TextView cancleSign = (TextView) convertView.findViewById(R.id.cancle_sign);

		icon.setVisibility(View.VISIBLE);
		name.setVisibility(View.VISIBLE);
		number.setText("学号:  " + student.getStuNum());
		// Glide loads the photo into the recycled ImageView and replaces the request the view held
		// for the previous student.
		Glide.with(context).load(student.getStuPicUrl()).into(icon);
		name.setText(student.getStuName());
		// Each branch sets both texts and the background, so a recycled row shows this student's
		// status.
		if (1 == student.getSignStatus()) {
			// 签到
			rlItem.setBackgroundColor(context.getResources().getColor(R.color.bg_DBEFEA));
			successSign.setText("签到成功");
			cancleSign.setText("取消签到");

		} else if (0 == student.getSignStatus()) {
			// 未签到
			rlItem.setBackgroundColor(context.getResources().getColor(R.color.white));
			successSign.setText("未签到");
			cancleSign.setText("帮Ta签到");

		}
		cancleSign.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The opposite status is sent, but the local status is not changed here. It
				// changes only when the reply arrives, so the redraw right after the tap still
				// shows the old state.
				if (1 == student.getSignStatus()) {
					// 签到状态
					updateSignStatus(student.getId(), 0, position);

				} else if (0 == student.getSignStatus()) {
					// 未签到状态
					updateSignStatus(student.getId(), 1, position);
				}

				notifyDataSetChanged();
			}
		});

		rlItem.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// Returning false leaves the long press unconsumed by this listener.
				showStudentInfo(student);
				return false;
			}
		});

		return convertView;
	}

	/**
	 * 更新学生的签到情况
	 * @param stuSignId 学生签到ID
	 * @param status	学生签到状态：1：已签到; 0：缺勤
	 * @param position	在集合中的位置
	 */
	private void updateSignStatus(final String stuSignId, final int status, final int position) {
		// The status is sent as the string "0" or "1".
		RollCallRequest2 request = new RollCallRequest2(app.sUser.getId(), stuSignId, status + "");
		IResponseListener listener = new IResponseListener() {
			@Override
			public void onResponse(BaseHttpResponse arg0, BaseHttpRequest arg1, ControlRunnable arg2) {
				// The response is not inspected: any reply posts message 0 with the position and
				// status captured at the tap.
				Bundle data = new Bundle();
				data.putInt("position", position);
				data.putInt("rollCallStatus", status);
				handler.sendMessage(handler.obtainMessage(0, data));
			}
		};

		ClientSession.getInstance().asynGetResponse(request, listener);
	}

	/**
	 * 显示学生信息
	 */
	private void showStudentInfo(Student student) {
		// Created on first use and kept, so later long presses reuse the same dialog with new
		// text.
		if (dialog == null) {
			dialog = new CustomStudentInfoDialog(context, R.style.ShadowCustomDialog);
		}
		dialog.setCanceledOnTouchOutside(true);

		String name = "", grade = "", classname = "", number = "";

		if (student.getStuName() != null && !"".equals(student.getStuName())) {
			name += ("姓名：" + student.getStuName());
		} else {
			name += "姓名：";
		}

		String gradename = "";
		if (student.getGradeName() != null && !"".equals(student.getGradeName())) {
			gradename = student.getGradeName();
		}

		String studentClassName = "";
		if (student.getClassName() != null && !"".equals(student.getClassName())) {
			studentClassName = student.getClassName();
		}

		// Each name has the other removed from it when it contains it. Example: grade "G1 C2" and
		// class "C2" give grade "G1 " and class "C2". An empty class name leaves the grade
		// unchanged, because every string contains "" and replacing "" with "" changes nothing.
		if (gradename.contains(studentClassName)) {
			grade += ("年级：" + gradename.replace(studentClassName, ""));
		} else {
			grade += ("年级：" + gradename);
		}

		// The same rule applied the other way; when both names are empty, the dialog shows only
		// the bare labels.
		if (studentClassName.contains(gradename)) {
			classname += ("班级：" + studentClassName.replace(gradename, ""));
		} else {
			classname += ("班级：" + studentClassName);
		}

		if (student.getStuNum() != null && !"".equals(student.getStuNum())) {
			number += ("学号：" + student.getStuNum());
		} else {
			number += "学号：";
		}
		dialog.setMessage(name, grade, classname, number);
		dialog.show();
	}

}
