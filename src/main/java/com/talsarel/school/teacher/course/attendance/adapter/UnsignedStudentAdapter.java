/*
 * Backs a list of student attendance cards using the same item layout as the grid adapter, with no
 * padding and no summary counters. Tapping a card's button sends a roll-call request that flips
 * the student between signed (1) and unsigned (0). The reply is posted to a Handler, which sets
 * the new status on the student at the list position captured at tap time, then redraws. A long
 * press opens a reused dialog showing the student's name, grade, class and number.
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
import com.talsarel.school.request.RollCallRequest2;
import com.talsarel.school.entitys.gaojiao.Student;
import com.talsarel.school.modules.base.dialog.CustomStudentInfoDialog;
import com.talsarel.school.modules.base.widget.roundedimageview.RoundedImageView;

import java.util.List;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class UnsignedStudentAdapter extends BaseAdapter {

	/**
	 * The caller's list; roll-call replies change its elements in place.
	 */
	private List<Student> students;
	private Context context;
	private SchoolApplication app;
	private CustomStudentInfoDialog infoDialog;

	public UnsignedStudentAdapter(Context context, List<Student> students) {
		this.context = context;
		// Requires an Activity context for the cast; the application provides the current user id
		// for requests.
		app = (SchoolApplication) ((Activity) this.context).getApplication();
		this.students = students;
	}

	@Override
	public int getCount() {
		return students.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null, so a Student cannot be obtained through the adapter; getView reads the
		// list directly, and every row reports id 0.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		if(view==null){
			view = View.inflate(context, R.layout.adapter_tea_attendance_item, null);
		}
		final Student student = students.get(position);
		View studentView = view.findViewById(R.id.rl_item);
		RoundedImageView headImageView = (RoundedImageView) view.findViewById(R.id.headImageView);
		TextView studentNameTV = (TextView) view.findViewById(R.id.tv_studentname);
		TextView stuNumTV = (TextView) view.findViewById(R.id.tv_xuehao);
		TextView successTV = (TextView) view.findViewById(R.id.success_sign);
		TextView setRollCallTV = (TextView) view.findViewById(R.id.cancle_sign);
		// The photo and name are forced visible, so rows recycled from views that hid them show
		// again.
		headImageView.setVisibility(View.VISIBLE);
		studentNameTV.setVisibility(View.VISIBLE);
		stuNumTV.setText("学号: "+" " +  student.getStuNum());
		Glide.with(context)
				.load(student.getStuPicUrl())
				.into(headImageView);
		studentNameTV.setText(student.getStuName());
		// Only the card background and the labels change with status; this adapter never sets the
		// button's colours.
		if (1 == student.getSignStatus()) {    //已到(绿色表示)
			studentView.setBackgroundColor(context.getResources().getColor(R.color.bg_DBEFEA));
			successTV.setText("签到成功");
			setRollCallTV.setText("取消签到");
		} else if (student.getSignStatus() == 0) {    //缺勤(白色表示)
			studentView.setBackgroundColor(context.getResources().getColor(R.color.white));
			successTV.setText("未签到");
			setRollCallTV.setText("帮Ta签到");
		}
		//取消签到或帮TA签到
		setRollCallTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (1 == student.getSignStatus()) {
					setRollCallStatus(student.getId(), 0, position);
				} else if (student.getSignStatus() == 0) {
					setRollCallStatus(student.getId(), 1, position);
				}
				notifyDataSetChanged();
			}

		});
		studentView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				showStudentInfo(student);
				return false;
			}
		});
		return view;
	}

	/**
	 * 设置学生签到状态
	 */
	private void setRollCallStatus(String studentId, final int signStatus, final int position) {
		RollCallRequest2 setRollCallRequest = new RollCallRequest2(app.sUser.getId(),
				studentId, "" + signStatus);
		IResponseListener iResponseListener = new IResponseListener() {

			@Override
			public void onResponse(BaseHttpResponse response, BaseHttpRequest source,
			                       ControlRunnable runnable) {
				// The row is identified by position, so the reply updates whichever Student sits
				// at that index when it arrives; tapping row 2 updates students.get(2).
				Bundle b = new Bundle();
				b.putInt("position", position);
				b.putInt("rollCallStatus", signStatus);
				handler.sendMessage(handler.obtainMessage(0, b));
			}
		};
		ClientSession.getInstance().asynGetResponse(setRollCallRequest, iResponseListener);
	}

	/**
	 * Bound to the Looper of the thread that creates the adapter, so list changes and redraws run
	 * there; only message 0 is handled.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					Bundle mBundle = (Bundle) msg.obj;
					students.get(mBundle.getInt("position")).setSignStatus(mBundle.getInt("rollCallStatus"));
					notifyDataSetChanged();
					break;
			}
		}
	};

	/**
	 * 查看单个学生信息
	 */
	private void showStudentInfo(Student student) {
		if (infoDialog == null) {
			infoDialog = new CustomStudentInfoDialog(context, R.style.ShadowCustomDialog);
		}
		infoDialog.setCanceledOnTouchOutside(true);
		// Labels fall back to the bare prefix when a field is null or empty; grade and class each
		// drop the other's text when they contain it, so class "Grade 3 Class 2" with grade "Grade
		// 3" becomes " Class 2".
		String name = student.getStuName() != null && !"".equals(student.getStuName()) ? "姓名：" + student.getStuName() : "姓名：";
		String gradeName = student.getGradeName() != null && !"".equals(student.getGradeName()) ? student.getGradeName() : "";
		String className = student.getClassName() != null && !"".equals(student.getClassName()) ? student.getClassName() : "";
		String gradeLabel = gradeName.contains(className) ? "年级：" + gradeName.replace(className, "") : "年级：" + gradeName;
		String classLabel = className.contains(gradeName) ? "班级：" + className.replace(gradeName, "") : "班级：" + className;
		String stuNum = student.getStuNum() != null && !"".equals(student.getStuNum()) ? "学号：" + student.getStuNum() : "学号：";
		infoDialog.setMessage(name, gradeLabel, classLabel, stuNum);
		infoDialog.show();
	}
}
