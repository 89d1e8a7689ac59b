/*
 * Shows one coach's profile, taken from the JiaoLianVO serialized under BUNDLE_JIAOLIAN in the
 * intent extras, on two ViewPager pages: an info page and a photo page. The header above them
 * holds the avatar, name, phone and area. onCreate reads the extra before the layout is set, and
 * initPages then builds the pages, wires the tab labels and the sliding indicator, and fills the
 * header. Last, updateInfoView and updatePhotoView fill each page. Images come from
 * AsyncImageLoader: a bitmap it returns at once is shown directly, otherwise its callback sets the
 * bitmap later. The selected page index in mCurrIndex is shared between the page-change listener
 * and the indicator animation.
 */
package com.privetor.edong2.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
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
import android.widget.TextView;

import com.privetor.edong2.BaseActivity;
import com.privetor.edong2.BaseApplication;
import com.privetor.edong2.R;
import com.privetor.edong2.model.vo.ImageVO;
import com.privetor.edong2.model.vo.JiaoLianVO;
import com.privetor.edong2.utils.ConvertUtils;
import com.privetor.edong2.utils.ProjectUtils;
import com.privetor.edong2.utils.ShareSDKUtils;
import com.privetor.edong2.utils.StringUtils;
import com.privetor.edong2.utils.ViewUtils;
import com.privetor.edong2.webservice.AsyncImageLoader;

import java.util.ArrayList;
import java.util.List;

public class JiaoLianInfoActivity extends BaseActivity {

	public static final String BUNDLE_JIAOLIAN = "jiaolian";

	private TextView mTabTxt1;
	private TextView mTabTxt2;
	private ImageView mIndicator;
	/**
	 * Horizontal distance in pixels that the indicator moves per tab; set in initPages to 180dp.
	 */
	private int offset = 0;
	/**
	 * Index of the page last selected, used as the start point of the next indicator animation.
	 */
	private int mCurrIndex = 0;
	private ViewPager mViewPager;
	private List<View> mPages;
	private View mInfoPage, mPhotoPage;
	private TextView mRegister;
	private ImageView mHead;

	private LinearLayout mTypesView = null;
	private JiaoLianVO vo = null;
	private AsyncImageLoader imageLoader = null;
	private ViewUtils viewUtils = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The coach object is read before super.onCreate and setContentView, so vo is set by the
		// time initPages fills the views.
		Bundle bundle = getIntent().getExtras();
		imageLoader = AsyncImageLoader.getInstance();
		viewUtils = ViewUtils.getInstance(this);
		if (bundle != null) {
			vo = (JiaoLianVO) bundle.getSerializable(BUNDLE_JIAOLIAN);
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jl_info);
		initPages();
	}

	private void initPages() {
		mViewPager = (ViewPager) findViewById(R.id.my_pager);
		// pagers
		mPages = new ArrayList<View>();
		LayoutInflater inflater = getLayoutInflater();
		mInfoPage = inflater.inflate(R.layout.tab_jl_info, null);
		mPhotoPage = inflater.inflate(R.layout.tab_jl_photos, null);
		mPages.add(mInfoPage);
		mPages.add(mPhotoPage);

		// The two page views are built once here and kept by the adapter, so their contents
		// survive page switches.
		mViewPager.setAdapter(new MyViewPagerAdapter(mPages));
		mViewPager.setCurrentItem(0);
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());

		// Topbar头像
		mHead = (ImageView) findViewById(R.id.iv_photo);
		mHead.setImageResource(R.drawable.temp_head3);
		mTabTxt1 = (TextView) findViewById(R.id.tv_tab_info);
		mTabTxt2 = (TextView) findViewById(R.id.tv_tab_photo);

		mTabTxt1.setOnClickListener(new TabOnClick(0));
		mTabTxt2.setOnClickListener(new TabOnClick(1));
		mIndicator = (ImageView) findViewById(R.id.iv_bottom_line);
		// Converts 180dp to pixels for this screen, e.g. 360px at a display density of 2.0.
		offset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				180, getResources().getDisplayMetrics());
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		// Shifts the indicator image inside its view by one offset through its image matrix.
		mIndicator.setImageMatrix(matrix);

		mRegister = (TextView) mInfoPage.findViewById(R.id.tv_jl_register);
		mRegister.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线

		TextView mNameText = (TextView) findViewById(R.id.jl_uname);
		TextView mPhoneText = (TextView) findViewById(R.id.jl_phone);
		TextView mLocalText = (TextView) findViewById(R.id.jl_point);

		mNameText.setText(vo.getName());
		// Shows province, district and city in that order, separated by single spaces;
		// String.valueOf turns a null province into the text "null".
		mLocalText.setText(new StringBuilder(String.valueOf(vo.getProvinceStr())).append(" ")
				.append(vo.getDistrictStr()).append(" ").append(vo.getCityStr())
				.toString());
		mPhoneText.setText(vo.getContact());

		updateInfoView();
		updatePhotoView();
	}

	/**
	 * Adds one image view per entry of vo.getImages() to the photo page, each 300x200dp with an
	 * 8dp top margin and centre-cropped.
	 */
	private void updatePhotoView() {
		LinearLayout imagesLayout = (LinearLayout) mPhotoPage
				.findViewById(R.id.cg_images_layout);
		List<ImageVO> imageList = vo.getImages();
		int margin = ConvertUtils.dip2px(this, 8);
		int width = ConvertUtils.dip2px(this, 300);
		int height = ConvertUtils.dip2px(this, 200);

		for (int i = 0; i < imageList.size(); i++) {
			String imageUrl = imageList.get(i).getPath();
			// 图片处理
			final ImageView imageView = new ImageView(this);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
			params.topMargin = margin;
			imageView.setLayoutParams(params);

			// The view is added before loading starts, so a bitmap delivered later by the callback
			// lands in a view that is already on screen.
			imagesLayout.addView(imageView);

			// A non-null return means the bitmap was available at once; otherwise the callback,
			// which captures this final imageView, sets it when loading ends.
			Bitmap b = imageLoader.loadImage(imageUrl,
					new AsyncImageLoader.ImageCallback() {
						@Override
						public void imageLoaded(Bitmap bitmap, String imgUrl) {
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
	 * Fills the info page with name, summary and teaching methods, loads the avatar into the
	 * header, and shows one label per specialty.
	 */
	private void updateInfoView() {
		TextView mNameView = (TextView) mInfoPage
				.findViewById(R.id.jl_info_name);
		TextView mDesView = (TextView) mInfoPage.findViewById(R.id.jl_info_des);
		TextView mMethodView = (TextView) mInfoPage
				.findViewById(R.id.jl_info_method);
		LinearLayout mTypesView = (LinearLayout) mInfoPage
				.findViewById(R.id.ly_types);
		mNameView.setText(vo.getName());
		mDesView.setText(vo.getSummary());
		mMethodView.setText(vo.getTeachMethods());

		// 头像
		Bitmap b = imageLoader.loadAvatar(vo.getPhoto(), new AsyncImageLoader.ImageCallback() {
			@Override
			public void imageLoaded(Bitmap bitmap, String imgUrl) {
				mHead.setImageBitmap(bitmap);
				mHead.invalidate();
			}
		});

		if (b != null) {
			mHead.setImageBitmap(b);
			mHead.invalidate();
		}

		// 擅长项目
		String[] types = vo.getSpecialties().split(";");
		int length = types.length;

		int childrenLength = mTypesView.getChildCount();
		// Existing child labels are reused and made visible, and new ones are added only for the
		// extra entries. Example: with 1 child and "a;b", child 0 shows a and one new label shows
		// b.
		for (int i = 0; i < length; i++) {
			TextView tv;
			if (i < childrenLength) {
				tv = (TextView) mTypesView.getChildAt(i);
				tv.setText(ProjectUtils.transSpecialties(types[i]));
				tv.setVisibility(View.VISIBLE);
			} else {
				tv = viewUtils.ViewSpecialties(this);
				tv.setText(ProjectUtils.transSpecialties(types[i]));
				mTypesView.addView(tv);
			}
		}

		// Hides the leftover labels from the end backwards. Example: with 3 children and 2
		// specialties, i runs only at 3, so child 2 is set GONE.
		for (int i = childrenLength; i > length; i--) {
			mTypesView.getChildAt(i - 1).setVisibility(View.GONE);
		}
	}

	/**
	 * Reads the number from the jl_phone view found inside v and starts a direct call; Android
	 * requires the CALL_PHONE permission for ACTION_CALL.
	 */
	public void doCall(View v) {
		TextView mMobileText = (TextView) v.findViewById(R.id.jl_phone);
		String mobile=mMobileText.getText().toString();
		
		Intent intent = new Intent();
		// 指定intent的action为ACTION_CALL
		intent.setAction("android.intent.action.CALL");
		// 设置intent的数据
		intent.setData(Uri.parse("tel:" + mobile));
		// 启动Activity
		startActivity(intent);
	}

	/**
	 * The shared picture is the local file PHOTO_DIR/<MD5 of the first image URL>.png; a coach
	 * without images shares the text alone.
	 */
	public void shareJiaoLian(View v) {
		String title = "给你推荐一个好教练:" + vo.getName();
		String imagePath = null;
		if (vo.getImages().size() > 0) {
			String imageUrl = vo.getImages().get(0).getPath();

			imagePath = BaseApplication.PHOTO_DIR + "/"
					+ StringUtils.MD5(imageUrl) + ".png";
		}
		ShareSDKUtils.showShare(this, title, vo.getSummary(),
				imagePath, null);
	}

	/**
	 * Click listener for a tab label that switches the pager to its fixed page index; the
	 * page-change listener then moves the indicator and recolours the tabs.
	 */
	class TabOnClick implements View.OnClickListener {
		int index = 0;

		TabOnClick(int i) {
			index = i;
		}

		public void onClick(View v) {
			mViewPager.setCurrentItem(index);
		}
	}

	class MyViewPagerAdapter extends PagerAdapter {
		private List<View> listViews;

		MyViewPagerAdapter(List<View> listViews) {
			this.listViews = listViews; // 构造方法，参数是页卡，以及对应的View
		}

		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(listViews.get(position));
		}

		/**
		 * Adds the prebuilt view for the position and returns that same view as the page key,
		 * which is why isViewFromObject compares by identity.
		 */
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(listViews.get(position), 0);
			return listViews.get(position);
		}

		public int getCount() {
			return listViews.size();
		}

		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		public void onPageScrollStateChanged(int state) {
		}

		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		/**
		 * Animates the indicator from offset times the old index to offset times the new one (0 to
		 * 360px at density 2.0 when going to page 1). setFillAfter keeps it at its end position.
		 */
		public void onPageSelected(int index) {
			Animation animation = new TranslateAnimation(offset * mCurrIndex,
					offset * index, 0, 0);
			// mCurrIndex must be updated after the animation is built, because the old value is
			// its start point.
			mCurrIndex = index;
			animation.setFillAfter(true);
			animation.setDuration(300);
			mIndicator.startAnimation(animation);

			switch (index) {
			// The selected tab's label gets main_color and the other one gets nav_color.
			case 0:
				mTabTxt1.setTextColor(getResources()
						.getColor(R.color.main_color));
				mTabTxt2.setTextColor(getResources().getColor(
						R.color.nav_color));
				break;

			case 1:
				mTabTxt1.setTextColor(getResources()
						.getColor(R.color.nav_color));
				mTabTxt2.setTextColor(getResources().getColor(
						R.color.main_color));
				break;
			case 2:
				mTabTxt1.setTextColor(getResources()
						.getColor(R.color.nav_color));
				mTabTxt2.setTextColor(getResources().getColor(
						R.color.nav_color));
				break;
			}
		}
	}
}
