/*
 * Lays out a course's students as grid cells for the teacher's evaluation screen, and pads the
 * list with blank filler cells up to a multiple of four. Each real cell shows an avatar and a name
 * and is coloured by the student's evaluation status. Tapping an unevaluated student opens
 * TeaPingJiaStudentActivity with the student's ids. Tapping an evaluated student first fetches the
 * saved evaluation with EvaluateRequest, and the handler then opens the same activity with that
 * evaluation. Both paths start the activity for result on the hosting Activity with request code
 * 1.
 */
package com.talsarel.school.teacher.course.evaluation.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.talsarel.school.entitys.ClassStudentNumbers;
import com.talsarel.school.entitys.gaojiao.Evaluate;
import com.talsarel.school.entitys.gaojiao.Student;
import com.talsarel.school.modules.base.dialog.CustomStudentInfoDialog;
import com.talsarel.school.modules.base.widget.roundedimageview.RoundedImageView;
import com.talsarel.school.net.response.ObjectResponse;
import com.talsarel.school.teacher.course.evaluation.TeaPingJiaStudentActivity;
import com.talsarel.school.teacher.request.EvaluateRequest;

import java.util.ArrayList;
import java.util.List;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

/**
 * 教师打分 学生对应的数据
 */
public class PingJiaStudentAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The constructor pads this list in place, so the caller's list also gains the filler entries.
	 */
	private ArrayList<Student> students;
	private List<ClassStudentNumbers> classStudents = new ArrayList<ClassStudentNumbers>();
	private TextView titleView;
	private CustomStudentInfoDialog loadingHelper;
	private SchoolApplication app;
	private String courseId;
	private String semester;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Message 1 carries the Evaluate built in requestEvaluate.
			if (msg.what == 1) {
				Evaluate evaluate = (Evaluate) (msg.obj);
				Intent intent_nav = new Intent(context,
						TeaPingJiaStudentActivity.class);
				intent_nav.putExtra("evaluate", evaluate);
				((Activity) context).startActivityForResult(intent_nav, 1);
			}
		}
	};


	private void requestEvaluate(String teacherId, final Student student){
		// The request is keyed by the teacher, the student's course schedule and the student id.
		EvaluateRequest request = new EvaluateRequest(teacherId, student.getCourseSchedId(), student.getStuId());
		IResponseListener iResponseListener = new IResponseListener() {
			@Override
			public void onResponse(BaseHttpResponse baseHttpResponse,
								   BaseHttpRequest baseHttpRequest, ControlRunnable controlRunnable) {
				ObjectResponse objectResponse = (ObjectResponse) baseHttpResponse;
				// A null response is dropped, so that tap opens no screen.
				if(objectResponse != null){
					Evaluate evaluate = (Evaluate) objectResponse.data;
					// The returned evaluation is stamped with the student's id, name and course
					// ids, so the activity receives the same fields as on the unevaluated path.
					evaluate.setId(student.getStuId());
					evaluate.setName(student.getStuName());
					evaluate.setCourseId(student.getCourseId());
					evaluate.setCourseSchedId(student.getCourseSchedId());
					handler.sendMessage(handler.obtainMessage(1, evaluate));
				}
			}
		};

		ClientSession.getInstance().asynGetResponse(request, iResponseListener);
	}


	public PingJiaStudentAdapter(Context context, ArrayList<Student> students,
								 String courseId, String semester, TextView titleView) {
		this.context = context;
		// The context must be an Activity: it is cast here and again whenever an activity is
		// started for result.
		app = (SchoolApplication)((Activity)context).getApplication();
		this.students = students;
		this.courseId = courseId;
		this.semester = semester;
		// 不够的时候添加布局
		padStudents();
	}

	private void padStudents() {
		// A size that is already a multiple of four, including zero students, needs no filler.
		if (students.size() % 4 == 0)
			return;

		// Rounds up to the next multiple of four; for example 6 students gives (6/4+1)*4 = 8, so
		// two fillers are added.
		int count = (students.size() / 4 + 1) * 4;
		for (int i = students.size(); i < count; i++) {
			Student student = new Student();
			// Filler entries carry only this flag, and getView draws them as blank grey cells.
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
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = View.inflate(context, R.layout.course_student_attendance_item, null);
		}
		final Student student = students.get(position);

		View rl_item = convertView.findViewById(R.id.rl_item);
		ImageView iv_head = (RoundedImageView) convertView.findViewById(R.id.headImageView);
		TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);

		View iv_tag = convertView.findViewById(R.id.iv_tag);

		// Filler cells hide every child and drop any click listener left over from a reused real
		// cell.
		if(student.isForFill) {
			iv_head.setVisibility(View.INVISIBLE);
			tv_name.setVisibility(View.INVISIBLE);
			iv_tag.setVisibility(View.INVISIBLE);
			rl_item.setBackgroundColor( context.getResources().getColor(R.color.grey_DCDDDD));
			rl_item.setOnClickListener(null);
		} else {

			iv_head.setVisibility(View.VISIBLE);
			tv_name.setVisibility(View.VISIBLE);

			String headImgUrl = student.getStuPicUrl();
			Glide.with(context)
					.load(headImgUrl)
					.into(iv_head);
			tv_name.setText(student.getStuName());

			// Status "1" means evaluated and is drawn green with the tag; "0" means not evaluated
			// and is drawn grey without the tag.
			if ("1".equals(student.getEvaluateStatus())) {
				iv_tag.setVisibility(View.VISIBLE);
				rl_item.setBackgroundColor( context.getResources().getColor(R.color.green_78D26A));
			} else if ("0".equals(student.getEvaluateStatus())) {
				iv_tag.setVisibility(View.GONE);
				rl_item.setBackgroundColor( context.getResources().getColor(R.color.grey_DCDDDD));
			}

			// Captured at bind time, so the click acts on this value even if the student object
			// changes later.
			final String evaluateStatus = student.getEvaluateStatus();

			//设置点击事件
			rl_item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					if ("0".equals(evaluateStatus)) {
						//未评价：打开评价页面
						Intent intent_nav = new Intent(context, TeaPingJiaStudentActivity.class);

						intent_nav.putExtra("name", student.getStuName());
						intent_nav.putExtra("id", student.getStuId());
						intent_nav.putExtra("courseId", student.getCourseId());
						intent_nav.putExtra("courseSchedId", student.getCourseSchedId());
						((Activity) context).startActivityForResult(intent_nav, 1);
					} else if ("1".equals(evaluateStatus)) {
						//请求已评价的接口
						String teacherId = app.getCurrentUserId();
						// Opens nothing directly; the screen appears only after the handler
						// receives the fetched evaluation.
						requestEvaluate(teacherId, student);
					}

				}
			});

		}

		return convertView;
	}
}
