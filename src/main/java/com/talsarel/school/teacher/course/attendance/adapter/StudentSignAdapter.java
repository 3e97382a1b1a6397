/*
 * Backs a roll-call list for one course session. The list is padded with placeholder students to a
 * multiple of four, and the adapter can keep three labels for the total, signed and unsigned
 * counts. Tapping a real student's action text sends the opposite sign status. Once the server
 * replies, the handler sets that status on the student with the same id, redraws, and requests
 * fresh counts; the first counts entry fills the labels through message 3. A long press opens a
 * reused student info dialog.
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
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.entitys.ClassStudentNumbers;
import com.talsarel.school.entitys.gaojiao.Student;
import com.talsarel.school.h.coursesched.ClassStudentNumbersRequest;
import com.talsarel.school.modules.base.dialog.CustomStudentInfoDialog;
import com.talsarel.school.modules.base.widget.roundedimageview.RoundedImageView;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.request.RollCallRequest2;

import java.util.ArrayList;
import java.util.List;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class StudentSignAdapter extends BaseAdapter {

	private Context context;
	private SchoolApplication app;

	/**
	 * The same list object the caller passed in; the constructors add placeholders to it directly,
	 * and refrashnotifyDataSetChanged swaps in another list without padding it.
	 */
	private ArrayList<Student> students;
	private String courseId;
	private String courseSchedId;
	/**
	 * Null when the four-argument constructor is used, in which case message 3 changes nothing on
	 * screen.
	 */
	private TextView totalText;
	private TextView signedText;
	private TextView unsignedText;
	private CustomStudentInfoDialog dialog;
	/**
	 * Replaced by the list from each counts response; only its first element is shown.
	 */
	private List<ClassStudentNumbers> numbers = new ArrayList<ClassStudentNumbers>(); // 获取签到人数

	/**
	 * Bound to the looper of the thread that creates the adapter; both response listeners hand
	 * their results over through messages here.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Bundle bundle = (Bundle) msg.obj;
				// The student is matched by id, since the list may have been replaced after the tap.
				// The status is applied locally only after the server replied, and then the counts
				// are reloaded.
				int rollCallStatus = bundle.getInt("rollCallStatus");
				String stuSignId = bundle.getString("stuSignId");
				for (Student s : students) {
					if (stuSignId != null && stuSignId.equals(s.getId())) {
						s.setSignStatus(rollCallStatus);
					}
				}

				notifyDataSetChanged();

				// Counts are reloaded from the server after each change instead of being adjusted
				// locally.
				loadSignNumbers(app.sUser.getId(), courseId, courseSchedId);
				break;

			case 3:
				// clear() empties the previous response's list before the field is pointed at the
				// new one.
				numbers.clear();
				numbers = (List<ClassStudentNumbers>) msg.obj;
				// loadSignNumbers posts only non-empty item lists, so index 0 exists.
				ClassStudentNumbers number = numbers.get(0);
				// Skipping here still keeps the new counts in numbers even when no labels were
				// given.
				if (totalText == null || signedText == null || unsignedText == null)
					break;
				totalText.setText(number.getTotalNum());
				signedText.setText(number.getSignedNum());
				unsignedText.setText(number.getUnsignedNum());
				break;
			}
		}
	};

	/**
	 * This form keeps the three count labels for message 3.
	 */
	public StudentSignAdapter(Context context, ArrayList<Student> students, String courseId, String courseSchedId,
			TextView totalText, TextView signedText, TextView unsignedText) {
		super();
		this.context = context;
		this.app = (SchoolApplication) ((Activity) context).getApplication();
		this.students = students;
		this.courseId = courseId;
		this.courseSchedId = courseSchedId;
		this.totalText = totalText;
		this.signedText = signedText;
		this.unsignedText = unsignedText;
		// Pads the caller's list in place.
		fillPlaceholders();
	}

	/**
	 * Without labels; counts are still requested after each change but not shown.
	 */
	public StudentSignAdapter(Context context, ArrayList<Student> students, String courseId, String courseSchedId) {
		this.context = context;
		this.app = (SchoolApplication) ((Activity) context).getApplication();
		this.students = students;
		this.courseId = courseId;
		this.courseSchedId = courseSchedId;
		fillPlaceholders();
	}

	/**
	 * 用占位学生把数量补齐为4的倍数
	 */
	private void fillPlaceholders() {
		// A size already divisible by four, including 0, adds nothing.
		if (students.size() % 4 == 0)
			return;
		int lastSize = students.size();
		// Example: 10 students give newSize (10/4+1)*4 = 12, so 2 placeholders are appended; 9
		// students give 12 and 3 placeholders.
		int newSize = (students.size() / 4 + 1) * 4;
		for (int i = lastSize; i < newSize; i++) {
			Student student = new Student();
			// isForFill makes getView blank the student number and makes the click handler return
			// early.
			student.isForFill = true;
			students.add(student);
		}
	}

	@Override
	public int getCount() {
		return students.size();
	}

	@Override
	public Object getItem(int position) {
		return students.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.adapter_tea_attendance_item, null);
		}
		final Student student = students.get(position);

		View rlItem = convertView.findViewById(R.id.rl_item);
		TextView xuehao = (TextView) convertView.findViewById(R.id.tv_xuehao);

		RoundedImageView headImageView = (RoundedImageView) convertView.findViewById(R.id.headImageView);
		TextView studentname = (TextView) convertView.findViewById(R.id.tv_studentname);
		final TextView successSign = (TextView) convertView.findViewById(R.id.success_sign);
		final TextView cancleSign = (TextView) convertView.findViewById(R.id.cancle_sign);
		// Placeholders show an empty number; their name and picture are whatever a fresh Student
		// returns.
		xuehao.setText(student.isForFill ? "" : "学号:  " + student.getStuNum());
		Glide.with(context).load(student.getStuPicUrl()).into(headImageView);
		studentname.setText(student.getStuName());
		// Each branch sets the text, background and text color, because a recycled row may still
		// carry the other state's styling.
		if (1 == student.getSignStatus()) {
			// 签到
			rlItem.setBackgroundColor(context.getResources().getColor(R.color.bg_DBEFEA));
			successSign.setText("签到成功");
			cancleSign.setText("取消签到");
			cancleSign.setBackground(null);
			cancleSign.setTextColor(context.getResources().getColor(R.color.red));
		} else if (0 == student.getSignStatus()) {
			// 未签到
			rlItem.setBackgroundColor(context.getResources().getColor(R.color.white));
			successSign.setText("未签到");
			cancleSign.setText("帮Ta签到");
			cancleSign.setBackgroundResource(R.drawable.bg_shape_green);
			cancleSign.setTextColor(context.getResources().getColor(R.color.green_15A260));
		}
		cancleSign.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Placeholder rows send no request.
				if (student.isForFill) {
					return;
				}
				// The opposite status is requested, but the local status changes only when the
				// reply arrives, so the redraw right after the tap shows the old state.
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
				showStudentInfo(student);
				// Returning false leaves the long press unconsumed by this listener.
				return false;
			}
		});

		return convertView;
	}

	private void updateSignStatus(final String stuSignId, final int status, final int position) {
		// The status is sent as the string "0" or "1".
		RollCallRequest2 request = new RollCallRequest2(app.sUser.getId(), stuSignId, status + "");
		IResponseListener listener = new IResponseListener() {
			@Override
			public void onResponse(BaseHttpResponse arg0, BaseHttpRequest arg1, ControlRunnable arg2) {
				// The reply is not inspected: any response posts message 0 with the student id and
				// status. The handler uses that id, not the position, to find the student.
				Bundle data = new Bundle();
				data.putString("stuSignId", stuSignId);
				data.putInt("rollCallStatus", status);
				handler.sendMessage(handler.obtainMessage(0, data));
			}
		};

		ClientSession.getInstance().asynGetResponse(request, listener);
	}

	/**
	 * The new list is used as given: no placeholders are added and the count labels are not
	 * reloaded.
	 */
	public void refrashnotifyDataSetChanged(ArrayList<Student> list) {
		students = list;
		notifyDataSetChanged();
	}

	/**
	  * 获取签到人数
	  */
	private void loadSignNumbers(String userId, String courseId, String courseSchedId) {
		// Called from the handler with the ids stored by the constructor and the logged-in user's
		// id.
		ClassStudentNumbersRequest request = new ClassStudentNumbersRequest(userId, courseId, courseSchedId);
		IResponseListener iResponseListener = new IResponseListener() {

			@Override
			public void onResponse(BaseHttpResponse arg0, BaseHttpRequest arg1, ControlRunnable arg2) {
				PagedListResponse response = (PagedListResponse) arg0;
				// Missing or empty items post nothing, so the labels keep their last values.
				if (response.items != null && response.items.size() > 0) {
					// 获取数据
					handler.sendMessage(handler.obtainMessage(3, response.items));
				}
			}
		};
		ClientSession.getInstance().asynGetResponse(request, iResponseListener);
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
		// unchanged, because replacing "" with "" changes nothing.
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
