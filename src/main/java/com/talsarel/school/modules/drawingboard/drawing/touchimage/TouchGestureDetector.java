/*
 * Wraps a GestureDetector and gives the same listener an extra onUp call. Callers pass every touch
 * event to onTouchEvent.
 */
package com.talsarel.school.modules.drawingboard.drawing.touchimage;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * GestureDetector that also tells its listener when the finger is lifted.
 */
public class TouchGestureDetector {
	private final GestureDetector detector;
	private final TouchGestureListener listener;

	public TouchGestureDetector(Context context, TouchGestureListener listener) {
		this.listener = listener;
		this.detector = new GestureDetector(context, listener);
	}

	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = detector.onTouchEvent(event);
		// GestureDetector has no callback for the finger being lifted, so ACTION_UP is forwarded
		// after the detector has seen it.
		if (event.getActionMasked() == MotionEvent.ACTION_UP) {
			// The event counts as handled if either the detector or onUp handled it.
			handled |= listener.onUp(event);
		}
		return handled;
	}

	public static class TouchGestureListener extends GestureDetector.SimpleOnGestureListener {
		public boolean onUp(MotionEvent e) {
			return false;
		}
	}
}
