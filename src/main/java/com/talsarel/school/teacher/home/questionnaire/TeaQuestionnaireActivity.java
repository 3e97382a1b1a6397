/*
 * Hosts two questionnaire lists under two tabs and swaps them into content_ll with a fragment
 * replace. currentTab "1" belongs to wj_already_ll and shows finishedFragment (an
 * UnansweredListFragment). Tab "2" belongs to wj_no_ll and shows unfinishedFragment (an
 * AnsweredListFragment). The chosen tab gets the three_title_bg background and green text, and the
 * other tab gets no background and black text. onCreate must call setContentView before initViews
 * and bindListeners, because both look up views in that layout.
 */
package com.talsarel.school.teacher.home.questionnaire;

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
import com.talsarel.school.teacher.home.questionnaire.fragment.AnsweredListFragment;
import com.talsarel.school.teacher.home.questionnaire.fragment.UnansweredListFragment;

public class TeaQuestionnaireActivity extends BaseFragmentActivity implements View.OnClickListener {
	private TextView noText;
	private TextView alreadyText;

	private LinearLayout wjNoLayout;//未完成
	private LinearLayout wjAlreadyLayout;//已完成

	/**
	 * Holds an AnsweredListFragment and is shown by tab "2" (wj_no_ll).
	 */
	private AnsweredListFragment unfinishedFragment;
	/**
	 * Holds an UnansweredListFragment and is shown first and by tab "1" (wj_already_ll).
	 */
	private UnansweredListFragment finishedFragment;
	/**
	 * Starts at "1" to match the tab styling and fragment that initViews sets up; onClick compares
	 * against it to skip redundant switches.
	 */
	private String currentTab = "1";

	private void initViews(){

		this.wjAlreadyLayout = (LinearLayout) this.findViewById(R.id.wj_already_ll);
		this.wjNoLayout = (LinearLayout) this.findViewById(R.id.wj_no_ll);

		this.alreadyText = (TextView) this.findViewById(R.id.wj_already_tv);
		this.noText = (TextView) this.findViewById(R.id.wj_no_tv);

		this.wjAlreadyLayout.setBackgroundResource(R.drawable.three_title_bg);
		this.wjNoLayout.setBackground(null);
		this.alreadyText.setTextColor(getResources().getColor(R.color.text_color_green_45B035));
		this.noText.setTextColor(getResources().getColor(R.color.black));

		this.finishedFragment = new UnansweredListFragment();
		this.unfinishedFragment = new AnsweredListFragment();

		// Shows the tab "1" list first, matching currentTab's initial value.
		switchFragment(this.finishedFragment);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// For request code 1, RESULT_OK refreshes finishedFragment and RESULT_FIRST_USER refreshes
		// unfinishedFragment. Any other combination is ignored.
		if (resultCode == RESULT_OK) {
			if (requestCode == 1) {
				finishedFragment.notificationView();
			}
		} else if (resultCode == RESULT_FIRST_USER) {
			if (requestCode == 1) {
				unfinishedFragment.notificationView();
			}
		}
	}

	private void bindListeners(){

		this.wjAlreadyLayout.setOnClickListener(this);
		this.wjNoLayout.setOnClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_questionnaire);
		initViews();
		bindListeners();
		initTitleBar();
	}
	private void initTitleBar() {
		TitleNavBarView titleNavBarView = findViewById(R.id.titleNavBarView);
		titleNavBarView.setMessage("问卷");
		titleNavBarView.setCancelButton("", -1, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Only the back button is used; the OK button is hidden but keeps its space.
		titleNavBarView.setOkButtonVisibility(View.INVISIBLE);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.wj_already_ll:
			// The guard stops a tap on the current tab from replacing a fragment with itself and
			// re-applying the styling.
			if(!"1".equals(currentTab)){
				this.switchFragment(this.finishedFragment);
				this.wjAlreadyLayout.setBackgroundResource(R.drawable.three_title_bg);
				this.wjNoLayout.setBackground(null);
				this.alreadyText.setTextColor(getResources().getColor(R.color.text_color_green_45B035));
				this.noText.setTextColor(getResources().getColor(R.color.black));
				this.currentTab = "1";
			}
			break;
		case R.id.wj_no_ll:
			if(!"2".equals(currentTab)){
				this.switchFragment(this.unfinishedFragment);
				this.wjNoLayout.setBackgroundResource(R.drawable.three_title_bg);
				this.wjAlreadyLayout.setBackground(null);
				this.noText.setTextColor(getResources().getColor(R.color.text_color_green_45B035));
				this.alreadyText.setTextColor(getResources().getColor(R.color.black));
				this.currentTab = "2";
			}
			break;
		}
	}

	/**
	 * Sets a fresh arguments Bundle holding message "问卷" on each switch. Then it replaces whatever
	 * is in content_ll. The two fragment instances live in fields, so switching back reuses the
	 * same objects.
	 */
	private void switchFragment(Fragment targetFragment){
		Bundle data = new Bundle();
		data.putString("message","问卷");
		targetFragment.setArguments(data);

		FragmentManager fragmentManager = this.getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.content_ll, targetFragment);
		// commit only schedules the transaction, so the new fragment is not attached when this
		// method returns.
		fragmentTransaction.commit();
	}
}
