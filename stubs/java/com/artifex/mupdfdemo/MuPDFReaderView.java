package com.artifex.mupdfdemo;

import android.content.Context;

/**
 * Stand-in for the MuPDF viewer's reader (not served by any registry); see ReaderView. A tap on
 * the page is reported to onTapMainDocArea.
 */
public class MuPDFReaderView extends ReaderView {

	public MuPDFReaderView(Context context) {
		super(context);
	}

	@Override
	void onTap() {
		onTapMainDocArea();
	}

	protected void onTapMainDocArea() {
	}

	protected void onDocMotion() {
	}

	protected void onHit(Hit item) {
	}
}
