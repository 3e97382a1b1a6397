/*
 * Shows one chapter of a course, passed in through the launching Intent, and offers a grid of
 * section entries that each open their own screen. onCreate reads the course, chapter name and
 * section id, then fills the header views, wires the click listeners and sets up the title bar.
 * Each onResume fetches per-section counts, and may then fetch the list of section names; both
 * requests answer on network callbacks that only post message codes to the handler. The handler
 * rebuilds the grid adapter on the UI thread from the shared fields courseDetailsNums and
 * courseNames.
 */
package com.talsarel.school.modules.course.chapter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.entitys.Course;
import com.talsarel.school.entitys.CourseDetailsNums;
import com.talsarel.school.entitys.CourseName;
import com.talsarel.school.net.response.ObjectResponse;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.request.CourseNameRequest;
import com.talsarel.school.util.ToastUtils;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.toast.ToastHelper;
import com.talsarel.school.modules.base.view.MyGridView;
import com.talsarel.school.modules.base.view.TitleNavBarView;
import com.talsarel.school.modules.base.widget.roundedimageview.RoundedImageView;
import com.talsarel.school.modules.classroom.GaoDeMapActivity;
import com.talsarel.school.modules.course.chapter.courseware.ChapterCourseWareActivity;
import com.talsarel.school.modules.course.chapter.homework.ChapterHomeWorkActivity;
import com.talsarel.school.modules.course.chapter.preview.ChapterPreviewActivity;
import com.talsarel.school.modules.course.adapter.CourseTypeAdapter;
import com.talsarel.school.modules.course.request.CourseDetailsNumsRequest;
import com.talsarel.school.modules.course.item.CeYanActivity;
import com.talsarel.school.modules.course.item.DiscussActivity;
import com.talsarel.school.modules.course.item.NotesActivity;
import com.talsarel.school.modules.course.item.VideosActivity;
import com.talsarel.school.modules.course.smallclass.SmallClassActivity;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IErrorListener;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;
import org.tbbj.framework.protocol.ErrorResponse;

public class ChapterDetailsActivity extends BaseActivity {

	private Course course;
	private String sectionId;
	private String chapterName;
	private CourseTypeAdapter gridAdapter;
	private TextView courseNameView, courseTimeView, courseSizeView, signNumberView, courseProgressView, roomView, learnedNumberView, teacherNameView, courseIntroduceView;
	private RoundedImageView teacherPhotoView;
	private MyGridView gridView;
	private TitleNavBarView titleNavBarView;
	/**
	 * Fallback labels for the grid; when courseNames is empty, a clicked position indexes this
	 * array directly, so its order is the grid order.
	 */
	private String[] menuNames = { "预习", "作业", "课件", "笔记", "视频", "课后测验", "轻课件","讨论","微课" };

	/**
	 * Filled by loadCourseNames on its response callback and read by the handler and the grid
	 * click listener; an empty list switches both of them to the menuNames fallback.
	 */
	List<CourseName> courseNames = new ArrayList<CourseName>();
	private CourseDetailsNums courseDetailsNums = new CourseDetailsNums();

	/**
	 * Built with the no-argument constructor while the activity is created, so it is tied to the
	 * main looper; network callbacks post codes here and all adapter changes run on the UI thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

			// Sent after the counts request, on success or on an error with a response; with no
			// section names yet it starts the names request instead.
			case 1:
				if (courseNames == null || courseNames.size() == 0) {
					loadCourseNames("2");
					return;
				}

				if (gridAdapter != null) {
					gridAdapter = new CourseTypeAdapter(menuNames, context, courseDetailsNums, courseNames);
					gridView.setAdapter(gridAdapter);
				}
				break;
			// Names arrived (possibly none); the grid is rebuilt with both the counts and the
			// names.
			case 2:
				gridAdapter = new CourseTypeAdapter(menuNames, context, courseDetailsNums, courseNames);
				gridView.setAdapter(gridAdapter);
				break;
			// Names request failed or returned null; passing null names leaves the adapter with
			// only menuNames and the counts.
			case 3:
				gridAdapter = new CourseTypeAdapter(menuNames, context, courseDetailsNums, null);
				gridView.setAdapter(gridAdapter);
				break;
			// Expects msg.obj to hold the text to show; a message with no obj would throw on
			// toString.
			case 5:
				ToastUtils.showCustomTextToast(context, msg.obj.toString());
				break;
			}
		}
	};

	/**
	 * 初始化组件
	 */
	private void initView() {
		// Every view lookup comes first because the text set below needs them, and setListeners
		// attaches to roomView and gridView afterwards.
		courseNameView = (TextView) findViewById(R.id.curse_name_tv); // 课程名称
		courseTimeView = (TextView) findViewById(R.id.curse_time_tv);// 课程安排时间
		courseSizeView = (TextView) findViewById(R.id.curse_size_tv);// 课程节数
		signNumberView = (TextView) findViewById(R.id.sign_number_tv); // 已报人数
		courseProgressView = (TextView) findViewById(R.id.curse_progress_tv); // 课程进度
		roomView = (TextView) findViewById(R.id.room_tv); // 教室
		gridView = (MyGridView) findViewById(R.id.gridView);
		learnedNumberView = (TextView) findViewById(R.id.learned_number_tv); // 已学节数
		teacherPhotoView = (RoundedImageView) findViewById(R.id.teacher_photo_iv);
		teacherNameView = (TextView) findViewById(R.id.teacher_name_tv);
		courseIntroduceView = (TextView) findViewById(R.id.curse_introduce_tv);

		courseNameView.setText(chapterName);
		// course must already be read from the Intent; a missing "course" extra makes each getter
		// call here throw.
		courseTimeView.setText(course.getCourse_beignDate() + "~" + course.getCourse_endDate());
		roomView.setText(course.getCourse_address());

		courseSizeView.setText("共" + course.getJc_num() + "节");

		// Course type "1" shows the count as sign-ups, any other type as students; a null or empty
		// count shows as 0.
		if ("1".equals(course.getCourse_type())) {
			if (course.getRegistering_num() != null && !"".equals(course.getRegistering_num())) {
				signNumberView.setText("已报" + course.getRegistering_num() + "人");
			} else {
				signNumberView.setText("已报0人");
			}
		} else if (course.getRegistering_num() != null && !"".equals(course.getRegistering_num())) {
			signNumberView.setText("学生" + course.getRegistering_num() + "人");
		} else {
			signNumberView.setText("学生0人");
		}

		String jc_num_studyed = course.getJc_num_studyed();
		String jc_num = course.getJc_num();

		// num starts at 1 and stays 1 when the total is null, empty or "0", so the division below
		// never divides by zero. Both values must be decimal integers, because parseInt rejects
		// other text.
		int num_studyed = 0;
		int num = 1;
		if (jc_num_studyed != null && !"".equals(jc_num_studyed)) {
			num_studyed = Integer.parseInt(jc_num_studyed);
		}
		if (jc_num != null && !"".equals(jc_num) && !"0".equals(jc_num)) {
			num = Integer.parseInt(jc_num);
		}

		NumberFormat numberFormat = NumberFormat.getInstance();
		numberFormat.setMaximumFractionDigits(0);
		// Example: 3 studied of 8 gives 37.5, which formats with no fraction digits as "38"; with
		// a missing total and 2 studied it gives 2 / 1 * 100, shown as "200%".
		String result = numberFormat.format((float) num_studyed / (float) num * 100);
		courseProgressView.setText("已进行" + result + "%");

		// The teacher picture name goes straight into the query string of the download URL; the
		// same head drawable shows while loading and when loading fails.
		String photoUrl = SchoolApplication.VE_URL + "download.shtml?p=photo&f=" + course.getTeacher_pic();
		RequestOptions options = new RequestOptions();
		options.placeholder(R.drawable.iv_head);
		options.error(R.drawable.iv_head);
		Glide.with(context).load(photoUrl).apply(options).into(teacherPhotoView);

		teacherNameView.setText(course.getTeacher_name()+ " 老师");
		learnedNumberView.setText("已学" + num_studyed + "节");
		if (course.getCourse_brief() != null && !"".equals(course.getCourse_brief())) {
			courseIntroduceView.setText(course.getCourse_brief());
		} else {
			courseIntroduceView.setText(getResString(R.string.NoIntroduction));
		}
	}

	/**
	 * type is the category passed to the names request; the handler always asks for "2".
	 */
	private void loadCourseNames(String type) {
		CourseNameRequest request = new CourseNameRequest(schoolApplication.getCurrentUserId(), type);
		IResponseListener l = new IResponseListener() {
			@Override
			public void onResponse(final BaseHttpResponse response, final BaseHttpRequest request, final ControlRunnable runnable) {
				final PagedListResponse res = (PagedListResponse) response;
				if (res == null) {
					handler.sendEmptyMessage(3);
				} else {
					// The list is cleared only once a non-null response arrives, so a failed
					// request leaves the old names in place.
					courseNames.clear();
					if (res.items != null) {
						for (final Object m : res.items) {
							courseNames.add((CourseName) m);
						}
					}
					handler.sendEmptyMessage(2);
				}
			}
		};
		IErrorListener el = new IErrorListener() {

			// An error with a null response posts nothing, so the grid stays as it was.
			@Override
			public void onError(final ErrorResponse response, final BaseHttpRequest request, final ControlRunnable runnable) {
				if (response != null) {
					handler.sendEmptyMessage(3);
				}
			}
		};
		ClientSession.getInstance().asynGetResponse(request, l, el);
	}

	/**
	 * Runs on each onResume, so the counts and the grid are rebuilt whenever the screen comes back
	 * into view.
	 */
	private void loadCourseDetails(String userId, String sectionId) {
		CourseDetailsNumsRequest cRequest = new CourseDetailsNumsRequest(userId, sectionId);
		IResponseListener l = new IResponseListener() {
			@Override
			public void onResponse(final BaseHttpResponse response, final BaseHttpRequest request, final ControlRunnable runnable) {
				final ObjectResponse res = (ObjectResponse) response;
				if (res != null) {
					// Replaces the shared counts object that the handler hands to the next adapter
					// it builds.
					courseDetailsNums = (CourseDetailsNums) res.data;
					handler.sendEmptyMessage(1);
				}
			}
		};
		IErrorListener el = new IErrorListener() {

			@Override
			public void onError(final ErrorResponse response, final BaseHttpRequest request, final ControlRunnable runnable) {
				// Even on failure the handler gets code 1, so the grid is still built from the
				// counts already held.
				if (response != null) {
					handler.sendEmptyMessage(1);
				}
			}
		};
		ClientSession.getInstance().asynGetResponse(cRequest, l, el);
	}

	private void initTitleBar() {
		titleNavBarView = (TitleNavBarView) findViewById(R.id.titleNavBarView);
		titleNavBarView.setMessage("章节教学");
		titleNavBarView.setCancelButton("", -1, new View.OnClickListener() {

			@Override
			public void onClick(final View arg0) {
				finish();
			}
		});
		titleNavBarView.setOkButtonVisibility(View.VISIBLE);
	}

	private void setListeners() {
		roomView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View arg0) {
				// Empty values and the literal text "null" both count as missing, and then a toast
				// shows in place of the map.
				String latitude = course.getClassroomLatitude();
				String longitude = course.getClassroomLongitude();
				if (latitude == null || latitude.length() == 0 || "null".equals(latitude) || longitude == null || longitude.length() == 0 || "null".equals(longitude)) {
					ToastHelper.getHandlerToastUI(context, "定位失败!缺少地图数据!");
					return;
				}
				Intent intent = new Intent(context, GaoDeMapActivity.class);
				intent.putExtra("classname", course.getCourse_address());

				intent.putExtra("latitude", course.getClassroomLatitude());
				intent.putExtra("longitude", course.getClassroomLongitude());
				context.startActivity(intent);
			}
		});

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Without server names, the position maps to menuNames and the label is passed to
				// openSection.
				if (courseNames == null || courseNames.size() == 0) {
					String name = menuNames[position];
					openSection(name);
					return;
				}

				// With server names, the grid position indexes courseNames, and each item's id is
				// matched against fixed identifier strings to choose the section label; an id that
				// matches none of them does nothing.
				if (courseNames.get(position).getId().equals("3901EF6EC0034D979F766527C6B55CE9")) {// 预习
					openSection("预习");
				} else if (courseNames.get(position).getId().equals("9D42B21825C34E1F85D4022F4522DDBB")) {// 作业
					openSection("作业");
				} else if (courseNames.get(position).getId().equals("5F95999DEF9F494B8D66882F5A0AE04F")) {// 课件
					openSection("课件");
				} else if (courseNames.get(position).getId().equals("37E70DFA4891477C99025DDD5B0621F6")) {// 课后测验
					openSection("课后测验");
				} else if (courseNames.get(position).getId().equals("1942C7B4F4B84DA7AE2B83B05699C41B")) {
					openSection("微课");
				} else if (courseNames.get(position).getId().equals("102137C8F1AA4F098DABD5CD4CD47810")) {
					openSection("视频");
				} else if (courseNames.get(position).getId().equals("F88C85E48E474B00B4F36C2FDB64D241")) {// 讨论
					openSection("讨论");
				} else if (courseNames.get(position).getId().equals("F3EA91EFB27F4BCC911CC5293B34AFCC")) {
					openSection("轻课件");
				} else if (courseNames.get(position).getId().equals("8AF71C639CB143AC8E44128D4965A617")) {// 笔记
					openSection("笔记");
				}
			}

		});
	}

	/**
	 * Dispatches on the section label and starts the matching activity; a label matching no branch
	 * starts nothing. The extra keys differ per target, for example "courseId" for the last branch
	 * and "course_id" elsewhere, so they must stay in step with each receiving screen.
	 */
	private void openSection(String name) {
		if (name.equals("预习")) {
			Intent intent = new Intent(context, ChapterPreviewActivity.class);
			intent.putExtra("course_id", course.getCourse_id());
			intent.putExtra("sectionId", sectionId);
			intent.putExtra("chapterName", chapterName);
			intent.putExtra("xqCode", course.getSemesterId());
			intent.putExtra("fzId", course.getFz_id());
			startActivity(intent);
		} else if (name.equals("作业")) {
			Intent intent = new Intent(context, ChapterHomeWorkActivity.class);
			intent.putExtra("course_id", course.getCourse_id());
			intent.putExtra("sectionId", sectionId);
			intent.putExtra("chapterName", chapterName);
			intent.putExtra("xqCode", course.getSemesterId());
			intent.putExtra("fzId", course.getFz_id());
			startActivity(intent);
		} else if (name.equals("课件")) {
			Intent intent = new Intent(context, ChapterCourseWareActivity.class);
			intent.putExtra("sectionId", sectionId);
			intent.putExtra("teacher_id", course.getTeacher_id());
			startActivity(intent);
		} else if (name.equals("笔记")) {
			Intent intent = new Intent(context, NotesActivity.class);
			intent.putExtra("sectionId", sectionId);
			intent.putExtra("course_id", course.getCourse_id());
			// An empty courseSch_id is passed to the notes screen here, and likewise to the
			// discussion screen below.
			intent.putExtra("courseSch_id", "");
			startActivity(intent);
		} else if (name.equals("视频")) {
			Intent intent = new Intent(context, VideosActivity.class);
			intent.putExtra("sectionId", sectionId);
			intent.putExtra("course_id", course.getCourse_id());
			intent.putExtra("courseNum", course.getCourseNum());
			intent.putExtra("teacher_intid", course.getTeacher_intid());
			intent.putExtra("istag", "video");
			startActivity(intent);
		} else if (name.equals("课后测验")) {
			Intent intent = new Intent(context, CeYanActivity.class);
			intent.putExtra("sectionId", sectionId);
			intent.putExtra("course_id", course.getCourse_id());
			startActivity(intent);
		} else if (name.equals("轻课件")) {
			// Shares VideosActivity with the video branch; the "istag" extra, "kejian" here and
			// "video" above, tells the two uses apart.
			Intent intent = new Intent(context, VideosActivity.class);
			intent.putExtra("course_id", course.getCourse_id());
			intent.putExtra("sectionId", sectionId);
			intent.putExtra("teacher_intid", course.getTeacher_intid());
			intent.putExtra("istag", "kejian");
			startActivity(intent);
		} else if (name.equals("讨论")) {
			Intent intent = new Intent(context, DiscussActivity.class);
			intent.putExtra("course_id", course.getCourse_id());
			intent.putExtra("sectionId", sectionId);
			intent.putExtra("courseSch_id", "");
			startActivity(intent);
		} else if (name.equals("微课")) {
			Intent intent = new Intent(context, SmallClassActivity.class);
			intent.putExtra("courseId", course.getCourse_id());
			intent.putExtra("sectionId", sectionId);
			startActivity(intent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chapter_details);
		// The three extras must be read before initView, which uses course and chapterName at
		// once.
		course = (Course) getIntent().getSerializableExtra("course");
		chapterName = getIntent().getStringExtra("chapterName");
		sectionId = getIntent().getStringExtra("sectionId");
		initView();
		setListeners();
		initTitleBar();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Counts load only when a user is signed in; otherwise the grid gets no adapter from this
		// screen.
		if (this.schoolApplication.sUser != null) {
			loadCourseDetails(this.schoolApplication.getCurrentUserId(), sectionId);
		}
	}

}
