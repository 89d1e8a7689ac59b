/*
 * Shows one switch for the message setting: it starts from the value Settings holds, and each
 * toggle moves the switch and writes the new value back through Settings.
 */
package com.privetor.edong2.activity;

import android.os.Bundle;

import com.privetor.edong2.BaseActivity;
import com.privetor.edong2.R;
import com.privetor.edong2.utils.Settings;
import com.privetor.edong2.widgets.SwitchView;

public class SettingMsgActivity extends BaseActivity {

	private SwitchView mSwitch;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msg_setting);
		mSwitch = (SwitchView) findViewById(R.id.switch_view);
		// The stored value sets the switch's starting state before the listener is attached, so
		// this first toggle does not save anything.
		boolean isOpen = Settings.getMsgSetting(this);
		if(isOpen){
			mSwitch.toggleSwitch(true);
		}
		else{
			mSwitch.toggleSwitch(false);
		}
		// Each callback sets the switch to the new state itself and then saves it, so the visible
		// state and the stored value change together.
		mSwitch.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
			@Override
			public void toggleToOn() {
				mSwitch.toggleSwitch(true);
				Settings.setMsgSetting(SettingMsgActivity.this,true);
			}
			
			@Override
			public void toggleToOff() {
				mSwitch.toggleSwitch(false);
				Settings.setMsgSetting(SettingMsgActivity.this,false);
			}
		});
	}

}
