package com.amap.api.location;

import android.location.Location;

import com.amap.api.location.core.AMapLocException;

/**
 * Stand-in for AMap's AMapLocation (location service not served): an Android Location (a copy
 * of the device's fix) with the place names LocationManagerProxy could find for it (province,
 * city, district, address; null when unknown) and a status, code 0 for a good fix.
 */
public class AMapLocation extends Location {

	private String province;
	private String city;
	private String district;
	private String address;
	private AMapLocException exception = new AMapLocException();

	/** A good fix copied from an Android Location. */
	AMapLocation(Location fix) {
		super(fix);
	}

	/** No fix: only the provider asked for and the reason. */
	AMapLocation(String provider, AMapLocException error) {
		super(provider);
		this.exception = error;
	}

	public AMapLocException getAMapException() {
		return exception;
	}

	public String getProvince() {
		return province;
	}

	void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	void setCity(String city) {
		this.city = city;
	}

	public String getDistrict() {
		return district;
	}

	void setDistrict(String district) {
		this.district = district;
	}

	public String getAddress() {
		return address;
	}

	void setAddress(String address) {
		this.address = address;
	}
}
