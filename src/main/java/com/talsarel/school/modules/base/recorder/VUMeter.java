/*
 * A view draws seven stacked bars whose lit count follows the recorder's amplitude. While
 * recording and visible, each draw schedules the next one 70 ms later, so the loop runs only after
 * something first invalidates the view and ends by itself once recording stops.
 */
package com.talsarel.school.modules.base.recorder;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 录音音量表: 录音时按录音器的振幅画出竖条, 每70ms刷新一次
 */
public class VUMeter extends View {

	private static final int BARS = 7;
	private static final long REFRESH_MS = 70;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private AudioRecorder recorder;
	private float level; // 0~1, 平滑后的音量

	public VUMeter(Context context) {
		super(context);
		paint.setColor(0xFFFFFFFF);
	}

	public VUMeter(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(0xFFFFFFFF);
	}

	public void setRecorder(AudioRecorder recorder) {
		this.recorder = recorder;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float target = 0;
		if (recorder != null && recorder.state() == AudioRecorder.RECORDING_STATE) {
			// Amplitude scaled to 0..1; 16384 gives 0.5.
			target = recorder.getMaxAmplitude() / 32768f;
		}
		// 上升快, 回落慢
		level = target > level ? target : level * 0.8f + target * 0.2f;

		// Example: level 0.5 gives round(3.5) = 4 lit bars; full amplitude lights all seven.
		int lit = Math.round(level * BARS);
		float barHeight = getHeight() / (BARS * 2f);
		for (int i = 0; i < BARS; i++) {
			float bottom = getHeight() - i * barHeight * 2;
			// Bar i spans i + 1 sevenths of the width, so bars widen from the bottom bar up to the
			// top.
			float width = getWidth() * (i + 1) / (float) BARS;
			paint.setAlpha(i < lit ? 255 : 60);
			canvas.drawRect(0, bottom - barHeight, width, bottom, paint);
		}
		if (recorder != null && recorder.state() == AudioRecorder.RECORDING_STATE && getVisibility() == VISIBLE) {
			postInvalidateDelayed(REFRESH_MS);
		}
	}
}
