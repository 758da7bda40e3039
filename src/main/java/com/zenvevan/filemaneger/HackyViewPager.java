package com.zenvevan.filemaneger;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager that pages PhotoViews: a pinch on a photo can leave the pager with a pointer index
 * that is no longer valid, which the pager's own touch handling throws on.
 */
public class HackyViewPager extends ViewPager {

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			// The pager does not take this event, so the child view keeps the gesture.
			return false;
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// This pager only reports onPageScrolled while a scroll runs; report the shown page too.
		onPageScrolled(getCurrentItem(), 0, 0);
	}
}
