package com.zenvevan.filemaneger;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose photo can be dragged and pinch-zoomed, and that reports taps on it.
 */
public class PhotoView extends ImageView {
	private final PhotoViewAttacher attacher;

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The attacher sets the MATRIX scale type and this view's touch listener. Setting either
		// again on this view stops the drag and zoom.
		attacher = new PhotoViewAttacher(this);
	}

	public void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener listener) {
		attacher.setOnPhotoTapListener(listener);
	}

	@Override
	protected boolean setFrame(int l, int t, int r, int b) {
		boolean changed = super.setFrame(l, t, r, b);
		// Refits only when the frame really changed, because update throws away any zoom.
		if (changed) {
			attacher.update();
		}
		return changed;
	}
}
