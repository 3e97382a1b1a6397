/*
 * A TextView preset for subtitles. Both constructors end in the two-argument one, which sets white
 * text and a limit of three lines.
 */
package com.talsarel.school.utils.subtitles;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 显示字幕
 * 
 */
public class SubtitleTextView extends TextView {

	@SuppressWarnings("unused")
	private Context context;

	public SubtitleTextView(Context context) {
		this(context, null);
	}

	public SubtitleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.setTextColor(Color.WHITE);
		this.setMaxLines(3);
	}
}
