/*
 * Maps the numeric specialty codes an API returns to Chinese sport names through a lookup table
 * that is filled on first use.
 */
package com.privetor.edong2.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 项目工具类。例如：语言转换
 */
public class ProjectUtils {
	
	private static Map<String, String> specialtiesMap = null;

	/**
	 * 将api返回数值，转化为项目需要的文字类型
	 * @param num
	 */
	public static String transSpecialties(String num){
		// The table is built once and then reused; any code outside "1" to "11", or null, yields
		// null.
		if(specialtiesMap == null){
			specialtiesMap = new HashMap<String, String>();
			specialtiesMap.put("1", "足球");
			specialtiesMap.put("2", "篮球");
			specialtiesMap.put("3", "排球");
			specialtiesMap.put("4", "羽毛球");
			specialtiesMap.put("5", "乒乓球");
			specialtiesMap.put("6", "骑行");
			specialtiesMap.put("7", "跑步");
			specialtiesMap.put("8", "游泳");
			specialtiesMap.put("9", "运动康复");
			specialtiesMap.put("10", "瑜伽");
			specialtiesMap.put("11", "健身");
		}
		return specialtiesMap.get(num);
	}
	
}
