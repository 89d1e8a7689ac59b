/*
 * Stores a stadium's text details with two lists, the pictures as ImageVO and the price lines as
 * PricesVO, all behind plain accessors. The class is Serializable, and both element types
 * implement Serializable too, so a whole stadium with its lists can be serialized.
 */
package com.privetor.edong2.model.vo;

import java.io.Serializable;
import java.util.List;

/**
 * A stadium (changguan) as listed by the server, with its pictures and price list.
 */
public class ChangGuanVO implements Serializable {

	/**
	 * Fixed version number for Java serialization, so serialized copies stay readable while the
	 * fields remain compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String name = null;
	private String address = null;
	private String contact = null;
	private String description = null;
	/**
	 * Both lists start null, not empty, so readers must check before iterating. The setters store
	 * the given list itself, without copying.
	 */
	private List<ImageVO> images = null;
	private List<PricesVO> prices = null;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public List<ImageVO> getImages() {
		return images;
	}

	public void setImages(List<ImageVO> images) {
		this.images = images;
	}

	public List<PricesVO> getPrices() {
		return prices;
	}

	public void setPrices(List<PricesVO> prices) {
		this.prices = prices;
	}
}
