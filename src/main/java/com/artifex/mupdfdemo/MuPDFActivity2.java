package com.artifex.mupdfdemo;

import android.os.Bundle;

import com.talsarel.school.modules.base.BaseFragmentActivity;
import com.talsarel.school.modules.drawingboard.drawing.graffiti.GraffitiDraw;

/**
 * Stand-in for the MuPDF screen that shows the file the teacher pushes in class (the MuPDF viewer
 * is not served by any registry). It opens the intent's data in a MuPDFCustomView at the
 * one-based "pageNo" extra; SchoolApplication turns it to later pages with setPage. It is a
 * BaseFragmentActivity because SchoolApplication finds it as its current one.
 */
public class MuPDFActivity2 extends BaseFragmentActivity {

	private MuPDFCustomView pdfView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pdfView = new MuPDFCustomView(this);
		setContentView(pdfView);
		pdfView.setCanTouchPage();
		pdfView.initPDF(getIntent().getData());
		pdfView.setPage(getIntent().getIntExtra("pageNo", 1));
	}

	/** The teacher's drawing on the page is not shown by the stand-in. */
	public void setPage(int page, GraffitiDraw graffiti) {
		pdfView.setPage(page);
	}

	@Override
	protected void onDestroy() {
		pdfView.release();
		super.onDestroy();
	}
}
