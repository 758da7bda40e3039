package com.zenvevan.filemaneger;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Fits the photo into its ImageView, moves and zooms it with the gestures its GestureDetector
 * reports, and tells a single tap to an OnPhotoTapListener.
 */
public class PhotoViewAttacher implements OnGestureListener, View.OnTouchListener {
	private static final float MAX_SCALE = 3f;

	public interface OnPhotoTapListener {
		/**
		 * x and y are the tap's place on the photo, 0 to 1 from its left and top edges.
		 */
		public void onPhotoTap(View view, float x, float y);
	}

	private final ImageView imageView;
	private final GestureDetector scaleDragDetector;
	private final android.view.GestureDetector tapDetector;
	/**
	 * baseMatrix fits the photo to the view, and suppMatrix holds the user's zoom and pan.
	 * drawMatrix is base followed by supp.
	 */
	private final Matrix baseMatrix = new Matrix();
	private final Matrix suppMatrix = new Matrix();
	private final Matrix drawMatrix = new Matrix();
	private OnPhotoTapListener photoTapListener;

	public PhotoViewAttacher(ImageView imageView) {
		this.imageView = imageView;
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		imageView.setOnTouchListener(this);
		scaleDragDetector = new ScaleDragDetector(imageView.getContext());
		scaleDragDetector.setOnGestureListener(this);
		tapDetector = new android.view.GestureDetector(imageView.getContext(),
				new android.view.GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onSingleTapUp(MotionEvent e) {
						if (photoTapListener != null) {
							// Example: with the photo drawn from x 100 to 500, a tap at x 300
							// gives 0.5. A tap beside the photo gives a value outside 0 to 1.
							RectF photo = getDisplayRect();
							photoTapListener.onPhotoTap(PhotoViewAttacher.this.imageView,
									(e.getX() - photo.left) / photo.width(), (e.getY() - photo.top) / photo.height());
						}
						return true;
					}
				});
	}

	public void setOnPhotoTapListener(OnPhotoTapListener listener) {
		photoTapListener = listener;
	}

	/**
	 * Fits the photo into the view again, centred and unzoomed; called when the view is laid out.
	 */
	public void update() {
		Drawable d = imageView.getDrawable();
		// With no drawable the old fit is kept, but the zoom is still reset.
		if (d != null) {
			baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
					new RectF(0, 0, imageView.getWidth(), imageView.getHeight()), Matrix.ScaleToFit.CENTER);
		}
		suppMatrix.reset();
		apply();
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		tapDetector.onTouchEvent(ev);
		scaleDragDetector.onTouchEvent(ev);
		// Always true, so the view keeps every event of the gesture. Both detectors see each
		// event.
		return true;
	}

	/**
	 * A zoomed photo follows the finger and keeps the pager from paging; an unzoomed one leaves
	 * the drag to the pager.
	 */
	@Override
	public void onDrag(float dx, float dy) {
		// A scale of 1 is the fitted size. The pager only loses drags while the photo is zoomed
		// in.
		if (getScale() > 1f) {
			suppMatrix.postTranslate(dx, dy);
			apply();
			imageView.getParent().requestDisallowInterceptTouchEvent(true);
		}
	}

	/**
	 * A fling leaves the photo where the drag put it.
	 */
	@Override
	public void onFling(float startX, float startY, float velocityX, float velocityY) {
	}

	/**
	 * Zooms about the focus, between the fitted size and MAX_SCALE times it; back at the fitted
	 * size the photo is centred again.
	 */
	@Override
	public void onScale(float scaleFactor, float focusX, float focusY) {
		float scale = getScale();
		// Keeps the total zoom between 1 and MAX_SCALE. At scale 2.5 a pinch of 1.5 becomes 1.2,
		// giving 3. At 1.2 a pinch of 0.5 becomes 1/1.2, giving 1.
		float factor = Math.max(1f / scale, Math.min(scaleFactor, MAX_SCALE / scale));
		suppMatrix.postScale(factor, factor, focusX, focusY);
		// The reset also drops any pan, so at the fitted size the photo is centred, even if
		// rounding left the scale just under 1.
		if (getScale() <= 1f) {
			suppMatrix.reset();
		}
		apply();
	}

	private float getScale() {
		float[] values = new float[9];
		suppMatrix.getValues(values);
		// Reading the scale from MSCALE_X is valid only because suppMatrix is only scaled and
		// translated, never rotated.
		return values[Matrix.MSCALE_X];
	}

	private RectF getDisplayRect() {
		Drawable d = imageView.getDrawable();
		if (d == null) {
			return new RectF(0, 0, imageView.getWidth(), imageView.getHeight());
		}
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		drawMatrix.mapRect(rect);
		return rect;
	}

	private void apply() {
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(suppMatrix);
		imageView.setImageMatrix(drawMatrix);
	}
}
