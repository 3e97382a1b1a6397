package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.shockwave.pdfium.PdfDocument;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for AndroidPdfViewer's PDFView (com.github.barteksc:android-pdf-viewer, not served by
 * the registry). Pages are not rendered: the document is opened with the framework's
 * PdfRenderer to count its pages, and the view shows the file name, the page count and the
 * current page, and reports load, page changes and errors (a file the renderer cannot open) to
 * the listeners the app sets. The renderer reads no metadata or outline, so those come back
 * empty.
 */
public class PDFView extends FrameLayout {

	private final TextView infoView;
	private PdfRenderer document;
	private String fileName;
	private int pageCount;
	private int currentPage;
	private OnPageChangeListener onPageChangeListener;

	public PDFView(Context context, AttributeSet attrs) {
		super(context, attrs);
		infoView = new TextView(context);
		infoView.setGravity(Gravity.CENTER);
		infoView.setTextColor(Color.DKGRAY);
		addView(infoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public Configurator fromFile(File file) {
		return new Configurator(file);
	}

	/** Moves to a zero-based page, kept within the document. */
	public void jumpTo(int page) {
		if (document == null) {
			return;
		}
		currentPage = Math.max(0, Math.min(page, pageCount - 1));
		infoView.setText(fileName + "\n" + (currentPage + 1) + " / " + pageCount);
		if (onPageChangeListener != null) {
			onPageChangeListener.onPageChanged(currentPage, pageCount);
		}
	}

	public void recycle() {
		if (document != null) {
			document.close();
		}
		document = null;
		pageCount = 0;
		infoView.setText("");
	}

	public PdfDocument.Meta getDocumentMeta() {
		return new PdfDocument.Meta();
	}

	public List<PdfDocument.Bookmark> getTableOfContents() {
		return new ArrayList<PdfDocument.Bookmark>();
	}

	public class Configurator {
		private final File file;
		private int defaultPage;
		private OnPageChangeListener onPageChange;
		private OnLoadCompleteListener onLoad;
		private OnErrorListener onError;

		Configurator(File file) {
			this.file = file;
		}

		public Configurator defaultPage(int page) {
			defaultPage = page;
			return this;
		}

		/** The framework's renderer opens no password-protected documents. */
		public Configurator password(String password) {
			return this;
		}

		public Configurator onPageChange(OnPageChangeListener listener) {
			onPageChange = listener;
			return this;
		}

		public Configurator onLoad(OnLoadCompleteListener listener) {
			onLoad = listener;
			return this;
		}

		public Configurator onError(OnErrorListener listener) {
			onError = listener;
			return this;
		}

		public Configurator scrollHandle(DefaultScrollHandle handle) {
			return this;
		}

		public Configurator spacing(int dp) {
			return this;
		}

		public Configurator swipeHorizontal(boolean horizontal) {
			return this;
		}

		public Configurator enableSwipe(boolean enable) {
			return this;
		}

		public Configurator enableDoubletap(boolean enable) {
			return this;
		}

		public Configurator enableAnnotationRendering(boolean enable) {
			return this;
		}

		public Configurator enableAntialiasing(boolean enable) {
			return this;
		}

		public void load() {
			recycle();
			onPageChangeListener = onPageChange;
			fileName = file.getName();
			try {
				document = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
				pageCount = document.getPageCount();
			} catch (IOException | RuntimeException e) {
				document = null;
				infoView.setText(fileName);
				if (onError != null) {
					onError.onError(e);
				}
				return;
			}
			if (onLoad != null) {
				onLoad.loadComplete(pageCount);
			}
			jumpTo(defaultPage);
		}
	}
}
