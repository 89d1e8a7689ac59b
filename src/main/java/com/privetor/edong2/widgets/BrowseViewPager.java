/*
 * A ViewPager whose paging can be turned off. While canTouch is true, both touch handling and
 * interception return false, so the pager neither swipes nor claims touches. Setting it to false
 * restores normal ViewPager behaviour.
 */
package com.privetor.edong2.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class BrowseViewPager extends ViewPager{
	
	private boolean canTouch = false;
	
	public BrowseViewPager(Context context,AttributeSet attrs){
		super(context,attrs);
	}
	
	public BrowseViewPager(Context context){
		super(context);
	}

	public boolean isCanTouch() {
		return canTouch;
	}

	public void setCanTouch(boolean canTouch) {
		this.canTouch = canTouch;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return canTouch ? false : super.onTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return canTouch?false:super.onInterceptTouchEvent(ev);
	}
}
