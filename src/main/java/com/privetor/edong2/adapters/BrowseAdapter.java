/*
 * Supplies ViewPager pages for a list of image URLs, building one full-size SuperImageView inside
 * a LinearLayout per URL when the adapter is constructed. Each image is set at once from the
 * AsyncImageLoader cache when it is there, otherwise by the loader's callback later. Pages stay in
 * mViewList for the adapter's lifetime and are only attached to or detached from the pager as it
 * scrolls.
 */
package com.privetor.edong2.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.privetor.edong2.webservice.AsyncImageLoader;
import com.privetor.edong2.widgets.SuperImageView;

import java.util.ArrayList;
import java.util.List;

public class BrowseAdapter extends PagerAdapter {

    public static final String TAG = "BrowseAdapter";
    
	private Context context = null;
	
	private List<String> mImageList = null;
	
	private List<ViewGroup> mViewList = null;
		
	private View.OnTouchListener imageTouchListener = null;
	
	/**
	 * Position last passed to instantiateItem; ViewPager also instantiates neighbouring pages, so
	 * this is not necessarily the page on screen, and getView returns that page.
	 */
	private int selectPosition = 0;
	
	public BrowseAdapter(Context c, View.OnTouchListener listener, List<String> imageUrlList) {
		this.context = c;
		this.imageTouchListener = listener;
		mImageList = imageUrlList;
		
		initView();
	}
	
	private void initView(){
		mViewList = new ArrayList<ViewGroup>();
		
		for (int i = 0; i < mImageList.size(); i++) {
			
			final String src = mImageList.get(i);
			
			final LinearLayout tagLayout = new LinearLayout(context);
			tagLayout.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			final SuperImageView tagImageView = new SuperImageView(context);
			tagImageView.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			tagImageView.setScaleType(ImageView.ScaleType.CENTER);
			
			//异步加载网络图片
 			final AsyncImageLoader loader = AsyncImageLoader.getInstance();
 			// loadImage returns a cached bitmap right away or null; in the null case the callback
 			// sets the bitmap on this page once it has been loaded.
 			Bitmap cacheImg = loader.loadImage(src, new AsyncImageLoader.ImageCallback(){
				
				public void imageLoaded(Bitmap img, String imageUrl) {
					tagImageView.setImageBitmap(img);
					tagImageView.invalidate();
					Log.i(".........", "............");
				}
			});	
 			if(cacheImg != null){
 				tagImageView.setImageBitmap(cacheImg);
 			}
 			
			tagImageView.setOnTouchListener(imageTouchListener);
			tagLayout.addView(tagImageView);
			
			mViewList.add(tagLayout);
		}

	}
	
	public Object instantiateItem(ViewGroup container, int position) {  
		((ViewPager)container).addView(mViewList.get(position));  
		selectPosition = position;
		return mViewList.get(position);  
    }  

	/**
	 * The page is only detached from the container; it stays in mViewList and is added again on
	 * the next instantiateItem for the same position.
	 */
	public void destroyItem(ViewGroup container, int position, Object object) {  
		((ViewPager)container).removeView(mViewList.get(position)); 
    } 
	
	public int getCount() {
		return mViewList.size();
	}

	public boolean isViewFromObject(View view, Object obj) {
		return view == obj; 
    }  
	
	public View getView(){
		return mViewList.get(selectPosition);
	}

}
