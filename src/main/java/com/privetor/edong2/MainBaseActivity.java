/*
 * Adds a static map from each activity's simple class name to one live instance of that class. The
 * first instance creates the map, and each instance adds itself in onCreate and takes its entry
 * back out in onDestroy. On destroy it also cancels the optional timer.
 */
package com.privetor.edong2;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

public class MainBaseActivity extends BaseActivity {
	private Toast closeToast = null;
	Timer timer = null;
	private static Map<String, Activity> mActivityMaps = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if(mActivityMaps == null){
			mActivityMaps = new HashMap<String, Activity>();
		}
		
		// Keyed by simple class name, so only the first live instance of each class is kept;
		// onDestroy removes it again.
		if(mActivityMaps.get(this.getClass().getSimpleName()) == null){
			mActivityMaps.put(this.getClass().getSimpleName(), this);
		}
		
	}
	
	@Override
	public void back(View v){
		finish();
	}
	
	@Override
	public void handleError(ErrorResponse response){
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The identity check means that destroying a second instance of the same class leaves the
		// registered instance's entry in place.
		if(mActivityMaps.get(this.getClass().getSimpleName()) == this){
			mActivityMaps.remove(this.getClass().getSimpleName());
		}
		// timer stays null unless something assigns it. cancel() drops any tasks it has not yet
		// run.
		if(timer != null){
			timer.cancel();
		}
	}
}
