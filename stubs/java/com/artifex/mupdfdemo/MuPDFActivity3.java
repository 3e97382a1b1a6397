package com.artifex.mupdfdemo;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the MuPDF document screen the app opens for courseware and handouts (not served by
 * any registry). It opens the file given as the intent's data and shows its name and page count
 * above a MuPDFReaderView of its pages.
 */
public class MuPDFActivity3 extends Activity {

	private MuPDFCore core;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView titleView = new TextView(this);
		titleView.setTextColor(Color.BLACK);
		layout.addView(titleView);
		Uri uri = getIntent().getData();
		String path = uri == null ? "" : Uri.decode(uri.getEncodedPath());
		String name = path.substring(path.lastIndexOf('/') + 1);
		try {
			core = new MuPDFCore(this, path);
			titleView.setText(name + " (" + core.countPages() + ")");
			MuPDFReaderView readerView = new MuPDFReaderView(this);
			readerView.setAdapter(new MuPDFPageAdapter(this, null, core));
			layout.addView(readerView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		} catch (Exception e) {
			titleView.setText(name + ": " + e.getMessage());
		}
		setContentView(layout);
	}

	@Override
	protected void onDestroy() {
		if (core != null) {
			core.onDestroy();
		}
		super.onDestroy();
	}
}
