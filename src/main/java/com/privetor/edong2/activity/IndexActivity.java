package com.privetor.edong2.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.core.AMapLocException;
import com.privetor.edong2.BaseActivity;
import com.privetor.edong2.BaseRequest;
import com.privetor.edong2.BaseResponse;
import com.privetor.edong2.R;
import com.privetor.edong2.controller.ActionController;
import com.privetor.edong2.controller.MsgController;
import com.privetor.edong2.controller.OnResultListener;
import com.privetor.edong2.controller.UserController;
import com.privetor.edong2.model.response.IndexAdResponse;
import com.privetor.edong2.model.response.MsgListResponse;
import com.privetor.edong2.model.vo.AdvVO;
import com.privetor.edong2.model.vo.MessageVO;
import com.privetor.edong2.model.vo.UserVO;
import com.privetor.edong2.utils.Settings;
import com.privetor.edong2.utils.StringUtils;
import com.privetor.edong2.webservice.AsyncImageLoader;
import com.privetor.edong2.widgets.PointerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class IndexActivity extends BaseActivity implements OnResultListener, AMapLocationListener {
	private ViewPager mViewPager = null;
	private PointerView mPointView = null;
	private List<View> mPages;
	private AsyncImageLoader imageLoader = null;
	private ActionController mController = null;
	private MsgController mMsgController = null;
	private LocationManagerProxy mLocationManagerProxy = null;
	private Timer mAsycTimer = null;
	private long mExitTime = 0;

	private TimerTask mTask = new TimerTask() {
		@Override
		public void run() {
			int index = mViewPager.getCurrentItem() + 1;
			if (index < mPages.size()) {
				mHanlder.sendEmptyMessage(index);
			} else {
				mHanlder.sendEmptyMessage(0);
			}
		}
	};

	private Handler mHanlder = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int index = msg.what;
			mViewPager.setCurrentItem(index);
			mPointView.updateSelected(index);
		}
	};

	private Handler mMsgHanlder = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int number = msg.what;
			if (number > 0) {
				TextView mNumberText = (TextView) findViewById(R.id.index_menu_msg_num);
				mNumberText.setText(String.valueOf(number));
				mNumberText.setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.index_menu_msg_num).setVisibility(View.GONE);
			}
		}
	};

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		mController = new ActionController(this, this);
		mMsgController = new MsgController(this, this);
		imageLoader = AsyncImageLoader.getInstance();
        mAsycTimer = new Timer();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_index);
		Bundle sBundle = this.getIntent().getExtras();
		if (sBundle != null) {
			int type = sBundle.getInt("to_key", 0);
			if (type == LoadingActivity.TO_ACTIVITY_MESSAGE) {
				goMessageScreen(null);
			}
		}
		mViewPager = (ViewPager) findViewById(R.id.match_page);
		mPointView = (PointerView) findViewById(R.id.match_page_point);
		mPages = new ArrayList<View>();
		mPointView.initMaxSize(mPages.size());
		mViewPager.setAdapter(new MyViewPagerAdapter(mPages));
		mViewPager.setCurrentItem(0);
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		mController.execute(ActionController.ACTION_INDEX_AD, new BaseRequest(), false);
		mMsgController.execute(MsgController.ACTION_MSG_LIST, new BaseRequest(), false);
		initLocation();
	}

	class MyViewPagerAdapter extends PagerAdapter {
		private List<View> listViews;

		MyViewPagerAdapter(List<View> listViews) {
			this.listViews = listViews;
		}

		public void updateListView(List<View> list) {
			this.listViews = list;
			notifyDataSetChanged();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(listViews.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(listViews.get(position), 0);
			return listViews.get(position);
		}

		@Override
		public int getCount() {
			return listViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	/**
	 * 页卡切换监听
	 */
	class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			mPointView.updateSelected(position);
			mPointView.invalidate();
		}

		@Override
		public void onPageSelected(int position) {

		}
	}

	private void initLocation() {
		mLocationManagerProxy = LocationManagerProxy.getInstance(this);
		mLocationManagerProxy.requestLocationData("lbs", -1, 15, this);
		mLocationManagerProxy.setGpsEnable(true);
	}

	private void updateLocation(AMapLocation location) {
		Double geoLat = location.getLatitude();
		Double geoLng = location.getLongitude();
		String city = location.getCity();
		String district = location.getDistrict();// 区
		String province = location.getProvince();
		String address = location.getAddress();
		Log.i("location", "geoLat:" + geoLat);
		Log.i("location", "geoLng:" + geoLng);
		Log.i("location", "city:" + city);
		Log.i("location", "district:" + district);
		Log.i("location", "province:" + province);
		Log.i("location", "address:" + address);
		UserVO vo = UserController.getUserInfo();
		if (vo != null) {
			vo.setLat(geoLat.toString());
			vo.setLon(geoLng.toString());
			vo.setProvinceStr(province);
			vo.setDistrictStr(district);
			vo.setCityStr(city);
			vo.setAddress(address);
		}
		UserController.setUserInfo(vo);
		Settings.saveUserInfo(this, vo);

	}

	@Override
	protected void onResume() {
		super.onResume();
		if (UserController.getUserInfo() == null) {
			Intent it = new Intent(this, LoginActivity.class);
			it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(it);
			finish();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mTask.cancel();
		mAsycTimer.cancel();
		mAsycTimer.purge();
	}

	public void goUserInfoScreen(View v) {
		Intent it = new Intent(this, UserCenterActivity.class);
		startActivity(it);
	}

	public void goMessageScreen(View v) {
		Intent it = new Intent(this, MessageListActivity.class);
		startActivity(it);
		findViewById(R.id.index_menu_msg_num).setVisibility(View.GONE);
	}

	public void goSettingScreen(View v) {
		Intent it = new Intent(this, SettingActivity.class);
		startActivity(it);
	}

	public void goQuanziScreen(View v) {
		Intent it = new Intent(this, QuanZiActivity.class);
		startActivity(it);
	}

	public void goMatchScreen(View v) {
		Intent it = new Intent(this, MainActivity.class);
		startActivity(it);
	}

	public void goNearScreen(View v) {
		Intent it = new Intent(this, NearPeopleActivity.class);
		startActivity(it);
	}

	public void goSpServiceScreen(View v) {
		Intent it = new Intent(this, SportServiceActivity.class);
		startActivity(it);
	}

	public void goTravelScreen(View v) {
		Intent it = new Intent(this, SportTravelActivity.class);
		startActivity(it);
	}

	private View.OnClickListener mADClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			goWebScreen(v);
		}
	};

	public void goWebScreen(View v) {
		if (v.getTag() != null) {
			AdvVO vo = (AdvVO) v.getTag();
			if (!StringUtils.isEmpty(vo.getHttpUrl())) {
				String sBrowseUrl = vo.getHttpUrl();
				Intent it = new Intent();
				it.setClass(this, WebViewActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("_url", sBrowseUrl);
				it.putExtras(bundle);
				startActivity(it);
			}
		}
	}

	@Override
	public void onSuccess(int actionType, BaseResponse resp) {
		if (actionType == ActionController.ACTION_INDEX_AD) {
			IndexAdResponse response = (IndexAdResponse) resp;
			List<AdvVO> list = response.getList();
			mPages = new ArrayList<View>();
			for (int i = 0; i < list.size(); i++) {
				final ImageView im = new ImageView(this);
				im.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
				im.setScaleType(ImageView.ScaleType.CENTER);
				im.setOnClickListener(mADClick);
				mPages.add(im);
				AdvVO vo = list.get(i);
				String imageUrl = vo.getImageHttpPath();
				Bitmap b = imageLoader.loadImage(imageUrl, new AsyncImageLoader.ImageCallback() {
					@Override
					public void imageLoaded(Bitmap bitmap, String imgUrl) {
						if (bitmap != null) {
							im.setImageBitmap(bitmap);
						}
					}
				});
				if (b != null) {
					im.setImageBitmap(b);
				} else {
					im.setImageResource(R.drawable.loading2);
				}
				im.setTag(vo);
			}

			mPointView.initMaxSize(mPages.size());
			((MyViewPagerAdapter) mViewPager.getAdapter()).updateListView(mPages);
			mViewPager.setCurrentItem(0);
			if (mAsycTimer != null) {
				mAsycTimer.schedule(mTask, 0, 5000);
			}
		} else if (actionType == MsgController.ACTION_MSG_LIST) {
			MsgListResponse response = (MsgListResponse) resp;
			final List<MessageVO> list = response.getList();
			new Thread(new Runnable() {
				@Override
				public void run() {
					int number = 0;
					for(MessageVO vo:list){
						if(vo.getStatus()==0){
							number++;
						}
					}
					mMsgHanlder.sendEmptyMessage(number);
				}

			}).start();
		}
	}

	@Override
	public void onFailed(int actionType, String errorType, String msg) {
		Log.i("location", "actionType=" + actionType);
		Log.i("location", "msg=" + msg);
	}

	@Override
	public void onLocationChanged(Location location) {
		Log.i("Location", "Location");
	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		if (location != null && location.getAMapException().getErrorCode() == 0) {
			updateLocation(location);
		} else if (location != null) {
			AMapLocException e = location.getAMapException();
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void exit() {
		if ((System.currentTimeMillis() - mExitTime) > 2000) {
			Toast.makeText(getApplicationContext(), "再按一次返回键退出程序", Toast.LENGTH_SHORT).show();
			mExitTime = System.currentTimeMillis();
		} else {
			finish();
			System.exit(0);
		}
	}
}
