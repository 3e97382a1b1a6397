/*
 * Shows two tabs for one course, a course overview and study results, each backed by a fragment
 * that receives the courseId from the launching Intent. On first creation onCreate adds both
 * fragments to the same container; after recreation it looks them up again by tag. It then shows
 * the overview and hides the other one. Tab taps go through onClick, which swaps the visible
 * fragment and the tab styling only when the tapped tab is not already selected. The two boolean
 * flags are kept opposite to each other to track this.
 */
package com.talsarel.school.teacher.course.bigdata;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.talsarel.school.R;
import com.talsarel.school.modules.base.BaseFragmentActivity;
import com.talsarel.school.teacher.course.bigdata.accounted.AccountedResultsFragment;
import com.talsarel.school.teacher.course.bigdata.accounted.CourseOverviewFragment;

/**
 * 大数据统计
 *
 */
public class TeaDataStatisticsActivity extends BaseFragmentActivity implements View.OnClickListener{
	private String courseId;
	private TextView studyDataTv;
	private TextView courseOverviewTv;
	private TextView backTv;
	private TextView titleTv;

	/**
	 * Starts with the overview selected, matching the fragment that onCreate leaves visible.
	 */
	private boolean courseOverviewSelected = true;
	private boolean studyDataSelected = false;
	
	private CourseOverviewFragment courseOverviewFragment;
	private AccountedResultsFragment studyDataFragment;

	private void initViews(){
		courseOverviewTv = (TextView) findViewById(R.id.tv_course_overview);
		studyDataTv = (TextView) findViewById(R.id.tv_study_data);
		
		//返回
		backTv = (TextView) findViewById(R.id.back_tv);
		backTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// After recreation, onCreate replaces these new instances with the restored fragments.
		courseOverviewFragment = new CourseOverviewFragment();
		studyDataFragment = new AccountedResultsFragment();
	}
	/**
	 * 切换fragment
	 * @param show
	 * @param hide
	 */
	private void switchFragment(Fragment show, Fragment hide) {

		// Using show and hide instead of replace keeps both fragments added, so each keeps its
		// state while hidden.
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.show(show);
		transaction.hide(hide);
		transaction.commit();// 提交
	}
	
	private void bindListeners(){
		studyDataTv.setOnClickListener(this);
		courseOverviewTv.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_course_overview://课程总览
			// Skipped when the overview is already showing, so repeated taps change nothing.
			if (!courseOverviewSelected) {
				switchFragment(courseOverviewFragment,studyDataFragment);
				
				courseOverviewSelected = true;
				studyDataSelected = false;

				courseOverviewTv.setBackgroundResource(R.drawable.iv_select1);
				studyDataTv.setBackgroundResource(R.drawable.iv_noselect2);

				courseOverviewTv.setTextColor(mContext.getResources().getColor(R.color.white));
				studyDataTv.setTextColor(mContext.getResources().getColor(R.color.black));
			}
			break;
		case R.id.tv_study_data://学习结果
			if (!studyDataSelected) {
				switchFragment(studyDataFragment,courseOverviewFragment);
				
				courseOverviewSelected = false;
				studyDataSelected = true;

				courseOverviewTv.setBackgroundResource(R.drawable.iv_noselect1);
				studyDataTv.setBackgroundResource(R.drawable.iv_select2);

				courseOverviewTv.setTextColor(mContext.getResources().getColor(R.color.black));
				studyDataTv.setTextColor(mContext.getResources().getColor(R.color.white));
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tea_data_statistics);
		courseId = getIntent().getStringExtra("courseId");
		initViews();
		bindListeners();
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// Adding both fragments under tags on first creation lets a recreated activity find the
		// restored ones instead of adding duplicates.
		if (savedInstanceState == null) {
			transaction.add(R.id.fragment, courseOverviewFragment, "courseOverview");
			transaction.add(R.id.fragment, studyDataFragment, "studyData");
		} else {
			courseOverviewFragment = (CourseOverviewFragment) getSupportFragmentManager().findFragmentByTag("courseOverview");
			studyDataFragment = (AccountedResultsFragment) getSupportFragmentManager().findFragmentByTag("studyData");
		}
		// Both fragments share this bundle carrying courseId, and it is set before the transaction
		// commits.
		Bundle bundle = new Bundle();
		bundle.putString("courseId", courseId);
		courseOverviewFragment.setArguments(bundle);
		studyDataFragment.setArguments(bundle);
		
		transaction.commit();
		// A second transaction, queued after the add, leaves the overview visible and the study
		// results hidden.
		switchFragment(courseOverviewFragment,studyDataFragment);
	}
}
