/*
 * Base for row classes: a subclass declares its columns in create(), which the constructor calls,
 * and keeps values in same-named fields declared on the subclass itself. getFieldValue and
 * setFieldValue read and write those fields by reflection, and the table name is the subclass's
 * simple class name.
 */
package com.privetor.edong2.db;

import java.util.ArrayList;
import java.util.List;

public abstract class Table {

	public List<Field> fieldList = null;

	private int length = 0 ;
	
	/**
	 * create() runs here, before the subclass's own field initializers, so it must not depend on
	 * them.
	 */
	public Table() {
		fieldList = new ArrayList<Field>();
		create();
	}
	
	public abstract void create();  

	public String getTableName() {

		return this.getClass().getSimpleName();
	}

	public int length() {
		return length;
	}

	public Field getField(int i) {
		return fieldList.get(i);
	}

	class Field {
		public String name = null, type = null;

		public Field(String type, String name) {
			this.name = name;
			this.type = type;
			fieldList.add(this);
		}
	}

	/**
	 * Type comes before name, as in createField("TEXT", "name"); length counts these calls.
	 */
	public void createField(String type, String name) {
		new Field(type, name);
		length++;
	}
	
	public static Object getFieldValue(String name,Table table)
	{
		
		try {
			java.lang.reflect.Field f = table.getClass().getDeclaredField(name);
			 f.setAccessible(true);
			 Object o = f.get(table);
			 String s = null;
			 if(o != null)
			 {
				 s = o.toString();
			 }
			 
			 return s;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Integer fields get Integer.valueOf(value); any other field gets the raw string, so a
	 * non-numeric value or a non-String field type throws and is only logged.
	 */
	public static void setFieldValue(String name,String value,Table table)
	{
		
		try {
			java.lang.reflect.Field f = table.getClass().getDeclaredField(name);
			 f.setAccessible(true);
			 if(f.getType().equals(Integer.class) && value != null)
			 { 
				 f.set(table, Integer.valueOf(value));
			 }
			 else
			 {
				 f.set(table, value);
			 }
			 
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

}
