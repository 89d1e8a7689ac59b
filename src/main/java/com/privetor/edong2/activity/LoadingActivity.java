/*
 * Splash screen that shows a full-screen loading image, waits 3 seconds off the main thread, then
 * opens LoginActivity when no stored user exists, or IndexActivity after loading that user into
 * UserController. Any TYPE_TO_ACTIVITY value it received is forwarded to the next screen. It also
 * sets up push notifications while it waits.
 */
package com.privetor.edong2.activity;

import android.app.Activity;
import android.app.Notification;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baidu.android.pushservice.BasicPushNotificationBuilder;
import com.baidu.android.pushservice.PushManager;
import com.privetor.edong2.R;
import com.privetor.edong2.controller.UserController;
import com.privetor.edong2.model.vo.UserVO;
import com.privetor.edong2.utils.Settings;

public class LoadingActivity extends Activity {

	public static final String TYPE_TO_ACTIVITY = "to_key";
	public static final int TO_ACTIVITY_MESSAGE = 1;

	/**
	 * Set to the newest instance in onCreate, which gives other code a static handle to this
	 * activity.
	 */
	public static Activity self = null;

	private int goActivityType = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		self = this;
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// A missing key or missing extras leaves the target type at 0.
			goActivityType = bundle.getInt(TYPE_TO_ACTIVITY, 0);
		}
		super.onCreate(savedInstanceState);
		ImageView loadingImage = new ImageView(this);
		loadingImage.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		loadingImage.setImageResource(R.drawable.loading);
		loadingImage.setScaleType(ImageView.ScaleType.FIT_XY);
		setContentView(loadingImage);

		// The AsyncTask is a per-instance field, and an AsyncTask can be executed only once, so
		// this single call is its only run.
		waitTask.execute(0);
		
		
		// 百度Push
		BasicPushNotificationBuilder cBuilder = new BasicPushNotificationBuilder();
		cBuilder.setNotificationDefaults(Notification.DEFAULT_SOUND
				| Notification.DEFAULT_VIBRATE); // 设置sound和vibrate
		// Registers a notification builder under id 1 that uses the default sound and vibration.
		PushManager.setNotificationBuilder(this, 1, cBuilder);

		// set your api key.
		PushManager.startWork(this, 0,
				"YOUR_BAIDU_PUSH_API_KEY");
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private AsyncTask<Object, Object, Object> waitTask = new AsyncTask<Object, Object, Object>() {
		@Override
		protected Object doInBackground(Object... params) {
			try {
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Object... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			doInMain();
		}
	};

	private void doInMain() {
		Intent it = new Intent();
		Bundle bundle = new Bundle();
		bundle.putInt(TYPE_TO_ACTIVITY, goActivityType);
		it.putExtras(bundle);

		UserVO user = Settings.loadUserInfo(this);
		if (user == null) {
			it.setClass(this, LoginActivity.class);
		} else {
			UserController.setUserInfo(user);
			it.setClass(this, IndexActivity.class);
			// CLEAR_TOP is set only on the path to IndexActivity.
			it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}

		startActivity(it);
		// Finishing the splash removes it from the back stack, so pressing Back from the next
		// screen does not return here.
		finish();
	}
}
