package com.privetor.edong2.utils;

import android.content.Context;

/**
 * 单位转换工具类。
 */
public class ConvertUtils {

	/**
	 * dp to pixels for the screen density of the context, rounded to the nearest pixel. At
	 * density 2.0, 8dp gives 16px.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
