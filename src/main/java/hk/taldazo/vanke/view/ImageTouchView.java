/*
 * Shows an image through an image matrix that gestures change in place: a pinch scales around the
 * fingers, a drag translates, and a double tap, a new image or a new size resets it to fit
 * centered. A confirmed single tap becomes a normal click.
 */
package hk.taldazo.vanke.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可双指缩放、拖动的图片; 双击还原, 单击为点击
 */
public class ImageTouchView extends ImageView {

	private ScaleGestureDetector mScaleDetector;
	private GestureDetector mGestureDetector;

	public ImageTouchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// MATRIX makes the view draw with the matrix given to setImageMatrix.
		setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// Copies the current matrix and post-applies the change, so each scale builds on
				// the earlier zoom and pan.
				Matrix m = new Matrix(getImageMatrix());
				m.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				setImageMatrix(m);
				return true;
			}
		});
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				Matrix m = new Matrix(getImageMatrix());
				// The distances are the last position minus the current one, so they are negated
				// to move the image with the finger.
				m.postTranslate(-distanceX, -distanceY);
				setImageMatrix(m);
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				// Waits until a double tap is ruled out, so a double tap never also clicks.
				return performClick();
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				fitCenter();
				return true;
			}
		});
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fitCenter();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		fitCenter();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Also covers an image set before layout, when fitCenter returned early because the width
		// was zero.
		fitCenter();
	}

	/** 图片居中完整显示 */
	private void fitCenter() {
		Drawable d = getDrawable();
		// A drawable without an intrinsic size reports a negative width and is not fitted.
		if (d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0)
			return;
		Matrix m = new Matrix();
		m.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
				new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		setImageMatrix(m);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		// While a pinch is in progress its events are kept from the gesture detector, so they do
		// not also pan.
		if (!mScaleDetector.isInProgress())
			mGestureDetector.onTouchEvent(event);
		// Always consumes the event so the view keeps receiving the rest of the gesture.
		return true;
	}
}
