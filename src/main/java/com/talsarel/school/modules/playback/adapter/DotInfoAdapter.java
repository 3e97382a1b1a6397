/*
 * Binds a list of DotInfoIndex entries to item views that show a formatted time, a name and an
 * image loaded by Glide from dotInfoWhich. Each view has a border background only when its entry
 * is selected. Every item gets the same fixed width, computed once in the constructor. A static
 * helper fetches a bitmap over HTTP, and a private helper turns a count of seconds into HH:MM:SS
 * text.
 */
package com.talsarel.school.modules.playback.adapter;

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

public class DotInfoAdapter extends BaseAdapter{

	private ArrayList<DotInfoIndex> dotInfos = new ArrayList<DotInfoIndex>();
	private Context context;
	private int itemWidth = 0;
	
	public DotInfoAdapter(Context context,ArrayList<DotInfoIndex> dotInfos){
		this.context = context;
		this.dotInfos = dotInfos;
		// Integer division of the first screen-bounds value less 15 by four; for example 1080
		// gives (1080 - 15) / 4 = 266.
		itemWidth = (ScreenUtils.getScreenBounds(context)[0] - 15)/4;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled views are reused as they are, so every field below is set again on each call to
		// clear stale content from the earlier row.
		if(convertView == null){
			convertView = View.inflate(context, R.layout.adapter_dot_item, null);
		}
		DotInfoIndex dotInfo = dotInfos.get(position);
		TextView timeTextView = (TextView) convertView.findViewById(R.id.time_tv);
		ImageView dot_imageView = (ImageView) convertView.findViewById(R.id.dot_imageView);
		TextView infoTextView = (TextView) convertView.findViewById(R.id.info_tv);
		timeTextView.setText(this.getFormatTime(dotInfo.time));
		infoTextView.setText(dotInfo.name);
		final String dotInfoWhich = dotInfo.dotInfoWhich;
		Glide.with(context).load(dotInfoWhich).into(dot_imageView);
		// Only selected items set the border background. Unselected items clear the background.
		if(dotInfo.selected){
			dot_imageView.setBackgroundResource(R.drawable.bg_border);
		}else{
			dot_imageView.setBackgroundResource(0);
		}
		// The layout params are replaced on every bind, so recycled and fresh views alike end up
		// itemWidth wide with wrap-content height.
		convertView.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
		return convertView;
	}
	
	
	/**
	 * Blocks the calling thread on the network, with a 6000 ms connect limit. Any exception is
	 * printed and returns null, and decodeStream can also yield null.
	 */
	public static Bitmap getHttpBitmap(String url) {
	      URL myFileURL;
	      Bitmap bitmap = null;
	      try {
	           myFileURL = new URL(url);
	          HttpURLConnection conn = (HttpURLConnection) myFileURL.openConnection();
	          conn.setConnectTimeout(6000);
	          conn.setDoInput(true);
	          conn.setUseCaches(false);
	          InputStream is = conn.getInputStream();
	          bitmap = BitmapFactory.decodeStream(is);
	          is.close();
	     } catch (Exception e) {
	           e.printStackTrace();
	     }
	      return bitmap;
	}
	
	
	/**
	 * For example 3725 gives 3725 / 3600 = 1, 125 / 60 = 2 and 125 % 60 = 5, which formats as
	 * "01:02:05". Hours of 100 or more print in full.
	 */
	private String getFormatTime(int timelong){
		int hour = timelong/3600;
		int minute = (timelong%3600)/60;
		int second = (timelong%3600)%60;
		String hourStr = hour+"";
		if(hour < 10){
			hourStr = "0"+hour;
		}
		String minuteStr = minute+"";
		if(minute < 10){
			minuteStr = "0"+minute;
		}
		String secondStr = second+"";
		if(second < 10){
			secondStr = "0"+second;
		}
		return hourStr+":"+minuteStr+":"+secondStr;
	}
	
}
