/*
 * Hosts a two-tab evaluation screen in which each tab shows one list fragment inside content_ll.
 * onCreate inflates the layout, builds both fragments, shows answeredFragment, then wires tab
 * clicks and the title bar. currentTab records which tab is showing, so tapping it again does
 * nothing and tapping the other swaps both the fragment and the highlight. Results for request
 * code 2 are passed to one of the two fragments, chosen by result code.
 */
package com.talsarel.school.teacher.home.evaluation;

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
import com.talsarel.school.teacher.home.questionnaire.fragment.AnsweredListFragment;
import com.talsarel.school.teacher.home.questionnaire.fragment.UnansweredListFragment;

/**
 * 评教Activity
 */
public class TeaEvaluationOfTeachingActivity extends BaseFragmentActivity implements View.OnClickListener {
	private LinearLayout alreadyLayout;
	private LinearLayout noLayout;
	private TextView alreadyText;
	private TextView noText;
	private AnsweredListFragment unansweredFragment;// 未评教
	private UnansweredListFragment answeredFragment;// 已评教
	/**
	 * "1" means the alreadyLayout tab and answeredFragment are showing, and "2" means noLayout and
	 * unansweredFragment; it starts at "1" to match what initViews shows first.
	 */
	private String currentTab = "1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_questionnaire);
		initViews();
		bindListeners();
		initTitleBar();
	}

	private void initViews() {
		alreadyLayout = (LinearLayout) this.findViewById(R.id.wj_already_ll);
		noLayout = (LinearLayout) this.findViewById(R.id.wj_no_ll);
		alreadyText = (TextView) this.findViewById(R.id.wj_already_tv);
		noText = (TextView) this.findViewById(R.id.wj_no_tv);

		// This initial highlight must agree with currentTab "1": the background and green text go
		// on the already tab, and the other tab is cleared to black.
		alreadyLayout.setBackgroundResource(R.drawable.three_title_bg);
		noLayout.setBackground(null);
		alreadyText.setTextColor(getResources().getColor(R.color.text_color_green_45B035));
		noText.setTextColor(getResources().getColor(R.color.black));

		// Both fragments are created once and reused on every tab switch, and onActivityResult
		// calls into these same instances.
		answeredFragment = new UnansweredListFragment();
		unansweredFragment = new AnsweredListFragment();

		switchFragment(answeredFragment);
	}

	private void bindListeners() {
		alreadyLayout.setOnClickListener(this);
		noLayout.setOnClickListener(this);
	}

	private void initTitleBar() {
		// 标题栏
		TitleNavBarView titleNavBarView = (TitleNavBarView) this.findViewById(R.id.titleNavBarView);
		titleNavBarView.setMessage("评教");
		titleNavBarView.setCancelButton("", -1, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleNavBarView.setOkButtonVisibility(View.INVISIBLE);
	}

	/**
	 * Each call puts a new Bundle carrying message "评教" into the fragment's arguments, then
	 * replaces whatever content_ll holds, so only one list is hosted at a time; commit schedules
	 * the swap rather than running it immediately.
	 */
	private void switchFragment(Fragment fragment) {
		Bundle bundle = new Bundle();
		bundle.putString("message", "评教");
		fragment.setArguments(bundle);
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.content_ll, fragment);
		transaction.commit();
	}

	/**
	 * Only request code 2 is handled: RESULT_OK calls notificationView on answeredFragment and
	 * RESULT_FIRST_USER calls it on unansweredFragment, while any other result, including a
	 * cancel, is ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == 2) {
				answeredFragment.notificationView();
			}
		} else if (resultCode == RESULT_FIRST_USER) {
			if (requestCode == 2) {
				unansweredFragment.notificationView();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.wj_already_ll:
				// The guard keeps a tap on the visible tab from replacing its fragment again, and
				// the highlight and currentTab are updated together with the fragment so all three
				// stay in step.
				if (!"1".equals(currentTab)) {
					switchFragment(answeredFragment);
					alreadyLayout.setBackgroundResource(R.drawable.three_title_bg);
					noLayout.setBackground(null);
					alreadyText.setTextColor(getResources().getColor(R.color.text_color_green_45B035));
					noText.setTextColor(getResources().getColor(R.color.black));
					currentTab = "1";
				}
				break;
			case R.id.wj_no_ll:
				if (!"2".equals(currentTab)) {
					switchFragment(unansweredFragment);
					noLayout.setBackgroundResource(R.drawable.three_title_bg);
					alreadyLayout.setBackground(null);
					noText.setTextColor(getResources().getColor(R.color.text_color_green_45B035));
					alreadyText.setTextColor(getResources().getColor(R.color.black));
					currentTab = "2";
				}
				break;

			default:
				break;
		}
	}

}
