package com.privetor.edong2.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;

import com.privetor.edong2.R;
import com.privetor.edong2.widgets.TabActivity;
import com.privetor.edong2.widgets.TabHost;

@SuppressWarnings("deprecation")
public class HomeActivity extends TabActivity {
	private TabHost mHost;
	private static final String TAB_HOME = "home";
	private static final String TAB_QUANZI = "quazi";
	private static final String TAB_NEAR = "near";
	private static final String TAB_UCENTER = "ucenter";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		createTabsAndActivities();
	}

	private void createTabsAndActivities() {
		Resources res = getResources();
		mHost = getTabHost();
		Intent intent = getIntent().setClass(this, MainActivity.class);
		TabHost.TabSpec spec = mHost.newTabSpec(TAB_HOME)
				.setIndicator("",res.getDrawable(R.drawable.menu_bottom1_selector))
				.setContent(intent);
		mHost.addTab(spec,R.layout.tab_indicator);
		intent = getIntent().setClass(this, QuanZiActivity.class);
		spec = mHost.newTabSpec(TAB_QUANZI)
				.setIndicator("",res.getDrawable(R.drawable.menu_bottom2_selector))
				.setContent(intent);
		mHost.addTab(spec,R.layout.tab_indicator);
		intent = new Intent().setClass(this, NearPeopleActivity.class);
		spec = mHost.newTabSpec(TAB_NEAR)
				.setIndicator("",res.getDrawable(R.drawable.menu_bottom3_selector))
				.setContent(intent);
		mHost.addTab(spec,R.layout.tab_indicator);
		intent = new Intent().setClass(this, UserCenterActivity.class);
		spec = mHost.newTabSpec(TAB_UCENTER)
				.setIndicator("notification",res.getDrawable(R.drawable.menu_bottom4_selector))
				.setContent(intent);
		mHost.addTab(spec,R.layout.tab_indicator);
		mHost.setCurrentTab(0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
