/*
 * Shows one net course: its details, its grading, and a list of course videos that can use a
 * download service. Loading runs as a chain: onCreate binds DownloadHandoutsService, the
 * connection callback loads the course detail, message 3 builds the views and title from course,
 * and initView then loads the videos, which message 1 places in a CourseWareAdapter together with
 * the bound service. Network callbacks only store data and post numbered messages, and the handler
 * does all the view work. Grading goes through a popup built on first use, then submitGrade, then
 * message 4, which swaps the grade button for a small rating bar.
 */
package com.talsarel.school.modules.find;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.entitys.NetCourse;
import com.talsarel.school.entitys.gaojiao.CourseVideo;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.view.TitleNavBarView;
import com.talsarel.school.modules.base.widget.roundedimageview.RoundedImageView;
import com.talsarel.school.modules.course.request.NetCourseRequest;
import com.talsarel.school.modules.find.adapter.CourseWareAdapter;
import com.talsarel.school.modules.find.netcourse.AddNetCourseCommentRequest;
import com.talsarel.school.modules.find.netcourse.GetNetCourseResListRequest;
import com.talsarel.school.net.response.ObjectResponse;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.net.response.StatusInfoResponse;
import com.talsarel.school.service.DownloadHandoutsService;
import com.talsarel.school.service.DownloadHandoutsService.DownloadBinder;
import com.talsarel.school.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IErrorListener;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;
import org.tbbj.framework.protocol.ErrorResponse;

public class NetCourseDetailsActivity extends BaseActivity {
	private RoundedImageView teacherPhotoView;
	private TextView courseNameView, courseTimeView, courseNumView,
			teacherNameView, introduceView, gradeButton;
	private ListView contentListView;
	private RatingBar smallRatingBar;

	/**
	 * Set when the service connects and cleared on disconnect; it is handed to CourseWareAdapter
	 * when the videos load.
	 */
	private DownloadHandoutsService downloadService;
	private String netCourseId;
	/**
	 * Null until loadCourseDetail answers; initView, initTitleBar and the grade popup all read it,
	 * so they run only after message 3.
	 */
	private NetCourse course;
	private CourseWareAdapter adapter;
	private PopupWindow gradePopup;

	private List<CourseVideo> videos = new ArrayList<CourseVideo>();

	/**
	 * A value of -1 means no grade has been chosen on this screen; the popup's OK button sets it
	 * to the star count before the submit request is sent.
	 */
	private int grade = -1;

	/**
	 * Returns the text after the first separator character, or an empty string for null or empty
	 * input; "X年Y" gives "Y", and "X年Y年Z" gives only "Y", because split yields three pieces and
	 * index 1 is taken.
	 */
	private String formatDate(String date) {
		if (date != null && !"".equals(date)) {
			String[] split = date.split("年");

			return split[1];
		} else {
			return "";
		}
	}

	public ServiceConnection mServiceConn = new ServiceConnection() {
		public void onServiceDisconnected(ComponentName name) {
			downloadService = null;
		}

		public void onServiceConnected(ComponentName name, IBinder service) {
			DownloadBinder binder = (DownloadBinder) service;
			// Course loading starts here rather than in onCreate, so downloadService is already
			// set when the video adapter is built later.
			downloadService = binder.getService();
			loadCourseDetail(schoolApplication.getCurrentUserId(), netCourseId);
		}
	};

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 1 means videos are ready, 2 means toast the String in obj, 3 means the course detail
			// has loaded, and 4 means a grade was submitted successfully.
			switch (msg.what) {
			case 1:
				// Rebuilt on each video load with the course's teacher id and the current service
				// reference.
				adapter = null;
				adapter = new CourseWareAdapter(NetCourseDetailsActivity.this,
						videos, course.getTeacher_id(), downloadService);
				contentListView.setAdapter(adapter);
				break;
			case 2:
				ToastUtils.showCustomTextToast(context, (String) msg.obj);
				break;
			case 3:
				// initView must run before anything reads its view fields, and both it and
				// initTitleBar need course to be set.
				initView();
				initTitleBar();
				break;
			case 4:
				// Hides the grade button and shows the grade just chosen on the small rating bar;
				// a 3-star choice, for example, gives a rating of 3.0.
				if (grade != -1) {
					gradeButton.setVisibility(View.GONE);

					if (ToastUtils.isStringLegal(grade + "")) {
						smallRatingBar.setVisibility(View.VISIBLE);

						smallRatingBar.setRating(Float.parseFloat(grade + ""));
					} else {
						smallRatingBar.setVisibility(View.GONE);
					}
				}
				break;
			default:
				break;
			}
		};
	};

	private void bindDownloadService() {
		Intent intent = new Intent(context, DownloadHandoutsService.class);
		bindService(intent, mServiceConn, BIND_AUTO_CREATE);
	}

	private void initTitleBar() {
		TitleNavBarView titleNavBarView = (TitleNavBarView) findViewById(R.id.titleNavBarView);
		titleNavBarView.setMessage(course.getCourse_name());
		titleNavBarView.setCancelButton("", -1, new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		titleNavBarView.setOkButtonVisibility(View.GONE);

	}

	private void showGradePopup() {
		// Built once and then reused, so the RatingBar captured by the OK listener keeps its last
		// value between showings.
		if (gradePopup == null) {
			View popupContentView = View.inflate(context,
					R.layout.popup_grade, null);
			View ll_close = popupContentView.findViewById(R.id.ll_close);
			final RatingBar ratingBar = (RatingBar) popupContentView
					.findViewById(R.id.ratingbar);
			View bt_ok = popupContentView.findViewById(R.id.bt_ok);

			ll_close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					gradePopup.dismiss();
				}
			});

			bt_ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Fractional ratings are truncated, so 2.5 stars submits 2; zero stars is
					// rejected with a toast and the popup stays open.
					int stars = (int) ratingBar.getRating();
					if (stars == 0) {
						ToastUtils.showCustomTextToast(context, "评分不能为0");
					} else {
						grade = stars;

						submitGrade(schoolApplication.getCurrentUserId(),
								course.getNetCourseId(), stars + "");

						gradePopup.dismiss();
					}
				}
			});

			// The last argument makes the popup focusable, and a transparent ColorDrawable is set
			// as its background.
			gradePopup = new PopupWindow(popupContentView,
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
			gradePopup.setTouchable(true);
			gradePopup.setBackgroundDrawable(new ColorDrawable(0));
		}

		// Centred over the activity's decor view; context is cast to Activity to reach its window.
		gradePopup.showAtLocation(((Activity) context).getWindow()
				.getDecorView(), Gravity.CENTER, 0, 0);
	}

	private void submitGrade(String v_userId, String netCourseId, String score) {
		AddNetCourseCommentRequest request = new AddNetCourseCommentRequest(
				v_userId, netCourseId, score);
		// No error listener is passed for this request; status "0" posts message 4, "1" posts a
		// failure toast, and any other status does nothing.
		IResponseListener responseListener1 = new IResponseListener() {

			@Override
			public void onResponse(BaseHttpResponse response,
					BaseHttpRequest request, ControlRunnable controlThread) {
				StatusInfoResponse resp = (StatusInfoResponse) response;
				if ("0".equals(resp.status)) {
					handler.sendEmptyMessage(4);
				} else if ("1".equals(resp.status)) {
					handler.sendMessage(handler.obtainMessage(2, "评分失败"));
				}
			}
		};
		ClientSession.getInstance()
				.asynGetResponse(request, responseListener1);

	}

	private void initView() {
		courseNameView = (TextView) findViewById(R.id.course_name_tv);
		courseTimeView = (TextView) findViewById(R.id.course_time_tv);
		courseNumView = (TextView) findViewById(R.id.course_num_tv);
		teacherPhotoView = (RoundedImageView) findViewById(R.id.teacher_photo_iv);
		teacherNameView = (TextView) findViewById(R.id.teacher_name_tv);
		introduceView = (TextView) findViewById(R.id.curse_introduce_tv);
		gradeButton = (TextView) findViewById(R.id.bt_grade);
		smallRatingBar = (RatingBar) findViewById(R.id.ratingbar_Small);
		contentListView = (ListView) findViewById(R.id.content_lv);

		// The student count is clickable and opens NetCourseStudentActivity with the same
		// "netcourse_id" extra.
		courseNumView.setVisibility(View.VISIBLE);
		courseNumView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NetCourseDetailsActivity.this,
						NetCourseStudentActivity.class);
				intent.putExtra("netcourse_id", course.getNetCourseId());
				startActivity(intent);
			}
		});

		// An isComment of "1" means a grade is already stored: the button is hidden and the stored
		// score, if legal, fills the small rating bar. Otherwise the button opens the grade popup.
		if ("1".equals(course.getIsComment())) {
			gradeButton.setVisibility(View.GONE);

			if (ToastUtils.isStringLegal(course.getScore())) {
				smallRatingBar.setVisibility(View.VISIBLE);

				smallRatingBar.setRating(Float.parseFloat(course.getScore()));
			} else {
				smallRatingBar.setVisibility(View.GONE);
			}
		} else {
			gradeButton.setVisibility(View.VISIBLE);
			smallRatingBar.setVisibility(View.GONE);

			gradeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showGradePopup();
				}
			});
		}

		courseNameView.setText(course.getCourse_name());
		courseTimeView.setText(formatDate(course.getBegin_date()) + "~"
				+ formatDate(course.getEnd_date()));
		courseNumView.setText("学生" + course.getStuNum() + "人");

		// The teacher photo URL is the VE_URL base plus the download path, with teacher_pic as the
		// file parameter.
		String headUrl = SchoolApplication.VE_URL
				+ "download.shtml?p=photo&f=" + course.getTeacher_pic();
		Glide.with(context).load(headUrl).into(teacherPhotoView);

		teacherNameView.setText(course.getTeacher_name());
		introduceView.setText(course.getContent());

		// Videos are fetched only after the course views exist, continuing the load chain.
		loadVideos(schoolApplication.getCurrentUserId(), netCourseId);
	}

	private void loadCourseDetail(String userId, String netCourseId) {
		NetCourseRequest request = new NetCourseRequest(userId, netCourseId);
		IResponseListener responseListener = new IResponseListener() {
			@Override
			public void onResponse(BaseHttpResponse response,
					BaseHttpRequest request, ControlRunnable controlThread) {
				ObjectResponse resp = (ObjectResponse) response;
				// A null response posts nothing, so no views are filled and no title is set.
				if (resp != null) {
					course = (NetCourse) resp.data;
					handler.sendEmptyMessage(3);
				}
			}
		};
		ClientSession.getInstance().asynGetResponse(request, responseListener);
	}

	private void loadVideos(String userId, String netCourseId) {
		GetNetCourseResListRequest request = new GetNetCourseResListRequest(
				userId, netCourseId);
		IResponseListener responseListener = new IResponseListener() {
			@Override
			public void onResponse(BaseHttpResponse response,
					BaseHttpRequest request, ControlRunnable controlThread) {
				PagedListResponse resp = (PagedListResponse) response;
				videos.clear();
				// A null or empty item list clears videos and toasts NoCourse without rebuilding
				// the adapter.
				if (resp.items != null && resp.items.size() > 0) {
					for (Object object : resp.items) {
						CourseVideo course = (CourseVideo) object;
						videos.add(course);
					}
					handler.sendEmptyMessage(1);
				} else {
					handler.sendMessage(handler.obtainMessage(2,
							getResources().getString(R.string.NoCourse)));
				}
			}
		};
		IErrorListener errorListener = new IErrorListener() {
			@Override
			public void onError(ErrorResponse response, BaseHttpRequest request, ControlRunnable controlThread) {
				// Same error mapping as the course list: type 100005 shows NoCourse, other types
				// show their description, and a null response is ignored.
				if(response != null){
					if(response.getErrorType() == 100005){
						handler.sendMessage(handler.obtainMessage(2, getResources().getString(R.string.NoCourse)));
					}else{
						handler.sendMessage(handler.obtainMessage(2, response.getErrorDesc()));
					}
				}
			}
		};
		ClientSession.getInstance().asynGetResponse(request, responseListener,
				errorListener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_netcourse_details);

		netCourseId = getIntent().getStringExtra("netcourse_id");

		// Only the binding starts here; all data loading waits for onServiceConnected.
		bindDownloadService();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the binding made in onCreate.
		if (mServiceConn != null) {
			unbindService(mServiceConn);
		}
	}
}
