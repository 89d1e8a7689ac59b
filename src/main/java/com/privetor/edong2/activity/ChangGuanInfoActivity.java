/*
 * Shows one sports ground passed in as a serializable ChangGuanVO: a header photo, its name,
 * address and contact, and a three-tab pager holding description, price list and photo pages.
 * initPages inflates the pages and fills them from vo. It also wires tab clicks and page changes,
 * so that the selected tab is highlighted and a bottom indicator slides by a fixed offset for each
 * tab. Images come from the shared AsyncImageLoader, which may return a bitmap at once or deliver
 * it later through a callback. Button handlers dial the contact number or share the name,
 * description and a local image path.
 */
package com.privetor.edong2.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.privetor.edong2.BaseActivity;
import com.privetor.edong2.BaseApplication;
import com.privetor.edong2.R;
import com.privetor.edong2.adapters.ChangGuanPriceAdapter;
import com.privetor.edong2.model.vo.ChangGuanVO;
import com.privetor.edong2.model.vo.ImageVO;
import com.privetor.edong2.utils.ConvertUtils;
import com.privetor.edong2.utils.ShareSDKUtils;
import com.privetor.edong2.utils.StringUtils;
import com.privetor.edong2.webservice.AsyncImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ChangGuanInfoActivity extends BaseActivity {
	public static final String BUNDLE_CHANGGUAN = "changguan";
	private ViewPager mViewPager;
	private List<View> mPages;
	private View mInfoPage;
	private View mPricePage;
	private View mPhotoPage;

	private TextView mTabTxt1;
	private TextView mTabTxt2;
	private TextView mTabTxt3;
	private ImageView mIndicator;

	private ChangGuanVO vo = null;

	private int offset = 0;
	private int mCurrIndex = 0;// 当前页卡编号

	private ImageView mHeadView = null;
	private AsyncImageLoader imageLoader = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// vo is read before super.onCreate. Callers must put a ChangGuanVO under BUNDLE_CHANGGUAN,
		// because every later step reads vo with no null check.
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			vo = (ChangGuanVO) bundle.getSerializable(BUNDLE_CHANGGUAN);
		}

		imageLoader = AsyncImageLoader.getInstance();

		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_cg_info);
		initPages();

		mHeadView = (ImageView) findViewById(R.id.ly_head);

		// Only the first image becomes the header. With no images, the header keeps whatever the
		// layout gives it.
		if (vo.getImages().size() > 0) {
			ImageVO image = vo.getImages().get(0);
			// 图片加载
			Bitmap b = imageLoader.loadImage(image.getPath(),
					new AsyncImageLoader.ImageCallback() {
						@Override
						public void imageLoaded(Bitmap bitmap, String imgUrl) {
							mHeadView.setImageBitmap(bitmap);
							mHeadView.invalidate();
						}
					});

			// A non-null return is shown at once. Otherwise the header waits for the callback
			// above to set the bitmap.
			if (b != null) {
				mHeadView.setImageBitmap(b);
				mHeadView.invalidate();
			}
		}

	}

	/**
	 * Must run after setContentView, because it looks up views in the activity layout, and after
	 * vo is assigned.
	 */
	private void initPages() {
		mViewPager = (ViewPager) findViewById(R.id.my_pager);

		mPages = new ArrayList<View>();

		LayoutInflater inflater = this.getLayoutInflater();
		mInfoPage = inflater.inflate(R.layout.tab_cg_info, null);
		mPricePage = inflater.inflate(R.layout.tab_cg_price, null);
		mPhotoPage = inflater.inflate(R.layout.tab_cg_photos, null);

		// The order in which pages are added fixes their indices: 0 is info, 1 is price, 2 is
		// photos. These indices must match the TabOnClick indices and the switch in
		// onPageSelected.
		mPages.add(mInfoPage);
		mPages.add(mPricePage);
		mPages.add(mPhotoPage);
		
		mViewPager.setAdapter(new MyViewPagerAdapter(mPages));
		mViewPager.setCurrentItem(0);
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());

		mTabTxt1 = (TextView) findViewById(R.id.tv_tab_info);
		mTabTxt2 = (TextView) findViewById(R.id.tv_tab_member);
		mTabTxt3 = (TextView) findViewById(R.id.tv_tab_result);

		mTabTxt1.setOnClickListener(new TabOnClick(0));
		mTabTxt2.setOnClickListener(new TabOnClick(1));
		mTabTxt3.setOnClickListener(new TabOnClick(2));

		mIndicator = (ImageView) findViewById(R.id.iv_bottom_line);
		// offset is 120 dp converted to pixels. For example, at a display density of 2.0 it is 240
		// px. The matrix shifts the indicator's content right by one offset, and page changes then
		// animate the view by one offset per tab step.
		offset = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                120, ChangGuanInfoActivity.this.getResources().getDisplayMetrics());
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		mIndicator.setImageMatrix(matrix);

		TextView mNameText = (TextView) findViewById(R.id.cg_name);
		TextView mPhoneText = (TextView) findViewById(R.id.cg_phone);
		TextView mLocalText = (TextView) findViewById(R.id.cg_point);
		
		// The phone number put into cg_phone here is the text that doCall reads back when
		// dialling.
		mNameText.setText(vo.getName());
		mLocalText.setText(vo.getAddress());
		mPhoneText.setText(vo.getContact());
		
		// initView
		updateInfoView();
		updatePriceView();
		updatePhotoView();		
	}

	private void updatePhotoView() {
		LinearLayout imagesLayout = (LinearLayout) mPhotoPage.findViewById(R.id.cg_images_layout);
		
		List<ImageVO> imageList = vo.getImages();
		// Each photo gets a fixed 300 by 200 dp frame with an 8 dp top margin, converted to pixels
		// through ConvertUtils and cropped to fill the frame.
		int margin = ConvertUtils.dip2px(this, 8);
		int width = ConvertUtils.dip2px(this, 300);
		int height = ConvertUtils.dip2px(this, 200);

		for (int i = 0; i < imageList.size(); i++) {
			String imageUrl = imageList.get(i).getPath();
			
			ImageView imageView = new ImageView(this);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
			params.topMargin = margin;
			imageView.setLayoutParams(params);
		
			// The view is added before its bitmap arrives, so slots appear in list order whichever
			// load finishes first.
			imagesLayout.addView(imageView);

			// 图片加载
			Bitmap b = imageLoader.loadImage(imageUrl, new AsyncImageLoader.ImageCallback() {
				@Override
				public void imageLoaded(Bitmap bitmap, String imgUrl) {
					// The callback sets the imageView captured for this iteration, so each bitmap
					// lands in its own slot even if loads finish out of order.
					imageView.setImageBitmap(bitmap);
					imageView.invalidate();
				}
			});
			
			if (b != null) {
				imageView.setImageBitmap(b);
				imageView.invalidate();
			}
		}

	}

	/**
	 * The list shows exactly the rows of vo.getPrices(), through ChangGuanPriceAdapter.
	 */
	private void updatePriceView() {
		ListView mPriceListView = (ListView) mPricePage
				.findViewById(R.id.cg_price_list);
		ChangGuanPriceAdapter adapter = new ChangGuanPriceAdapter(this,
				vo.getPrices());
		mPriceListView.setAdapter(adapter);
	}

	private void updateInfoView() {
		TextView mNameView = (TextView) mInfoPage
				.findViewById(R.id.changguan_info_name);
		TextView mDesView = (TextView) mInfoPage
				.findViewById(R.id.changguan_info_des);

		mNameView.setText(vo.getName());
		mDesView.setText(vo.getDescription());
	}

	/**
	 * Each tab holds a fixed page index. Selecting a different page fires onPageSelected, which
	 * does the highlighting and moves the indicator.
	 */
	class TabOnClick implements View.OnClickListener {
		int index = 0;

		TabOnClick(int index) {
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			mViewPager.setCurrentItem(this.index);
		}
	}

	/**
	 * Pages are views built in advance and kept in the list. instantiateItem adds the view itself
	 * and returns it as the page key, which is why isViewFromObject compares by identity.
	 * destroyItem only detaches the view, so its content survives for when the page comes back.
	 */
	class MyViewPagerAdapter extends PagerAdapter {
		private List<View> listViews;// content

		MyViewPagerAdapter(List<View> listViews) {
			this.listViews = listViews;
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

	class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int index) {

			// The animation runs from the old tab's position to the new one. For example, going
			// from tab 0 to tab 2 with a 240 px offset moves the indicator from 0 to 480 px.
			// mCurrIndex must be read before the next line overwrites it.
			Animation animation = new TranslateAnimation(offset*mCurrIndex, offset*index, 0, 0);
			mCurrIndex = index;
			// Without fillAfter, the indicator would jump back to its start once the 300 ms
			// animation ends.
			animation.setFillAfter(true);
			animation.setDuration(300);
			mIndicator.startAnimation(animation);
			// Only the selected tab gets main_color; the other two get nav_color.
			switch (index) {
			case 0:
				mTabTxt1.setTextColor(ChangGuanInfoActivity.this.getResources().getColor(R.color.main_color));
				mTabTxt2.setTextColor(ChangGuanInfoActivity.this.getResources().getColor(R.color.nav_color));
				mTabTxt3.setTextColor(ChangGuanInfoActivity.this.getResources().getColor(R.color.nav_color));
				break;
			case 1:
				mTabTxt1.setTextColor(ChangGuanInfoActivity.this.getResources().getColor(R.color.nav_color));
				mTabTxt2.setTextColor(ChangGuanInfoActivity.this.getResources().getColor(R.color.main_color));
				mTabTxt3.setTextColor(ChangGuanInfoActivity.this.getResources().getColor(R.color.nav_color));
				break;
			case 2:
				mTabTxt1.setTextColor(ChangGuanInfoActivity.this.getResources().getColor(R.color.nav_color));
				mTabTxt2.setTextColor(ChangGuanInfoActivity.this.getResources().getColor(R.color.nav_color));
				mTabTxt3.setTextColor(ChangGuanInfoActivity.this.getResources().getColor(R.color.main_color));
				break;
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}
	
	public void doCall(View v){
		// The search looks only inside the clicked view, so this handler works only when bound to
		// cg_phone itself or to a view that contains it.
		TextView mMobileText = (TextView)v.findViewById(R.id.cg_phone);
		String mobile = mMobileText.getText().toString();

		Intent intent = new Intent();
		// ACTION_CALL dials at once rather than opening the dialer, and it needs the CALL_PHONE
		// permission.
		intent.setAction(Intent.ACTION_CALL);
		intent.setData(Uri.parse("tel:" + mobile));
		startActivity(intent);
	}
	
	public void callit(View v){
		
	}
	
	public void shareChangGuan(View v){
		// The share title puts a recommendation prefix before the name.
		String title = "给你推荐一个运动场:"+vo.getName();
		// The path is built from the MD5 of the first image URL under PHOTO_DIR; the file is
		// neither created nor checked here. A stadium without images shares its text alone.
		String imagePath = null;
		if (vo.getImages().size() > 0) {
			String imageUrl = vo.getImages().get(0).getPath();
			imagePath = BaseApplication.PHOTO_DIR + "/" + StringUtils.MD5(imageUrl) + ".png";
		}
		ShareSDKUtils.showShare(this, title, vo.getDescription(), imagePath, null);
	}
}
