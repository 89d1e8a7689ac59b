/*
 * Base activity for the app's screens. It offers a back handler that finishes the activity, a
 * shortcut that finds an EditText by resource id, and an empty error hook that subclasses may
 * override.
 */
package com.privetor.edong2;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

public class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	public void back(View v){
		this.finish();
	}
	
	public void handleError(ErrorResponse response){
		
	}
	
	protected EditText getEditText(int rid){
		return (EditText)this.findViewById(rid);
	}
}
