/*
 * Shows three swipeable resource pages (class, personal and school) in a ViewFlow under a row of
 * three tab headers, and keeps the header styling and page loading in step with the visible page.
 * A header click scrolls the ViewFlow, and the ViewFlow's switch listener sets currentTab and
 * calls updateTabs. updateTabs restyles the headers and asks loadData to fetch the page: at once
 * for the first page and 800 ms later for the others. tabLoaded marks the single page loaded last,
 * so a page reloads only after another page was shown. Leaving by the back key or the title's
 * cancel button sends a FLAG 99 packet over the application's socket before finishing.
 */
package com.talsarel.school.teacher.home.resource;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import socket.SocketPacket;

import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.entitys.Dict;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.view.TitleNavBarView;
import com.talsarel.school.modules.base.view.viewflow.ViewFlow;
import com.talsarel.school.modules.base.view.viewflow.adapter.ViewFlowAdapter;
import com.talsarel.school.teacher.MainTeacherActivity;
import com.talsarel.school.teacher.entitys.SubjectDict;
import com.talsarel.school.teacher.home.resource.fragment.ClassResourceView;
import com.talsarel.school.teacher.home.resource.fragment.MineResourceView;
import com.talsarel.school.teacher.home.resource.fragment.SchoolResourceView;

import java.util.Timer;
import java.util.TimerTask;

public class TeacherResourceActivity extends BaseActivity {
	/**
	 * Number of pages; it sizes both tabLoaded and pages, whose indexes match the MINE_TAB
	 * constants.
	 */
	private final int tabCount = 3;
	/**
	 * After any loadData call that loads, exactly one entry is true: the page loaded most
	 * recently.
	 */
	private boolean[] tabLoaded = new boolean[tabCount];
	/** 班级资源 */
	public final static int MINE_TAB_1 = 0;
	/** 个人资源 */
	private final static int MINE_TAB_2 = 1;
	/** 学校资源 */
	private final static int MINE_TAB_3 = 2;

	private View tab1Layout;
	private View tab2Layout;
	private View tab3Layout;
	private TextView tab1TextView;
	private TextView tab2TextView;
	private TextView tab3TextView;
	private ViewFlow viewFlow;
	/**
	 * initPages fills this in tab order with ClassResourceView, MineResourceView and
	 * SchoolResourceView; loadData, updateTabs and onActivityResult cast by index, so that order
	 * must stay.
	 */
	private View[] pages = new View[tabCount];
	private Context context3;
	/**
	 * Index of the page shown, 0 to 2; set by header clicks and by the ViewFlow switch listener.
	 */
	private int currentTab = 0;
	private MainTeacherActivity mainActivity;
	private SchoolApplication app;

	private Timer loadTimer;

	/**
	 * Runs loadData 800 ms later on this Timer's own background thread, not the UI thread. Each
	 * call reuses the same Timer, which is cancelled in onDestroy.
	 */
	private void scheduleLoad(final int tab) {
		if (loadTimer == null)
			loadTimer = new Timer();
		loadTimer.schedule(new TimerTask() {
			public void run() {
				loadData(tab);
			}
		}, 800);
	}

	/**
	 * Loads a page only if its flag is clear, then sets its flag and clears the other two.
	 * Example: page 0 is loaded and the user moves to page 1, which loads and clears flag 0;
	 * moving back to page 0 calls getData again. For page 2 only the flags change here.
	 * synchronized makes calls from the Timer thread and the UI thread run one at a time.
	 */
	private synchronized void loadData(int tab) {
		switch (tab) {
		case MINE_TAB_1:
			if (!tabLoaded[MINE_TAB_1]) {
				((ClassResourceView) pages[0]).getData();
				tabLoaded[MINE_TAB_1] = true;
				tabLoaded[MINE_TAB_2] = false;
				tabLoaded[MINE_TAB_3] = false;
			}
			break;

		case MINE_TAB_2:
			if (!tabLoaded[MINE_TAB_2]) {
				((MineResourceView) pages[1]).getData();
				tabLoaded[MINE_TAB_1] = false;
				tabLoaded[MINE_TAB_2] = true;
				tabLoaded[MINE_TAB_3] = false;
			}
			break;

		case MINE_TAB_3:
			if (!tabLoaded[MINE_TAB_3]) {
				tabLoaded[MINE_TAB_1] = false;
				tabLoaded[MINE_TAB_2] = false;
				tabLoaded[MINE_TAB_3] = true;
			}
			break;
		}
	}

	/**
	 * Gives the header for currentTab green text and the three_title_bg background, gives the
	 * others black text and no background, and starts loading that page. Page 0 loads at once on
	 * the calling thread; pages 1 and 2 go through scheduleLoad.
	 */
	private void updateTabs() {
		switch (currentTab) {
		case MINE_TAB_1:
			viewFlow.setForceDecent(0);
			tab1TextView.setSelected(true);
			tab1TextView.setTextColor(getResources().getColor(
					R.color.text_color_green_45B035));
			tab2TextView.setSelected(false);
			tab2TextView.setTextColor(getResources().getColor(R.color.black));
			tab3TextView.setSelected(false);
			tab3TextView.setTextColor(getResources().getColor(R.color.black));
			loadData(MINE_TAB_1);
			tab1Layout.setBackgroundResource(R.drawable.three_title_bg);
			tab2Layout.setBackground(null);
			tab3Layout.setBackground(null);
			break;
		case MINE_TAB_2:
			viewFlow.setForceDecent(0);
			tab1TextView.setSelected(false);
			tab1TextView.setTextColor(getResources().getColor(R.color.black));
			tab2TextView.setSelected(true);
			tab2TextView.setTextColor(getResources().getColor(
					R.color.text_color_green_45B035));
			tab3TextView.setSelected(false);
			tab3TextView.setTextColor(getResources().getColor(R.color.black));
			scheduleLoad(MINE_TAB_2);
			tab2Layout.setBackgroundResource(R.drawable.three_title_bg);
			tab1Layout.setBackground(null);
			tab3Layout.setBackground(null);
			break;
		case MINE_TAB_3:
			// The school page passes its pageSize to setForceDecent; the other two pages pass 0.
			viewFlow.setForceDecent(((SchoolResourceView) pages[2]).pageSize);
			tab1TextView.setSelected(false);
			tab1TextView.setTextColor(getResources().getColor(R.color.black));
			tab2TextView.setSelected(false);
			tab2TextView.setTextColor(getResources().getColor(R.color.black));
			tab3TextView.setSelected(true);
			tab3TextView.setTextColor(getResources().getColor(
					R.color.text_color_green_45B035));

			scheduleLoad(MINE_TAB_3);

			tab3Layout.setBackgroundResource(R.drawable.three_title_bg);
			tab2Layout.setBackground(null);
			tab1Layout.setBackground(null);
			break;
		// A currentTab outside 0 to 2 only styles the first header as selected; nothing is loaded
		// and setForceDecent is not called.
		default:
			tab1TextView.setSelected(true);
			tab1TextView.setTextColor(getResources().getColor(
					R.color.text_color_green_45B035));
			tab2TextView.setSelected(false);
			tab2TextView.setTextColor(getResources().getColor(R.color.black));
			tab3TextView.setSelected(false);
			tab3TextView.setTextColor(getResources().getColor(R.color.black));
			tab1Layout.setBackgroundResource(R.drawable.three_title_bg);
			tab2Layout.setBackground(null);
			tab3Layout.setBackground(null);
			break;
		}
	}

	private void bindListeners() {
		// Swipes reach currentTab only through this listener, and this is where updateTabs runs
		// after a page change.
		viewFlow.setOnViewSwitchListener(new ViewFlow.OnViewSwitchListener() {
			public void onSwitched(View view, int position, int preSelectPosition) {
				currentTab = position;
				updateTabs();

			}
		});

		// Each header scrolls only when another page is showing and the ViewFlow's fix flag is
		// off; currentTab is set either way.
		tab1Layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (currentTab != MINE_TAB_1 && !viewFlow.getFixFlag())
					viewFlow.moveSmoothScroll(MINE_TAB_1);
				currentTab = MINE_TAB_1;
			}
		});

		tab2Layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (MINE_TAB_2 != currentTab && !viewFlow.getFixFlag())
					viewFlow.moveSmoothScroll(MINE_TAB_2);
				currentTab = MINE_TAB_2;
			}
		});

		tab3Layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (MINE_TAB_3 != currentTab && !viewFlow.getFixFlag())
					viewFlow.moveSmoothScroll(MINE_TAB_3);
				currentTab = MINE_TAB_3;
			}
		});
	}

	private void initTitleBar() {
		TitleNavBarView titleNavBarView = (TitleNavBarView) findViewById(R.id.titleNavBarView);

		titleNavBarView.setMessage("资源");
		titleNavBarView.setCancelButton("", -1, new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Sends the same FLAG 99 packet with the current GID as the back key handler, then
				// closes the activity.
				SocketPacket packet = new SocketPacket();
				String str = "{'FLAG':'99','GID':'"
						+ schoolApplication.curGID
						+ "','SUBJECT':'','INFO':''}abcdefghijklmnopqrstuvwxyz\n";
				packet.pack(str);
				schoolApplication.socketUser.send(packet);

				finish();

				finish();
			}
		});
		titleNavBarView.setOkButtonVisibility(View.GONE);
	}

	/**
	 * Must run before updateTabs, which casts pages[0] and pages[2]; the adapter starts the
	 * ViewFlow at index 0.
	 */
	private void initPages() {
		ClassResourceView classView = new ClassResourceView(context3, this);
		pages[0] = classView;
		MineResourceView mineView = new MineResourceView(context3, this);
		pages[1] = mineView;
		SchoolResourceView schoolView = new SchoolResourceView(context3, this);
		pages[2] = schoolView;

		ViewFlowAdapter adapter = new ViewFlowAdapter(context3, pages);
		viewFlow.setAdapter(adapter, 0);
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onDestroy() {
		// Timer.cancel discards scheduled loads that have not started yet, so none of them begins
		// after the activity is gone.
		if (loadTimer != null) {
			loadTimer.cancel();
			loadTimer = null;
		}
		super.onDestroy();
	}

	/**
	 * Scrolls the ViewFlow to index, and does nothing while viewFlow is still null.
	 */
	public void moveSmoothScroll(int index) {

		if (viewFlow != null)
			viewFlow.moveSmoothScroll(index);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_resource);

		this.context3 = this;
		this.app = (SchoolApplication) this.getApplicationContext();

		tab1Layout = this.findViewById(R.id.mineTab1Layout);
		tab2Layout = this.findViewById(R.id.mineTab2Layout);
		tab3Layout = this.findViewById(R.id.mineTab3Layout);

		tab1TextView = (TextView) this.findViewById(R.id.mineTab1TextView);
		tab2TextView = (TextView) this.findViewById(R.id.mineTab2TextView);
		tab3TextView = (TextView) this.findViewById(R.id.mineTab3TextView);

		viewFlow = (ViewFlow) this.findViewById(R.id.viewflow);
		viewFlow.setFixFlag(false);
		// The touch slop is six times the system value; for example, a scaled slop of 8 px becomes
		// 48 px.
		viewFlow.setTouchSlop(6 * ViewConfiguration.get(context3)
				.getScaledTouchSlop());

		// Order matters: listeners first, then pages, then updateTabs, which for currentTab 0
		// calls loadData(0) and so needs pages[0] to exist.
		bindListeners();
		initPages();
		updateTabs();
		initTitleBar();

	}

	public static final int REQUEST_SUBJECTS_CODE_SEARCH = 10;
	public static final int REQUEST_COURSES_CODE_SEARCH = 20;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results are used only on RESULT_OK while the school page is showing. Request 10 passes
		// the "dict" extra to updateSubject, and request 20 passes the "subject" extra to
		// updateCourse.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_SUBJECTS_CODE_SEARCH:
				if (currentTab == MINE_TAB_3)
					((SchoolResourceView) pages[2]).updateSubject((Dict) data
							.getSerializableExtra("dict"));
				break;
			case REQUEST_COURSES_CODE_SEARCH:
				if (currentTab == MINE_TAB_3)
					((SchoolResourceView) pages[2])
							.updateCourse((SubjectDict.SubSubject) data
									.getSerializableExtra("subject"));
				break;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key sends the FLAG 99 packet for the current GID and finishes; returning true
		// keeps the default back handling from running.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			SocketPacket packet = new SocketPacket();
			String str = "{'FLAG':'99','GID':'" + schoolApplication.curGID
					+ "','SUBJECT':'','INFO':''}abcdefghijklmnopqrstuvwxyz\n";
			packet.pack(str);
			schoolApplication.socketUser.send(packet);

			finish();
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}
}
