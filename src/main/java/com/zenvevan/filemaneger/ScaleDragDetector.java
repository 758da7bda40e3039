/*
 * Passes each touch event to a ScaleGestureDetector for pinches and follows the first pointer
 * itself for drags, reporting both to one OnGestureListener. A drag starts only after the finger
 * has moved the touch slop away from where it went down. No drag is reported while a pinch is in
 * progress. setOnGestureListener must be called before the first touch, because both paths call
 * the listener without a null check.
 */
package com.zenvevan.filemaneger;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;

/**
 * Reports a one-finger drag, once it has moved past the touch slop, and a two-finger pinch.
 */
public class ScaleDragDetector implements GestureDetector {
	private final ScaleGestureDetector scaleDetector;
	private final float touchSlop;
	private OnGestureListener listener;
	private float lastX;
	private float lastY;
	private boolean dragging;

	public ScaleDragDetector(Context context) {
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				listener.onScale(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The scale detector sees every event first, so isScaling below already takes this event
		// into account.
		scaleDetector.onTouchEvent(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			dragging = false;
			lastX = ev.getX();
			lastY = ev.getY();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_POINTER_UP:
			// another finger came or went: the drag goes on from where the first finger is now
			lastX = ev.getX();
			lastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - lastX;
			float dy = ev.getY() - lastY;
			if (!dragging) {
				// Example with a slop of 16 px: a move of dx 9, dy 12 has length 15 and is not yet
				// a drag. A later move of length 16 from the down point starts the drag and is
				// reported in full.
				dragging = Math.hypot(dx, dy) >= touchSlop;
			}
			if (dragging && !isScaling()) {
				listener.onDrag(dx, dy);
				// The last point advances only when a drag is reported. Moves below the slop or
				// during a pinch are therefore measured from the older point.
				lastX = ev.getX();
				lastY = ev.getY();
			}
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	public boolean isScaling() {
		return scaleDetector.isInProgress();
	}

	@Override
	public void setOnGestureListener(OnGestureListener listener) {
		this.listener = listener;
	}
}
