/*
 * Turns raw touches on the layout into video-player gestures and forwards them to one optional
 * VideoGestureListener. Every touch event goes through a GestureDetector. Its down callback resets
 * scrollMode, and the first scroll of a gesture fixes scrollMode, so every later scroll of that
 * gesture goes to the same callback. onTouchEvent also reports the finger lifting after a
 * horizontal seek gesture. With a null listener, no callbacks fire, but touches are still
 * consumed.
 */
package com.talsarel.school.modules.base.videogestures;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * 视频手势层: 左半边上下滑调亮度, 右半边上下滑调音量, 左右滑快进快退, 单击/双击回调
 */
public class VideoGestureLinearLayout extends LinearLayout {

	/**
	 * Gesture kinds a scroll can lock into; NONE means no scroll has happened since the last down.
	 */
	private static final int NONE = 0, VOLUME = 1, BRIGHTNESS = 2, FF_REW = 3;

	private VideoGestureListener mVideoGestureListener;
	private GestureDetector gestureDetector;
	/**
	 * Written by onDown and the first onScroll, and read by onTouchEvent on ACTION_UP, so it is
	 * the state shared between the detector and the view.
	 */
	private int scrollMode = NONE;

	public interface VideoGestureListener {
		/** 按下, 记下初始的亮度、音量、进度 */
		void onDown(MotionEvent e);

		void onBrightnessGesture(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);

		void onVolumeGesture(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);

		void onFF_REWGesture(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);

		void onSingleTapGesture(MotionEvent e);

		void onDoubleTapGesture(MotionEvent e);

		/** 快进快退的手指抬起 */
		void onEndFF_REW(MotionEvent e);
	}

	public VideoGestureLinearLayout(Context context) {
		super(context);
		init(context);
	}

	public VideoGestureLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Clearing scrollMode on every down lets the next gesture pick its own kind.
				// Returning true is what makes the detector go on to report scrolls and taps for
				// this gesture.
				scrollMode = NONE;
				if (mVideoGestureListener != null) {
					mVideoGestureListener.onDown(e);
				}
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// e1 can be null when the detector did not see the down event, and then there is
				// no start point to classify by.
				if (mVideoGestureListener == null || e1 == null) {
					return false;
				}
				// 第一次滑动决定这次手势的类型
				if (scrollMode == NONE) {
					// Example: a first delta of (-20, 5) is mostly horizontal, so it becomes
					// FF_REW. A delta of (3, 20) starting at x=100 in a 400px wide view becomes
					// BRIGHTNESS, and one starting at x=300 becomes VOLUME.
					if (Math.abs(distanceX) > Math.abs(distanceY)) {
						scrollMode = FF_REW;
					} else if (e1.getX() < getWidth() / 2f) {
						scrollMode = BRIGHTNESS;
					} else {
						scrollMode = VOLUME;
					}
				}
				switch (scrollMode) {
				case FF_REW:
					mVideoGestureListener.onFF_REWGesture(e1, e2, distanceX, distanceY);
					break;
				case BRIGHTNESS:
					mVideoGestureListener.onBrightnessGesture(e1, e2, distanceX, distanceY);
					break;
				case VOLUME:
					mVideoGestureListener.onVolumeGesture(e1, e2, distanceX, distanceY);
					break;
				}
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (mVideoGestureListener != null) {
					mVideoGestureListener.onSingleTapGesture(e);
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				if (mVideoGestureListener != null) {
					mVideoGestureListener.onDoubleTapGesture(e);
				}
				return true;
			}
		});
	}

	public void setVideoGestureListener(VideoGestureListener listener) {
		this.mVideoGestureListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The detector runs first, so scrollMode already holds this gesture's kind when ACTION_UP
		// is checked; it is only reset by the next down.
		gestureDetector.onTouchEvent(event);
		if (event.getAction() == MotionEvent.ACTION_UP && scrollMode == FF_REW && mVideoGestureListener != null) {
			mVideoGestureListener.onEndFF_REW(event);
		}
		// Consuming every event keeps this view receiving the rest of each gesture.
		return true;
	}
}
