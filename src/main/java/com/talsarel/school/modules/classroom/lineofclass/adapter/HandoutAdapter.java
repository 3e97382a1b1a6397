/*
 * Shows a list of lesson handouts, one row each, with the file name, an icon chosen from the end
 * of the file path, and a trailing arrow. Tapping a row sends paths ending in mp3 or mp4 to the
 * playback activity. Any other path is downloaded through DownloadManager, and the local path it
 * reports is then opened in MuPDFActivity3. The adapter holds the caller's list and reads it again
 * on every getCount and getView.
 */
package com.talsarel.school.modules.classroom.lineofclass.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.artifex.mupdfdemo.MuPDFActivity3;
import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.modules.classroom.lineofclass.bean.UploadedFile;
import com.talsarel.school.modules.playback.PlayBackNewIJKActivity;
import com.talsarel.school.service.DownloadHandoutsService;
import com.talsarel.school.util.DownloadListener2;
import com.talsarel.school.util.DownloadManager;

import java.io.File;
import java.util.List;

public class HandoutAdapter extends BaseAdapter {

	private List<UploadedFile>	handouts;

	private Context				context;

	private DownloadHandoutsService downloadService;

	private SchoolApplication application;

	/**
	 * The context must be an Activity, because it is cast to reach the application object; any
	 * other Context throws ClassCastException here.
	 */
	public HandoutAdapter(List<UploadedFile> handouts, Context context, DownloadHandoutsService downloadService) {
		this.handouts = handouts;
		this.context = context;
		this.downloadService = downloadService;
		application = (SchoolApplication) ((Activity) context).getApplication();
	}

	@Override
	public int getCount() {
		return this.handouts.size();
	}

	private String getBaseName(UploadedFile handout) {
		String baseName = "";
		if (handout.getFilePath() != null && !"".equals(handout.getFilePath())) {
			File file = new File(handout.getFilePath());
			String fileName = file.getName();
			baseName = fileName.split("\\.")[0];
		}
		return baseName;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder viewHolder;
		// Only a fresh row is inflated and given a ViewHolder; a recycled row reuses the TextView
		// cached in its tag.
		if (view == null) {
			view = View.inflate(this.context, R.layout.item_interaction_document, null);
			viewHolder = new ViewHolder();

			viewHolder.nameText = (TextView) view.findViewById(R.id.tv_name);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		UploadedFile handout = this.handouts.get(position);
		viewHolder.nameText.setText(handout.getFileName());
		String path = handout.getFilePath();
		// When the path is null or empty the value stays 0, and 0 passed as the start drawable
		// leaves the start slot empty. Only the arrow is shown then.
		int iconId = 0;
		// Pick the file type icon from the extension
		if (path != null && !"".equals(path)) {
			String end = handout.getFilePath();
			// The checks match suffixes without a dot and are case-sensitive. "a.pptx" fails "ppt"
			// and then matches "pptx", while "A.PDF" matches no branch and gets ic_classroom.
			if (end.endsWith("docx") || end.endsWith("doc")) {
				iconId = R.drawable.file_doc;
			} else if (end.endsWith("ppt") || end.endsWith("pptx")) {
				iconId = R.drawable.file_ppt;
			} else if (end.endsWith("xls") || end.endsWith("xlsx")) {
				iconId = R.drawable.file_xls;
			} else if (end.endsWith("txt")) {
				iconId = R.drawable.file_txt;
			} else if (end.endsWith("mp3")) {
				iconId = R.drawable.file_mp3;
			} else if (end.endsWith("mp4")) {
				iconId = R.drawable.file_mp4;
			} else if (end.endsWith("pdf")) {
				iconId = R.drawable.file_pdf;
			} else {
				iconId = R.drawable.ic_classroom;
			}
		}
		viewHolder.nameText.setCompoundDrawablesRelativeWithIntrinsicBounds(iconId, 0, R.drawable.arrow_right, 0);
		viewHolder.nameText.setTag(handout);
		// Each bind replaces the listener left on a recycled row, so a click always acts on the
		// handout bound last.
		viewHolder.nameText.setOnClickListener(new View.OnClickListener() {

			// Audio and video go to the player; other files are downloaded and opened in the document viewer
			@Override
			public void onClick(View clickedView) {
				if (handout.getFilePath() == null) {
					return;
				}
				if (handout.getFilePath().endsWith("mp3") || handout.getFilePath().endsWith("mp4")) {
					startPlayback(handout.getFilePath(), context, handout.getId());
				} else {
					// Every suffix other than mp3 and mp4 goes this way, including doc, xls and
					// txt. The path reported when the download finishes becomes the ACTION_VIEW
					// data.
					DownloadManager.getInstance().executeDownload(context, handout.getFilePath(), new DownloadListener2() {
						@Override
						public void finishDownload(String path) {
							Uri uri = Uri.parse(path);
							Intent intent = new Intent(context, MuPDFActivity3.class);
							intent.setAction(Intent.ACTION_VIEW);
							intent.setData(uri);
							context.startActivity(intent);
						}
					});
				}
			}
		});
		return view;
	}

	/**
	 * Passes the handout path as "Teacher_url", the handout id as "videoid" and a fixed "type" of
	 * "2".
	 */
	private void startPlayback(String url, Context mContext, String videoId) {
		Intent intent = new Intent(mContext, PlayBackNewIJKActivity.class);
		intent.putExtra("Teacher_url", url);
		intent.putExtra("videoid", videoId);
		intent.putExtra("type", "2");
		mContext.startActivity(intent);
	}

	private static class ViewHolder {
		TextView	nameText;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

}
