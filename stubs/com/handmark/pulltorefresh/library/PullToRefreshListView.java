package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Stand-in for handmark's PullToRefreshListView (library not served): PullToRefreshBase around
 * a ListView. The ListView is made with this element's XML attributes (so list attributes such
 * as the divider apply) but without its id. The list is at its start/end when it cannot scroll
 * further that way (an empty list is at both).
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView list = attrs != null ? new ListView(context, attrs) : new ListView(context);
		list.setId(View.NO_ID);
		return list;
	}

	@Override
	protected boolean isReadyForPullStart() {
		return !getRefreshableView().canScrollList(-1);
	}

	@Override
	protected boolean isReadyForPullEnd() {
		return !getRefreshableView().canScrollList(1);
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}
}
