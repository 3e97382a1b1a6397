package com.artifex.mupdfdemo;

/**
 * Stand-in for the page view interface of the MuPDF viewer (not served by any registry).
 */
public interface MuPDFView {

	void deselectAnnotation();

	void releaseBitmaps();
}
