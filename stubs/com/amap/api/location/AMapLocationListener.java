package com.amap.api.location;

import android.location.LocationListener;

/**
 * Stand-in for AMap's AMapLocationListener (location service not served): Android's own
 * LocationListener plus the callback LocationManagerProxy uses to hand on a fix.
 */
public interface AMapLocationListener extends LocationListener {

	public void onLocationChanged(AMapLocation location);
}
