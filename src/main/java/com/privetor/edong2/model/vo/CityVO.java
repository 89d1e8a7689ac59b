package com.privetor.edong2.model.vo;

import com.privetor.edong2.db.Table;

import java.io.Serializable;

/**
 * One area (province, city or district) from the server's area list, also kept in the local
 * table CityVO. parent is the code of the enclosing area, "0" for a province; selected is 1 on
 * the area the user picked and 0 elsewhere.
 */
public class CityVO extends Table implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * No initial values: DataBase.query matches on every non-null column field, so a fresh
	 * CityVO with only code set finds the row of that code. Integer columns must stay Integer,
	 * the one type Table.setFieldValue converts to.
	 */
	private String code;
	private String name;
	private String parent;
	private Integer selected;

	/**
	 * SQLite's own row id, filled when a row is read back and used by DataBase.update and delete.
	 * It is not declared in create(), so it is no column of the table.
	 */
	private Integer rowid;

	/**
	 * Declares the columns; each name is a field of this class, read and written by reflection.
	 */
	@Override
	public void create() {
		createField("TEXT", "code");
		createField("TEXT", "name");
		createField("TEXT", "parent");
		createField("INTEGER", "selected");
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getParent() {
		return parent;
	}

	public void setParent(String parent) {
		this.parent = parent;
	}

	public Integer getSelected() {
		return selected;
	}

	public void setSelected(Integer selected) {
		this.selected = selected;
	}
}
