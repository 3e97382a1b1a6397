package com.artifex.mupdfdemo;

import android.os.Bundle;
import android.view.ViewGroup;

import com.talsarel.school.modules.base.BaseFragmentActivity;
import com.talsarel.school.modules.drawingboard.drawing.DrawView;
import com.talsarel.school.modules.drawingboard.drawing.graffiti.GraffitiDraw;

/**
 * Stand-in for the MuPDF screen that shows the file the teacher pushes in class (the MuPDF viewer
 * is not served by any registry). It opens the intent's data in a MuPDFCustomView at the
 * one-based "pageNo" extra; SchoolApplication turns it to later pages with setPage, whose drawing
 * of the teacher's is shown on the app's DrawView over the page. It is a BaseFragmentActivity
 * because SchoolApplication finds it as its current one, and while it is open it is the app's
 * lastBaseFragmentActivity, which SchoolApplication turns when another screen (the video tip) is
 * in front of it.
 */
public class MuPDFActivity2 extends BaseFragmentActivity {

	private MuPDFCustomView pdfView;
	private DrawView drawView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pdfView = new MuPDFCustomView(this);
		setContentView(pdfView);
		drawView = new DrawView(this);
		drawView.setIsDraw(false);
		addContentView(drawView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		pdfView.setCanTouchPage();
		pdfView.initPDF(getIntent().getData());
		pdfView.setPage(getIntent().getIntExtra("pageNo", 1));
		schoolApplication.lastBaseFragmentActivity = this;
	}

	public void setPage(int page, GraffitiDraw graffiti) {
		pdfView.setPage(page);
		if (graffiti != null) {
			drawView.drawView(graffiti);
		}
	}

	@Override
	protected void onDestroy() {
		if (schoolApplication.lastBaseFragmentActivity == this) {
			schoolApplication.lastBaseFragmentActivity = null;
		}
		pdfView.release();
		super.onDestroy();
	}
}
