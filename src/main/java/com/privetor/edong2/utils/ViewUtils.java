/*
 * Builds the small rounded tag TextView that shows one specialty, through a lazily created
 * singleton that converts a 4 dp spacing to pixels once. That pixel value comes from the Context
 * of the first getInstance call and is reused for every later caller.
 */
package com.privetor.edong2.utils;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privetor.edong2.R;

public class ViewUtils {

	private static ViewUtils utils = null;
	private final int specialtiesPaddingOffset;
	
	public static ViewUtils getInstance(Context context){
		// Creation is not synchronized, and the first context given fixes the density used from
		// then on.
		if(utils == null){
			utils = new ViewUtils(context);
		}
		return utils;
	}
	
	private ViewUtils(Context context){
		specialtiesPaddingOffset = ConvertUtils.dip2px(context, 4);
	}
	
	/**
	 * 创建用于显示擅长项目的控件（TextView）
	 * @param context 应用程序的上下文
	 * @return 被创建的对象
	 */
	public TextView ViewSpecialties(Context context){
		TextView tv = new TextView(context);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams
				(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// One offset serves as the right margin between tags in a LinearLayout and as the padding
		// on all four sides.
		layoutParams.rightMargin = specialtiesPaddingOffset;
		tv.setLayoutParams(layoutParams);
		tv.setBackgroundResource(R.drawable.bg_corner_type);
		tv.setGravity(Gravity.CENTER);
		tv.setPadding(specialtiesPaddingOffset, 
				specialtiesPaddingOffset, 
				specialtiesPaddingOffset, 
				specialtiesPaddingOffset);
		tv.setTextColor(Color.WHITE);
		// setTextSize(float) reads the value as scaled pixels (sp).
		tv.setTextSize(10F);
		return tv;
	}
}
