package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.core.AMapLocException;

import java.util.List;

/**
 * Stand-in for AMap's LocationManagerProxy (location service not served). It hands on the last
 * known fix of Android's own LocationManager: requestLocationData posts one answer to the main
 * thread, the newest last-known fix of the providers asked for ("lbs" means network and passive,
 * plus gps when setGpsEnable(true)), with place names from Android's Geocoder when it has any.
 * With no fix, or no permission to read one, the answer carries a non-zero error code. There are
 * no further updates, whatever the interval asked for.
 */
public class LocationManagerProxy {

	private static final int ERROR_NO_PERMISSION = 1;
	private static final int ERROR_NO_FIX = 2;

	private final Context mContext;
	private boolean mGpsEnable = false;

	private LocationManagerProxy(Context context) {
		mContext = context;
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	/** Takes effect for requests not yet answered, as the answer is worked out when it is posted. */
	public void setGpsEnable(boolean enable) {
		mGpsEnable = enable;
	}

	public void requestLocationData(final String provider, long minTime, float minDistance,
			final AMapLocationListener listener) {
		if (listener == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onLocationChanged(locate(provider));
			}
		});
	}

	private AMapLocation locate(String asked) {
		String provider = asked != null ? asked : "lbs";
		LocationManager lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		if (lm == null) {
			return new AMapLocation(provider, new AMapLocException(ERROR_NO_FIX, "no location service"));
		}
		String[] providers;
		if ("lbs".equals(provider)) {
			providers = mGpsEnable
					? new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER }
					: new String[] { LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER };
		} else {
			providers = new String[] { provider };
		}
		Location best = null;
		boolean denied = false;
		for (String p : providers) {
			try {
				Location l = lm.getLastKnownLocation(p);
				if (l != null && (best == null || l.getTime() > best.getTime())) {
					best = l;
				}
			} catch (SecurityException e) {
				denied = true;
			} catch (IllegalArgumentException e) {
				// a provider this device does not have
			}
		}
		if (best == null && denied) {
			return new AMapLocation(provider, new AMapLocException(ERROR_NO_PERMISSION, "no location permission"));
		}
		if (best == null) {
			return new AMapLocation(provider, new AMapLocException(ERROR_NO_FIX, "no last known location"));
		}
		AMapLocation loc = new AMapLocation(best);
		fillPlace(loc);
		return loc;
	}

	private void fillPlace(AMapLocation loc) {
		try {
			if (!Geocoder.isPresent()) {
				return;
			}
			List<Address> list = new Geocoder(mContext).getFromLocation(loc.getLatitude(), loc.getLongitude(), 1);
			if (list == null || list.isEmpty()) {
				return;
			}
			Address a = list.get(0);
			loc.setProvince(a.getAdminArea());
			loc.setCity(a.getLocality() != null ? a.getLocality() : a.getSubAdminArea());
			loc.setDistrict(a.getSubLocality());
			loc.setAddress(a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : null);
		} catch (Exception e) {
			// no place names; the fix itself is still good
		}
	}
}
