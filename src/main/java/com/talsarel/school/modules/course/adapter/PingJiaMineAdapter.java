/*
 * Binds PingJiaMine records to item_pingjia_mine rows, each showing a split date, an HTML-styled
 * score, the text content and a strip of pictures. getView reuses rows through the
 * PingJiaViewHolder kept in the row's tag and parses the record's '|'-separated image string with
 * parseImages. It prefixes relative picture URLs with ApiConfig.domain and passes the list to
 * bindImages, which attaches a PicAdapter whose clicks open BigPictureActivity at the tapped
 * picture. The year label shows only when isCurrentYear is false, and rows alternate between two
 * left-side background colours by position.
 */
package com.talsarel.school.modules.course.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.entitys.Pic;
import com.talsarel.school.entitys.PingJiaMine;
import com.talsarel.school.modules.base.view.LinearLayoutForListView;
import com.talsarel.school.modules.classroom.adapter.PicAdapter;
import com.talsarel.school.modules.minenotes.BigPictureActivity;
import com.talsarel.school.net.ApiConfig;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PingJiaMineAdapter extends BaseAdapter {

	private Context context;
	private List<PingJiaMine> pingJiaList;
	private SchoolApplication application;

	public PingJiaMineAdapter(Context context, List<PingJiaMine> pingJiaList) {
		this.context = context;
		this.pingJiaList = pingJiaList;

		// The cast throws ClassCastException unless the context is an Activity; the application is
		// used only for PreventRepeatedClick in the picture click handler.
		application = (SchoolApplication) ((Activity) context).getApplication();
	}

	/**
	 * 解析图片路径
	 */
	private ArrayList<Pic> parseImages(String images) {

		ArrayList<Pic> pics = new ArrayList<Pic>();
		if (images != null && !"".equals(images)) {
			// The pipe is escaped because split takes a regex; "a.jpg|b.jpg" gives two Pic objects
			// in order, and trailing empty pieces are dropped, so "a.jpg|" gives one. Null or
			// empty input returns an empty list, never null.
			String[] imageUrls = images.split("\\|");
			for (int i = 0; i < imageUrls.length; i++) {
				Pic pic = new Pic();
				pic.setUrl(imageUrls[i]);
				pics.add(pic);
			}
		}
		return pics;
	}

	/**
	 * 判断是否为本年度
	 */
	private boolean isCurrentYear(String year) {
		// Formats the current time as yyyy-MM-dd in the default time zone and compares the part
		// before the first dash with the argument as plain text, so only an exact four-digit match
		// returns true; padded or shortened years return false.
		long currentTime = System.currentTimeMillis();
		String timeStr = new SimpleDateFormat("yyyy-MM-dd")
				.format(new Date(currentTime));
		String currentYear = timeStr.split("-")[0];

		if (currentYear.equals(year)) {
			return true;
		} else {

			return false;
		}
	}

	/**
	 * 绑定图片
	 */
	private void bindImages(LinearLayoutForListView listView,
			final ArrayList<Pic> pics) {
		// Hides the strip when there is nothing to show; otherwise a new PicAdapter replaces
		// whatever adapter the view held before.
		if (pics == null || pics.size() == 0) {
			listView.setVisibility(View.GONE);
		} else {
			listView.setVisibility(View.VISIBLE);
			PicAdapter photoGridViewAdapter = new PicAdapter(context, pics);
			listView.setAdapter(photoGridViewAdapter);

			photoGridViewAdapter
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// 防重复点击
							if (application.PreventRepeatedClick()) {
								// The clicked view's tag must hold an Integer, which becomes the
								// starting position in BigPictureActivity alongside the full
								// picture list under "Pics".
								int position = (Integer) v.getTag();
								Intent intent = new Intent(context,
										BigPictureActivity.class);
								intent.putExtra("Pics", pics);
								intent.putExtra("position", position);
								context.startActivity(intent);
							}
						}
					});
		}

	}

	@Override
	public int getCount() {
		return pingJiaList.size();
	}

	@Override
	public Object getItem(int position) {
		return pingJiaList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Inflating with a null parent means the layout root's own layout params are not applied;
		// storing the holder in the tag lets recycled rows skip the findViewById lookups.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_pingjia_mine, null);
			// Assigned to the adapter-wide field, so it refers to the current row only until the
			// next getView call overwrites it.
			viewHolder = new PingJiaViewHolder();
			viewHolder.leftLayout = (RelativeLayout) convertView
					.findViewById(R.id.left_rl);
			viewHolder.yearView = (TextView) convertView
					.findViewById(R.id.year_tv);
			viewHolder.monthView = (TextView) convertView
					.findViewById(R.id.month_tv);
			viewHolder.dayView = (TextView) convertView
					.findViewById(R.id.day_tv);
			viewHolder.gradeView = (TextView) convertView
					.findViewById(R.id.grade_tv);
			viewHolder.contentView = (TextView) convertView
					.findViewById(R.id.content_tv);
			viewHolder.imageList = (LinearLayoutForListView) convertView
					.findViewById(R.id.imagelistView);

			convertView.setTag(viewHolder);
		} else {

			viewHolder = (PingJiaViewHolder) convertView.getTag();
		}

		final PingJiaMine pingJiaMine = pingJiaList.get(position);

		// Pics are parsed afresh on every call, so the domain prefix added below is applied to new
		// objects and never stacks up across rebinds.
		ArrayList<Pic> pics = parseImages(pingJiaMine.getImages());

		String date = pingJiaMine.getDate();
		String grade = pingJiaMine.getScore();
		String content = pingJiaMine.getContent();

		// The date must look like "YYYY-MM-DD" optionally followed by a space and a time:
		// "YYYY-MM-DD hh:mm" gives year "YYYY", month "MM月" and day "DD"; a date part with fewer
		// than three dash fields throws ArrayIndexOutOfBoundsException.
		if (date != null && !"".equals(date)) {
			String[] dates = date.split(" ");
			String datesStrs = dates[0];
			String year = datesStrs.split("-")[0];
			String month = datesStrs.split("-")[1];
			String day = datesStrs.split("-")[2];

			viewHolder.yearView.setText(year);
			viewHolder.monthView.setText(month + "月");
			viewHolder.dayView.setText(day);
			if (!isCurrentYear(year)) {
				viewHolder.yearView.setVisibility(View.VISIBLE);
			} else {
				viewHolder.yearView.setVisibility(View.GONE);
			}
		} else {
			viewHolder.yearView.setText("");
			viewHolder.monthView.setText("");
			viewHolder.dayView.setText("");
		}

		if (grade == null || "".equals(grade)) {

			viewHolder.gradeView.setVisibility(View.GONE);
		} else {

			viewHolder.gradeView.setVisibility(View.VISIBLE);

			// Only the number takes the inline colour: grade "95" renders as 总分：95分 with 95
			// coloured.
			Spanned firstStr = Html.fromHtml("<font>总分：" + "<font color='"
					+ "#EC2705" + "'>" + grade + "</font>" + "分" + "</font>");
			viewHolder.gradeView.setText(firstStr);
		}

		if (content == null || "".equals(content)) {
			viewHolder.contentView.setVisibility(View.GONE);
		} else {
			viewHolder.contentView.setVisibility(View.VISIBLE);
			viewHolder.contentView.setText(content);
		}

		// Any URL already starting with "http" (which includes https) is left alone; every other
		// path gets ApiConfig.domain in front.
		if (pics != null && pics.size() > 0) {
			for (Pic pic : pics) {
				if (!pic.getUrl().startsWith("http")) {
					pic.setUrl(ApiConfig.domain + pic.getUrl());
				}
			}

			viewHolder.imageList.setVisibility(View.VISIBLE);
			// The strip's tag records the position it was last bound for, so a recycled row
			// returning to the same position skips rebuilding its PicAdapter.
			String indexStr = position + "";
			if (!indexStr.equals(viewHolder.imageList.getTag())) {
				viewHolder.imageList.setTag(indexStr);
				bindImages(viewHolder.imageList, pics);
			}
		} else {
			viewHolder.imageList.setVisibility(View.GONE);
		}

		// Index 0, 2, 4 … gets left_color1 and index 1, 3, 5 … gets left_color2.
		if ((position + 1) % 2 == 1) {
			viewHolder.leftLayout.setBackgroundColor(context.getResources()
					.getColor(R.color.left_color1));
		} else if ((position + 1) % 2 == 0) {
			viewHolder.leftLayout.setBackgroundColor(context.getResources()
					.getColor(R.color.left_color2));
		}

		return convertView;
	}

	PingJiaViewHolder viewHolder;

	/**
	 * Caches a row's child views, found once at inflation and kept in the row's tag.
	 */
	class PingJiaViewHolder {

		RelativeLayout leftLayout;

		TextView yearView;
		TextView monthView;
		TextView dayView;
		TextView gradeView;
		TextView contentView;
		LinearLayoutForListView imageList;
	}

}
