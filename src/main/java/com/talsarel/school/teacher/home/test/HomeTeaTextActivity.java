/*
 * Hosts three test tabs (classroom, my tests, school) as pages of a ViewFlow, with a clickable
 * header above it. currentTab links the two: header clicks scroll the flow, and each completed
 * switch sets currentTab and calls refreshTabs, which restyles the headers and reloads the
 * selected page. Leaving through the title cancel button or the back key first sends a FLAG 99
 * packet carrying app.curGID over the app socket, then finishes. Results from started activities
 * refresh the matching tab only while it is the one shown.
 */
package com.talsarel.school.teacher.home.test;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.view.TitleNavBarView;
import com.talsarel.school.modules.base.view.viewflow.ViewFlow;
import com.talsarel.school.modules.base.view.viewflow.adapter.ViewFlowAdapter;
import socket.SocketPacket;
import com.talsarel.school.teacher.home.test.fragment.TeaClassRoomTestView;
import com.talsarel.school.teacher.home.test.fragment.TeaMyTestView;
import com.talsarel.school.teacher.home.test.fragment.TeaSchoolTestView;
import com.talsarel.school.util.ToastUtils;

public class HomeTeaTextActivity extends BaseActivity {

	public static final int REQUEST_CODE_SEARCH = 10;
	public static final int TAB_CLASSROOM_TEST = 0;
	/**
	 * These values are both ViewFlow positions and indexes into tabViews, so their order must
	 * match initTabViews.
	 */
	private static final int TAB_MY_TEST = 1;
	private static final int TAB_SCHOOL_TEST = 2;

	private TextView classRoomTabText, myTabText,schoolTabText;
	private View classRoomTabBar, myTabBar,schoolTabBar;
	private View classRoomTabLayout, myTabLayout,schoolTabLayout;
	private LinearLayout tabLinearLayout;

	private Context context;
	/**
	 * Filled by initTabViews; the same array backs the ViewFlowAdapter, so positions match the tab
	 * constants.
	 */
	private View[] tabViews = new View[3];
	private ViewFlow viewFlow;
	private int currentTab = TAB_CLASSROOM_TEST;

	/**
	 * Highlights the header of currentTab in green and hides the bars of the other two, then
	 * reloads that tab's page.
	 */
	private void refreshTabs() {

		switch (currentTab) {
		case TAB_CLASSROOM_TEST: {

			classRoomTabText.setSelected(true);
			classRoomTabText.setTextColor(getResources().getColor(R.color.text_color_green_45B035));
			classRoomTabBar.setSelected(true);
			classRoomTabBar.setVisibility(View.VISIBLE);

			myTabText.setSelected(false);
			myTabText.setTextColor(getResources().getColor(R.color.black));
			myTabBar.setSelected(false);
			myTabBar.setVisibility(View.GONE);

			schoolTabText.setSelected(false);
			schoolTabText.setTextColor(getResources().getColor(R.color.black));
			schoolTabBar.setSelected(false);
			schoolTabBar.setVisibility(View.GONE);

			// The first two pages are null-checked because refreshTabs can run before initTabViews
			// fills the array.
			if (tabViews[TAB_CLASSROOM_TEST] != null) {
				((TeaClassRoomTestView) tabViews[TAB_CLASSROOM_TEST]).refreshData();
			}

			break;
		}
		case TAB_MY_TEST: {

			classRoomTabText.setSelected(false);
			classRoomTabText.setTextColor(getResources().getColor(R.color.black));
			classRoomTabBar.setSelected(false);
			classRoomTabBar.setVisibility(View.GONE);

			myTabText.setSelected(true);
			myTabText.setTextColor(getResources().getColor(R.color.text_color_green_45B035));
			myTabBar.setSelected(true);
			myTabBar.setVisibility(View.VISIBLE);

			schoolTabText.setSelected(false);
			schoolTabText.setTextColor(getResources().getColor(R.color.black));
			schoolTabBar.setSelected(false);
			schoolTabBar.setVisibility(View.GONE);

			if (tabViews[TAB_MY_TEST] != null) {
				((TeaMyTestView) tabViews[TAB_MY_TEST]).refreshData();
			}
			break;
		}
		case TAB_SCHOOL_TEST: {
			classRoomTabText.setSelected(false);
			classRoomTabText.setTextColor(getResources().getColor(R.color.black));
			classRoomTabBar.setSelected(false);
			classRoomTabBar.setVisibility(View.GONE);

			myTabText.setSelected(false);
			myTabText.setTextColor(getResources().getColor(R.color.black));
			myTabBar.setSelected(false);
			myTabBar.setVisibility(View.GONE);

			schoolTabText.setSelected(true);
			schoolTabText.setTextColor(getResources().getColor(R.color.text_color_green_45B035));
			schoolTabBar.setSelected(true);
			schoolTabBar.setVisibility(View.VISIBLE);
			((TeaSchoolTestView) tabViews[TAB_SCHOOL_TEST]).refreshData();

			break;
		}
		// A position outside 0 to 2 falls back to classroom styling but refreshes no page.
		default:
			classRoomTabText.setSelected(true);
			classRoomTabText.setTextColor(getResources().getColor(R.color.text_color_green_45B035));
			classRoomTabBar.setSelected(true);
			classRoomTabBar.setVisibility(View.VISIBLE);

			myTabText.setSelected(false);
			myTabText.setTextColor(getResources().getColor(R.color.black));
			myTabBar.setSelected(false);
			myTabBar.setVisibility(View.GONE);

			schoolTabText.setSelected(false);
			schoolTabBar.setSelected(false);
			schoolTabText.setTextColor(getResources().getColor(R.color.black));
			schoolTabBar.setVisibility(View.GONE);
			break;
		}
	}

	private void bindTabListeners() {
		// Every switch, by swipe or by header click, ends here, so header styling and page reloads
		// happen in one place.
		viewFlow.setOnViewSwitchListener(new ViewFlow.OnViewSwitchListener() {
			@Override
			public void onSwitched(View view, int position, int id) {

				currentTab = position;
				refreshTabs();
			}
		});

		classRoomTabLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The flow scrolls only when the tab changes and it is not fixed; currentTab is
				// set at once, and refreshTabs waits for onSwitched.
				if (currentTab != TAB_CLASSROOM_TEST) {
					if (!viewFlow.getFixFlag())
						viewFlow.moveSmoothScroll(TAB_CLASSROOM_TEST);
				}

				currentTab = TAB_CLASSROOM_TEST;
			}
		});

		myTabLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (TAB_MY_TEST != currentTab) {
					if (!viewFlow.getFixFlag())
						viewFlow.moveSmoothScroll(TAB_MY_TEST);
				}

				currentTab = TAB_MY_TEST;
			}
		});

		schoolTabLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (TAB_SCHOOL_TEST != currentTab) {
					if (!viewFlow.getFixFlag())
						viewFlow.moveSmoothScroll(TAB_SCHOOL_TEST);
				}

				currentTab = TAB_SCHOOL_TEST;
			}
		});

	}

	private void initTitleBar() {
		TitleNavBarView titleNavBarView = (TitleNavBarView) findViewById(R.id.titleNavBarView);
		titleNavBarView.setMessage("测验");
		// Closing sends the same FLAG 99 packet as the back key before finishing, so both exits
		// send it.
		titleNavBarView.setCancelButton("", -1, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				SocketPacket sPacket = new SocketPacket();
				String flag = "99";
				String subject = "";
				String info = "";

				sPacket.pack("{'FLAG':'" + flag + "','GID':'" + schoolApplication.curGID + "','SUBJECT':'" + subject + "','INFO':'" + info + "'}abcdefghijklmnopqrstuvwxyz\n");
				schoolApplication.socketUser.send(sPacket);

				finish();
			}
		});
		titleNavBarView.setOkButtonVisibility(View.GONE);

	}

	private void initTabViews() {
		View personListView = new TeaClassRoomTestView(context);
		tabViews[TAB_CLASSROOM_TEST] = personListView;
		View organizationListView = new TeaMyTestView(context,this);
		tabViews[TAB_MY_TEST] = organizationListView;
		View schoolListView = new TeaSchoolTestView(context);
		tabViews[TAB_SCHOOL_TEST] = schoolListView;
		ViewFlowAdapter viewAdapter = new ViewFlowAdapter(context, tabViews);
		// Starts on the classroom page; TeaMyTestView alone receives this activity as well as the
		// context.
		viewFlow.setAdapter(viewAdapter, TAB_CLASSROOM_TEST);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = this;

		setContentView(R.layout.activity_home_tea_test);

		classRoomTabLayout = findViewById(R.id.mineTab1Layout);
		classRoomTabText = ((TextView) findViewById(R.id.mineTab1TextView));
		classRoomTabBar = findViewById(R.id.mineTab1BarView);

		myTabLayout = findViewById(R.id.mineTab2Layout);
		schoolTabLayout = findViewById(R.id.mineTab3Layout);

		myTabText = ((TextView) findViewById(R.id.mineTab2TextView));
		schoolTabText = ((TextView) findViewById(R.id.mineTab3TextView));

		myTabBar = findViewById(R.id.mineTab2BarView);
		schoolTabBar = findViewById(R.id.mineTab3BarView);

		tabLinearLayout = (LinearLayout) findViewById(R.id.linearLayout);

		viewFlow = ((ViewFlow) findViewById(R.id.viewflow));

		// Unfixed so the header clicks above may scroll it.
		viewFlow.setFixFlag(false);
		// The flow is given six times the platform's scaled touch slop.
		viewFlow.setTouchSlop(ViewConfiguration.get(context).getScaledTouchSlop() * 6);

		// Listeners are bound before the pages exist, which is why refreshTabs checks for null
		// pages.
		bindTabListeners();

		initTabViews();

		initTitleBar();

	}

	@Override
	public void onStart() {
		super.onStart();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back is consumed by returning true, so the default handling never runs; every other key
		// goes to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			
			SocketPacket sPacket = new SocketPacket();
			String flag = "99";
			String subject = "";
			String info = "";

			sPacket.pack("{'FLAG':'" + flag + "','GID':'" + schoolApplication.curGID + "','SUBJECT':'" + subject + "','INFO':'" + info + "'}abcdefghijklmnopqrstuvwxyz\n");
			schoolApplication.socketUser.send(sPacket);

			finish();
			
			return true;
		}
		else
			return super.onKeyDown(keyCode, event);
	}

	/**
	 * Public so code holding this activity can change pages; it does nothing until onCreate has
	 * set viewFlow.
	 */
	public void moveSmoothScroll(int pos) {
		if (viewFlow != null) {
			viewFlow.moveSmoothScroll(pos);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results are ignored.
		if (resultCode == RESULT_OK) {
			// Request 0 reloads my tests and 1 reloads classroom tests, each only while that tab
			// is current; 2 shows a dialog without reloading.
			switch (requestCode) {
			case 0:
				if (currentTab == TAB_MY_TEST) {
					((TeaMyTestView) tabViews[TAB_MY_TEST]).refreshData();
				}
				break;
			case 1:
				if (currentTab == TAB_CLASSROOM_TEST) {
					((TeaClassRoomTestView) tabViews[TAB_CLASSROOM_TEST]).refreshData();
				}
				break;
			case 2:
				ToastUtils.showDialog(context, "恭喜你", "分享成功", 1);
				break;

			default:
				break;
			}
		}
	}

}
