/*
 * Hosts a course's after-class test screen, with two tabs that swap MyTextFragment and
 * AlreadyTextFragment in one container. The course id comes from the launching intent and is
 * handed to whichever fragment is shown. currentTab records the visible tab so that a tap on the
 * active tab does nothing. A tap on the other tab replaces the fragment and swaps both tabs' text
 * colours and backgrounds. The title bar's cancel button closes the activity, and its ok button is
 * hidden.
 */
package com.talsarel.school.teacher.course.classtest;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.talsarel.school.R;
import com.talsarel.school.modules.base.BaseFragmentActivity;
import com.talsarel.school.modules.base.view.TitleNavBarView;
import com.talsarel.school.teacher.course.classtest.fragment.AlreadyTextFragment;
import com.talsarel.school.teacher.course.classtest.fragment.MyTextFragment;

public class TeaClassTextActivity extends BaseFragmentActivity implements View.OnClickListener {
	
	/**我的测试*/
	private TextView myTextTv;
	/**已有测试*/
	private TextView alreadyTextTv;
	/**我的测试对应的Fragment*/
	private MyTextFragment myTextFragment;
	/**已有测试对应的Fragment*/
	private AlreadyTextFragment alreadyTextFragment;
	
	/**课程id*/
	private String courseId;
	
	/**
	 * "1" stands for the my-tests tab and "2" for the existing-tests tab; it starts at "1" because
	 * initViews shows myTextFragment first.
	 */
	private String currentTab = "1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tea_classtext);
		
		// initializeData must run before initViews, because initViews calls switchFragment, which
		// copies courseId into the fragment's arguments; in the other order the first fragment
		// would get a null course id.
		initializeData();
		initTitleBar();
		initViews();
		bindListeners();
	}

	/**
	 * 初始化数据
	 */
	private void initializeData(){
		
		Intent intent = getIntent();
		courseId = intent.getStringExtra("courseId");
		
	}
	
	/**
	 * 初始化布局
	 */
	private void initViews() {
		
		myTextTv = (TextView) findViewById(R.id.mytext_tv);
		alreadyTextTv = (TextView) findViewById(R.id.alreadytext_tv);
		
		myTextFragment = new MyTextFragment();
		// Both fragments are created once and reused on every switch, so each tab goes back to the
		// same instance.
		alreadyTextFragment = new AlreadyTextFragment();
		
		switchFragment(myTextFragment);
	}

	/**
	 * 点击监听事件
	 */
	private void bindListeners() {
		myTextTv.setOnClickListener(this);
		alreadyTextTv.setOnClickListener(this);
	}

	/**
	 * 初始化标题栏
	 */
	private void initTitleBar() {
		TitleNavBarView titleNavBarView = (TitleNavBarView)findViewById(R.id.titleNavBarView);
		titleNavBarView.setMessage("课后测验");
		titleNavBarView.setCancelButton("", -1, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleNavBarView.setOkButtonVisibility(View.GONE);
	}

	/**
	 * 切换显示Fragment
	 */
	private void switchFragment(Fragment fragment){
		// The course id goes under the key "courseId", the key both fragments read in
		// onCreateView.
		Bundle bundle = new Bundle();
		bundle.putString("courseId", courseId);
		fragment.setArguments(bundle);
		FragmentTransaction fragmentManager = getSupportFragmentManager().beginTransaction();
		// replace removes whatever fragment is in the container, so only one tab's fragment is
		// attached at a time.
		fragmentManager.replace(R.id.classtext_content_ll, fragment);
		fragmentManager.commit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mytext_tv:
			// Skips a needless replace and restyle when the tapped tab is already showing.
			if(!"1".equals(currentTab)){
				switchFragment(myTextFragment);
				
				myTextTv.setTextColor(getResources().getColor(R.color.white));
				alreadyTextTv.setTextColor(getResources().getColor(R.color.black));
				
				// Left and right tabs use separate drawable pairs (suffix 1 for the left tab, 2
				// for the right), so both backgrounds are set on every switch.
				myTextTv.setBackgroundResource(R.drawable.iv_select1);
				alreadyTextTv.setBackgroundResource(R.drawable.iv_noselect2);
				
				currentTab = "1";
			}
			break;
		case R.id.alreadytext_tv:
			if(!"2".equals(currentTab)){
				switchFragment(alreadyTextFragment);
				
				alreadyTextTv.setTextColor(getResources().getColor(R.color.white));
				myTextTv.setTextColor(getResources().getColor(R.color.black));
				
				myTextTv.setBackgroundResource(R.drawable.iv_noselect1);
				alreadyTextTv.setBackgroundResource(R.drawable.iv_select2);
				
				currentTab = "2";
			}
			break;

		default:
			break;
		}
	}

}
