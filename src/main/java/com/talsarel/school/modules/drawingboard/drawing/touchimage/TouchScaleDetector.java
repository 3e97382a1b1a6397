/*
 * Forwards touch events to a ScaleGestureDetector and passes its begin, step and end callbacks to
 * a TouchScaleListener, with this wrapper as the source. Each step's focus point is passed as
 * plain coordinates. During a step, the listener reads the step's factor through getScaleFactor.
 */
package com.talsarel.school.modules.drawingboard.drawing.touchimage;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Pinch detector: hands the events to ScaleGestureDetector and reports each step with its focus
 * point.
 */
public class TouchScaleDetector {
	private final ScaleGestureDetector detector;

	public TouchScaleDetector(Context context, final TouchScaleListener listener) {
		detector = new ScaleGestureDetector(context, new ScaleGestureDetector.OnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector d) {
				// The return value goes back to ScaleGestureDetector, which keeps accumulating the
				// factor when it is false.
				return listener.onScale(TouchScaleDetector.this, d.getFocusX(), d.getFocusY());
			}

			@Override
			public boolean onScaleBegin(ScaleGestureDetector d) {
				// Returning false here makes ScaleGestureDetector ignore the rest of that pinch;
				// the default returns true.
				return listener.onScaleBegin(TouchScaleDetector.this);
			}

			@Override
			public void onScaleEnd(ScaleGestureDetector d) {
				listener.onScaleEnd(TouchScaleDetector.this);
			}
		});
	}

	public boolean onTouchEvent(MotionEvent event) {
		return detector.onTouchEvent(event);
	}

	public float getScaleFactor() {
		// This is the factor from the previous scale event to the current one, not the total since
		// the pinch began.
		return detector.getScaleFactor();
	}

	public boolean isInProgress() {
		return detector.isInProgress();
	}

	public static class TouchScaleListener {
		public boolean onScale(TouchScaleDetector detector, float focusX, float focusY) {
			return false;
		}

		public boolean onScaleBegin(TouchScaleDetector detector) {
			return true;
		}

		public void onScaleEnd(TouchScaleDetector detector) {
		}
	}
}
