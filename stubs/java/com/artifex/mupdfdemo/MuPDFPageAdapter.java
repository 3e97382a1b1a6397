/*
 * One text view per page, reused when convertView is a PageView.
 */
package com.artifex.mupdfdemo;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Stand-in for the MuPDF viewer's page adapter (not served by any registry). Pages are not
 * rendered: each page view shows its number and the page count.
 */
public class MuPDFPageAdapter extends BaseAdapter {

	private final Context context;
	private final MuPDFCore core;

	public MuPDFPageAdapter(Context context, FilePicker.FilePickerSupport filePickerSupport, MuPDFCore core) {
		this.context = context;
		this.core = core;
	}

	@Override
	public int getCount() {
		return core.countPages();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PageView pageView = convertView instanceof PageView ? (PageView) convertView : new PageView(context);
		pageView.setText((position + 1) + " / " + getCount());
		return pageView;
	}

	private static class PageView extends TextView implements MuPDFView {

		PageView(Context context) {
			super(context);
			setGravity(Gravity.CENTER);
			setBackgroundColor(Color.WHITE);
			setTextColor(Color.DKGRAY);
		}

		/**
		 * Both do nothing here, where MuPDF's page views clear the selection and free their
		 * bitmaps.
		 */
		@Override
		public void deselectAnnotation() {
		}

		@Override
		public void releaseBitmaps() {
		}
	}
}
