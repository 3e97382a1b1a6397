/*
 * Shows three evaluation tabs, each backed by its own fragment in the content_ll container. A tap
 * on a tab replaces the fragment, gives the chosen tab the line background and green text, and
 * resets the other two. currentTab stops a tab from being reloaded when it is already showing.
 * Every fragment gets the same course values from the launching intent as arguments. A successful
 * result for request code 1 passes the returned id on to the student fragment.
 */
package com.talsarel.school.teacher.course.evaluation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.talsarel.school.R;
import com.talsarel.school.modules.base.BaseFragmentActivity;
import com.talsarel.school.modules.base.view.TitleNavBarView;
import com.talsarel.school.teacher.course.evaluation.fragment.CourseStudentFragment;
import com.talsarel.school.teacher.course.evaluation.fragment.EvaluationByStudentFragment;
import com.talsarel.school.teacher.course.evaluation.fragment.EvaluationRecordFragment;

public class TeaPingJiaActivity extends BaseFragmentActivity implements View.OnClickListener{
	private LinearLayout stuLl;
	private LinearLayout byStuLl;
	private LinearLayout recordLl;
	private TextView stuTv; 
	private TextView byStuTv;
	private TextView recordTv;
	/**
	 * Holds "1", "2" or "3" for the student, by-student and record tabs. It starts at "1" to match
	 * the first fragment that initViews shows.
	 */
	private String currentTab = "1";//当前fragment
	private CourseStudentFragment stuFragment;
	private EvaluationByStudentFragment byStuFragment;
	/**
	 * Static, so it holds the fragment made by the latest onCreate and can be reached without an
	 * instance.
	 */
	public static EvaluationRecordFragment recordFragment;
	/**
	 * All are read from intent extras and copied into every fragment's arguments by
	 * switchFragment.
	 */
	private String courseId,courseSchId,courseName,nowCourseId,fzId,courseNum,teacherId,courseBeginDate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tea_pingjia);
		courseId = getIntent().getStringExtra("course_id");
		courseSchId = getIntent().getStringExtra("courseSch_id");
		courseName = getIntent().getStringExtra("course_name");
		nowCourseId = getIntent().getStringExtra("now_course_id");
		fzId = getIntent().getStringExtra("fz_id");
		teacherId = getIntent().getStringExtra("teacher_id");
		courseBeginDate = getIntent().getStringExtra("course_begin_date");
		courseNum = getIntent().getStringExtra("course_num");
		// The extras must be read before initViews, because initViews already calls
		// switchFragment, which puts these fields into the bundle.
		initViews();
		initTitleBar();
		bindClicks();
	}
	
	private void bindClicks(){
		stuLl.setOnClickListener(this);
		byStuLl.setOnClickListener(this);
		recordLl.setOnClickListener(this);
	}
	
	private void initViews(){
		stuLl = (LinearLayout)findViewById(R.id.pj_stu_ll);
		byStuLl = (LinearLayout)findViewById(R.id.pj_bystu_ll);
		recordLl = (LinearLayout)findViewById(R.id.pj_record_ll);
		stuTv = (TextView)findViewById(R.id.pj_stu_tv);
		byStuTv = (TextView)findViewById(R.id.pj_bystu_tv);
		recordTv = (TextView)findViewById(R.id.pj_record_tv);
		// The starting highlight matches currentTab "1": the student tab is green and the others
		// are black.
		stuLl.setBackgroundResource(R.drawable.line_bg);
		byStuLl.setBackground(null);
		recordLl.setBackground(null);
		stuTv.setTextColor(getResources().getColor(R.color.text_color_green_45B035));
		byStuTv.setTextColor(getResources().getColor(R.color.black));
		recordTv.setTextColor(getResources().getColor(R.color.black));
		
		// Each fragment is created once and then reused on every switch, and its arguments are set
		// again each time.
		stuFragment = new CourseStudentFragment();
		byStuFragment = new EvaluationByStudentFragment();
		recordFragment = new EvaluationRecordFragment();
		
		switchFragment(stuFragment);
	}
	
	private void initTitleBar() {
		TitleNavBarView titleNavBarView = (TitleNavBarView) findViewById(R.id.titleNavBarView);
		titleNavBarView.setMessage("评价");
		titleNavBarView.setCancelButton("", -1, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		titleNavBarView.setOkButtonVisibility(View.GONE);
	}
	
	private void switchFragment(Fragment fragment){
		// A new bundle is built on every switch, so each fragment sees the current field values.
		Bundle bundle = new Bundle();
		bundle.putString("courseId", courseId);
		bundle.putString("courseSchId", courseSchId);
		bundle.putString("courseName", courseName);
		bundle.putString("now_course_id", nowCourseId);
		bundle.putString("teacher_id", teacherId);
		bundle.putString("fz_id", fzId);
		bundle.putString("course_begin_date", courseBeginDate);
		bundle.putString("course_num", courseNum);
		fragment.setArguments(bundle);
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// The replace removes whatever is in content_ll and adds nothing to the back stack, so
		// Back closes the screen instead of returning to an earlier tab.
		transaction.replace(R.id.content_ll, fragment);
		// commit schedules the transaction, so the fragment is attached later on the main thread,
		// not during this call.
		transaction.commit();
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    // Both RESULT_OK and request code 1 are required, and the returned "id" extra goes to the
	    // student fragment.
	    if(resultCode == RESULT_OK && requestCode == 1){
	    	stuFragment.updatePingJiaState(data.getStringExtra("id"));
	    }
	}
	
	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		switch (viewId) {
		case R.id.pj_stu_ll:
			// Each tab branch runs only when that tab is not current. For example, tapping the
			// record tab while on "1" shows recordFragment, highlights recordLl, clears the other
			// two and sets currentTab to "3", and a second tap does nothing.
			if(!"1".equals(currentTab)){
				switchFragment(stuFragment);
				stuLl.setBackgroundResource(R.drawable.line_bg);
				byStuLl.setBackground(null);
				recordLl.setBackground(null);
				stuTv.setTextColor(getResources().getColor(R.color.text_color_green_45B035));
				byStuTv.setTextColor(getResources().getColor(R.color.black));
				recordTv.setTextColor(getResources().getColor(R.color.black));
				currentTab = "1";
			}
			break;
		case R.id.pj_bystu_ll:
			if(!"2".equals(currentTab)){
				switchFragment(byStuFragment);
				byStuLl.setBackgroundResource(R.drawable.line_bg);
				stuLl.setBackground(null);
				recordLl.setBackground(null);
				byStuTv.setTextColor(getResources().getColor(R.color.text_color_green_45B035));
				stuTv.setTextColor(getResources().getColor(R.color.black));
				recordTv.setTextColor(getResources().getColor(R.color.black));
				currentTab = "2";
			}
			break;
		case R.id.pj_record_ll:
			if(!"3".equals(currentTab)){
				switchFragment(recordFragment);
				recordLl.setBackgroundResource(R.drawable.line_bg);
				byStuLl.setBackground(null);
				stuLl.setBackground(null);
				recordTv.setTextColor(getResources().getColor(R.color.text_color_green_45B035));
				byStuTv.setTextColor(getResources().getColor(R.color.black));
				stuTv.setTextColor(getResources().getColor(R.color.black));
				currentTab = "3";
			}
			break;

		default:
			break;
		}
	}
	
}
