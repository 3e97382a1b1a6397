/*
 * Hosts a three-page ViewFlow holding a MyWrongView, a TestStatisticsView and a MyDownVideoView
 * under a row of three tab headers, and keeps the highlighted header in step with the visible
 * page. selectedIndex is the shared state: it holds the ViewFlow page index, and both header
 * clicks and the ViewFlow's switch callback write it before updateTabs repaints the headers.
 * onAttach has to run before onCreateView, because building the pages and the title bar uses the
 * host stored there. Activity results are passed to the page in slot 0, and the MyDownVideoView
 * list is reloaded on resume while page 2 is showing.
 */
package com.talsarel.school.modules.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.modules.MainActivity;
import com.talsarel.school.modules.base.view.TitleNavBarView;
import com.talsarel.school.modules.base.view.viewflow.ViewFlow;
import com.talsarel.school.modules.base.view.viewflow.adapter.ViewFlowAdapter;
import com.talsarel.school.modules.mine.view.MyDownVideoView;
import com.talsarel.school.modules.mine.view.MyWrongView;
import com.talsarel.school.modules.mine.view.TestStatisticsView;

public class MineFragment extends Fragment {
	
	/**
	 * These values are page indexes into pageViews and the ViewFlow, not header positions: 0 is
	 * shown by header two, 1 by header three and 2 by header one.
	 */
	public static final int	TAB_FIRST	= 0;
	private static final int TAB_SECOND = 1;
	private static final int TAB_THIRD = 2;
	
	/**
	 * For each header, the layout takes the click, and the text view and bar view show the
	 * selection.
	 */
	private View			tab1Layout;
	private View			tab2Layout;
	private View			tab3Layout;
	private TextView		tab1TextView;
	private TextView		tab2TextView;
	private TextView		tab3TextView;
	private View			tab1BarView;
	private View			tab2BarView;
	private View 		    tab3BarView;
	
	/** 分页集合 **/
	private View[]	pageViews			= new View[3];
	/** ViewFlow控件 **/
	private ViewFlow	viewFlow;
	/** 当前选中的标签 **/
	private int		selectedIndex		= 0;
	/**
	 * Set in onAttach; initPages and the title bar's more button depend on it.
	 */
	private Context context;
	private SchoolApplication schoolApplication;
	private MainActivity mainActivity;
	private MyDownVideoView downVideoView;
	/** 设置显示的Tabs **/
	private void updateTabs() {
		// Each case makes exactly one header selected, with green text and a visible bar, and sets
		// the other two to black text with their bar GONE. default shares the TAB_FIRST branch, so
		// any out-of-range index highlights header two. For example, selectedIndex 1 lights header
		// three.
		switch (selectedIndex) {
		case TAB_FIRST:
		default:
			tab2TextView.setSelected(true);
			tab2TextView.setTextColor(getResources().getColor(R.color.text_color_green_45B035));
			tab2BarView.setSelected(true);
			tab2BarView.setVisibility(View.VISIBLE);
			tab3TextView.setSelected(false);
			tab3TextView.setTextColor(getResources().getColor(R.color.black));
			tab3BarView.setSelected(false);
			tab3BarView.setVisibility(View.GONE);
			tab1TextView.setSelected(false);
			tab1TextView.setTextColor(getResources().getColor(R.color.black));
			tab1BarView.setSelected(false);
			tab1BarView.setVisibility(View.GONE);
			break;
		case TAB_SECOND:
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
			break;
		case TAB_THIRD:
			tab3TextView.setSelected(false);
			tab3TextView.setTextColor(getResources().getColor(R.color.black));
			tab3BarView.setSelected(false);
			tab3BarView.setVisibility(View.GONE);
			tab2TextView.setSelected(false);
			tab2TextView.setTextColor(getResources().getColor(R.color.black));
			tab2BarView.setSelected(false);
			tab2BarView.setVisibility(View.GONE);
			tab1TextView.setSelected(true);
			tab1TextView.setTextColor(getResources().getColor(R.color.text_color_green_45B035));
			tab1BarView.setSelected(true);
			tab1BarView.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * 初始化监听器
	 */
	private void initListeners() {
		// 选择监听
		viewFlow.setOnViewSwitchListener(new ViewFlow.OnViewSwitchListener() {
			// Called when the visible page changes, whether by a swipe or by moveSmoothScroll
			// below; position is the new page index, so the headers follow a swipe.
			public void onSwitched(View view, int position, int mPreviousPosition) {
				selectedIndex = position;
				updateTabs();
			}
		});

		tab1Layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Header one maps to page 2. The scroll is skipped when page 2 is already selected
				// or when getFixFlag() is true, but the index and headers are updated either way.
				if (TAB_THIRD != selectedIndex && !viewFlow.getFixFlag()) {
					viewFlow.moveSmoothScroll(2);
				}
				selectedIndex = TAB_THIRD;
				updateTabs();
			}
		});
		tab2Layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Header two maps to page 0, with the same skip rule.
				if (TAB_FIRST != selectedIndex && !viewFlow.getFixFlag()) {
					viewFlow.moveSmoothScroll(0);
				}
				selectedIndex = TAB_FIRST;
				updateTabs();
			}
		});
		tab3Layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Header three maps to page 1, with the same skip rule.
				if (TAB_SECOND != selectedIndex && !viewFlow.getFixFlag()) {
					viewFlow.moveSmoothScroll(1);
				}
				selectedIndex = TAB_SECOND;
				updateTabs();
			}
		});
	}
	
	private void initTitleBar(View view){
		TitleNavBarView titleNavBarView = (TitleNavBarView)view.findViewById(R.id.titleNavBarView);
		titleNavBarView.setMessage(getResources().getString(R.string.TABMine));
		titleNavBarView.setTouping_ImageVisibility(View.INVISIBLE);
		titleNavBarView.setCancelButtonVisibility(View.INVISIBLE);
		
		// The more button opens the host's popup, anchored at the tapped view; it casts context,
		// so the host must be a MainActivity.
		titleNavBarView.setOkButton("", R.drawable.btn_more_xml,  new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((MainActivity)context).showPopupWindow(v);
			}
		});
	}
	/**
	 * 初始化数据 
	 */
	private void initPages() {
		// 我的错题
		MyWrongView myWrongView = new MyWrongView(context, this);
		// The slot order must match the TAB constants and the reads in onActivityResult (slot 0)
		// and onResume (slot 2).
		pageViews[0] = myWrongView;
		// 考试统计
		TestStatisticsView testStatisticsView = new TestStatisticsView(context);
		pageViews[1] = testStatisticsView;
		
		downVideoView = new MyDownVideoView(context, this);
		pageViews[2] = downVideoView;
		
		ViewFlowAdapter adapter = new ViewFlowAdapter(getActivity(), pageViews);
		// Starting on page 0 matches the initial selectedIndex of 0.
		viewFlow.setAdapter(adapter, 0);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Slot 0 stays null until initPages has run, so a result that arrives before the view
		// exists is dropped by the null check.
		MyWrongView myWrongView = (MyWrongView) pageViews[0];
		if(myWrongView != null){
			myWrongView.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException at attach time if the host is not a MainActivity.
		this.mainActivity = (MainActivity)activity;
		this.context = activity;
		this.schoolApplication = (SchoolApplication)context.getApplicationContext();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with no parent; the fragment framework attaches the returned view.
		View view = inflater.inflate(R.layout.fragment_mine, null);
		
		mainActivity.setTips(1);
		
		tab1Layout = view.findViewById(R.id.mineTab1Layout);
		tab2Layout = view.findViewById(R.id.mineTab2Layout);
		tab3Layout = view.findViewById(R.id.mineTab3Layout);
		tab1TextView = (TextView) view.findViewById(R.id.mineTab1TextView);
		tab2TextView = (TextView) view.findViewById(R.id.mineTab2TextView);
		tab3TextView = (TextView) view.findViewById(R.id.mineTab3TextView);
		tab1BarView = (View) view.findViewById(R.id.mineTab1BarView);
		tab2BarView = (View) view.findViewById(R.id.mineTab2BarView);
		tab3BarView = (View) view.findViewById(R.id.mineTab3BarView);
		
		viewFlow = (ViewFlow)view.findViewById(R.id.viewflow);
		// With the fix flag cleared, the header click handlers are allowed to scroll.
		viewFlow.setFixFlag(false);
		// The value passed is six times the platform's scaled touch slop; a slop of 8 px, for
		// example, passes 48 px.
		viewFlow.setTouchSlop(ViewConfiguration.get(getActivity()).getScaledTouchSlop() * 6);
		
		// Order matters here. The listeners and updateTabs need the views found above, and
		// updateTabs paints the page-0 header before any pages exist. initPages needs the context
		// saved in onAttach.
		initListeners();
		updateTabs();
		initPages();
		initTitleBar(view);
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The download list is refreshed only when page 2 is visible. downVideoView is null if
		// onCreateView has not run.
		if(selectedIndex == 2){
			if(downVideoView!=null){
				downVideoView.getDownVideoList();
			}
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
}
