package com.talsarel.school.modules.settings;

import android.os.Bundle;

import com.talsarel.school.R;
import com.talsarel.school.modules.base.BaseActivity;

/**
 * Displays the video tip layout only; no views are wired.
 */
public class ShowVideoTipActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_video_tip);

		setupViews();
	}
	
	private void setupViews() {
		
	}
}
