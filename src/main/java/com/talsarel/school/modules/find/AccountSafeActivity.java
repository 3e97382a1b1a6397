/*
 * Shows the signed-in session's user name and leads to the password change screen. onCreate fills
 * the layout and wires the row taps, then sets up the title bar.
 */
package com.talsarel.school.modules.find;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.view.TitleNavBarView;

import org.tbbj.framework.net.ClientSession;

public class AccountSafeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_safe);

		TextView phoneTextView = (TextView) findViewById(R.id.phoneTextView);
		// The phone field shows the name ClientSession holds for the current session. It is read
		// once when the screen is created, so a later change does not appear until the screen is
		// recreated.
		phoneTextView.setText(ClientSession.getInstance().getUserName());

		ViewGroup modifyLayout = (ViewGroup) findViewById(R.id.modifyLayout);
		modifyLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ModifyPasswordActivity.class);
				startActivity(intent);
			}
		});

		View changeLayout = findViewById(R.id.changeLayout);
		changeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		initTitleBar();
	}

	private void initTitleBar() {
		TitleNavBarView titleNavBarView = (TitleNavBarView) this.findViewById(R.id.titleNavBarView);
		titleNavBarView.setMessage(getResString(R.string.AccountSafe));
		titleNavBarView.setCancelButton("", -1, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// INVISIBLE hides the OK button but keeps its space in the bar, unlike the GONE used by
		// the other screens here.
		titleNavBarView.setOkButtonVisibility(View.INVISIBLE);
	}
}
