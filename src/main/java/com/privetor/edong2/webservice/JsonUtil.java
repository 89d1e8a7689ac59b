/*
 * Converts between JSON strings and Java objects with a default Gson built on each call. Any
 * conversion failure is caught and becomes a null result instead of an exception.
 */
package com.privetor.edong2.webservice;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;
import java.util.List;

public class JsonUtil {

	public static <T> T jsonObjToJava(String jsonStr,Class<T> clazz){
		GsonBuilder gsonb = new GsonBuilder();
		Gson gson = gsonb.create();
		T t = null;
		try {
			// fromJson also returns null for null or empty input, so callers cannot tell that from
			// a failure.
			t = gson.fromJson(jsonStr, clazz);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return t;
	}
	
	/**
	 * type should describe the whole list, such as a Gson TypeToken type for a List of the element
	 * class; the result is cast to List<T> unchecked.
	 */
	public static <T> List<T> jsonArrayToJava(String jsonStr,Type type){
		List<T> tlist = null;
		try {
			GsonBuilder gsonb = new GsonBuilder();
			Gson gson = gsonb.create();
			tlist = gson.fromJson(jsonStr, type);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tlist;
	}
	
	/**
	 * @param content 要转成json的对象
	 * @param cls 对象类型
	 * @return 返回json类型的字符串
	 */
	public static String javaToJson(Object content, Type cls){
		String js = null;
		try {
			GsonBuilder gsonb = new GsonBuilder();
			Gson gson = gsonb.create();
			// Serializing by cls rather than the runtime class leaves out fields of subclasses
			// that cls does not declare.
			js = gson.toJson(content, cls);
		} catch (Exception e) {
		}
		return js;
	}

	
}
