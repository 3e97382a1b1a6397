/*
 * Hosts three evaluation tabs, each backed by a fragment that is swapped into content_ll. The
 * fragments are created once and reused. Each switch gives the target fragment a new arguments
 * bundle built from the intent extras and then replaces the shown fragment. A result for request
 * code 1 asks one of two fragments to refresh, chosen by the result code.
 */
package com.talsarel.school.modules.course.item;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.talsarel.school.R;
import com.talsarel.school.modules.base.BaseFragmentActivity;
import com.talsarel.school.modules.base.view.TitleNavBarView;
import com.talsarel.school.modules.course.item.fragments.CommentListFragment;
import com.talsarel.school.modules.course.item.fragments.TeacherReviewFragment;
import com.talsarel.school.modules.course.item.fragments.EvaluationFragment;

public class PingJiaActivity extends BaseFragmentActivity implements View.OnClickListener{
	private LinearLayout alreadyLayout;
	private LinearLayout noLayout;
	private LinearLayout mineLayout;
	
	private TextView alreadyText;
	private TextView noText;
	private TextView mineText;
	
	private EvaluationFragment alreadyFragment;
	private CommentListFragment unEvaluatedFragment;
	private TeacherReviewFragment mineFragment;
	/**
	 * "1", "2" and "3" mark the already, no and mine tabs, which are backed by alreadyFragment,
	 * unEvaluatedFragment and mineFragment.
	 */
	private String currentTab = "1";
	private String fzId;
	private String selectCourseId;
	private String courseId;
	private String teacherId;
	private String teacherName;
	private String semesterId;
	private String courseNum;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pingjia);
		// Extras missing from the intent stay null and are copied into every fragment's arguments
		// as they are.
		fzId = this.getIntent().getStringExtra("fz_id");
		selectCourseId = this.getIntent().getStringExtra("selectCourseId");
		courseId = this.getIntent().getStringExtra("course_id");
		teacherId = this.getIntent().getStringExtra("teacher_id");
		teacherName = this.getIntent().getStringExtra("teacher_name");
		semesterId = this.getIntent().getStringExtra("semesterId");
		courseNum = this.getIntent().getStringExtra("courseNum");
		
		
		
		initViews();
		bindClicks();
		initTitleBar();
	}
	
	private void initViews(){
		alreadyLayout = (LinearLayout) findViewById(R.id.pj_already_ll);
		noLayout = (LinearLayout) findViewById(R.id.pj_no_ll);
		mineLayout = (LinearLayout) findViewById(R.id.pj_mine_ll);
		alreadyText = (TextView) findViewById(R.id.pj_already_tv);
		noText = (TextView) findViewById(R.id.pj_no_tv);
		mineText = (TextView) findViewById(R.id.pj_mine_tv);
		alreadyLayout.setBackgroundResource(R.drawable.three_title_bg);
		noLayout.setBackground(null);
		mineLayout.setBackground(null);
		alreadyText.setTextColor(getResources().getColor(R.color.text_color_green_45B035));
		noText.setTextColor(getResources().getColor(R.color.black));
		mineText.setTextColor(getResources().getColor(R.color.black));
		
		// Each fragment instance is built here once; tab clicks reuse these instances and do not
		// create new ones.
		alreadyFragment = new EvaluationFragment();
		unEvaluatedFragment = new CommentListFragment();
		mineFragment = new TeacherReviewFragment();
		// The first tab's fragment is shown at start, matching currentTab "1" and the styles set
		// above.
		switchFragment(alreadyFragment);
		
	}
	
	private void bindClicks(){
		alreadyLayout.setOnClickListener(this);
		noLayout.setOnClickListener(this);
		mineLayout.setOnClickListener(this);
	}
	
	private void initTitleBar() {
		TitleNavBarView view = (TitleNavBarView) findViewById(R.id.titleNavBarView);
		view.setMessage(getResString(R.string.Evaluation));
		view.setCancelButton("", -1, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PingJiaActivity.this.finish();
			}
		});
		view.setOkButtonVisibility(View.INVISIBLE);
	}
	
	
	/**
	 * Every call sets the same seven extras on the given fragment, so a fragment shown again reads
	 * values identical to those it had before.
	 */
	private void switchFragment(Fragment fragment){
		Bundle bundle = new Bundle();
		bundle.putString("selectCourseId", selectCourseId);
		bundle.putString("courseId", courseId);
		bundle.putString("teacherId", teacherId);
		bundle.putString("teacher_name", teacherName);
		bundle.putString("courseNum", courseNum);
		bundle.putString("semesterId", semesterId);
		bundle.putString("fz_id", fzId);
		fragment.setArguments(bundle);
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction beginTransaction = fragmentManager.beginTransaction();
		// Removes whatever fragment is in content_ll and adds this one in its place.
		beginTransaction.replace(R.id.content_ll, fragment);
		// commit schedules the transaction, so the swap is applied after this method returns.
		beginTransaction.commit();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// With request code 1, RESULT_OK refreshes alreadyFragment and any other result code
		// refreshes unEvaluatedFragment.
		if(resultCode == Activity.RESULT_OK){
			if(requestCode == 1){
				alreadyFragment.notificationView();
			}
		}else{
			if(requestCode == 1){
				if(requestCode == 1){
					unEvaluatedFragment.notificationView();
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pj_already_ll:
			// A click on the active tab is ignored. Otherwise the tab's fragment is swapped in,
			// its styles are set, and currentTab is updated.
			if(!"1".equals(currentTab)){
				switchFragment(alreadyFragment);
				alreadyLayout.setBackgroundResource(R.drawable.three_title_bg);
				noLayout.setBackground(null);
				mineLayout.setBackground(null);
				alreadyText.setTextColor(getResources().getColor(R.color.text_color_green_45B035));
				noText.setTextColor(getResources().getColor(R.color.black));
				mineText.setTextColor(getResources().getColor(R.color.black));
				currentTab = "1";
			}
			break;
		case R.id.pj_no_ll:
			if(!"2".equals(currentTab)){
				switchFragment(unEvaluatedFragment);
				noLayout.setBackgroundResource(R.drawable.three_title_bg);
				alreadyLayout.setBackground(null);
				mineLayout.setBackground(null);
				noText.setTextColor(getResources().getColor(R.color.text_color_green_45B035));
				alreadyText.setTextColor(getResources().getColor(R.color.black));
				mineText.setTextColor(getResources().getColor(R.color.black));
				currentTab = "2";
			}
			break;
		case R.id.pj_mine_ll:
			if(!"3".equals(currentTab)){
				switchFragment(mineFragment);
				mineLayout.setBackgroundResource(R.drawable.three_title_bg);
				noLayout.setBackground(null);
				alreadyLayout.setBackground(null);
				mineText.setTextColor(getResources().getColor(R.color.text_color_green_45B035));
				noText.setTextColor(getResources().getColor(R.color.black));
				alreadyText.setTextColor(getResources().getColor(R.color.black));
				currentTab = "3";
			}
			break;
		}
	}
}
