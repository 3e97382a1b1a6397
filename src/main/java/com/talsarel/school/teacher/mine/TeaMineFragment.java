/*
 * Hosts two swipeable pages, a message list and a students list, in a ViewFlow under a two-tab
 * header whose selection follows both taps and swipes. currentTab is the shared state: the swipe
 * listener and both tab click listeners set it, then updateTabs restyles the tabs and, for the
 * students tab, asks that page to refresh. initViewFlow fills the fragments array, indexed by
 * TAB_MESSAGE and TAB_STUDENTS, and onResume, onActivityResult and the handler reach the pages
 * through it. On each resume a posted message makes the message page fetch messages, and a stored
 * preference flag triggers a one-time students refresh.
 */
package com.talsarel.school.teacher.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

public class TeaMineFragment extends Fragment {

	private Context context;
	private SchoolApplication app;
	private ViewFlow viewFlow;

	/**
	 * Despite the name these are Views, not Fragments: slot 0 holds the message page and slot 1
	 * the students page, in the order ViewFlowAdapter shows them.
	 */
	private View[] fragments = new View[2];

	private View tab1Layout;// 消息提醒界面
	private View tab2Layout;// 我的好友界面
	private TextView tab1TextView;// 消息提醒文本
	private TextView tab2TextView;// 我的好友文本
	private View tab1BarView;// bar
	private View tab2BarView;// bar

	private PopupWindow popupWindow;

	/**
	 * Both constants are page positions in the ViewFlow and indices into fragments, so they must
	 * stay 0 and 1 in this order.
	 */
	private static final int TAB_STUDENTS = 1;
	public static final int TAB_MESSAGE = 0;

	/**
	 * Starts at TAB_MESSAGE, matching the start position 0 passed to setAdapter.
	 */
	private int currentTab = 0;
	private MainTeacherActivity mainActivity;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast makes this fragment usable only inside MainTeacherActivity; any other host
		// throws ClassCastException here.
		mainActivity = ((MainTeacherActivity) activity);
		context = activity;
		app = (SchoolApplication) activity.getApplicationContext();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_tea_mine, container, false);
		mainActivity.setTips(1);
		tab1Layout = view.findViewById(R.id.mineTab1Layout);
		tab2Layout = view.findViewById(R.id.mineTab2Layout);
		tab1TextView = (TextView) view.findViewById(R.id.mineTab1TextView);
		tab2TextView = (TextView) view.findViewById(R.id.mineTab2TextView);
		tab1BarView = view.findViewById(R.id.mineTab1BarView);
		tab2BarView = view.findViewById(R.id.mineTab2BarView);

		viewFlow = (ViewFlow) view.findViewById(R.id.viewflow);
		// The tab click handlers only scroll while getFixFlag() is false, so this setting is what
		// lets a tap move the flow.
		viewFlow.setFixFlag(false);
		viewFlow.setTouchSlop(ViewConfiguration.get(getActivity()).getScaledTouchSlop() * 6);
		initTabListeners();
		// The message branch of updateTabs never reads fragments, so it can run before
		// initViewFlow fills the array while currentTab is still TAB_MESSAGE.
		updateTabs();

		// 设置消息提醒和我的好友界面
		initViewFlow();

		initTitleBar(view);

		return view;
	}
	
	/**
	 * Built without a Looper argument, so it uses the looper of the thread creating the fragment;
	 * message 0 makes the message page fetch, and any other what value is ignored.
	 */
	Handler handler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				((TeaMineMessageFragment) fragments[TAB_MESSAGE]).getMessage();
				break;

			default:
				break;
			}
			return false;
		}
	});

	/**
	 * Forwards 0 to the host activity's setTips.
	 */
	public void setTipCount() {
		mainActivity.setTips(0);
	}

	private void initViewFlow() {
		// Both pages get this fragment in their constructors, so they can call back into it.
		fragments[TAB_MESSAGE] = new TeaMineMessageFragment(getActivity(), this);
		fragments[TAB_STUDENTS] = new TeaMyStudentsFragment(getActivity(),this);

		ViewFlowAdapter adapter = new ViewFlowAdapter(getActivity(), fragments);
		viewFlow.setAdapter(adapter, 0);
	}

	/**
	 * 设置标题动作
	 * 
	 * @param view
	 */
	private void initTitleBar(View view) {
		TitleNavBarView titleNavBarView = (TitleNavBarView) view.findViewById(R.id.titleNavBarView);
		titleNavBarView.setMessage("我的");
		titleNavBarView.setTouping_ImageVisibility(View.INVISIBLE);
		titleNavBarView.setCancelButtonVisibility(View.INVISIBLE);
		// The right button has no text, only the btn_more drawable, and opens the host activity's
		// popup anchored at the tapped button.
		titleNavBarView.setOkButton("", R.drawable.btn_more_xml, new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				((MainTeacherActivity)context).showPopupWindow(arg0);
			}
		});
	}

	/**
	 * 初始化Tabs的监听器
	 */
	private void initTabListeners() {
		// 设置改变监听器
		viewFlow.setOnViewSwitchListener(new ViewFlow.OnViewSwitchListener() {
			@Override
			public void onSwitched(View view, int position, int direction) {
				// The flow position is stored directly as the tab, which relies on positions
				// matching TAB_MESSAGE and TAB_STUDENTS.
				currentTab = position;
				updateTabs();
			}
		});

		// 消息提醒tab
		tab1Layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The flow only scrolls when another tab is showing, but currentTab is set and
				// tabs restyled either way.
				if (currentTab != TAB_MESSAGE) {
					if (viewFlow.getFixFlag() == false) {
						viewFlow.moveSmoothScroll(TAB_MESSAGE);
					}
				}
				currentTab = TAB_MESSAGE;
				updateTabs();
			}
		});

		// 我的好友tab
		tab2Layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (TAB_STUDENTS != currentTab) {
					if (viewFlow.getFixFlag() == false) {
						viewFlow.moveSmoothScroll(TAB_STUDENTS);
					}
				}
				currentTab = TAB_STUDENTS;
				updateTabs();
			}
		});
	}

	/**
	 * 移动到某个界面
	 * 
	 * @param index
	 */
	public void moveSmoothScroll(int index) {
		if (viewFlow != null) {
			viewFlow.moveSmoothScroll(index);
		}
	}

	/**
	 * 更新tab为选中状态
	 */
	private void updateTabs() {
		// Any value other than the two constants is styled like the message tab.
		switch (currentTab) {
		case TAB_MESSAGE:
			tab1TextView.setSelected(true);
			tab1TextView.setTextColor(getResources().getColor(R.color.text_color_green_45B035));
			tab1BarView.setSelected(true);
			tab1BarView.setVisibility(View.VISIBLE);
			tab2TextView.setSelected(false);
			tab2TextView.setTextColor(getResources().getColor(R.color.black));
			tab2BarView.setSelected(false);
			tab2BarView.setVisibility(View.GONE);
			break;
		case TAB_STUDENTS:
			tab1TextView.setSelected(false);
			tab1TextView.setTextColor(getResources().getColor(R.color.black));
			tab1BarView.setSelected(false);
			tab1BarView.setVisibility(View.GONE);
			tab2TextView.setSelected(true);
			tab2TextView.setTextColor(getResources().getColor(R.color.text_color_green_45B035));
			tab2BarView.setSelected(true);
			tab2BarView.setVisibility(View.VISIBLE);
			//切换布局后加载网络数据
			TeaMyStudentsFragment studentsFragment = (TeaMyStudentsFragment) fragments[TAB_STUDENTS];
			studentsFragment.refreshData();
			break;
		default:
			tab1TextView.setSelected(true);
			tab1TextView.setTextColor(getResources().getColor(R.color.text_color_green_45B035));
			tab1BarView.setSelected(true);
			tab1BarView.setVisibility(View.VISIBLE);
			tab2TextView.setSelected(false);
			tab2TextView.setTextColor(getResources().getColor(R.color.black));
			tab2BarView.setSelected(false);
			tab2BarView.setVisibility(View.GONE);
			break;
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards activity results to the students page; the null check covers results arriving
		// before initViewFlow has run.
		TeaMyStudentsFragment studentsFragment = (TeaMyStudentsFragment) fragments[TAB_STUDENTS];
		if (studentsFragment != null) {
			studentsFragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}


	/**
	 * 回到fragment刷新数据，并取得内容布局消息提示
	 */
	@Override
	public void onResume() {
		super.onResume();
		
		// The flag defaults to false, and it is cleared with a synchronous commit right after the
		// refresh, so each time it is set it causes only one refresh.
		if (app.sp_school.getBoolean("myStepFriendRefreshFlag", false)) {
			TeaMyStudentsFragment studentsFragment = (TeaMyStudentsFragment) fragments[TAB_STUDENTS];
			studentsFragment.refreshData();
			app.sp_school.edit().putBoolean("myStepFriendRefreshFlag", false).commit();
		}
		// Posting instead of calling directly makes getMessage run after onResume returns.
		handler.sendEmptyMessage(0);
		if (mainActivity != null) {
			mainActivity.setTipsFG(0);
		}
	}
	

}
