/*
 * Runs a teacher's open-course screen with two tabs: courses the teacher created and courses the
 * teacher joined. The tab state is held in three fields that are set together: currentClassType,
 * CreateCourse and JoinCourse. Each tab switch recolors the labels, swaps the indicator icons,
 * clears courses and reloads. Network callbacks never touch the list; they post handler messages
 * (1 join result, 2 empty or error, 3 created list, 4 joined list), and the handler replaces
 * courses on its thread and passes them to the adapter with the tab label. onResume reloads the
 * current tab, and public methods plus onActivityResult let other code switch tabs.
 */
package com.talsarel.school.teacher.course.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.net.response.StatusInfoResponse;
import com.talsarel.school.util.ToastUtils;
import com.talsarel.school.modules.base.dialog.WaitDialog;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshBase;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshListView;
import com.talsarel.school.modules.base.click.OnSingleItemClickListener;
import com.talsarel.school.modules.course.request.OpenCourseListRequest;
import com.talsarel.school.modules.course.request.InsertOpenCourseRequest;
import com.talsarel.school.teacher.course.adapter.CreateCourseAdapter;
import com.talsarel.school.teacher.entitys.CreateCourseInfoBean;
import com.talsarel.school.teacher.home.opencourse2.CreateCourseInfoRequest;
import com.talsarel.school.teacher.home.opencourse.OpenStudentCourseActivity;
import com.talsarel.school.teacher.home.opencourse.OpenTeacherCourseActivity;

import java.util.ArrayList;
import java.util.List;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IErrorListener;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;
import org.tbbj.framework.protocol.ErrorResponse;

/**
 * 开课（teacher）
 *
 */
public class TeacherOpenCourseFragment extends Fragment implements View.OnClickListener {
	/**
	 * These labels are also the tab buttons and are handled in onClick by their view ids.
	 */
	private TextView courseCreate, courseJoin;
	private Context context;
	private SchoolApplication app;
	private PullToRefreshListView listView;
	private CreateCourseAdapter courseAdapter;
	// 加入/我开的课提示icon
	private ImageView ivCreate, ivJoin;

	/**
	 * The refresh and item-click logic compare this string to exact literals, so it must be
	 * exactly one of the two tab titles used below.
	 */
	private String currentClassType = "创建的课程";
	private WaitDialog helper;

	/**
	 * CreateCourse and JoinCourse always hold opposite values; onClick uses them to ignore a tap
	 * on the tab already shown.
	 */
	private boolean CreateCourse = true;
	private boolean JoinCourse = false;

	/**
	 * The adapter keeps this same list, which the handler clears and refills in place.
	 */
	private List<CreateCourseInfoBean> courses = new ArrayList<>();

	/**
	 * @see androidx.fragment.app.Fragment#onCreateView(LayoutInflater, ViewGroup,
	 * Bundle)
	 */
	@Override
	public @Nullable
	View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_tea_opencourse, null);
		// context is set in onAttach, which must have run before the view is built.
		app = (SchoolApplication) context.getApplicationContext();

		listView = (PullToRefreshListView) view.findViewById(R.id.courses_lv);
		courseJoin = view.findViewById(R.id.tv_joincourse);
		courseCreate = view.findViewById(R.id.tv_myopencourse);
		ivCreate = view.findViewById(R.id.iv_mycreate_sanjiao);
		ivJoin = view.findViewById(R.id.iv_myadd_sanjiao);
		listView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);

		bindListeners();

		// Each new view starts on the created tab; no data is loaded here, since onResume does the
		// first load.
		currentClassType = "创建的课程";
		CreateCourse = true;
		JoinCourse = false;
		/**
		 * 传递给adapter，区分加入和创建状态
		 */
		courseAdapter = new CreateCourseAdapter(context, courses, currentClassType);

		listView.setAdapter(courseAdapter);

		return view;
	}

	/**
	 * @see androidx.fragment.app.Fragment#onAttach(Activity)
	 */
	@Override
	public void onAttach(Activity content) {
		super.onAttach(content);
		this.context = content;
	}

	/**
	 * 刷新数据
	 */
	@Override
	public void onResume() {
		super.onResume();
		// onResume picks the loader from the flag, so returning to the screen refreshes whichever
		// tab is active.
		if (CreateCourse) {
			loadCreatedCourses(app.sUser.getUserUUID());
		} else {
			loadJoinedCourses(app.sUser.getUserUUID());
		}
	}

	/**
	 * Switches to the created tab and reloads it even if that tab is already shown, unlike the tab
	 * click in onClick.
	 */
	public void create_notifyDataSetChanged() {
		currentClassType = "创建的课程";
		courseCreate.setTextColor(getResources().getColor(R.color.text_color_green_45B035));
		courseJoin.setTextColor(getResources().getColor(R.color.black));
		ivCreate.setVisibility(View.VISIBLE);
		ivJoin.setVisibility(View.GONE);

		CreateCourse = true;
		JoinCourse = false;

		courses.clear();
		loadCreatedCourses(app.sUser.getUserUUID());

	}

	/**
	 * 加入
	 */
	public void Add_notifyDataSetChanged(String cId) {
		// The join request is sent first, but the tab state below changes at once, before the
		// request completes. The joined list is reloaded here and again by handler message 1.
		joinCourse(cId, app.sUser.getUserUUID());

		currentClassType = "加入的课程";
		courseJoin.setTextColor(getResources().getColor(R.color.text_color_green_45B035));
		courseCreate.setTextColor(getResources().getColor(R.color.black));
		ivCreate.setVisibility(View.GONE);
		ivJoin.setVisibility(View.VISIBLE);
		JoinCourse = true;
		CreateCourse = false;

		// Clearing and notifying empties the visible list at once, before the joined list arrives.
		courses.clear();
		courseAdapter.notifyDataSetChanged();
		loadJoinedCourses(app.sUser.getUserUUID());
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result leaves the tab unchanged.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				// Request code 1 returns to the created tab and reloads it.
				case 1:
					create_notifyDataSetChanged();
					break;
				// 切换到加入的课程
				case 3:
					// Same state change as tapping the joined tab, but it runs even when that tab
					// is already active.
					currentClassType = "加入的课程";
					courseJoin.setTextColor(getResources().getColor(R.color.text_color_green_45B035));
					courseCreate.setTextColor(getResources().getColor(R.color.black));
					ivCreate.setVisibility(View.GONE);
					ivJoin.setVisibility(View.VISIBLE);
					JoinCourse = true;
					CreateCourse = false;

					//重新刷新数据
					courses.clear();
					loadJoinedCourses(app.sUser.getUserUUID());
					break;
				default:
					break;
			}
		}
	}

	private void bindListeners() {
		courseCreate.setOnClickListener(this);
		courseJoin.setOnClickListener(this);

		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// The refresh chooses its loader by the title string, which is kept in step with
				// the boolean flags.
				if (currentClassType.equals("创建的课程")) {
					loadCreatedCourses(app.sUser.getUserUUID());
				} else {
					loadJoinedCourses(app.sUser.getUserUUID());
				}
				listView.onRefreshComplete();
			}

		});

		listView.setOnItemClickListener(new OnSingleItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position) {
				// The tapped position is used directly as the index into courses.
				CreateCourseInfoBean enty = courses.get(position);
				// PreventRepeatedClick gates opening a screen, so a quick second tap is ignored.
				if (app.PreventRepeatedClick()) {
					if ("创建的课程".equals(currentClassType)) {
						// A created course opens only when its audit status is "2"; any other
						// status shows the not-yet-approved toast.
						if (enty.getAudit_status().equals("2")) {
							// An empty or null cId means the course has not synced yet, so only a
							// toast is shown.
							if (enty.getcId() == null || enty.getcId().equals("")) {
								ToastUtils.showCustomTextToast(context, "数据正在同步，请稍后再试");
							} else {
								Intent intent = new Intent(context, OpenTeacherCourseActivity.class);
								intent.putExtra("course", enty);
								context.startActivity(intent);
							}
						} else {
							ToastUtils.showCustomTextToast(context, "当前课程暂未通过审核");
						}
					} else {
						if (enty.getcId() == null || enty.getcId().equals("")) {
							ToastUtils.showCustomTextToast(context, "数据正在同步，请稍后再试");
						} else {
							// Joined courses skip the audit check and open the student-side course
							// screen.
							Intent intent = new Intent(context, OpenStudentCourseActivity.class);
							intent.putExtra("course", enty);
							context.startActivity(intent);
						}
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_joincourse:
				/**
				 * 加入状态点击
				 * 添加加入课程数据
				 */
				if (JoinCourse == false) {
					currentClassType = "加入的课程";
					courseJoin.setTextColor(getResources().getColor(R.color.text_color_green_45B035));
					courseCreate.setTextColor(getResources().getColor(R.color.black));
					ivCreate.setVisibility(View.GONE);
					ivJoin.setVisibility(View.VISIBLE);
					JoinCourse = true;
					CreateCourse = false;

					//清空数据
					courses.clear();
					courseAdapter.notifyDataSetChanged();
					loadJoinedCourses(app.sUser.getUserUUID());

				}
				break;
			case R.id.tv_myopencourse:
				/**
				 * 创建状态点击
				 * 添加创建课程数据
				 */
				if (CreateCourse == false) {
					currentClassType = "创建的课程";
					courseCreate.setTextColor(getResources().getColor(R.color.text_color_green_45B035));
					courseJoin.setTextColor(getResources().getColor(R.color.black));
					CreateCourse = true;
					JoinCourse = false;
					ivCreate.setVisibility(View.VISIBLE);
					ivJoin.setVisibility(View.GONE);


					//清空数据
					courses.clear();
					courseAdapter.notifyDataSetChanged();
					loadCreatedCourses(app.sUser.getUserUUID());
				}
				break;

		}

	}

	/**
	 * 加入课程之后查看课程的方法
	 *
	 * @param userId
	 */
	private void loadJoinedCourses(String userId) {
		// The request is given the bean class, and the response items are cast to that type below.
		OpenCourseListRequest request = new OpenCourseListRequest(userId, CreateCourseInfoBean.class);
		IResponseListener loadCoursesListener = new IResponseListener() {

			@Override
			public void onResponse(BaseHttpResponse responses, BaseHttpRequest request, ControlRunnable controlThread) {
				PagedListResponse response = (PagedListResponse) responses;
				// The handler clears and refills courses on the UI thread, so with overlapping
				// requests the list holds only the last response's items.
				List<CreateCourseInfoBean> loaded = new ArrayList<>();
				List items = response.items;
				if (items != null) {
					for (Object s : items) {
						loaded.add((CreateCourseInfoBean) s);
					}

					// Message 4 tells the handler to show these items under the joined-tab label.
					handler.sendMessage(handler.obtainMessage(4, loaded));

				} else {
					// A response with no items is treated like an error: message 2 empties the
					// list and shows this text.
					handler.sendMessage(handler.obtainMessage(2, "暂无课程"));
				}

			}
		};

		// Errors empty the list and show a toast through message 2.
		IErrorListener errorListener = new IErrorListener() {

			@Override
			public void onError(ErrorResponse response, BaseHttpRequest request, ControlRunnable controlThread) {
				// Every error, whatever its type, shows the same text.
				handler.sendMessage(handler.obtainMessage(2, "加载失败，请稍后再试"));
			}
		};

		ClientSession.getInstance().asynGetResponse(request, loadCoursesListener, errorListener);
	}

	/**
	 * 创建课程之后查看的课程办法
	 *
	 * @param userId
	 */
	private void loadCreatedCourses(String userId) {
		CreateCourseInfoRequest request = new CreateCourseInfoRequest(userId);
		IResponseListener loadCoursesListener = new IResponseListener() {

			@Override
			public void onResponse(BaseHttpResponse responses, BaseHttpRequest request, ControlRunnable controlThread) {
				PagedListResponse response = (PagedListResponse) responses;
				List<CreateCourseInfoBean> loaded = new ArrayList<>();
				List items = response.items;
				if (items != null) {
					for (Object s : items) {
						loaded.add((CreateCourseInfoBean) s);
					}
					// Message 3 shows these items under the created-tab label.
					handler.sendMessage(handler.obtainMessage(3, loaded));
				} else {

					// A null item list empties the list through message 2.
					handler.sendMessage(handler.obtainMessage(2, "暂无数据"));

				}
			}
		};

		IErrorListener errorListener = new IErrorListener() {

			@Override
			public void onError(ErrorResponse response, BaseHttpRequest request, ControlRunnable controlThread) {
				handler.sendMessage(handler.obtainMessage(2, "加载失败，请稍后再试"));
			}
		};

		ClientSession.getInstance().asynGetResponse(request, loadCoursesListener, errorListener);
	}

	/**
	 * 加入课程的接口
	 *
	 * @param cId
	 * @param userId
	 */
	private void joinCourse(String cId, String userId) {
		// Each outcome is reported as message 1, whose handler shows the toast and reloads the
		// joined list.
		InsertOpenCourseRequest joinRequest = new InsertOpenCourseRequest(userId, cId);
		IResponseListener loadCoursesListener = new IResponseListener() {

			@Override
			public void onResponse(BaseHttpResponse responses, BaseHttpRequest request, ControlRunnable controlThread) {
				StatusInfoResponse response = (StatusInfoResponse) responses;
				if (response != null) {
					String status = response.status;
					// Only status "0" counts as success; any other status sends no message, so no
					// toast or reload follows.
					if (status.equals("0")) {
						handler.sendMessage(handler.obtainMessage(1, "课程加入成功"));
					}
				}
			}
		};

		IErrorListener errorListener = new IErrorListener() {

			@Override
			public void onError(ErrorResponse response, BaseHttpRequest request, ControlRunnable controlThread) {
				if (response != null) {
					int errorType = response.getErrorType();
					// Error type 100005 gets one text and every other type gets the already-joined
					// text; a null error response sends nothing.
					if (errorType == 100005) {
						handler.sendMessage(handler.obtainMessage(1, "该课程不存在"));
					} else {
						handler.sendMessage(handler.obtainMessage(1, "已加入此课程"));
					}

				}
			}
		};

		ClientSession.getInstance().asynGetResponse(joinRequest, loadCoursesListener, errorListener);
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the fragment, and all
	 * list changes happen in handleMessage.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// After a join result, the joined list is cleared and reloaded whichever tab is
				// showing.
				case 1:
					if (!(msg.obj.toString() == null)) {
						ToastUtils.showCustomTextToast(context, msg.obj.toString());
					}
					TeacherOpenCourseFragment.this.courses.clear();
					loadJoinedCourses(app.sUser.getUserUUID());
					break;
				// Clears and notifies before the toast, so an error or empty result always leaves
				// an empty list.
				case 2:
					TeacherOpenCourseFragment.this.courses.clear();
					courseAdapter.notifyDataSetChanged();
					if (!(msg.obj.toString() == null)) {
						ToastUtils.showCustomTextToast(context, msg.obj.toString());
					}
					break;
				// The label passed to the adapter comes from the message kind, not from
				// currentClassType.
				case 3:
					courses.clear();
					courses.addAll((List<CreateCourseInfoBean>) msg.obj);
					courseAdapter.RefreshData(courses, "创建的课程");
					break;
				case 4:
					courses.clear();
					courses.addAll((List<CreateCourseInfoBean>) msg.obj);
					courseAdapter.RefreshData(courses, "加入的课程");
					break;
				default:
					break;
			}
		}
	};

}
