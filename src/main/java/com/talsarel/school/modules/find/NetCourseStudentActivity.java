/*
 * Lists the students of one net course, named by the "netcourse_id" extra, in a grid. onCreate
 * sets up the grid and title bar and calls loadStudents. Its callbacks fill the shared students
 * list and post message 1 to show it, or message 2 with a text to toast. StudentAdapter works on
 * that same list and pads it with filler entries so that every row of four is full. getView draws
 * filler cells grey and blank, and real cells with a photo and a name.
 */
package com.talsarel.school.modules.find;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.entitys.NetCourseStudent;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.view.TitleNavBarView;
import com.talsarel.school.modules.base.widget.roundedimageview.RoundedImageView;
import com.talsarel.school.modules.find.netcourse.GetChooseCourseStuRequest;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.util.ToastUtils;

import java.util.ArrayList;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IErrorListener;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;
import org.tbbj.framework.protocol.ErrorResponse;

public class NetCourseStudentActivity extends BaseActivity {
	private GridView gridView;

	private String netCourseId;

	/**
	 * Shared with StudentAdapter, which appends its filler entries into this same list.
	 */
	private ArrayList<NetCourseStudent> students = new ArrayList<NetCourseStudent>();

	private StudentAdapter studentAdapter;

	 /**
	  * 1 means the students list has been refilled; 2 means toast the text in obj.
	  */
	 Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// The adapter, and with it the padding, is created only on the first message 1;
				// later messages only notify.
				if (studentAdapter == null) {
					studentAdapter = new StudentAdapter(NetCourseStudentActivity.this, students);
					gridView.setAdapter(studentAdapter);
				} else {
					studentAdapter.notifyDataSetChanged();
				}
				break;
			case 2:
				ToastUtils.showCustomTextToast(context, msg.obj.toString());
				break;
			}
		};
	};

	private void loadStudents(String userId, String netCourseId) {
		GetChooseCourseStuRequest request = new GetChooseCourseStuRequest(userId, netCourseId);
		IResponseListener responseListener = new IResponseListener() {
			@Override
			public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable controlThread) {
				PagedListResponse resp = (PagedListResponse) response;
				students.clear();
				if (resp.items != null && resp.items.size() > 0) {
					for (Object obj : resp.items) {
						NetCourseStudent student = (NetCourseStudent) obj;
						students.add(student);
					}

					handler.sendEmptyMessage(1);
				} else {
					// A null or empty item list leaves students cleared and shows the
					// NoStudentInformation text.
					handler.sendMessage(handler.obtainMessage(2, getResString(R.string.NoStudentInformation)));
				}
			}
		};
		IErrorListener errorListener = new IErrorListener() {
			@Override
			public void onError(ErrorResponse response, BaseHttpRequest request, ControlRunnable controlThread) {
				// Any non-null error shows the same no-student text as an empty reply; a null
				// error response is ignored.
				if (response != null) {
					handler.sendMessage(handler.obtainMessage(2, getResString(R.string.NoStudentInformation)));
				}
			}
		};
		ClientSession.getInstance().asynGetResponse(request, responseListener, errorListener);
	}
	
	private void initTitleBar(){
        TitleNavBarView titleNavBarView = (TitleNavBarView)findViewById(R.id.titleNavBarView);
        titleNavBarView.setMessage("学生");
        titleNavBarView.setCancelButton("", -1, new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        titleNavBarView.setOkButtonVisibility(View.GONE);
    }

	class StudentAdapter extends BaseAdapter {

		/**
		 * Holds the same list object that the activity fills.
		 */
		private ArrayList<NetCourseStudent> students;

		public StudentAdapter(Context context, ArrayList<NetCourseStudent> students) {
			// Also writes the activity's context and schoolApplication fields from the activity
			// passed in.
			NetCourseStudentActivity.this.context = context;
			schoolApplication = (SchoolApplication) ((Activity) NetCourseStudentActivity.this.context).getApplication();
			this.students = students;

			fillEmptySlots();

		}

		// Pads the list with placeholder items so the last row of 4 is full.
		private void fillEmptySlots() {
			if (students.size() % 4 != 0) {
				// Rounds the size up to the next multiple of 4: 6 students give (6 / 4 + 1) * 4 =
				// 8, so 2 fillers are added, while 8 students add none.
				int size = (students.size() / 4 + 1) * 4;
				for (int i = students.size(); i < size; i++) {
					NetCourseStudent student = new NetCourseStudent();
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
		public View getView(int position, View convertView, ViewGroup psrent) {
			if (convertView == null) {
				convertView = View.inflate(NetCourseStudentActivity.this.context, R.layout.adapter_attendance_item, null);
				// The layout's original background is saved as a ConstantState in rl_item's tag
				// when the cell is inflated, so a recycled cell that was greyed as filler can get
				// it back.
				Drawable itemBg = convertView.findViewById(R.id.rl_item).getBackground();
				convertView.findViewById(R.id.rl_item).setTag(itemBg == null ? null : itemBg.getConstantState());
			}

			NetCourseStudent student = students.get(position);

			View lay_item = convertView.findViewById(R.id.rl_item);
			RoundedImageView headIv = (RoundedImageView) convertView.findViewById(R.id.headImageView);
			TextView nameTv = (TextView) convertView.findViewById(R.id.tv_name);
			View logoIv = convertView.findViewById(R.id.iv_tag);
			// The tag icon is hidden for every cell, real or filler.
			logoIv.setVisibility(View.GONE);

			if (student.isForFill) {
				headIv.setVisibility(View.INVISIBLE);
				nameTv.setVisibility(View.INVISIBLE);
				logoIv.setVisibility(View.INVISIBLE);

				lay_item.setBackgroundColor(NetCourseStudentActivity.this.context.getResources().getColor(R.color.grey_DCDDDD));
			} else {
				headIv.setVisibility(View.VISIBLE);
				nameTv.setVisibility(View.VISIBLE);
				Drawable.ConstantState itemBgState = (Drawable.ConstantState) lay_item.getTag();
				// newDrawable gives each cell its own drawable from the saved state, and a null
				// state clears the background.
				lay_item.setBackgroundDrawable(itemBgState == null ? null : itemBgState.newDrawable());

				// The photo URL is ApiConfig.domain followed by the student's stu_pic path.
				String headIconURL = ApiConfig.domain + student.getStu_pic();
				Glide.with(context).load(headIconURL).into(headIv);
				nameTv.setText(student.getStu_name());
			}

			return convertView;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coursestudent);

		netCourseId = getIntent().getStringExtra("netcourse_id");

		gridView = (GridView) findViewById(R.id.gridView);

		initTitleBar();
		
		// The only load on this screen; the grid has no refresh listener.
		loadStudents(schoolApplication.getCurrentUserId(), netCourseId);
	}
}
