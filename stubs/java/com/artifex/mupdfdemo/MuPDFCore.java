package com.artifex.mupdfdemo;

import android.content.Context;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the document core of the MuPDF viewer (native MuPDF, not served by any registry).
 * MuPDF is not rebuilt: the document is opened with the framework's PdfRenderer to count its
 * pages; where that renderer can't run (the framework's native code is missing, as on a JVM under
 * Robolectric), the file's page objects are counted instead. A document that cannot be opened
 * makes the constructor throw, as MuPDF's does.
 */
public class MuPDFCore {

	private static final Pattern PAGE_OBJECT = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");

	private PdfRenderer renderer;
	private int pages;

	public MuPDFCore(Context context, String path) throws Exception {
		open(new File(path));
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
		open(file);
	}

	private void open(File file) throws IOException {
		try {
			renderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
			pages = renderer.getPageCount();
		} catch (LinkageError noRenderer) {
			String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
			if (!text.startsWith("%PDF")) {
				throw new IOException("not a PDF document: " + file);
			}
			Matcher page = PAGE_OBJECT.matcher(text);
			while (page.find()) {
				pages++;
			}
		}
	}

	public int countPages() {
		return pages;
	}

	public void stopAlerts() {
	}

	public void onDestroy() {
		if (renderer != null) {
			renderer.close();
		}
	}
}
