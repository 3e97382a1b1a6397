/*
 * Hosts a three-page communication screen: a ViewFlow pager holding message, friends and
 * add-friends views, under a header of three tabs that each have a label and an underline bar.
 * selectedTab is shared state: tab clicks and pager swipes both write it and then call
 * updateTabState, which restyles the header and, for pages 1 and 2, reloads that page's data.
 * onAttach must run before onCreateView, because view setup reads mainActivity and application.
 * Inside onCreateView the pages must be built before the user-type block, and before onResume or
 * onActivityResult cast entries of pages. Each onResume also reloads messages through
 * messageHandler.
 */
package com.talsarel.school.modules.communication;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.modules.MainActivity;
import com.talsarel.school.modules.base.view.TitleNavBarView;
import com.talsarel.school.modules.base.view.viewflow.ViewFlow;
import com.talsarel.school.modules.base.view.viewflow.adapter.ViewFlowAdapter;
import com.talsarel.school.modules.communication.view.MineAddFriendsView;
import com.talsarel.school.modules.communication.view.MineFriendsView;
import com.talsarel.school.modules.communication.view.MineMessageView;

public class CommunicationFragment extends Fragment {

	/**
	 * Set in onAttach to the host activity; the title bar's more button casts it back to
	 * MainActivity.
	 */
	private Context context;
	/**
	 * Obtained in onAttach; read for the user type and for the sp_school preferences.
	 */
	private SchoolApplication application;
	// 导航顶部栏
	private View tab1Layout, tab2Layout, tab3Layout;
	private TextView tab1TextView, tab2TextView, tab3TextView;
	/**
	 * Underline bars; updateTabState shows only the selected tab's bar and sets the other two to
	 * GONE.
	 */
	private View tab1BarView, tab2BarView, tab3BarView;
	// 选项卡页卡
	private ViewFlow viewFlow;

	/**
	 * 选项卡下标<br>
	 * 消息 0
	 */
	public final static int TAB_MESSAGE = 0;
	/**
	 * 选项卡下标<br>
	 * 好友 1
	 */
	private final static int TAB_FRIENDS = 1;

	/**
	 * 选项卡下标<br>
	 * 添加好友 2
	 */
	private final static int TAB_ADD_FRIENDS = 2;

	/**
	 * Cast in onAttach, so attaching this fragment to any other activity type throws
	 * ClassCastException.
	 */
	private MainActivity mainActivity;

	// 当前选中的选项卡
	private int selectedTab = 0;

	private PopupWindow popupWindow;

	// 获得通信界面的选项卡的页卡视图
	private View[] pages = new View[3];

	/**
	 * Lets code outside the fragment scroll the pager; does nothing if called before onCreateView
	 * has assigned viewFlow.
	 */
	public void moveSmoothScroll(int position) {
		if (viewFlow != null) {
			viewFlow.moveSmoothScroll(position);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards the result to the friends and add-friends pages; the message page gets nothing.
		// The null checks cover a result arriving before initPages has filled the array.
		MineFriendsView mineFriendsView = (MineFriendsView) pages[1];
		if (mineFriendsView != null) {
			mineFriendsView.onActivityResult(requestCode, resultCode, data);
		}

		MineAddFriendsView mineAddFriendsView = (MineAddFriendsView) pages[2];
		if (mineAddFriendsView != null) {
			mineAddFriendsView.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		mainActivity = (MainActivity) activity;
		context = activity;
		application = (SchoolApplication) context.getApplicationContext();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_communication, container, false);
		// Called with 1 here; setTipCount calls the same method with 0.
		mainActivity.setTips(1);

		tab1Layout = v.findViewById(R.id.mineTab1Layout);
		tab2Layout = v.findViewById(R.id.mineTab2Layout);
		tab3Layout = v.findViewById(R.id.mineTab3Layout);

		tab1TextView = (TextView) v.findViewById(R.id.mineTab1TextView);
		tab2TextView = (TextView) v.findViewById(R.id.mineTab2TextView);
		tab3TextView = (TextView) v.findViewById(R.id.mineTab3TextView);

		tab1BarView = v.findViewById(R.id.mineTab1BarView);
		tab2BarView = v.findViewById(R.id.mineTab2BarView);
		tab3BarView = v.findViewById(R.id.mineTab3BarView);

		viewFlow = (ViewFlow) v.findViewById(R.id.viewflow);
		viewFlow.setFixFlag(false);
		// Widens the swipe threshold to six times the platform slop, e.g. a scaled slop of 8 px
		// becomes 48 px, so small horizontal moves don't switch pages.
		viewFlow.setTouchSlop(6 * ViewConfiguration.get(getActivity()).getScaledTouchSlop());

		// updateTabState runs before initPages, which works only because the message case touches
		// no page; starting on another tab here would cast a null entry of pages.
		selectedTab = TAB_MESSAGE;
		bindListeners();
		updateTabState();
		initPages();

		setupTitleBar(v);

		// Type 1 relabels tabs 2 and 3 from string resources and switches the friends page to its
		// add-student layout; type 2 uses fixed labels; any other value keeps the labels from the
		// layout. Needs initPages to have run already.
		int userType = application.isUserType;
		if (1 == userType) {
			tab2TextView.setText(getResources().getString(R.string.MyFriend));
			tab3TextView.setText(getResources().getString(R.string.MyTeacher));

			MineFriendsView mineFriendsView = (MineFriendsView) pages[1];
			mineFriendsView.showAddStudentFriendsLayout();
		} else if (2 == userType) {
			tab2TextView.setText("我的学生");
			tab3TextView.setText("我的同事");
		}

		return v;
	}

	@Override
	public void onResume() {
		super.onResume();

		// A stored flag requests a friends refresh; it is cleared right after with commit, which
		// writes synchronously, so each setting of the flag causes one refresh.
		if (application.sp_school.getBoolean("myStepFriendRefreshFlag", false)) {
			MineFriendsView mineFriendsView = (MineFriendsView) pages[1];
			mineFriendsView.refreshData();

			SharedPreferences.Editor editor = application.sp_school.edit();
			editor.putBoolean("myStepFriendRefreshFlag", false);
			editor.commit();
		}
		// Runs on every resume; 0 is the only what value handleMessage acts on.
		messageHandler.sendEmptyMessage(0);
		if (mainActivity != null) {
			mainActivity.setTipsFG(0);
		}
	}

	private void initEmpty(View v) {

	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * 设置顶部的Tab栏
	 */
	private void updateTabState() {
		// Each case sets all three tabs, so no earlier selection lingers; the chosen tab gets the
		// green text and a visible bar. The friends and add-friends cases also refresh their page,
		// so every switch to such a tab, or a repeat tap on it, reloads it.
		switch (selectedTab) {
		case TAB_MESSAGE:
			tab1TextView.setSelected(true);
			tab1TextView.setTextColor(getResources().getColor(R.color.text_color_green_45B035));
			tab1BarView.setSelected(true);
			tab1BarView.setVisibility(View.VISIBLE);

			tab2TextView.setSelected(false);
			tab2TextView.setTextColor(getResources().getColor(R.color.black));
			tab2BarView.setSelected(false);
			tab2BarView.setVisibility(View.GONE);

			tab3TextView.setSelected(false);
			tab3BarView.setSelected(false);
			tab3TextView.setTextColor(getResources().getColor(R.color.black));
			tab3BarView.setVisibility(View.GONE);
			break;
		case TAB_FRIENDS:
			tab1TextView.setSelected(false);
			tab1TextView.setTextColor(getResources().getColor(R.color.black));
			tab1BarView.setSelected(false);
			tab1BarView.setVisibility(View.GONE);
			tab2TextView.setSelected(true);
			tab2TextView.setTextColor(getResources().getColor(R.color.text_color_green_45B035));
			tab2BarView.setSelected(true);
			tab2BarView.setVisibility(View.VISIBLE);
			tab3TextView.setSelected(false);
			tab3TextView.setTextColor(getResources().getColor(R.color.black));
			tab3BarView.setSelected(false);
			tab3BarView.setVisibility(View.GONE);
			
			MineFriendsView mineFriendsView = (MineFriendsView) pages[1];
			mineFriendsView.refreshData();
			break;
		case TAB_ADD_FRIENDS:
			tab1TextView.setSelected(false);
			tab1TextView.setTextColor(getResources().getColor(R.color.black));
			tab1BarView.setSelected(false);
			tab1BarView.setVisibility(View.GONE);
			tab2TextView.setSelected(false);
			tab2TextView.setTextColor(getResources().getColor(R.color.black));
			tab2BarView.setSelected(false);
			tab2BarView.setVisibility(View.GONE);
			tab3TextView.setSelected(true);
			tab3TextView.setTextColor(getResources().getColor(R.color.text_color_green_45B035));
			tab3BarView.setSelected(true);
			tab3BarView.setVisibility(View.VISIBLE);
			
			MineAddFriendsView mineAddFriendsView = (MineAddFriendsView) pages[2];
			mineAddFriendsView.refreshData();
			break;
		// A value outside 0 to 2 gets the message-tab styling but leaves selectedTab unchanged.
		default:
			tab1TextView.setSelected(true);
			tab1TextView.setTextColor(getResources().getColor(R.color.text_color_green_45B035));
			tab1BarView.setSelected(true);
			tab1BarView.setVisibility(View.VISIBLE);
			tab2TextView.setSelected(false);
			tab2TextView.setTextColor(getResources().getColor(R.color.black));
			tab2BarView.setSelected(false);
			tab2BarView.setVisibility(View.GONE);
			tab3TextView.setSelected(false);
			tab3BarView.setSelected(false);
			tab3TextView.setTextColor(getResources().getColor(R.color.black));
			tab3BarView.setVisibility(View.GONE);
		}
	}

	private void bindListeners() {
		// 绑定顶部选项卡改变的监听事件
		viewFlow.setOnViewSwitchListener(new ViewFlow.OnViewSwitchListener() {
			@Override
			public void onSwitched(View view, int position, int howScroll) {
				// Keeps selectedTab equal to the pager position after a swipe.
				selectedTab = position;
				updateTabState();
			}
		});

		// 我的消息
		tab1Layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Scrolls only when changing tabs and the pager isn't fixed; the state update
				// below runs either way, so the header follows the tap even when the pager stays
				// put.
				if (selectedTab != TAB_MESSAGE && !viewFlow.getFixFlag()) {
					viewFlow.moveSmoothScroll(TAB_MESSAGE);
				}
				selectedTab = TAB_MESSAGE;
				updateTabState();
			}

		});
		// 我的好友
		tab2Layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (TAB_FRIENDS != selectedTab && !viewFlow.getFixFlag()) {
					viewFlow.moveSmoothScroll(TAB_FRIENDS);
				}
				selectedTab = TAB_FRIENDS;
				updateTabState();
			}

		});
		// 添加好友
		tab3Layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (TAB_ADD_FRIENDS != selectedTab && !viewFlow.getFixFlag()) {
					viewFlow.moveSmoothScroll(TAB_ADD_FRIENDS);
				}
				selectedTab = TAB_ADD_FRIENDS;
				updateTabState();

			}
		});
	}

	private void setupTitleBar(View v) {
		TitleNavBarView titleNavBarView = (TitleNavBarView) v.findViewById(R.id.titleNavBarView);
		titleNavBarView.setMessage(getResources().getString(R.string.TABCommunion));
		titleNavBarView.setTouping_ImageVisibility(View.INVISIBLE);
		titleNavBarView.setCancelButtonVisibility(View.INVISIBLE);

		// The right-hand button opens the main activity's popup, passing the tapped button as the
		// anchor view.
		titleNavBarView.setOkButton("", R.drawable.btn_more_xml, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((MainActivity) context).showPopupWindow(v);
			}
		});
	}

	// 初始化三个选项卡页面
	private void initPages() {
		// 加载用户的消息界面对应的选项卡
		MineMessageView mineMessageView = new MineMessageView(getActivity(), this);
		// Indexes must match the TAB_ constants, because selectedTab, the pager position and the
		// pages array share one numbering.
		pages[TAB_MESSAGE] = mineMessageView;

		// 加载好友界面对应的选项卡
		MineFriendsView mineFriendsView = new MineFriendsView(getActivity(), this);
		pages[TAB_FRIENDS] = mineFriendsView;

		// 加载添加好友界面对应的选项卡
		MineAddFriendsView mineStudentAddFriendsView = new MineAddFriendsView(getActivity(), this);
		pages[TAB_ADD_FRIENDS] = mineStudentAddFriendsView;

		// 进行页卡加载适配器
		final ViewFlowAdapter adapter = new ViewFlowAdapter(getActivity(),pages);
		// Starts the pager at position 0, matching the TAB_MESSAGE selection set in onCreateView.
		viewFlow.setAdapter(adapter, 0);
	}

	/**
	 * Built with the fragment, so it is bound to the looper of the thread that created the
	 * fragment; returning false lets the Handler's own handleMessage run afterwards too.
	 */
	Handler messageHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == 0) {
				if (pages[TAB_MESSAGE] != null) {
					((MineMessageView) pages[TAB_MESSAGE]).getMessage();
				}
			}
			return false;
		}
	});

	/**
	 * Calls the same host method that onCreateView calls with 1, but passes 0.
	 */
	public void setTipCount() {
		mainActivity.setTips(0);
	}

}
