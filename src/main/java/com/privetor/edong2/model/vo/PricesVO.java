package com.privetor.edong2.model.vo;

import java.io.Serializable;

/**
 * One price line of a stadium: the kind of booking and its price per hour.
 */
public class PricesVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String typeName = null;
	private String price = null;

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}
}
