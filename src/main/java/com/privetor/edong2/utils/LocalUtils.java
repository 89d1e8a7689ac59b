package com.privetor.edong2.utils;

import android.util.Log;

public class LocalUtils {
	// 默认1经度的经度距离（米）
	private static final double jl_jd = 104420;
	// 默认1纬度的纬度距离（米）
	private static final double jl_wd = 111122;

	
	/**
	 * This is a flat-plane estimate: the longitude difference is scaled by jl_jd and the latitude
	 * difference by jl_wd. The result is truncated to whole metres. A null argument fails on
	 * unboxing and returns 0. Example: a 0.01 latitude difference alone gives 1111.
	 */
	public static Integer path(Double mylat, Double mylon, Double lat, Double lon) {
		Integer distance = 0;
		try {
			double jd_cz = Math.abs(mylon - lon);
			double wd_cz = Math.abs(mylat - lat);

			distance = (int) Math.sqrt(jd_cz * jd_cz * jl_jd * jl_jd + wd_cz
					* wd_cz * jl_wd * jl_wd);
		} catch (Exception e) {
			Log.e("lon or lag is null", e.getMessage());
		}
		return distance;
	}

	public static String pathStr(Double mylat, Double mylon, Double lat, Double lon) {
		Integer distance = LocalUtils.path(mylat, mylon, lat, lon);
		// Exactly 1000 m shows "1公里", and exactly 1000000 m shows "1000公里". A failed path() result
		// of 0 shows "100米以内".
		return (distance < 100 )? "100米以内" : ((distance < 500 )? "500米以内" : 
			((distance < 1000 )? "1公里以内" : ((distance > 1000000) ? "千里之外" : new StringBuilder(
					String.valueOf(distance / 1000)).append("公里").toString())));
	}

}
