/*
 * Shows a teacher's two-tab "mine" screen, with a message page and a students page held in a
 * swipeable ViewFlow under a row of header tabs. Tab clicks and page swipes both set currentTab
 * and then call updateTabs, so the highlighted tab follows the visible page, and each switch to
 * the students tab reloads that page. On resume, a shared-preferences flag can trigger one
 * students refresh, and a handler message asks the message page to fetch messages. Activity
 * results are passed on to the students page. The host activity must be a MainTeacherActivity.
 */
package com.talsarel.school.teacher.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.modules.base.view.TitleNavBarView;
import com.talsarel.school.modules.base.view.viewflow.ViewFlow;
import com.talsarel.school.modules.base.view.viewflow.adapter.ViewFlowAdapter;
import com.talsarel.school.teacher.MainTeacherActivity;
import com.talsarel.school.teacher.mine.fragment.TeaMineMessageFragment;
import com.talsarel.school.teacher.mine.fragment.TeaMyStudentsFragment;

/**
 * 我的
 *
 */
public class MineTabFragment extends Fragment {

	/**
	 * Set in onAttach by casting the host activity, so attaching to any other activity type throws
	 * ClassCastException.
	 */
	private MainTeacherActivity mainActivity;
	private Context context;
	private PopupWindow popupWindow;

	private View messageTabLayout;
	private View studentsTabLayout;

	private TextView messageTabText;
	private TextView studentsTabText;

	private View messageTabBar;
	private View studentsTabBar;

	/**
	 * Both tab constants are also indexes into pages and positions in the ViewFlow.
	 */
	public static final int TAB_MESSAGE = 0;
	private static final int TAB_STUDENTS = 1;

	private ViewFlow viewFlow;
	private View[] pages = new View[2];

	private SchoolApplication app;

	private SharedPreferences preferences;

	/**
	 * Starts at TAB_MESSAGE, which matches the initial ViewFlow position passed in setupPages.
	 */
	private int currentTab = 0;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mainActivity = (MainTeacherActivity) activity;
		this.context = activity;
		app = (SchoolApplication) context.getApplicationContext();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		// onResume reads the refresh flag only once this field is non-null, so the flag is first
		// checked after a view has been created.
		preferences = getActivity().getSharedPreferences("order_message",
				Context.MODE_PRIVATE);
		View view = inflater.inflate(R.layout.fragment_tea_mine, container,
				false);
		mainActivity.setTips(1);
		messageTabLayout = view.findViewById(R.id.mineTab1Layout); // 消息
		studentsTabLayout = view.findViewById(R.id.mineTab2Layout); // 学生

		messageTabText = (TextView) view.findViewById(R.id.mineTab1TextView); // 消息
		studentsTabText = (TextView) view.findViewById(R.id.mineTab2TextView); // 学生

		messageTabBar = view.findViewById(R.id.mineTab1BarView); // 消息
		studentsTabBar = view.findViewById(R.id.mineTab2BarView); // 学生

		viewFlow = (ViewFlow) view.findViewById(R.id.viewflow);
		// With the fix flag false, tab clicks can scroll the flow, because the click handlers skip
		// moveSmoothScroll while getFixFlag() is true.
		viewFlow.setFixFlag(false);
		// Passes six times the platform's scaled touch slop, so a system slop of 8 px becomes 48
		// px.
		viewFlow.setTouchSlop(ViewConfiguration.get(getActivity())
				.getScaledTouchSlop() * 6);

		setupListeners();
		// Runs before setupPages fills pages; on first creation currentTab is 0, so the students
		// branch, which reads pages, is not reached yet.
		updateTabs();

		setupPages();
		setupTitleBar(view);

		return view;
	}

	/***
	 * 更新改未读消息数
	 */
	public void setTipCount() {
		mainActivity.setTips(0);
	}

	/**
	 * 设置页面.
	 */
	private void setupPages() {
		// Each page receives this fragment so that page code can call back into it.
		TeaMineMessageFragment messagePage = new TeaMineMessageFragment(
				getActivity(), this);
		pages[TAB_MESSAGE] = messagePage;

		TeaMyStudentsFragment studentsPage = new TeaMyStudentsFragment(getActivity(),
				this);
		pages[TAB_STUDENTS] = studentsPage;

		ViewFlowAdapter mAdapter = new ViewFlowAdapter(getActivity(),
				pages);
		// Opens at position 0, the message page, in line with currentTab's starting value.
		viewFlow.setAdapter(mAdapter, 0);
	}

	/**
	 * 设置标题.
	 * 
	 * @param view
	 */
	private void setupTitleBar(View view) {
		TitleNavBarView titleNavBarView = (TitleNavBarView) view
				.findViewById(R.id.titleNavBarView);
		titleNavBarView.setMessage("我的");
		titleNavBarView.setTouping_ImageVisibility(View.VISIBLE);

		titleNavBarView.setCancelButtonVisibility(View.INVISIBLE);

		// The right button has no text, only a drawable, and its click passes the button view to
		// the host's showPopupWindow.
		titleNavBarView.setOkButton("", R.drawable.btn_more_xml,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						((MainTeacherActivity) context).showPopupWindow(v);
					}
				});
	}

	@SuppressWarnings("unused")
    private void reserved(View view) {

	}

	/**
	 * 设置一些监听器.
	 */
	private void setupListeners() {
		viewFlow.setOnViewSwitchListener(new ViewFlow.OnViewSwitchListener() {
			// A swipe has already moved the flow, so this listener only records the new position
			// and restyles the tabs.
			public void onSwitched(View view, int position, int fromPosition) {
				currentTab = position;
				updateTabs();
			}
		});

		messageTabLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Scrolls only when the tab actually changes and the flow is not fixed; the state
				// update below runs either way, so a click on a fixed flow highlights the tab
				// without moving the page.
				if (currentTab != TAB_MESSAGE) {
					if (!viewFlow.getFixFlag())
						viewFlow.moveSmoothScroll(TAB_MESSAGE);
				}
				currentTab = TAB_MESSAGE;
				updateTabs();
			}
		});

		studentsTabLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (TAB_STUDENTS != currentTab) {
					if (!viewFlow.getFixFlag())
						viewFlow.moveSmoothScroll(TAB_STUDENTS);
				}
				currentTab = TAB_STUDENTS;
				updateTabs();
			}
		});
	}

	/***
	 * 设置当前显示页
	 * 
	 * @param which
	 */
	public void moveSmoothScroll(int which) {
		// Guards calls made before onCreateView has assigned viewFlow.
		if (viewFlow != null)
			viewFlow.moveSmoothScroll(which);
	}

	/**
	 * 切换tab.
	 */
	private void updateTabs() {
		// Each branch sets the selected state, text colour and bar visibility of both tabs; the
		// default repeats the message case, so any value other than 0 or 1 shows the message tab
		// as active.
		switch (currentTab) {
		case TAB_MESSAGE:
			messageTabText.setSelected(true);
			messageTabText.setTextColor(getResources().getColor(
					R.color.text_color_green_45B035));
			messageTabBar.setSelected(true);
			messageTabBar.setVisibility(View.VISIBLE);

			studentsTabText.setSelected(false);
			studentsTabText
					.setTextColor(getResources().getColor(R.color.black));
			studentsTabBar.setSelected(false);
			studentsTabBar.setVisibility(View.GONE);

			break;

		case TAB_STUDENTS:
			messageTabText.setSelected(false);
			messageTabText.setTextColor(getResources().getColor(R.color.black));
			messageTabBar.setSelected(false);
			messageTabBar.setVisibility(View.GONE);

			studentsTabText.setSelected(true);
			studentsTabText.setTextColor(getResources().getColor(
					R.color.text_color_green_45B035));
			studentsTabBar.setSelected(true);
			studentsTabBar.setVisibility(View.VISIBLE);

			((TeaMyStudentsFragment) pages[TAB_STUDENTS]).refreshData();

			break;

		default:
			messageTabText.setSelected(true);
			messageTabText.setTextColor(getResources().getColor(
					R.color.text_color_green_45B035));
			messageTabBar.setSelected(true);
			messageTabBar.setVisibility(View.VISIBLE);

			studentsTabText.setSelected(false);
			studentsTabText
					.setTextColor(getResources().getColor(R.color.black));
			studentsTabBar.setSelected(false);
			studentsTabBar.setVisibility(View.GONE);

			break;
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The null check covers results that arrive before setupPages has filled the array.
		TeaMyStudentsFragment my = (TeaMyStudentsFragment) pages[TAB_STUDENTS];
		if (my != null) {
			my.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (null != preferences) {
			preferences = getActivity().getSharedPreferences("order_message",
					Context.MODE_PRIVATE);
			boolean flag = preferences.getBoolean("myStepFriendRefreshFlag",
					false);
			// The flag is consumed here: after one refresh it is written back as false with
			// commit, so each time the flag is set it causes a single refresh.
			if (flag) {
				((TeaMyStudentsFragment) pages[TAB_STUDENTS]).refreshData();
				preferences.edit().putBoolean("myStepFriendRefreshFlag", false)
						.commit();
			}
		}

		// Sends message 0 through the handler, so the message fetch runs later from the message
		// queue and not inside onResume itself.
		handler.sendEmptyMessage(0);

		if (mainActivity != null) {
			mainActivity.setTipsFG(0);
		}
	}

	/**
	 * Created during field initialisation, so it is bound to the looper of the thread that builds
	 * the fragment. Message 0 asks the message page to fetch messages, and returning false lets
	 * Handler's own handleMessage run too.
	 */
	Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				((TeaMineMessageFragment) pages[TAB_MESSAGE]).getMessage();
				break;
			}

			return false;
		}
	});

}
