/*
 * Draws the image through its own matrix. Pinches go to a ScaleGestureDetector that scales around
 * the fingers between 1 and 4 times, and other touches go to a GestureDetector for taps and
 * panning. After each change, applyMatrix pulls the image back so that it covers the view or is
 * centred in it. resetZoom restores the fitted, centred state whenever the drawable or the view
 * size changes, and mScale tracks the zoom apart from the matrix.
 */
package nl.telsarex.mcommerce.views;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An image view that zooms with two fingers (1x to 4x) and pans the zoomed image with one. A plain
 * tap is still a click; a new image starts unzoomed, fitted and centred.
 */
public class TouchImageView extends ImageView {

	private static final float MAX_SCALE = 4f;

	/**
	 * The one matrix handed to setImageMatrix; every change is made to it and then reapplied.
	 */
	private final Matrix mMatrix = new Matrix();
	private ScaleGestureDetector mScaleDetector;
	private GestureDetector mGestureDetector;
	/** Zoom on top of the fitted size. */
	private float mScale = 1f;

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// The MATRIX scale type makes the view draw with the image matrix instead of fitting the
		// image itself.
		setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float factor = detector.getScaleFactor();
				// Clamping the running scale and then recomputing the factor keeps zoom in range:
				// at 3.5, a pinch factor of 1.5 would give 5.25, so newScale is 4 and the applied
				// factor is 4 / 3.5, about 1.14.
				float newScale = Math.max(1f, Math.min(MAX_SCALE, mScale * factor));
				factor = newScale / mScale;
				mScale = newScale;
				// Scaling about the focus point keeps the spot between the fingers fixed on
				// screen.
				mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				applyMatrix();
				return true;
			}
		});
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// Plain taps go to performClick because onTouchEvent consumes every event, so the
				// normal click path never sees them.
				performClick();
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// At zoom 1 the image already fits, so drags do nothing; the distances are negated
				// because they arrive as the old position minus the new one.
				if (mScale > 1f) {
					mMatrix.postTranslate(-distanceX, -distanceY);
					applyMatrix();
				}
				return true;
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The scale detector sees every event so it can track both fingers; the gesture detector
		// is skipped during a pinch so that the pinch isn't also taken as a pan or a tap.
		mScaleDetector.onTouchEvent(event);
		if (!mScaleDetector.isInProgress()) {
			mGestureDetector.onTouchEvent(event);
		}
		// Returning true keeps the following move and up events coming to this view.
		return true;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// A new image starts fitted at zoom 1 instead of keeping the old zoom.
		resetZoom();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The fit depends on the view size, including the first layout that gives the view a width
		// and height.
		resetZoom();
	}

	/** Fits the image into the view, centred, at zoom 1. */
	private void resetZoom() {
		Drawable d = getDrawable();
		if (mMatrix == null) {
			// called from the super constructor before the fields are set
			return;
		}
		mScale = 1f;
		mMatrix.reset();
		// Without a drawable size or a laid-out view, the matrix stays at identity until both are
		// known.
		if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && getWidth() > 0 && getHeight() > 0) {
			// The smaller ratio makes the whole image fit: an 800x600 image in a 400x400 view
			// gives min(0.5, 0.667) = 0.5.
			float fit = Math.min((float) getWidth() / d.getIntrinsicWidth(), (float) getHeight() / d.getIntrinsicHeight());
			mMatrix.postScale(fit, fit);
			// Centres the scaled image: in that example it is 400x300, so it moves 0 across and
			// (400 - 300) / 2 = 50 down.
			mMatrix.postTranslate((getWidth() - d.getIntrinsicWidth() * fit) / 2f, (getHeight() - d.getIntrinsicHeight() * fit) / 2f);
		}
		setImageMatrix(mMatrix);
	}

	/** Keeps the zoomed image covering the view (or centred where it is smaller). */
	private void applyMatrix() {
		Drawable d = getDrawable();
		if (d != null) {
			float[] v = new float[9];
			mMatrix.getValues(v);
			// The displayed size of the image at the current matrix scale.
			float w = d.getIntrinsicWidth() * v[Matrix.MSCALE_X];
			float h = d.getIntrinsicHeight() * v[Matrix.MSCALE_Y];
			float dx = clamp(v[Matrix.MTRANS_X], w, getWidth());
			float dy = clamp(v[Matrix.MTRANS_Y], h, getHeight());
			// Shifts by the difference between the clamped and the current translation, so a
			// position that is already valid is left unchanged.
			mMatrix.postTranslate(dx - v[Matrix.MTRANS_X], dy - v[Matrix.MTRANS_Y]);
		}
		setImageMatrix(mMatrix);
	}

	private static float clamp(float trans, float content, float view) {
		if (content <= view) {
			// The image is smaller than the view on this axis, so it is centred: 300 wide in a 400
			// wide view gives 50.
			return (view - content) / 2f;
		}
		// The image is larger, so its edge may not come inside the view and the translation stays
		// between view - content and 0: with 800 in 400, 50 becomes 0 and -500 becomes -400.
		return Math.max(view - content, Math.min(0, trans));
	}
}
