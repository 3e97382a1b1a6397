package com.artifex.mupdfdemo;

import android.content.Context;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Stand-in for the document core of the MuPDF viewer (native MuPDF, not served by any registry).
 * MuPDF is not rebuilt: the document is opened with the framework's PdfRenderer to count its
 * pages. A document that cannot be opened makes the constructor throw, as MuPDF's does.
 */
public class MuPDFCore {

	private final PdfRenderer renderer;

	public MuPDFCore(Context context, String path) throws Exception {
		renderer = new PdfRenderer(ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY));
	}

	/** The buffer is written to a cache file for the renderer; magic is MuPDF's type hint. */
	public MuPDFCore(Context context, byte[] buffer, String magic) throws Exception {
		File file = File.createTempFile("mupdf", ".pdf", context.getCacheDir());
		FileOutputStream out = new FileOutputStream(file);
		try {
			out.write(buffer);
		} finally {
			out.close();
		}
		renderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
	}

	public int countPages() {
		return renderer.getPageCount();
	}

	public void stopAlerts() {
	}

	public void onDestroy() {
		renderer.close();
	}
}
