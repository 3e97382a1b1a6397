/*
 * Shows a teacher's school-level course list for one selectable school year. Building the view
 * requests the year list, and the result arrives as handler message 3. That message fills
 * schoolYears and yearNames in the same order, picks the year with status "1" (or else the first
 * year), and requests that year's courses. Course results are posted to the main thread and
 * replace the shared courses list the adapter shows, while errors from either request arrive as
 * message 2, which empties the list and shows a toast. Tapping the year label or the arrow opens a
 * drop-down, and picking a different year changes yearCode and reloads the courses.
 */
package com.talsarel.school.teacher.course.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.entitys.Course;
import com.talsarel.school.entitys.SchoolYearData;
import com.talsarel.school.request.SchoolYearRequest;
import com.talsarel.school.util.DensityUtils;
import com.talsarel.school.util.ToastUtils;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshBase;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshListView;
import com.talsarel.school.modules.base.mainthread.MainThreadHandler;
import com.talsarel.school.modules.course.adapter.SimpleTextAdapter;
import com.talsarel.school.modules.course.request.CourseListRequest;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.teacher.course.adapter.CourseListAdapter;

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
* 校级课表（teacher）
*
*/
public class SchoolCourseFragment extends Fragment {
	/**
	 * Set in onAttach; onCreateView and every listener read it, so onAttach must run first.
	 */
	private Context context;
	private SchoolApplication app;
	/**
	 * 学期
	 */
	private TextView yearTextView;
	private LinearLayout yearLayout;
	/**
	 * schoolYears and yearNames are parallel lists: index i in both refers to the same year, which
	 * the popup relies on when it maps a tapped position back to a year code.
	 */
	private List<SchoolYearData> schoolYears = new ArrayList<SchoolYearData>();
	private List<String> yearNames = new ArrayList<String>();
	/**
	 * Code of the year being shown; pull-to-refresh and each course request reuse it.
	 */
	private String yearCode;
	/**
	 * A new popup is built on each open, and the item listener dismisses the latest one.
	 */
	private PopupWindow yearPopup;
	private ImageView arrowView;
	private PullToRefreshListView listView;
	private CourseListAdapter courseAdapter;
	/**
	 * The adapter holds this same list, so it is changed in place and never reassigned.
	 */
	private List<Course> courses = new ArrayList<Course>();

	
	/**
	 * @see androidx.fragment.app.Fragment#onCreateView(LayoutInflater, ViewGroup, Bundle)
	 */
	@Override
	public @Nullable
	View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_school_course, null);
		// context comes from onAttach, so this cast needs the fragment to be attached already.
		app = (SchoolApplication) context.getApplicationContext();
		
		yearLayout = (LinearLayout) view.findViewById(R.id.ll_schoolyear);
		yearTextView = (TextView) view.findViewById(R.id.tv_schoolyear);
		listView = (PullToRefreshListView) view.findViewById(R.id.course_lv);
		arrowView = (ImageView) view.findViewById(R.id.iv_down);
		listView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		bindListeners();
		
		// The year response is delivered through the handler in a later message, so courseAdapter
		// below exists before message 3 can start a course load.
		loadSchoolYears(app.sUser.getId());
		// 设置适配器
		courseAdapter = new CourseListAdapter(context, courses);

		listView.setAdapter(courseAdapter);

		return view;
	}
	
	private void bindListeners() {
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Refresh reloads the year currently selected, without asking for the year list
				// again.
				loadCourses(app.getCurrentUserId(), "2", yearCode);
				listView.onRefreshComplete();
			}
		});
		
		yearTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Before message 3 has filled the names, a tap does nothing.
				if(yearNames.size() == 0 || yearNames == null){
					return;
				}
				showYearPopup(yearNames);
			}
		});
		
		arrowView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(yearNames.size() == 0 || yearNames == null){
					return;
				}
				showYearPopup(yearNames);
			}
		});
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
	 * 学期
	 * @param yearNames
	 */
	private void showYearPopup(final List<String> yearNames) {
		View view = View.inflate(context, R.layout.item_opencourse_date, null);
		ListView lv = (ListView) view.findViewById(R.id.pop_lv);

		SimpleTextAdapter adapter = new SimpleTextAdapter(context, yearNames);
		lv.setAdapter(adapter);
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Picking the name already shown only closes the popup, so no request is sent.
				if(!yearTextView.getText().toString().equals(yearNames.get(position))){//更新数据
					yearTextView.setText(yearNames.get(position));
					// position is valid for schoolYears because message 3 appended each name at
					// its year's index.
					yearCode = schoolYears.get(position).getCode();
					
					loadCourses(app.getCurrentUserId(), "2", yearCode);
				}
				yearPopup.dismiss();
			}
		});
		
		// The width is 200 dp converted with the app's scale factor, and the height wraps the
		// list; the last argument makes the popup focusable.
		yearPopup = new PopupWindow(view, DensityUtils.dip2px(200.0F, app.scale), ViewGroup.LayoutParams.WRAP_CONTENT, true);
		yearPopup.setTouchable(true);
		// A transparent background drawable lets a touch outside the popup close it.
		yearPopup.setBackgroundDrawable(new ColorDrawable(0));
		yearPopup.setAnimationStyle(R.style.popup_quote_condition_anim);
		yearPopup.showAsDropDown(yearLayout);
	}
	
	
	private void loadCourses(String userId, String userType, final String yearCode) {
		CourseListRequest request = new CourseListRequest(userId, userType, yearCode);
		IResponseListener loadCoursesListener = new IResponseListener() {

			@Override
			public void onResponse(final BaseHttpResponse response, BaseHttpRequest request, ControlRunnable controlThread) {
				// The callback may arrive off the UI thread, so the list and the adapter are only
				// changed inside this posted Runnable.
				MainThreadHandler.getHandlerPostUI(new Runnable() {
					@Override
					public void run() {
						PagedListResponse listResponse = (PagedListResponse) response;
						courses.clear();
						List items = listResponse.items;
						if (items != null) {
							for (Object s : items) {
								courses.add((Course) s);
							}
						}
						courseAdapter.notifyDataSetChanged();
					}
				});
			}
		};

		IErrorListener errorListener = new IErrorListener() {

			@Override
			public void onError(ErrorResponse response, BaseHttpRequest request, ControlRunnable controlThread) {
				if (response != null) {
					int errorType = response.getErrorType();
					// Error type 100005 gets a fixed message, and any other type shows the
					// server's description. A null response sends nothing and leaves the list as
					// it was.
					if (errorType == 100005) {
						handler.sendMessage(handler.obtainMessage(2, "暂无课程"));
					} else {
						handler.sendMessage(handler.obtainMessage(2, response.getErrorDesc()));
					}
				}
			}
		};

		ClientSession.getInstance().asynGetResponse(request, loadCoursesListener, errorListener);
	}
	
	private void loadSchoolYears(final String uuid) {
		final SchoolYearRequest request = new SchoolYearRequest(uuid,"2");
		IResponseListener loadCoursesListener = new IResponseListener() {
			
			@Override
			public void onResponse(BaseHttpResponse responses, BaseHttpRequest request, ControlRunnable controlThread) {
				// This runs on the network callback, so it builds a new list and leaves the shared
				// fields to the handler.
				PagedListResponse response = (PagedListResponse) responses;
				
				ArrayList<SchoolYearData> list = new ArrayList<SchoolYearData>();
				List items = response.items;
				if (items != null) {
					for (SchoolYearData s : (List<SchoolYearData>) items) {
						list.add(s);
					}
				}
				
				handler.sendMessage(handler.obtainMessage(3, list));
			}
		};
		
		IErrorListener errorListener = new IErrorListener() {
			
			@Override
			public void onError(ErrorResponse response, BaseHttpRequest request, ControlRunnable controlThread) {
				if (response != null) {
					int errorType = response.getErrorType();
					if (errorType == 100005) {
						handler.sendMessage(handler.obtainMessage(2, "暂无学期数据"));
					} else {
						handler.sendMessage(handler.obtainMessage(2, response.getErrorDesc()));
					}
				}
			}
		};
		
		ClientSession.getInstance().asynGetResponse(request, loadCoursesListener, errorListener);
	}
	
	/**
	 * Message 2 carries toast text for an error or an empty result, and message 3 carries the
	 * loaded year list.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				// Stops the pull indicator if a refresh is still shown.
				if (listView.isRefreshing()) {
					listView.onRefreshComplete();
				}
				if (courseAdapter != null) {
					courses.clear();
					courseAdapter.notifyDataSetChanged();
				}
				if (!(msg.obj.toString() == null)) {
					ToastUtils.showCustomTextToast(context, msg.obj.toString());
				}
				break;
			case 3:
				// Both lists are rebuilt from scratch so that their indexes stay aligned.
				schoolYears.clear();
				yearNames.clear();
				ArrayList<SchoolYearData> arrayList = (ArrayList<SchoolYearData>) msg.obj;
				schoolYears.addAll(arrayList);
				// With no years, the label, yearCode and courses stay as they were, and no course
				// load starts.
				if(schoolYears.size() == 0 || schoolYears == null){
					return;
				}
				// Every name is appended, but only years with status "1" set yearCode and the
				// label; if several match, the last one wins. Example: years [A status "0", B
				// status "1"] give yearNames [A, B] and the label B.
				for (int i = 0; i < schoolYears.size(); i++) {
					if(schoolYears.get(i).getYearStatus().equals("1")){
						yearCode = schoolYears.get(i).getCode();
						yearTextView.setText(schoolYears.get(i).getName());
					}
					yearNames.add(schoolYears.get(i).getName());
				}
				//根据学期加载课表，没有当前学期时取第一个
				if(yearCode != null && !yearCode.equals("")){
					loadCourses(app.getCurrentUserId(), "2", yearCode);
				}else{
					// Falls back to the first year; the list is non-empty here because of the
					// check above.
					yearCode = schoolYears.get(0).getCode();
					yearTextView.setText(schoolYears.get(0).getName());
					loadCourses(app.getCurrentUserId(), "2", yearCode);
				}
				break;
			}
		}
	};
}
