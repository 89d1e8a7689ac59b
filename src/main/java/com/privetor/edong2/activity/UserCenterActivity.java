/*
 * Opens the profile, group, team, match, posting, message, settings and password screens from the
 * user center, and signs the user out. Each go method starts one activity and takes a View so that
 * it can be bound as a layout click handler.
 */
package com.privetor.edong2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.privetor.edong2.MainBaseActivity;
import com.privetor.edong2.R;
import com.privetor.edong2.controller.UserController;
import com.privetor.edong2.utils.Settings;

public class UserCenterActivity extends MainBaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ucenter);
	}
	
	public void goUserInfoScreen(View v) {
		Intent it = new Intent(this,UserInfoActivity.class);
		startActivity(it);
	}
	
	public void goMySheTuanScreen(View v) {
		Intent it = new Intent(this,MySheTuanListActivity.class);
		startActivity(it);
	}
	
	public void goMyTeamScreen(View v) {
		Intent it = new Intent(this,ZhanDuiActivity.class);
		startActivity(it);
	}
	
	public void goMyMatchScreen(View v) {
		Intent it = new Intent(this,MyMatchListActivity.class);
		startActivity(it);
	}
	
	public void goMyDongTaiScreen(View v) {
		Intent it = new Intent(this,MyDongTaiListActivity.class);
		startActivity(it);
	}
	
	public void goMsgCenterScreen(View v){
		Intent it = new Intent(this,MessageListActivity.class);
		startActivity(it);
	}
	
	public void goSettingScreen(View v) {
		Intent it = new Intent(this,SettingActivity.class);
		startActivity(it);
	}
	
	public void goChangedPwdScreen(View v){
		Intent it = new Intent(this,ChangedPwdActivity.class);
		startActivity(it);
	}
	
	public void loginOut(View v) {
		// Clears the in-memory user and the saved copy before closing this screen.
		UserController.setUserInfo(null);
		Settings.saveUserInfo(this, null);
		finish();
	}
}
