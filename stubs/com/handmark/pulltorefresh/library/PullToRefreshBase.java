package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for handmark's PullToRefreshBase (library not served): a small working replacement.
 * A vertical LinearLayout holding a header label, the refreshable view and a footer label.
 * Dragging down while the view is at its start (or up while at its end, as setMode allows) opens
 * the header (footer) by half the drag; letting go past REFRESH_DISTANCE_DP calls the listener's
 * onPullDownToRefresh (onPullUpToRefresh) on the UI thread and shows a "refreshing" label until
 * onRefreshComplete. Letting go earlier just closes the label. No new pull starts while a
 * refresh is under way. Subclasses make the refreshable view and say when it is at either end.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** Which ends of the view can be pulled. */
	public static enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean allowsStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean allowsEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	/** Told when the user has pulled the start (down) or the end (up) far enough and let go. */
	public static interface OnRefreshListener2<V extends View> {
		public void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		public void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private static final float FRICTION = 2.0f;
	private static final int REFRESH_DISTANCE_DP = 56;

	private T mRefreshableView;
	private TextView mHeader;
	private TextView mFooter;
	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListener2<T> mListener;

	private int mTouchSlop;
	private int mRefreshDistance;
	private float mInitialX;
	private float mInitialY;
	private boolean mBeingDragged = false;
	private boolean mPullingStart = true;
	private boolean mRefreshing = false;

	public PullToRefreshBase(Context context) {
		super(context);
		init(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		setOrientation(LinearLayout.VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mRefreshDistance = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				REFRESH_DISTANCE_DP, context.getResources().getDisplayMetrics());

		mHeader = newLabel(context);
		mFooter = newLabel(context);
		mRefreshableView = createRefreshableView(context, attrs);

		addView(mHeader, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
		addView(mRefreshableView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
		addView(mFooter, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	private TextView newLabel(Context context) {
		TextView tv = new TextView(context);
		tv.setGravity(Gravity.CENTER);
		tv.setVisibility(View.GONE);
		return tv;
	}

	/** Makes the view that is wrapped; attrs are those of this view's XML element (may be null). */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when the view shows its first content, so a pull down may start. */
	protected abstract boolean isReadyForPullStart();

	/** True when the view shows its last content, so a pull up may start. */
	protected abstract boolean isReadyForPullEnd();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public void setMode(Mode mode) {
		mMode = mode != null ? mode : Mode.DISABLED;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mListener = listener;
	}

	/** Ends a refresh (either end) and closes the labels. */
	public void onRefreshComplete() {
		mRefreshing = false;
		mBeingDragged = false;
		showLabel(mHeader, 0, null);
		showLabel(mFooter, 0, null);
	}

	private boolean canPull() {
		return isEnabled() && !mRefreshing && mMode != Mode.DISABLED;
	}

	private void checkStartDrag(MotionEvent ev) {
		float dy = ev.getY() - mInitialY;
		float dx = ev.getX() - mInitialX;
		if (Math.abs(dy) <= mTouchSlop || Math.abs(dy) <= Math.abs(dx)) {
			return;
		}
		if (dy > 0 && mMode.allowsStart() && isReadyForPullStart()) {
			mBeingDragged = true;
			mPullingStart = true;
		} else if (dy < 0 && mMode.allowsEnd() && isReadyForPullEnd()) {
			mBeingDragged = true;
			mPullingStart = false;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!canPull()) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mInitialX = ev.getX();
			mInitialY = ev.getY();
			mBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mBeingDragged) {
				checkStartDrag(ev);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mBeingDragged = false;
			break;
		}
		return mBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!canPull()) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mInitialX = ev.getX();
			mInitialY = ev.getY();
			mBeingDragged = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!mBeingDragged) {
				checkStartDrag(ev);
			}
			if (mBeingDragged) {
				int distance = pullDistance(ev);
				boolean far = distance >= mRefreshDistance;
				if (mPullingStart) {
					showLabel(mHeader, distance, far ? "松开刷新" : "下拉刷新");
				} else {
					showLabel(mFooter, distance, far ? "松开加载更多" : "上拉加载更多");
				}
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mBeingDragged) {
				mBeingDragged = false;
				if (ev.getActionMasked() == MotionEvent.ACTION_UP && pullDistance(ev) >= mRefreshDistance) {
					startRefreshing();
				} else {
					onRefreshComplete();
				}
			}
			return true;
		}
		return true;
	}

	private int pullDistance(MotionEvent ev) {
		float dy = ev.getY() - mInitialY;
		if (!mPullingStart) {
			dy = -dy;
		}
		return dy > 0 ? (int) (dy / FRICTION) : 0;
	}

	private void startRefreshing() {
		mRefreshing = true;
		if (mPullingStart) {
			showLabel(mHeader, mRefreshDistance, "正在刷新...");
			if (mListener != null) {
				mListener.onPullDownToRefresh(this);
			}
		} else {
			showLabel(mFooter, mRefreshDistance, "正在加载...");
			if (mListener != null) {
				mListener.onPullUpToRefresh(this);
			}
		}
	}

	private void showLabel(TextView label, int height, String text) {
		if (text != null) {
			label.setText(text);
		}
		label.setVisibility(height > 0 ? View.VISIBLE : View.GONE);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) label.getLayoutParams();
		if (lp != null && lp.height != height) {
			lp.height = height;
			label.setLayoutParams(lp);
		}
	}
}
