package com.privetor.edong2.model.vo;

import java.io.Serializable;

/**
 * The logged-in user: PeopleVO plus the real name, the area codes and the current address. Saved by Settings with Java serialization.
 */
public class UserVO extends PeopleVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name = null;
	/**
	 * Area codes, as chosen on the location screen; the matching names are in the *Str fields.
	 */
	private String province = null;
	private String city = null;
	private String district = null;
	/**
	 * Street address from the last location fix.
	 */
	private String address = null;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
