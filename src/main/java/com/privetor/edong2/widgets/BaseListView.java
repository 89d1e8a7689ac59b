/*
 * A ListView that stops its parent from stealing sideways drags, so a horizontal swipe started on
 * it stays with it and its rows. Once a touch moves more than 10 pixels on x from its down point,
 * it blocks parent interception and does not intercept the gesture itself; all other steps use
 * normal ListView handling.
 */
package com.privetor.edong2.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class BaseListView extends ListView {

	int offsetX = 0;
	int offsetY = 0;

	public BaseListView(Context context,AttributeSet attrs) {
		super(context,attrs);
	}

	public BaseListView(Context context) {
		super(context);
	}

	public BaseListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean intercepted = false;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			offsetX = (int) ev.getX();
			intercepted = super.onInterceptTouchEvent(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			// Only x distance counts: down at 100 and move to 111 gives 11 > 10.
			if (Math.abs(ev.getX() - offsetX) > 10) {
				getParent().requestDisallowInterceptTouchEvent(true);
				intercepted = false;
				break;
			} else {
				intercepted = super.onInterceptTouchEvent(ev);
				break;
			}
		case MotionEvent.ACTION_UP:
			offsetX = 0;
			// Lifting the block on up and on cancel lets the next gesture start unrestricted.
			getParent().requestDisallowInterceptTouchEvent(false);
			intercepted = super.onInterceptTouchEvent(ev);
			break;
		case MotionEvent.ACTION_CANCEL:
			getParent().requestDisallowInterceptTouchEvent(false);
			intercepted = super.onInterceptTouchEvent(ev);
			break;
		default:
			intercepted = super.onInterceptTouchEvent(ev);
			break;
		}
		return intercepted;
	}

}
