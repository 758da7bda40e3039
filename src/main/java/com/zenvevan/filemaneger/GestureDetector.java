/*
 * Takes touch events, reports whether a scale is under way, and notifies a set listener.
 */
package com.zenvevan.filemaneger;

import android.view.MotionEvent;

public interface GestureDetector {
	public boolean onTouchEvent(MotionEvent ev);
	public boolean isScaling();
	public void setOnGestureListener(OnGestureListener listener);
}
