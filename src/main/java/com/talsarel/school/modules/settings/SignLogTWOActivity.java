/*
 * Shows SignLogTWO records from SignLogTwoDbHelper in a list under a title asking whether a
 * broadcast was received. It reuses the activity_signlog layout and its signlog_list view. The
 * records load once in onCreate, before the adapter is created with that list.
 */
package com.talsarel.school.modules.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.talsarel.school.R;
import com.talsarel.school.database.SignLogTwoDbHelper;
import com.talsarel.school.entitys.SignLogTWO;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.view.TitleNavBarView;

import java.util.ArrayList;
import java.util.List;

public class SignLogTWOActivity extends BaseActivity {
	private ListView listView;
	private SignLogTwoAdapter adapter;
	private List<SignLogTWO> signLogs = new ArrayList<SignLogTWO>();
	
	private void loadSignLogs() {
		// Must run before initView, because the adapter gets whatever list signLogs holds at that
		// moment.
		signLogs = SignLogTwoDbHelper.getInstance(this).getSignlogs();
	}
	private void setupTitleBar() {
		TitleNavBarView titleNavBarView = (TitleNavBarView) this.findViewById(R.id.titleNavBarView);
		titleNavBarView.setMessage("是否收到广播");
		titleNavBarView.setCancelButton("", -1, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SignLogTWOActivity.this.finish();
			}
		});
		titleNavBarView.setOkButtonVisibility(View.INVISIBLE);
	}
	private void initView() {
		listView = (ListView) findViewById(R.id.signlog_list);
		adapter = new SignLogTwoAdapter(this, signLogs);
		listView.setAdapter(adapter);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Uses the same layout as SignLogActivity, but only its list view is used here.
		setContentView(R.layout.activity_signlog);
		setupTitleBar();
		loadSignLogs();
		initView();
	}
}
