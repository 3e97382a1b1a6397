/*
 * Hosts three question pages (classroom, mine and school) in a ViewFlow with a matching row of tab
 * headers. A tab click scrolls the ViewFlow, and a swipe reports back through the switch listener.
 * Both set currentTab and call refreshTabs, which restyles the headers and refreshes the chosen
 * page's data. Leaving through the back key or the title bar's cancel button first sends a FLAG 99
 * packet with the current GID over the application's socket, then finishes. A search result
 * returned with RESULT_OK is handed to the school page while that tab is current.
 */
package com.talsarel.school.teacher.home.question;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import socket.SocketPacket;

import com.talsarel.school.R;
import com.talsarel.school.entitys.Dict;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.view.TitleNavBarView;
import com.talsarel.school.modules.base.view.viewflow.ViewFlow;
import com.talsarel.school.modules.base.view.viewflow.adapter.ViewFlowAdapter;
import com.talsarel.school.teacher.home.question.fragment.ClassRoomQuestionView;
import com.talsarel.school.teacher.home.question.fragment.MyQuestionView;
import com.talsarel.school.teacher.home.question.fragment.SchoolQuestionView;

/** <pre>
 * 
 * 教师提问页面：课堂、我的、学校三个Tab */
public class HomeTeaQuestionActivity extends BaseActivity {

    /*************************** 1. 内部属性定义  **********************************/
	private Context context2;

	private View tab1Layout, tab2Layout, tab3Layout;
	private TextView tab1TextView, tab2TextView, tab3TextView;
	private View tab1BarView, tab2BarView, tab3BarView;
	/**
	 * The tab constants double as indexes into views and as ViewFlow positions: 0 classroom, 1
	 * mine, 2 school.
	 */
	private static final int MINE_TAB_2 = 1;
	private static final int MINE_TAB_3 = 2;
	public static final int MINE_TAB_1 = 0;
	public static final int REQUEST_CODE_SEARCH = 10;
	/** View的集合 */
	private View[] views = new View[3];
	private ViewFlow viewFlow;
	/**
	 * currentTab starts on the classroom tab, which refreshTabs styles and refreshes during
	 * onCreate.
	 */
	private int currentTab = MINE_TAB_1;
	/*************************** 2. 生命周期方法  **********************************/
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.context2 = this;
		setContentView(R.layout.activity_tea_home_question);
		onCreateByHomeTeaQuestion();
	}
	@Override
	public void onStart() {
		super.onStart();
	}

	/*************************** 3. 继承父类方法  **********************************/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here: the packet goes out and the activity finishes without passing the
		// key to the superclass, while other keys keep their default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			//交互
			SocketPacket spk = new SocketPacket();
			// The message is the JSON-like FLAG/GID text followed by a fixed trailing string and a
			// newline, the same text the title bar's cancel button sends.
			spk.pack("{'FLAG':'99'," + "'GID':'"
					+ schoolApplication.curGID
					+ "','SUBJECT':'','INFO':''}"
					+ "abcdefghijklmnopqrstuvwxyz" + "\n");
			schoolApplication.socketUser.send(spk);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (resultCode != Activity.RESULT_OK)
			return;
		// The search result is applied only while the school tab is current; otherwise it is
		// dropped. The cast relies on views[2] holding the SchoolQuestionView set in initViewFlow.
		if (REQUEST_CODE_SEARCH == requestCode
				&& MINE_TAB_3 == this.currentTab) {
			((SchoolQuestionView) views[2]).updateData((Dict) intent.getSerializableExtra("dict"));
		}
	}
	
	/*************************** 4. 自定义事件监听  ********************************/
	public void moveSmoothScroll(int index) {
		// The null check covers calls made before onCreate has found the ViewFlow.
		if (viewFlow != null) {
			viewFlow.moveSmoothScroll(index);
		}
	}

	/*************************** 5. 内部方法定义  **********************************/
	private void onCreateByHomeTeaQuestion() {
		
		// 课堂
		tab1Layout = findViewById(R.id.mineTab1Layout);
		tab1TextView = (TextView) findViewById(R.id.mineTab1TextView);
		tab1BarView = findViewById(R.id.mineTab1BarView);
		// 我的、学校
		tab2Layout = findViewById(R.id.mineTab2Layout);
		tab3Layout = findViewById(R.id.mineTab3Layout);
		tab2TextView = (TextView) findViewById(R.id.mineTab2TextView);
		tab3TextView = (TextView) findViewById(R.id.mineTab3TextView);
		tab2BarView = findViewById(R.id.mineTab2BarView);
		tab3BarView = findViewById(R.id.mineTab3BarView);
		viewFlow = (ViewFlow) this.findViewById(R.id.viewflow);
		viewFlow.setFixFlag(false);
		// The ViewFlow receives six times the platform's scaled touch slop; for example, a slop of
		// 8 px becomes 48 px.
		viewFlow.setTouchSlop(ViewConfiguration.get(context2)
				.getScaledTouchSlop() * 6);
		// 绑定Tab标签响应事件
		this.bindTabListeners();
		// 页面初始化
		this.initViewFlow();
		// The refreshTabs call that follows must come after initViewFlow, because its classroom
		// case casts views[0] and calls refreshData without a null check.
		this.initTitleBar();
		// 刷新Tab状态
		this.refreshTabs();
	}
	/**
	 * <pre>
	 * 绑定事件
	 */
	private void bindTabListeners() {
		// Swipes land here: the page position becomes currentTab, so the headers and page data
		// follow the ViewFlow.
		viewFlow.setOnViewSwitchListener(new ViewFlow.OnViewSwitchListener() {
			@Override
			public void onSwitched(View view, int position, int index) {
				currentTab = position;
				refreshTabs();
			}
		});

		// 课堂
		tab1Layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Scrolling happens only when switching to another tab and the ViewFlow's fix flag
				// is off, as set in onCreate. currentTab is then set and refreshTabs runs even on
				// a repeat click, so tapping the current tab reloads its page; the other two tabs
				// work the same way.
				if (MINE_TAB_1 != currentTab) {
					if (!viewFlow.getFixFlag()) {
						viewFlow.moveSmoothScroll(MINE_TAB_1);
					}
				}
				currentTab = MINE_TAB_1;
				refreshTabs();
			}
		});
		// 我的
		tab2Layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (MINE_TAB_2 != currentTab) {
					if (!viewFlow.getFixFlag()) {
						viewFlow.moveSmoothScroll(MINE_TAB_2);
					}
				}
				currentTab = MINE_TAB_2;
				refreshTabs();
			}
		});
		// 学校
		tab3Layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (MINE_TAB_3 != currentTab) {
					if (!viewFlow.getFixFlag()) {
						viewFlow.moveSmoothScroll(MINE_TAB_3);
					}
				}
				currentTab = MINE_TAB_3;
				refreshTabs();
			}
		});
	}

	/**
	 * Highlights exactly one tab with green text, selected state and a visible bar, gives the
	 * other two black text and hidden bars, then calls refreshData on the matching page. Only the
	 * mine page is null-checked. An unknown currentTab falls to the default branch, which styles
	 * the classroom tab but refreshes nothing.
	 */
	private void refreshTabs() {
		switch (currentTab) {
		case MINE_TAB_1:
			// 课堂
			tab1TextView.setSelected(true);
			tab1TextView.setTextColor(getResources().getColor(
					R.color.text_color_green_45B035)); 
			tab1BarView.setSelected(true); //具体的选中  view 本质是view
			tab1BarView.setVisibility(View.VISIBLE);

			tab2TextView.setSelected(false);
			tab2TextView.setTextColor(getResources().getColor(R.color.black));
			tab2BarView.setSelected(false);
			tab2BarView.setVisibility(View.GONE);

			tab3TextView.setSelected(false);
			tab3BarView.setSelected(false);
			tab3TextView.setTextColor(getResources().getColor(R.color.black));
			tab3BarView.setVisibility(View.GONE);
			((ClassRoomQuestionView) views[0]).refreshData();
			break;
		case MINE_TAB_2:
			// 我的
			tab1TextView.setSelected(false);
			tab1TextView.setTextColor(getResources().getColor(R.color.black));
			tab1BarView.setSelected(false);
			tab1BarView.setVisibility(View.GONE);
			
			tab2TextView.setSelected(true);
			tab2TextView.setTextColor(getResources().getColor(
					R.color.text_color_green_45B035)); 
			tab2BarView.setSelected(true);
			tab2BarView.setVisibility(View.VISIBLE);
			
			tab3TextView.setSelected(false);
			tab3TextView.setTextColor(getResources().getColor(R.color.black));
			tab3BarView.setSelected(false);
			tab3BarView.setVisibility(View.GONE);

			if(views[MINE_TAB_2] != null){
				((MyQuestionView)views[1]).refreshData();
			}
			break;
		case MINE_TAB_3:

			tab1TextView.setSelected(false);
			tab1TextView.setTextColor(getResources().getColor(R.color.black));
			tab1BarView.setSelected(false);
			tab1BarView.setVisibility(View.GONE);
			
			tab2TextView.setSelected(false);
			tab2TextView.setTextColor(getResources().getColor(R.color.black));
			tab2BarView.setSelected(false);
			tab2BarView.setVisibility(View.GONE);
			
			tab3TextView.setSelected(true);
			tab3TextView.setTextColor(getResources().getColor(
					R.color.text_color_green_45B035)); 
			tab3BarView.setSelected(true);
			tab3BarView.setVisibility(View.VISIBLE);
			((SchoolQuestionView)views[2]).refreshData();
			break;
		default:// tab1
			tab1TextView.setSelected(true);
			tab1TextView.setTextColor(getResources().getColor(
					R.color.text_color_green_45B035)); 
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
		}
	}
	/**
	 * <pre>
	 * 初始化标题栏
	 * */
	private void initTitleBar() {
		TitleNavBarView titleNavBarView = (TitleNavBarView) this.findViewById(R.id.titleNavBarView);

		titleNavBarView.setMessage("提问");
		// Cancel mirrors the back key: it sends the same FLAG 99 packet before finishing.
		titleNavBarView.setCancelButton("", -1, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				//交互
				SocketPacket spk = new SocketPacket();
				spk.pack("{'FLAG':'99'," + "'GID':'"
						+ schoolApplication.curGID
						+ "','SUBJECT':'','INFO':''}"
						+ "abcdefghijklmnopqrstuvwxyz" + "\n");
				schoolApplication.socketUser.send(spk);
				finish();
			}
		});
		// GONE removes the OK button from the layout entirely.
		titleNavBarView.setOkButtonVisibility(View.GONE);


	}
	
	/**
	 * <pre>
	 * 页面初始化
	 * */
	private void initViewFlow() {
		// The page order in views fixes the tab mapping (index 0 classroom, 1 mine, 2 school).
		// SchoolQuestionView also receives this activity and the ViewFlow.
		ClassRoomQuestionView classRoomLayout = new ClassRoomQuestionView(
				context2);
		views[0] = classRoomLayout;

		MyQuestionView myLayout = new MyQuestionView(context2);
		views[1] = myLayout;

		SchoolQuestionView schoollayout = new SchoolQuestionView(context2,this,
				viewFlow);
		views[2] = schoollayout;

		ViewFlowAdapter adapter = new ViewFlowAdapter(context2, views);
		// The adapter takes the whole views array, so all three pages exist before the first
		// refreshTabs call.
		viewFlow.setAdapter(adapter, 1);

	}
}
