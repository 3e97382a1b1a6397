package com.artifex.mupdfdemo;

import android.content.Context;
import android.os.ParcelFileDescriptor;

import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;

import java.io.File;
import java.io.IOException;

/**
 * Stand-in for the document core of the MuPDF viewer (native MuPDF, not served by any registry).
 * MuPDF is not rebuilt: the document is opened with pdfium-android (served) to count its pages.
 * A document that cannot be opened, or a missing pdfium native library, makes the constructor
 * throw, as MuPDF's does.
 */
public class MuPDFCore {

	private final PdfiumCore pdfiumCore;
	private final PdfDocument document;

	public MuPDFCore(Context context, String path) throws Exception {
		pdfiumCore = new PdfiumCore(context);
		document = open(ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY), null);
	}

	/** magic is MuPDF's hint of the buffer's type; pdfium finds it out itself. */
	public MuPDFCore(Context context, byte[] buffer, String magic) throws Exception {
		pdfiumCore = new PdfiumCore(context);
		document = open(null, buffer);
	}

	private PdfDocument open(ParcelFileDescriptor fd, byte[] buffer) throws Exception {
		try {
			return fd != null ? pdfiumCore.newDocument(fd) : pdfiumCore.newDocument(buffer);
		} catch (IOException | UnsatisfiedLinkError e) {
			throw new Exception("Cannot open document", e);
		}
	}

	public int countPages() {
		return pdfiumCore.getPageCount(document);
	}

	public void stopAlerts() {
	}

	public void onDestroy() {
		pdfiumCore.closeDocument(document);
	}
}
