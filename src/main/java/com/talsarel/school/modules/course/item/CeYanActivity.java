/*
 * Shows the after-class tests of one course section in two tabs, unfinished tests and finished
 * exams, swapping the matching fragment into a single container. onCreate reads the section and
 * course ids before initViews, because showFragment copies them into the arguments of the fragment
 * it shows. tabflag holds the current tab, "0" or "1", so a tap on the tab already shown does
 * nothing.
 */
package com.talsarel.school.modules.course.item;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.talsarel.school.R;
import com.talsarel.school.modules.base.BaseFragmentActivity;
import com.talsarel.school.modules.base.view.TitleNavBarView;
import com.talsarel.school.modules.course.item.fragments.ExamListFragment;
import com.talsarel.school.modules.course.item.fragments.NoMakeTestFragment;

public class CeYanActivity extends BaseFragmentActivity implements View.OnClickListener{

	private TextView nofinishTab;
	private TextView alreadyFinishTab;
	
	private String courseId;
	private String sectionId;
	
	// 设置topbar
	private void setTopbar(){
		TitleNavBarView titleNavBar = (TitleNavBarView) findViewById(R.id.titleNavBarView);
		String title = getResString(R.string.TestAfterClass);
		titleNavBar.setMessage(title);
		titleNavBar.setCancelButton("", -1, new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		titleNavBar.setOkButtonVisibility(View.GONE);
	}
	
	// 初始化View
	private void initViews() {
		nofinishTab = (TextView) findViewById(R.id.nofinish_tv);
		alreadyFinishTab = (TextView) findViewById(R.id.alreadyfinish_tv);
		
		// Both fragments are built once and reused on every tab switch; the unfinished one shows
		// first, matching tabflag "0".
		unfinishedFragment = new NoMakeTestFragment();
		finishedFragment = new ExamListFragment();
		
		showFragment(unfinishedFragment);
	}
	
	// 已完成的fragment
	private ExamListFragment finishedFragment;
	// 未完成的fragment
	private NoMakeTestFragment unfinishedFragment;
	
	// 展示Fragment
	private void showFragment(Fragment fragment) {
		// A new argument bundle is built on every call; replace swaps out whatever fragment the
		// container holds, and commit runs the swap later.
		Bundle b = new Bundle();
		b.putString("courseId", courseId);
		b.putString("sectionId", sectionId);
		fragment.setArguments(b);
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.classtext_content_ll, fragment);
		transaction.commit();
	}
	
	// 设置点击事件
	private void setClickListeners(){
		nofinishTab.setOnClickListener(this);
		alreadyFinishTab.setOnClickListener(this);
	}

	private String tabflag = "0";
	private String sortOrder = "down";
	private int pageIndex = 0;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nofinish_tv:
			// Example: tabflag "1", tapping unfinished shows that fragment, recolors both tabs and
			// stores "0"; a second tap is skipped.
			if (!"0".equals(tabflag)) {// 排除重复点击
				showFragment(unfinishedFragment);
				nofinishTab.setBackgroundResource(R.drawable.iv_select1);
				alreadyFinishTab.setBackgroundResource(R.drawable.iv_noselect2);
				nofinishTab.setTextColor(getResources().getColor(R.color.white));
				alreadyFinishTab.setTextColor(getResources().getColor(R.color.black));
				tabflag = "0";
			}
			break;
		case R.id.alreadyfinish_tv:
			if (!"1".equals(tabflag)) {
				// showFragment does not read tabflag, so setting it before the call here gives the
				// same result.
				tabflag = "1";
				showFragment(finishedFragment);
				alreadyFinishTab.setBackgroundResource(R.drawable.iv_select2);
				nofinishTab.setBackgroundResource(R.drawable.iv_noselect1);
				alreadyFinishTab.setTextColor(getResources().getColor(R.color.white));
				nofinishTab.setTextColor(getResources().getColor(R.color.black));
			}
			break;

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ceyan);
		// The intent keys differ in style, "sectionId" against "course_id"; both must be read
		// before initViews calls showFragment.
		sectionId = getIntent().getStringExtra("sectionId");
		courseId = getIntent().getStringExtra("course_id");

		setTopbar();
		initViews();
		setClickListeners();
	}
}
