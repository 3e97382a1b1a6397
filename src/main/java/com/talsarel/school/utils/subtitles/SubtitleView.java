/*
 * A FrameLayout that holds one text view, centred at its bottom, and shows the text of whichever
 * subtitle covers a given time; setData supplies the list, and seekTo is called with each play
 * position.
 */
package com.talsarel.school.utils.subtitles;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import java.util.ArrayList;

/**
 * 显示字幕：随播放位置显示当时的那一条
 */
public class SubtitleView extends FrameLayout {

	private SubtitleTextView textView;
	private ArrayList<SubtitleItem> items = new ArrayList<SubtitleItem>();

	public SubtitleView(Context context) {
		this(context, null);
	}

	public SubtitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		textView = new SubtitleTextView(context);
		textView.setGravity(Gravity.CENTER);
		addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
	}

	public void setData(ArrayList<SubtitleItem> items) {
		// A null list becomes an empty one, so seekTo then only clears the text.
		this.items = items == null ? new ArrayList<SubtitleItem>() : items;
	}

	/**
	 * 显示 time（毫秒）时的字幕，这一刻没有字幕时清空
	 */
	public void seekTo(int time) {
		String text = "";
		for (SubtitleItem item : items) {
			// Both ends are inclusive and the first match wins: with items 1000–4000 and
			// 4000–6000, time 4000 shows the first one.
			if (time >= item.startTime && time <= item.endTime) {
				text = item.text;
				break;
			}
		}
		textView.setText(text);
	}
}
