/*
 * Shows a class's students as a grid of cells padded to rows of four and lets the teacher toggle
 * each student's roll-call status, keeping three header counts in step. A tap sends
 * RollCallRequest2 with the opposite status; on any response the callback posts message 0, whose
 * handler sets the new status, redraws and calls loadStudentNumbers. That request's non-empty
 * result comes back as message 3, which fills the expected, present and absent TextViews given to
 * the constructor. The list passed in is mutated in place by padding and status updates.
 */
package com.talsarel.school.modules.classroom.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.entitys.ClassStudentNumbers;
import com.talsarel.school.entitys.gaojiao.Student;
import com.talsarel.school.h.coursesched.ClassStudentNumbersRequest;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.request.RollCallRequest2;
import com.talsarel.school.modules.base.widget.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class AttendanceAdapter extends BaseAdapter {

	private Context context;
	private SchoolApplication app;

	private String courseId;
	private String classId;

	private List<ClassStudentNumbers> statistics = new ArrayList<ClassStudentNumbers>();

	private TextView expectedText;// 应到
	private TextView presentText;// 实到
	private TextView absentText;// 缺勤

	/**
	 * Bound to the constructing thread's Looper; message 0 carries a Bundle with "position" and
	 * "rollCallStatus", message 3 a list of ClassStudentNumbers.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: {
				Bundle data = (Bundle) msg.obj;
				int position = data.getInt("position");
				int rollCallStatus = data.getInt("rollCallStatus");

				// The position is the one bound when the cell was tapped, so the list must not be
				// reordered while a roll call is pending.
				Student s = students.get(position);
				s.setSignStatus(rollCallStatus);

				notifyDataSetChanged();

				// Counts are fetched again from the server after every status change instead of
				// being adjusted locally.
				loadStudentNumbers(courseId, classId);
				break;
			}
			case 3: {
				statistics.clear();
				// The list reference is replaced by the response items; get(0) below has an
				// element because message 3 is sent only for a non-empty list.
				statistics = (List<ClassStudentNumbers>) msg.obj;

				ClassStudentNumbers csn = statistics.get(0);

				// Each label is HTML so only the number is drawn in the accent colour; a total of
				// 30 shows the label, then 30 in that colour, then the unit.
				String expectedStr = "<font>应到<font color='#FFA200'>"
						+ csn.getTotalNum() + "</font>人</font>";
				expectedText.setText(Html.fromHtml(expectedStr));

				String presentStr = "<font>实到<font color='#FFA200'>"
						+ csn.getSignedNum() + "</font>人</font>";
				presentText.setText(Html.fromHtml(presentStr));

				String absentStr = "<font>缺勤<font color='#FFA200'>"
						+ csn.getUnsignedNum() + "</font>人</font>";
				absentText.setText(Html.fromHtml(absentStr));
				break;
			}
			}
		};
	};

	private ArrayList<Student> students;

	public AttendanceAdapter(Context context, ArrayList<Student> students,
			String courseId, String classId, TextView expectedText,
			TextView presentText, TextView absentText) {
		this.context = context;
		// Requires an Activity context for this cast.
		this.app = ((SchoolApplication) (((Activity) context).getApplication()));
		this.students = students;
		this.courseId = courseId;
		this.classId = classId;
		this.expectedText = expectedText;
		this.presentText = presentText;
		this.absentText = absentText;
		padStudents();
	}

	private void sendRollCall(String id, final int rollCallStatus,
			final int position) {
		// The status travels as a string, so 1 becomes "1".
		RollCallRequest2 request = new RollCallRequest2(app.sUser.getId(), id,
				rollCallStatus + "");

		IResponseListener reponseListener = new IResponseListener() {

			@Override
			public void onResponse(BaseHttpResponse response,
					BaseHttpRequest request2, ControlRunnable runnable) {
				// The response body is not inspected; any call of onResponse applies the requested
				// status locally.
				Bundle data = new Bundle();
				data.putInt("position", position);
				data.putInt("rollCallStatus", rollCallStatus);
				handler.sendMessage(handler.obtainMessage(0, data));
			}
		};

		ClientSession.getInstance().asynGetResponse(request, reponseListener);
	}

	private void loadStudentNumbers(String courseId, String classId) {
		ClassStudentNumbersRequest request = new ClassStudentNumbersRequest(
				app.sUser.getId(), courseId, classId);

		IResponseListener reponseListener = new IResponseListener() {
			@Override
			public void onResponse(BaseHttpResponse response,
					BaseHttpRequest request2, ControlRunnable runnable) {
				// A null response or an empty items list leaves the counts as they were.
				if (response == null) {
					return;
				}
				PagedListResponse pagedResponse = (PagedListResponse) response;
				if (pagedResponse.items != null && pagedResponse.items.size() > 0) {
					handler.sendMessage(handler
							.obtainMessage(3, pagedResponse.items));
				}
			}
		};
		ClientSession.getInstance().asynGetResponse(request, reponseListener);
	}

	// Fills the list up to a multiple of four with placeholder items
	private void padStudents() {
		// Example: 5 students gives pOffset = (5 / 4 + 1) * 4 = 8, so three placeholders are
		// added; a multiple of four, including zero, adds none.
		if (students.size() % 4 != 0) {
			int pOffset = ((students.size() / 4) + 1) * 4;

			for (int i = students.size(); i < pOffset; i++) {
				Student student = new Student();
				student.isForFill = true;
				students.add(student);
			}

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
		View view = null;
		if (convertView == null) {
			view = View.inflate(context, R.layout.adapter_attendance_item,
					null);
		} else {
			view = convertView;
		}

		final Student student = students.get(position);
		// Without a holder, child views are looked up on every bind.
		View rowView = view.findViewById(R.id.rl_item);
		RoundedImageView headImage = (RoundedImageView) view
				.findViewById(R.id.headImageView);
		TextView nameText = (TextView) view.findViewById(R.id.tv_name);
		View tagView = view.findViewById(R.id.iv_tag);
		// Placeholders hide the content, lose any click listener left on a recycled cell, and take
		// the grey background.
		if (student.isForFill) {
			headImage.setVisibility(View.INVISIBLE);
			nameText.setVisibility(View.INVISIBLE);
			tagView.setVisibility(View.INVISIBLE);
			rowView.setOnClickListener(null);
			rowView.setBackgroundColor(context.getResources().getColor(
					R.color.huise_bg2));
		} else {
			headImage.setVisibility(View.VISIBLE);
			nameText.setVisibility(View.VISIBLE);

			RequestOptions opt = new RequestOptions();
			opt.error(R.drawable.iv_head);
			Glide.with(context).load(student.getStuPicUrl()).apply(opt)
					.into(headImage);
			nameText.setText(student.getStuName());

			// Status 1 shows the tag over a green background; status 0 hides the tag with GONE and
			// uses grey.
			if (1 == student.getSignStatus()) {
				tagView.setVisibility(View.VISIBLE);
				rowView.setBackgroundColor(context.getResources().getColor(
						R.color.green_78D26A));
			} else if (student.getSignStatus() == 0) {
				tagView.setVisibility(View.GONE);
				rowView.setBackgroundColor(context.getResources().getColor(
						R.color.huise_bg2));
			}

			rowView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Flips 1 to 0 and 0 to 1; any other status sends nothing.
					if (1 == student.getSignStatus()) {
						sendRollCall(student.getId(), 0, position);
					} else if (student.getSignStatus() == 0) {
						sendRollCall(student.getId(), 1, position);
					}

					// This redraw happens before the server answers, so the cell only changes
					// colour when message 0 is handled.
					notifyDataSetChanged();
				}
			});
		}

		return view;
	}
}
