package com.privetor.edong2.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.privetor.edong2.R;

/**
 * A ListView that loads its rows page by page. initFooterView adds a load-more footer
 * (R.layout.demand_list_footer); scrolling to the end, or tapping the footer, asks the
 * UpLoadListener for the next page. The caller counts pages with nextPage / getPage /
 * defaultPage and reports the outcome with isFirst, loadedFinish, setHiddenFooterView and
 * noDataFinishNoScroll.
 */
public class ClimbListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * Paging callbacks. scrollBottomAction should request the page returned by nextPage().
	 */
	public interface UpLoadListener {
		/** The user scrolled back to the first row. */
		public void scrollTopAction();

		/** The user reached the end of the list, or tapped the footer. */
		public void scrollBottomAction();
	}

	/**
	 * True while the list may ask for another page. The list clears it when it calls
	 * scrollBottomAction, and the caller sets it again once that page has arrived, so one
	 * request is in flight at a time.
	 */
	public boolean isFirst = true;

	private int page = 1;
	// False once the caller has said there are no more pages (setHiddenFooterView or
	// noDataFinishNoScroll); defaultPage makes it true again.
	private boolean hasMore = true;
	private boolean noData = false;

	private UpLoadListener upLoadListener = null;
	private OnScrollListener outerScrollListener = null;
	private int scrollState = SCROLL_STATE_IDLE;

	// The adapter as set by the caller, not the HeaderViewListAdapter that wraps it once a header
	// or footer is present.
	private ListAdapter mListAdapter = null;

	private View footerView = null;
	private View footerShow = null;
	private View footerLoad = null;
	private View footerNoMore = null;
	private boolean footerAdded = false;

	public ClimbListView(Context context) {
		super(context);
		init();
	}

	public ClimbListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ClimbListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		super.setOnScrollListener(this);
	}

	/**
	 * Adds the load-more footer. It is not a selectable row: it never reaches the
	 * OnItemClickListener, and a tap on it asks for the next page instead.
	 */
	public void initFooterView() {
		if (footerView == null) {
			footerView = LayoutInflater.from(getContext()).inflate(R.layout.demand_list_footer, this, false);
			footerShow = footerView.findViewById(R.id.demand_footer_show);
			footerLoad = footerView.findViewById(R.id.demand_footer_load);
			footerNoMore = footerView.findViewById(R.id.demand_footer_nomore);
			footerView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					requestNextPage();
				}
			});
		}
		showFooter();
		updateFooter();
	}

	public void setUpLoadListener(UpLoadListener listener) {
		this.upLoadListener = listener;
	}

	/**
	 * Moves on to the next page and returns its number, for scrollBottomAction to request.
	 */
	public int nextPage() {
		page++;
		return page;
	}

	public int getPage() {
		return page;
	}

	/**
	 * Back to page 1 before the list is reloaded: the footer comes back and paging is allowed
	 * again.
	 */
	public void defaultPage() {
		page = 1;
		hasMore = true;
		noData = false;
		isFirst = true;
		if (footerView != null) {
			showFooter();
		}
		updateFooter();
	}

	/**
	 * The requested page has arrived: the footer leaves its loading state and the next page may
	 * be asked for.
	 */
	public void loadedFinish() {
		isFirst = true;
		updateFooter();
	}

	/**
	 * The last page has arrived: the footer is removed and no more pages are asked for.
	 */
	public void setHiddenFooterView() {
		hasMore = false;
		hideFooter();
	}

	/**
	 * The list has no rows at all: the footer stays as a "no data" line, and neither scrolling
	 * nor tapping asks for more.
	 */
	public void noDataFinishNoScroll() {
		hasMore = false;
		noData = true;
		if (footerView != null) {
			showFooter();
		}
		updateFooter();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		mListAdapter = adapter;
		super.setAdapter(adapter);
	}

	/**
	 * The adapter given to setAdapter, never the header/footer wrapper, so callers can cast it.
	 */
	@Override
	public ListAdapter getAdapter() {
		return mListAdapter;
	}

	// Positions count headers and footers, so items are looked up in the wrapping adapter that
	// ListView itself uses.
	@Override
	public Object getItemAtPosition(int position) {
		ListAdapter adapter = super.getAdapter();
		return (adapter == null || position < 0 || position >= adapter.getCount()) ? null : adapter.getItem(position);
	}

	@Override
	public long getItemIdAtPosition(int position) {
		ListAdapter adapter = super.getAdapter();
		return (adapter == null || position < 0 || position >= adapter.getCount()) ? INVALID_ROW_ID : adapter.getItemId(position);
	}

	@Override
	public Object getSelectedItem() {
		return getItemAtPosition(getSelectedItemPosition());
	}

	/**
	 * The list listens to its own scrolling; another listener set here is still called.
	 */
	@Override
	public void setOnScrollListener(OnScrollListener l) {
		outerScrollListener = l;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int state) {
		scrollState = state;
		if (state == SCROLL_STATE_IDLE) {
			if (isAtBottom()) {
				requestNextPage();
			} else if (isAtTop() && upLoadListener != null) {
				upLoadListener.scrollTopAction();
			}
		}
		if (outerScrollListener != null) {
			outerScrollListener.onScrollStateChanged(view, state);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Only a scroll the user started counts; layout passes also call onScroll, and must not
		// ask for a page before the first one has arrived.
		if (scrollState != SCROLL_STATE_IDLE && totalItemCount > 0
				&& firstVisibleItem + visibleItemCount >= totalItemCount) {
			requestNextPage();
		}
		if (outerScrollListener != null) {
			outerScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	// The footer follows isFirst, which callers set directly: the data they add lays the list
	// out again, and the footer is brought up to date then. A data change counts the rows through
	// getAdapter(), without the footer; a fling or a touch lays the list out without measuring it
	// first, so the rows of the adapter that ListView lays out are counted again here, as measuring
	// does.
	@Override
	protected void layoutChildren() {
		updateFooter();
		ListAdapter adapter = super.getAdapter();
		if (adapter != null && adapter.getCount() != getCount()) {
			onMeasure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
		}
		super.layoutChildren();
	}

	private boolean isAtBottom() {
		int count = getCount();
		return count > 0 && getLastVisiblePosition() >= count - 1;
	}

	private boolean isAtTop() {
		if (getFirstVisiblePosition() != 0) {
			return false;
		}
		View first = getChildAt(0);
		return first == null || first.getTop() >= getPaddingTop();
	}

	/**
	 * Asks the listener for the next page, unless a page is already on its way or there are no
	 * more.
	 */
	private void requestNextPage() {
		if (upLoadListener == null || !hasMore || !isFirst) {
			return;
		}
		isFirst = false;
		updateFooter();
		upLoadListener.scrollBottomAction();
	}

	private void showFooter() {
		if (footerView != null && !footerAdded) {
			addFooterView(footerView, null, false);
			footerAdded = true;
		}
	}

	private void hideFooter() {
		if (footerView != null && footerAdded) {
			removeFooterView(footerView);
			footerAdded = false;
		}
	}

	/**
	 * One part of the footer is visible at a time: "no data" for an empty list, the loading line
	 * while a page is on its way, otherwise the load-more line.
	 */
	private void updateFooter() {
		if (footerView == null) {
			return;
		}
		setVisible(footerNoMore, noData);
		setVisible(footerLoad, !noData && hasMore && !isFirst);
		setVisible(footerShow, !noData && hasMore && isFirst);
	}

	private static void setVisible(View v, boolean visible) {
		if (v != null) {
			int visibility = visible ? View.VISIBLE : View.GONE;
			if (v.getVisibility() != visibility) {
				v.setVisibility(visibility);
			}
		}
	}
}
