/*
 * Shows the questionnaire screen with two tabs, unanswered and answered, which swap one of two
 * reused fragments into content_ll. currentTab records which tab is selected. onClick switches
 * tabs only when the tapped tab is not already selected. onActivityResult uses currentTab to
 * refresh just the visible list after a questionnaire screen started with request code 1 returns.
 */
package com.talsarel.school.modules.find;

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
import com.talsarel.school.modules.find.evaluation.PingJiaAlreadyFragment;
import com.talsarel.school.modules.find.evaluation.PingJiaNoFragment;

/**
 * 学生问卷（发现页 questionnaireOnClick）：两个选项卡，未评（PingJiaNoFragment）与已评
 * （PingJiaAlreadyFragment），共用 content_ll。列表项打开 DoPingJiaActivity（请求码1），
 * 返回 RESULT_OK（评价后）刷新未评列表，返回 1（看详情后）刷新已评列表。
 */
public class QuestionNaireActivity extends BaseFragmentActivity implements View.OnClickListener {
	private LinearLayout wjNoLayout;//未评
	private LinearLayout wjAlreadyLayout;//已评
	private TextView noText;
	private TextView alreadyText;

	private PingJiaNoFragment noFragment;
	private PingJiaAlreadyFragment alreadyFragment;
	/**
	 * "1" means the unanswered tab and "2" means the answered tab. It starts at "1" to match the
	 * tab that onCreate selects.
	 */
	private String currentTab = "1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stu_questionnaire);
		initTitleBar();

		wjNoLayout = (LinearLayout) findViewById(R.id.wj_no_ll);
		wjAlreadyLayout = (LinearLayout) findViewById(R.id.wj_already_ll);
		noText = (TextView) findViewById(R.id.wj_no_tv);
		alreadyText = (TextView) findViewById(R.id.wj_already_tv);
		wjNoLayout.setOnClickListener(this);
		wjAlreadyLayout.setOnClickListener(this);

		// Each fragment is created once and reused, so switching tabs puts the same instance back
		// instead of building a new one.
		noFragment = new PingJiaNoFragment();
		alreadyFragment = new PingJiaAlreadyFragment();
		// Selects the unanswered tab at startup, which must agree with the initial currentTab of
		// "1".
		selectTab(wjNoLayout, noText, wjAlreadyLayout, alreadyText);
		switchFragment(noFragment);
	}

	private void initTitleBar() {
		TitleNavBarView titleNavBarView = (TitleNavBarView) findViewById(R.id.titleNavBarView);
		titleNavBarView.setMessage("问卷");
		titleNavBarView.setCancelButton("", -1, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleNavBarView.setOkButtonVisibility(View.INVISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.wj_no_ll:
			// Tapping the tab that is already selected does nothing, which avoids a needless
			// replace transaction.
			if (!"1".equals(currentTab)) {
				selectTab(wjNoLayout, noText, wjAlreadyLayout, alreadyText);
				switchFragment(noFragment);
				currentTab = "1";
			}
			break;
		case R.id.wj_already_ll:
			if (!"2".equals(currentTab)) {
				selectTab(wjAlreadyLayout, alreadyText, wjNoLayout, noText);
				switchFragment(alreadyFragment);
				currentTab = "2";
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// RESULT_OK (-1) while tab "1" is shown refreshes the unanswered list, and result code 1
		// while tab "2" is shown refreshes the answered list. Any other pairing is ignored. For
		// example, RESULT_OK arriving while tab "2" is shown refreshes nothing.
		if (requestCode == 1) {
			if (resultCode == RESULT_OK && "1".equals(currentTab)) {
				noFragment.notificationView();
			} else if (resultCode == 1 && "2".equals(currentTab)) {
				alreadyFragment.notificationView();
			}
		}
	}

	/**
	 * The selected tab gets the highlight background and green text, and the other tab loses its
	 * background and turns black. Callers pass the tabs in selected-first order.
	 */
	private void selectTab(LinearLayout selectedLayout, TextView selectedText, LinearLayout otherLayout, TextView otherText) {
		selectedLayout.setBackgroundResource(R.drawable.three_title_bg);
		otherLayout.setBackground(null);
		selectedText.setTextColor(getResources().getColor(R.color.text_color_green_45B035));
		otherText.setTextColor(getResources().getColor(R.color.black));
	}

	private void switchFragment(Fragment targetFragment) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// replace removes whatever fragment is in content_ll, so only one list shows at a time.
		// commit runs the transaction asynchronously.
		transaction.replace(R.id.content_ll, targetFragment);
		transaction.commit();
	}
}
