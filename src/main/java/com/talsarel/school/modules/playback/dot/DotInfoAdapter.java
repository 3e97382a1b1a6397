/*
 * Binds a list of DotInfoIndex entries to item views, each showing the entry's time as hh:mm:ss,
 * its name, and a thumbnail that Glide loads from the entry's dotInfoWhich URL. Selected entries
 * get a border background. The item width is computed once in the constructor and applied to every
 * view getView returns. getHttpBitmap is a separate static helper that downloads and decodes an
 * image over HTTP in the calling thread.
 */
package com.talsarel.school.modules.playback.dot;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talsarel.school.R;
import com.talsarel.school.entitys.DotInfoIndex;
import com.talsarel.school.util.ScreenUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class DotInfoAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<DotInfoIndex> dotInfos = new ArrayList<DotInfoIndex>();
	private int itemWidth=0;

	public DotInfoAdapter(Context context, ArrayList<DotInfoIndex> dotInfos) {
		this.context = context;
		this.dotInfos = dotInfos;
		// A quarter of the first value from ScreenUtils.getScreenBounds after taking off 15, e.g.
		// 1080 gives (1080 - 15) / 4 = 266.
		itemWidth = (ScreenUtils.getScreenBounds(context)[0]-15)/4;;
	}

	/**
	 * Splits a count of seconds into hours, minutes and seconds and pads each part below 10 with a
	 * leading zero, e.g. 3725 gives 1, 125 / 60 = 2 and 5, so "01:02:05"; 100 hours or more prints
	 * three hour digits.
	 */
	private String formatTime(int time){
		int hour = time/3600;
		int minute = (time%3600)/60;
		// The repeated % 60 leaves the value unchanged, so this equals time % 60.
		int second = (((time%3600)%60)%60);

		String strHour = "";
		if (hour < 10) {
			strHour = "0"+hour;
		}else {
			strHour =""+hour;
		}
		String strMinute = "";
		if (minute < 10) {
			strMinute = "0"+minute;
		}else {
			strMinute =""+minute;
		}
		String strSecond = "";
		if (second < 10) {
			strSecond = "0"+second;
		}else {
			strSecond = ""+second;
		}
		return strHour+":"+strMinute+":"+strSecond;
	}
	
	/**
	 * 获取网络图片
	 * @param imgUrl 图片的URL地址
	 * @return bitmap:返回获取到的bitmap对象
	 */
	public static Bitmap getHttpBitmap(String imgUrl) {
		// Any exception, such as a malformed URL, the 6000 ms connect timeout or an I/O error, is
		// printed and leaves bitmap null, so callers must handle a null result; the call blocks,
		// and Android rejects network access on the main thread.
		URL url = null;
		Bitmap bitmap = null;
		try {
			url = new URL(imgUrl);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(6000);//设置超时
			conn.setDoInput(true);
			conn.setUseCaches(false);//不缓存
			InputStream is = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	@Override
	public int getCount() {
		return dotInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return dotInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		// A recycled convertView is reused, so every child below is bound again on each call and
		// nothing from an earlier position is left showing.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.adapter_dot_item, null);
		}
		DotInfoIndex dotInfo = dotInfos.get(position);
		TextView time_tv = (TextView) convertView.findViewById(R.id.time_tv);
		ImageView dot_imageView = (ImageView) convertView.findViewById(R.id.dot_imageView);
		TextView info_tv = (TextView) convertView.findViewById(R.id.info_tv);
		time_tv.setText(formatTime(dotInfo.time));
		info_tv.setText(dotInfo.name);
		String thumbUrl = dotInfo.dotInfoWhich;
		Glide.with(context).load(thumbUrl).into(dot_imageView);
		// The else branch clears the border so a recycled view of a selected entry does not keep
		// it.
		if (dotInfo.selected) {
			dot_imageView.setBackgroundResource(R.drawable.bg_border);
		} else {
			dot_imageView.setBackgroundResource(0);
		}
		// The width is set on each call, so inflated and recycled views both get the same
		// quarter-width size.
		convertView.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
		return convertView;
	}

}
