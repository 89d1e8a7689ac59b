/*
 * Full-screen image browser. It reads a serializable list of image paths from the intent extras
 * and gives it to a BrowseAdapter. The adapter sits inside a BrowseViewPager that is created in
 * code and added to the layout's container. One touch listener is shared by every page through the
 * adapter. On each event it reads the touched SuperImageView's mode and passes it to the pager's
 * setCanTouch, then forwards the event to the image, so the pager's touch handling follows the
 * image's current mode.
 */
package com.privetor.edong2.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.privetor.edong2.BaseActivity;
import com.privetor.edong2.R;
import com.privetor.edong2.adapters.BrowseAdapter;
import com.privetor.edong2.widgets.BrowseViewPager;
import com.privetor.edong2.widgets.SuperImageView;

import java.util.List;

/**
 * 大图查看
 *
 */
public class BrowseImageActivity extends BaseActivity {
	public static final String tag = "BrowseImageActivity";
	public static final String IMAGE_PATH_LIST = "image_path_list";
	private BrowseViewPager mImagePager = null;
	private List<String> mImageUrlList = null;
	private long mStartTime;
	private int mSubjectId;
	private int mHallId;
	private String mSubjectVersion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_browse_image);

		mStartTime = System.currentTimeMillis();

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.containsKey(IMAGE_PATH_LIST)) {
				// If the key is absent, mImageUrlList stays null and is passed to the adapter as
				// it is.
				mImageUrlList = (List<String>) bundle
						.getSerializable(IMAGE_PATH_LIST);
			}
		}
		
		// These reads use the bundle directly, so callers must start this activity with extras.
		mSubjectId = bundle.getInt("subject_id");
		mSubjectVersion = bundle.getString("subject_version");
		mHallId = bundle.getInt("hall_id");

		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void initView() {
		RelativeLayout container = (RelativeLayout) findViewById(R.id.image_select_content);
		mImagePager = new BrowseViewPager(this);
		// MATCH_PARENT in both directions makes the pager fill the image_select_content container.
		mImagePager.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		PagerAdapter adapter = new BrowseAdapter(this, viewPagerTouch,
				mImageUrlList);
		mImagePager.setAdapter(adapter);
		container.addView(mImagePager);
	}

	View.OnTouchListener viewPagerTouch = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// The view is cast to SuperImageView, so the adapter may attach this listener only to
			// such views. The pager's touch state is updated before the image handles the event,
			// and returning true consumes the event.
			mImagePager.setCanTouch(((SuperImageView) v).getMode());
			v.onTouchEvent(event);
			return true;
		}

	};
}
