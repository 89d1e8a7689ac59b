package com.privetor.edong2.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * An ImageView for browsing a photo: two fingers pinch to zoom (up to 4 times the starting size,
 * and down to the size where the whole photo fits), one finger drags a zoomed photo around. The
 * photo starts as laid out by its scale type; the first touch takes that placement over as a
 * matrix. A new image puts it back.
 *
 * getMode() tells a pager holding the view whether the photo is using the touches (zoomed in, or
 * being pinched), in which case the pager should not page.
 */
public class SuperImageView extends ImageView {

	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;

	private static final float MAX_SCALE = 4f;
	// Fingers closer than this (px) are too close to measure a pinch.
	private static final float MIN_SPACING = 10f;

	private int mode;

	// No field initialisers: ImageView's constructor may already call setScaleType and
	// setImageDrawable, and an initialiser would overwrite what they stored.
	private ScaleType baseScaleType;
	private boolean matrixActive;

	private Matrix matrix;
	private Matrix savedMatrix;
	// The starting placement, taken from the scale type on the first touch.
	private Matrix homeMatrix;
	private PointF start;
	private PointF mid;
	private float oldDist;
	private float[] values;
	private RectF rect;

	public SuperImageView(Context context) {
		super(context);
		init();
	}

	public SuperImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SuperImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		matrix = new Matrix();
		savedMatrix = new Matrix();
		homeMatrix = new Matrix();
		start = new PointF();
		mid = new PointF();
		values = new float[9];
		rect = new RectF();
		oldDist = 1f;
		if (baseScaleType == null) {
			ScaleType current = getScaleType();
			baseScaleType = current == ScaleType.MATRIX ? ScaleType.FIT_CENTER : current;
		}
	}

	/**
	 * True while the photo is zoomed in past its starting size or a pinch is under way: the
	 * touches belong to the photo. False when it is at its starting size (or smaller), so a pager
	 * may take a swipe.
	 */
	public boolean getMode() {
		return mode == ZOOM || isZoomedIn();
	}

	@Override
	public void setScaleType(ScaleType scaleType) {
		if (scaleType != ScaleType.MATRIX) {
			baseScaleType = scaleType;
			matrixActive = false;
			mode = NONE;
		}
		super.setScaleType(scaleType);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		resetZoom();
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		resetZoom();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		resetZoom();
	}

	/**
	 * Back to the placement of the scale type set by the caller.
	 */
	private void resetZoom() {
		mode = NONE;
		if (matrixActive) {
			matrixActive = false;
			super.setScaleType(baseScaleType);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getDrawable() == null) {
			return true;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			takeOverMatrix();
			savedMatrix.set(matrix);
			start.set(event.getX(), event.getY());
			// At the starting size there is nothing to drag, and the swipe is left to the pager.
			mode = isZoomedIn() ? DRAG : NONE;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			takeOverMatrix();
			oldDist = spacing(event);
			if (oldDist > MIN_SPACING) {
				savedMatrix.set(matrix);
				midPoint(mid, event);
				// The matrix works inside the padding, touches in view coordinates.
				mid.offset(-getPaddingLeft(), -getPaddingTop());
				mode = ZOOM;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == DRAG) {
				matrix.set(savedMatrix);
				matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
				keepInView();
				setImageMatrix(matrix);
			} else if (mode == ZOOM && event.getPointerCount() >= 2) {
				float newDist = spacing(event);
				if (newDist > MIN_SPACING) {
					matrix.set(savedMatrix);
					float scale = limitScale(newDist / oldDist);
					matrix.postScale(scale, scale, mid.x, mid.y);
					keepInView();
					setImageMatrix(matrix);
				}
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			if (mode == ZOOM) {
				// The finger that stays down carries on as a drag from where it is now.
				int up = event.getActionIndex();
				int stay = up == 0 ? 1 : 0;
				start.set(event.getX(stay), event.getY(stay));
				savedMatrix.set(matrix);
				mode = isZoomedIn() ? DRAG : NONE;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mode = NONE;
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * On the first touch after a new image, switches to matrix scaling, starting from where the
	 * scale type put the image.
	 */
	private void takeOverMatrix() {
		if (matrixActive) {
			return;
		}
		homeMatrix.set(getImageMatrix());
		matrix.set(homeMatrix);
		super.setScaleType(ScaleType.MATRIX);
		setImageMatrix(matrix);
		matrixActive = true;
	}

	private float getScale(Matrix m) {
		m.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	private boolean isZoomedIn() {
		if (!matrixActive) {
			return false;
		}
		return getScale(matrix) > getScale(homeMatrix) * 1.01f;
	}

	/**
	 * Turns the factor asked for by the pinch into one that keeps the total scale between the
	 * fitting size (or the starting size, if smaller) and MAX_SCALE times the starting size.
	 */
	private float limitScale(float factor) {
		float current = getScale(savedMatrix);
		float home = getScale(homeMatrix);
		float min = Math.min(home, getFitScale());
		float max = home * MAX_SCALE;
		float target = current * factor;
		if (target < min) {
			target = min;
		} else if (target > max) {
			target = max;
		}
		return current == 0 ? 1f : target / current;
	}

	/**
	 * The scale at which the whole image just fits inside the view.
	 */
	private float getFitScale() {
		Drawable d = getDrawable();
		int viewW = getWidth() - getPaddingLeft() - getPaddingRight();
		int viewH = getHeight() - getPaddingTop() - getPaddingBottom();
		if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0 || viewW <= 0 || viewH <= 0) {
			return getScale(homeMatrix);
		}
		return Math.min((float) viewW / d.getIntrinsicWidth(), (float) viewH / d.getIntrinsicHeight());
	}

	/**
	 * Centres an image smaller than the view; a larger one may not leave a gap at any edge.
	 */
	private void keepInView() {
		Drawable d = getDrawable();
		if (d == null) {
			return;
		}
		rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		matrix.mapRect(rect);
		float viewW = getWidth() - getPaddingLeft() - getPaddingRight();
		float viewH = getHeight() - getPaddingTop() - getPaddingBottom();

		float dx = 0;
		float dy = 0;
		if (rect.width() <= viewW) {
			dx = (viewW - rect.width()) / 2 - rect.left;
		} else if (rect.left > 0) {
			dx = -rect.left;
		} else if (rect.right < viewW) {
			dx = viewW - rect.right;
		}
		if (rect.height() <= viewH) {
			dy = (viewH - rect.height()) / 2 - rect.top;
		} else if (rect.top > 0) {
			dy = -rect.top;
		} else if (rect.bottom < viewH) {
			dy = viewH - rect.bottom;
		}
		matrix.postTranslate(dx, dy);
	}

	private static float spacing(MotionEvent event) {
		if (event.getPointerCount() < 2) {
			return 0;
		}
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	private static void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}
}
