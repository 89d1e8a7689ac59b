/*
 * Draws a row of page-indicator dots: initMaxSize sets their count and widens the view to fit,
 * updateSelected picks the white dot, and onDraw paints one circle per slot, grey for the others.
 * If no slots exist yet, onDraw creates three and paints nothing on that pass. updateSelected does
 * not redraw, so callers must invalidate afterwards.
 */
package com.privetor.edong2.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class PointerView extends LinearLayout {
	private int size = 4;
	private int selected = 1;
	private static final int DEFAULT_COLOR = Color.GRAY;
	private static final int SELECTED_COLOR = Color.WHITE;
	private static final int DEFAULT_ALPHA = 150;
	private static final int SELECTED_ALPHA = 150;
	private static final int RADIUS = 10;
	private Paint mDefaultPaint = null;
	private Paint mSelectedPaint = null;
	private Rect[] mRects = null;

	public PointerView(Context context) {
		super(context);
		init();
	}

	public PointerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mRects == null) {
			initMaxSize(3);
		} else {
			for (int i = 0; i < size; i++) {
				if (i == selected) {
					canvas.drawCircle(mRects[i].left,
							mRects[i].top, RADIUS, mSelectedPaint);
				} else {
					canvas.drawCircle(mRects[i].left,
							mRects[i].top, RADIUS, mDefaultPaint);
				}
			}
		}
		super.onDraw(canvas);
	}

	/**
	 * 初始化画笔
	 */
	private void init() {
		mDefaultPaint = new Paint();
		mDefaultPaint.setColor(DEFAULT_COLOR);
		mDefaultPaint.setAlpha(DEFAULT_ALPHA);
		mSelectedPaint = new Paint();
		mSelectedPaint.setColor(SELECTED_COLOR);
		mSelectedPaint.setAlpha(SELECTED_ALPHA);
	}

	/**
	 * 初始化最大数量的矩形,和请加视图总长度
	 */
	public void initMaxSize(int newMaxSize) {
		size = newMaxSize;
		mRects = new Rect[newMaxSize];
		for (int i = 0; i < size; i++) {
			// Only left and top are used, as circle centres: x = i*36+30 and y = 30. Three dots
			// therefore sit at x 30, 66 and 102, and the width becomes 3*36+30 = 138.
			mRects[i] = new Rect(i * 36 + 30, 30, 0, 0);
		}
		// Needs layout params to be set already, as they are for a view inflated from XML.
		this.getLayoutParams().width = size * 36 + 30;
	}

	/**
	 * 更新选中项
	 */
	public void updateSelected(int newSelected) {
		selected = newSelected;
	}

}
