/*
 * List view that draws each child from a bitmap of its drawing cache and fades it by how far its
 * center is from the list's vertical middle. drawChild measures that distance, and prepareMatrix
 * turns it into an angle and sets the paint's alpha. The bitmap is then drawn at the child's
 * position. The paint and matrix are fields reused for every child, so each child's alpha is set
 * just before its own bitmap is drawn.
 */
package nl.telsarex.mcommerce.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import nl.telsarex.mcommerce.utilities.Log;

public class ListView3D extends ListView {
	private static final float SPECULAR_LIGHT = 70;
	/**
	 * Diffuse plus ambient add up to 255, the full alpha a centered row gets.
	 */
	private static final int DIFFUSE_LIGHT = 200;
	private static final float SHININESS = 200;
	private static final int MAX_INTENSITY = 255;
	private static final int AMBIENT_LIGHT = 55;
	private final Camera mCamera = new Camera();
	private final Matrix mMatrix = new Matrix();
	private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

	public ListView3D(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setAntiAlias(true);
		setChildrenDrawingOrderEnabled(true);
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		Bitmap bitmap = getChildDrawingCache(child);
		int top = child.getTop();
		int left = child.getLeft();
		int childCenterY = child.getHeight() / 2;
		int childCenterX = child.getWidth() / 2;
		int parentCenter = getHeight() / 2;
		int screenCenter = child.getTop() + childCenterY;
		// Positive above the middle, negative below. For example, a list 800 high with a child 100
		// high at top 100 gives 400 - 150 = 250.
		int delta = parentCenter - screenCenter;
		int r = getHeight() / 2;
		prepareMatrix(mMatrix, delta, r);
		mMatrix.preTranslate(-childCenterX, -childCenterY);
		// The pre and post translations move the child's center to the origin for the camera
		// matrix and back again. The last translation places the bitmap where the child sits in
		// the list.
		mMatrix.postTranslate(childCenterX, childCenterY);
		mMatrix.postTranslate(left, top);
		canvas.drawBitmap(bitmap, mMatrix, mPaint);
		return false;
	}

	private void prepareMatrix(Matrix outMatrix, int delta, int r) {
		// d is capped at r so acos never gets more than 1; a child further than r from the middle
		// counts as being at the edge.
		int d = Math.min(r, Math.abs(delta));
		float h = (float) Math.sqrt(r * r - d * d);
		double angleRad = Math.acos((float) d / r);
		// The angle runs from 0 degrees at the middle to 90 at distance r. For example, r 400 and
		// d 250 give acos(0.625) ≈ 51.3°, so angle ≈ 38.7°.
		double angle = (Math.PI / 2 - angleRad) * (180 / Math.PI);
		mCamera.save();
		mCamera.getMatrix(outMatrix);
		mCamera.restore();

		// Fade the child out the further it is from the vertical center
		int alpha = myAlphaFilter((float) angle);
		mPaint.setAlpha(alpha);
	}

	private Bitmap getChildDrawingCache(View child) {
		Bitmap bitmap = child.getDrawingCache();
		// Turns caching on the first time a child has no cached bitmap, so later calls get the
		// cached one straight away.
		if (bitmap == null) {
			child.setDrawingCacheEnabled(true);
			child.buildDrawingCache();
			bitmap = child.getDrawingCache();
		}
		return bitmap;
	}

	private int myAlphaFilter(float angle) {
		double angleRad = angle;
		angleRad = Math.PI * angle / 180.0;
		double cosalpha = Math.cos(angleRad);
		// 38.7° gives (int)(0.781 * 200) + 55 = 211; 0° gives 255 and 90° gives 55, so rows never
		// fade below 55.
		int intensity = (int) (cosalpha * DIFFUSE_LIGHT) + AMBIENT_LIGHT;
		if (intensity > MAX_INTENSITY)
			intensity = MAX_INTENSITY;
		return intensity;
	}

	private ColorMatrixColorFilter calculateGrayScale(float angle) {
		double angleRad = angle;
		angleRad = Math.PI * angle / 180.0;
		double cosalpha = Math.cos(angleRad);
		ColorMatrix colorMatrix = new ColorMatrix();
		colorMatrix.setSaturation(0);
		ColorMatrixColorFilter mp = new ColorMatrixColorFilter(colorMatrix);
		return mp;
	}

	private LightingColorFilter calculateLight(float angle) {
		double angleRad = angle;
		angleRad = Math.PI * angle / 180.0;
		double cosalpha = Math.cos(angleRad);
		int intensity = (int) (cosalpha * DIFFUSE_LIGHT) + AMBIENT_LIGHT;
		int highlight = (int) (SPECULAR_LIGHT * (Math.pow(cosalpha, SHININESS)));

		if (intensity > MAX_INTENSITY)
			intensity = MAX_INTENSITY;
		if (highlight > MAX_INTENSITY)
			highlight = MAX_INTENSITY;

		Log.e(String.valueOf(getClass()), "de intensity = " + intensity);
		Log.e(String.valueOf(getClass()), "de highlight intensity = " + highlight);
		int mult = Color.rgb(intensity, intensity, intensity);
		int add = Color.rgb(highlight, highlight, highlight);
		return new LightingColorFilter(mult, add);
	}
}
