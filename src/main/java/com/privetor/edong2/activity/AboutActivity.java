package com.privetor.edong2.activity;

import android.os.Bundle;

import com.privetor.edong2.BaseActivity;
import com.privetor.edong2.R;

/**
 * 关于页面：a static screen opened from the settings screen. Its back button calls
 * BaseActivity.back through the layout's onClick.
 */
public class AboutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
	}
}
