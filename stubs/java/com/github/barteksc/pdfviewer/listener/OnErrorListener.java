package com.github.barteksc.pdfviewer.listener;

/**
 * Stand-in for a listener of AndroidPdfViewer (com.github.barteksc:android-pdf-viewer, not served
 * by the registry); see com.github.barteksc.pdfviewer.PDFView.
 */
public interface OnErrorListener {

	void onError(Throwable t);
}
