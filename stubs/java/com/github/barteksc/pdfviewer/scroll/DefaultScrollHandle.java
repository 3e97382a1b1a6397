package com.github.barteksc.pdfviewer.scroll;

import android.content.Context;

/**
 * Stand-in for AndroidPdfViewer's page scroll handle (not served by the registry). The stand-in
 * PDFView does not scroll, so the handle has nothing to show.
 */
public class DefaultScrollHandle {

	public DefaultScrollHandle(Context context) {
	}
}
