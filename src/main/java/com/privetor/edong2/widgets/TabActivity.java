package com.privetor.edong2.widgets;

import android.app.ActivityGroup;
import android.os.Bundle;

/**
 * An activity whose content is a TabHost (id android.R.id.tabhost) running one activity per tab.
 * Once the content is set, the TabHost is set up with this group's activity manager; the
 * current tab is kept across a restart of the activity.
 */
@SuppressWarnings("deprecation")
public class TabActivity extends ActivityGroup {

	private static final String CURRENT_TAB = "currentTab";

	private TabHost mTabHost = null;

	public TabHost getTabHost() {
		return mTabHost;
	}

	@Override
	public void onContentChanged() {
		super.onContentChanged();
		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		if (mTabHost == null) {
			throw new RuntimeException(
					"Your content must have a TabHost whose id attribute is 'android.R.id.tabhost'");
		}
		mTabHost.setup(getLocalActivityManager());
	}

	@Override
	protected void onPostCreate(Bundle icicle) {
		super.onPostCreate(icicle);
		if (mTabHost != null && mTabHost.getCurrentTab() == -1) {
			mTabHost.setCurrentTab(0);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mTabHost != null) {
			String tag = mTabHost.getCurrentTabTag();
			if (tag != null) {
				outState.putString(CURRENT_TAB, tag);
			}
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle state) {
		super.onRestoreInstanceState(state);
		String tag = state.getString(CURRENT_TAB);
		if (mTabHost != null && tag != null) {
			mTabHost.setCurrentTabByTag(tag);
		}
	}
}
