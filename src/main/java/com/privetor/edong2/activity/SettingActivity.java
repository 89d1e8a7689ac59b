/*
 * Settings screen whose buttons open the message settings, about and advice screens, or a
 * confirmation dialog that clears the application cache.
 */
package com.privetor.edong2.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.privetor.edong2.BaseActivity;
import com.privetor.edong2.BaseApplication;
import com.privetor.edong2.R;

public class SettingActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
	}
	
	public void goMsgSettingScreen(View v){
		Intent it=new Intent(this, SettingMsgActivity.class);
		startActivity(it);
	}
	
	/**
	 * The cache is cleared only if the positive button is pressed; the negative button just lets
	 * the dialog close.
	 */
	public void showClearCacheDlg(View v){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("清除缓存").setMessage("清除缓存后，所有图片将重新下载，确定清除吗？")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// Cleared through the static BaseApplication.clearCache, after which a
						// toast confirms it.
						BaseApplication.clearCache();
						Toast.makeText(SettingActivity.this, "清除成功", Toast.LENGTH_SHORT).show();
					}
				}).show();
	}
	
	public void goAboutScreen(View v){
		Intent it=new Intent(this, AboutActivity.class);
		startActivity(it);
	}
	
	public void goAdviseScreen(View v){
		Intent it=new Intent(this, AdviseActivity.class);
		startActivity(it);
	}
	
}
