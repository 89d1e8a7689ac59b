package com.privetor.edong2.widgets;

import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privetor.edong2.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A tab container that runs one activity per tab, for TabActivity. Its content must hold a
 * ViewGroup with id android.R.id.tabs, where a tab indicator is added for each tab, and a
 * FrameLayout with id android.R.id.tabcontent, where the tabs' activities are shown. Each
 * indicator is inflated from the layout passed to addTab and shows the tab's icon in R.id.nav_icon
 * and its label in R.id.nav_label; tapping it switches to that tab.
 */
public class TabHost extends FrameLayout {

	private ViewGroup mTabWidget = null;
	private FrameLayout mTabContent = null;
	private LocalActivityManager mLocalActivityManager = null;
	private List<TabSpec> mTabSpecs = new ArrayList<TabSpec>();
	private int mCurrentTab = -1;

	public TabHost(Context context) {
		super(context);
	}

	public TabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * One tab: its tag, the label and icon of its indicator, and the activity it runs.
	 */
	public static class TabSpec {
		private String tag;
		private CharSequence label = null;
		private Drawable icon = null;
		private Intent intent = null;
		private View indicatorView = null;
		// The decor view of the tab's activity, once started.
		private View contentView = null;

		private TabSpec(String tag) {
			this.tag = tag;
		}

		public String getTag() {
			return tag;
		}

		public TabSpec setIndicator(CharSequence label, Drawable icon) {
			this.label = label;
			this.icon = icon;
			return this;
		}

		/**
		 * The activity to run in this tab. A copy is kept, so changing the intent afterwards does
		 * not change the tab.
		 */
		public TabSpec setContent(Intent intent) {
			this.intent = intent == null ? null : new Intent(intent);
			return this;
		}
	}

	/**
	 * Finds the tab bar and the content frame, and takes the activity manager that runs the tabs'
	 * activities. TabActivity calls this once its content is set.
	 */
	public void setup(LocalActivityManager activityGroup) {
		mTabWidget = (ViewGroup) findViewById(android.R.id.tabs);
		if (mTabWidget == null) {
			throw new RuntimeException(
					"Your TabHost must have a ViewGroup whose id attribute is 'android.R.id.tabs'");
		}
		mTabContent = (FrameLayout) findViewById(android.R.id.tabcontent);
		if (mTabContent == null) {
			throw new RuntimeException(
					"Your TabHost must have a FrameLayout whose id attribute is 'android.R.id.tabcontent'");
		}
		mLocalActivityManager = activityGroup;
	}

	public TabSpec newTabSpec(String tag) {
		return new TabSpec(tag);
	}

	/**
	 * Adds a tab whose indicator is inflated from indicatorLayout. The first tab added becomes
	 * the current one at once.
	 */
	public void addTab(TabSpec tabSpec, int indicatorLayout) {
		if (mTabWidget == null) {
			throw new IllegalStateException("Did you forget to call 'public void setup(LocalActivityManager activityGroup)'?");
		}
		View indicator = LayoutInflater.from(getContext()).inflate(indicatorLayout, mTabWidget, false);
		View icon = indicator.findViewById(R.id.nav_icon);
		if (icon instanceof ImageView && tabSpec.icon != null) {
			((ImageView) icon).setImageDrawable(tabSpec.icon);
		}
		View label = indicator.findViewById(R.id.nav_label);
		if (label instanceof TextView) {
			((TextView) label).setText(tabSpec.label);
		}

		// Tabs share the bar evenly unless the indicator layout gives a weight of its own.
		ViewGroup.LayoutParams lp = indicator.getLayoutParams();
		if (mTabWidget instanceof LinearLayout && lp instanceof LinearLayout.LayoutParams
				&& ((LinearLayout.LayoutParams) lp).weight == 0) {
			LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) lp;
			if (((LinearLayout) mTabWidget).getOrientation() == LinearLayout.HORIZONTAL) {
				llp.width = 0;
			} else {
				llp.height = 0;
			}
			llp.weight = 1;
		}

		final int index = mTabSpecs.size();
		indicator.setClickable(true);
		indicator.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setCurrentTab(index);
			}
		});
		mTabWidget.addView(indicator);
		tabSpec.indicatorView = indicator;
		mTabSpecs.add(tabSpec);

		if (mCurrentTab == -1) {
			setCurrentTab(0);
		}
	}

	public int getCurrentTab() {
		return mCurrentTab;
	}

	public String getCurrentTabTag() {
		if (mCurrentTab >= 0 && mCurrentTab < mTabSpecs.size()) {
			return mTabSpecs.get(mCurrentTab).getTag();
		}
		return null;
	}

	public void setCurrentTabByTag(String tag) {
		for (int i = 0; i < mTabSpecs.size(); i++) {
			if (mTabSpecs.get(i).getTag().equals(tag)) {
				setCurrentTab(i);
				break;
			}
		}
	}

	/**
	 * Shows tab index: the previous tab's activity is hidden (and paused by the activity
	 * manager), and this tab's activity is started the first time and resumed after that.
	 */
	public void setCurrentTab(int index) {
		if (index < 0 || index >= mTabSpecs.size() || index == mCurrentTab) {
			return;
		}
		if (mCurrentTab != -1) {
			TabSpec old = mTabSpecs.get(mCurrentTab);
			if (old.contentView != null) {
				old.contentView.setVisibility(View.GONE);
			}
			old.indicatorView.setSelected(false);
		}
		mCurrentTab = index;
		TabSpec spec = mTabSpecs.get(index);
		spec.indicatorView.setSelected(true);

		View content = startContent(spec);
		if (content != null) {
			if (content.getParent() == null) {
				mTabContent.addView(content, new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			}
			if (!mTabWidget.hasFocus()) {
				content.requestFocus();
			}
		}
	}

	/**
	 * Starts or resumes the tab's activity under its tag and returns its decor view.
	 */
	private View startContent(TabSpec spec) {
		if (mLocalActivityManager == null) {
			throw new IllegalStateException("Did you forget to call 'public void setup(LocalActivityManager activityGroup)'?");
		}
		if (spec.intent == null) {
			return null;
		}
		Window w = mLocalActivityManager.startActivity(spec.getTag(), spec.intent);
		View decorView = w != null ? w.getDecorView() : null;
		// A restarted activity has a new decor view; the old one leaves the frame.
		if (spec.contentView != decorView && spec.contentView != null && spec.contentView.getParent() != null) {
			mTabContent.removeView(spec.contentView);
		}
		spec.contentView = decorView;
		if (decorView != null) {
			decorView.setVisibility(View.VISIBLE);
			decorView.setFocusableInTouchMode(true);
			((ViewGroup) decorView).setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
		}
		return decorView;
	}
}
