/*
 * Shows the fixed activity_lvyou layout and adds nothing beyond the base activity setup.
 */
package com.privetor.edong2.activity;

import android.os.Bundle;

import com.privetor.edong2.BaseActivity;
import com.privetor.edong2.R;

public class SportTravelActivity extends BaseActivity{	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lvyou);
	}
}
