package com.privetor.edong2.widgets;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.privetor.edong2.activity.UserInfoActivity;

/**
 * An avatar ImageView that draws its image as a circle: the image is scaled to cover the largest
 * centred square of the view, and everything outside the inscribed circle is left out. With
 * setClickUserInfo(true), a tap opens the profile of the user set with setUserId.
 */
public class CircularImage extends ImageView {

	private Paint mPaint = null;
	private Matrix mShaderMatrix = null;

	// The shader is rebuilt only when the bitmap or the view size changes.
	private Bitmap mShaderBitmap = null;
	private BitmapShader mShader = null;
	private int mShaderWidth = 0;
	private int mShaderHeight = 0;

	// A drawable that is not a BitmapDrawable, and the bitmap it was drawn into.
	private Drawable mLastDrawable = null;
	private Bitmap mLastDrawableBitmap = null;

	private boolean clickUserInfo = false;
	private String userId = null;

	public CircularImage(Context context) {
		super(context);
		init();
	}

	public CircularImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CircularImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		mShaderMatrix = new Matrix();
	}

	public boolean isClickUserInfo() {
		return clickUserInfo;
	}

	/**
	 * True makes a tap open UserInfoActivity for the user set with setUserId; false takes the tap
	 * handler off again.
	 */
	public void setClickUserInfo(boolean clickUserInfo) {
		this.clickUserInfo = clickUserInfo;
		if (clickUserInfo) {
			setOnClickListener(mUserInfoClick);
		} else {
			setOnClickListener(null);
			setClickable(false);
		}
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	private View.OnClickListener mUserInfoClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (!clickUserInfo || userId == null) {
				return;
			}
			Intent it = new Intent();
			it.setClass(getContext(), UserInfoActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("user_id", userId);
			it.putExtras(bundle);
			if (!(getContext() instanceof android.app.Activity)) {
				it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			getContext().startActivity(it);
		}
	};

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		if (drawable == null || width <= 0 || height <= 0) {
			return;
		}
		Bitmap bitmap = getBitmap(drawable);
		if (bitmap == null) {
			super.onDraw(canvas);
			return;
		}

		if (mShader == null || bitmap != mShaderBitmap || width != mShaderWidth || height != mShaderHeight) {
			updateShader(bitmap, width, height);
		}

		float radius = Math.min(width, height) / 2f;
		float cx = getPaddingLeft() + width / 2f;
		float cy = getPaddingTop() + height / 2f;
		canvas.drawCircle(cx, cy, radius, mPaint);
	}

	/**
	 * Scales the bitmap to cover the centred square of side min(width, height), cropping the
	 * longer side evenly.
	 */
	private void updateShader(Bitmap bitmap, int width, int height) {
		mShaderBitmap = bitmap;
		mShaderWidth = width;
		mShaderHeight = height;
		mShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

		float side = Math.min(width, height);
		int bw = bitmap.getWidth();
		int bh = bitmap.getHeight();
		float scale = side / Math.min(bw, bh);
		float dx = getPaddingLeft() + (width - bw * scale) / 2f;
		float dy = getPaddingTop() + (height - bh * scale) / 2f;

		mShaderMatrix.reset();
		mShaderMatrix.setScale(scale, scale);
		mShaderMatrix.postTranslate(dx, dy);
		mShader.setLocalMatrix(mShaderMatrix);
		mPaint.setShader(mShader);
	}

	/**
	 * The bitmap of a BitmapDrawable as is; any other drawable is drawn once into a bitmap of its
	 * own size (or 1x1 px for one without a size, such as a colour).
	 */
	private Bitmap getBitmap(Drawable drawable) {
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		if (drawable == mLastDrawable && mLastDrawableBitmap != null) {
			return mLastDrawableBitmap;
		}
		int w = drawable.getIntrinsicWidth();
		int h = drawable.getIntrinsicHeight();
		if (w <= 0 || h <= 0) {
			w = 1;
			h = 1;
		}
		try {
			Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			Rect bounds = drawable.copyBounds();
			drawable.setBounds(0, 0, w, h);
			drawable.draw(canvas);
			drawable.setBounds(bounds);
			mLastDrawable = drawable;
			mLastDrawableBitmap = bitmap;
			return bitmap;
		} catch (OutOfMemoryError e) {
			return null;
		}
	}
}
