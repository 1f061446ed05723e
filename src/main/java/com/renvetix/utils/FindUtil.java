/*
 * Translates two-digit family relationship codes to their Chinese labels and back, building a
 * fresh HashMap on each call.
 */
package com.renvetix.utils;

import java.util.HashMap;
import java.util.Map;

public class FindUtil {
	
	public static String findByKey(String key){
		String value = "";
		// A null or empty key returns the empty string, but an unknown key returns null from
		// Map.get, so callers can receive either.
		if(key == null || key.equals("")){
			return value;
		}else{
			Map<String, String> maps = new HashMap<String, String>();
			maps.put("01", "爸爸");
			maps.put("02", "妈妈");
			maps.put("03", "姥姥");
			maps.put("04", "姥爷");
			maps.put("05", "奶奶");
			maps.put("06", "爷爷");
			maps.put("07", "姨妈");
			maps.put("08", "姨夫");
			maps.put("09", "舅舅");
			maps.put("10", "舅妈");
			maps.put("11", "姑姑");
			maps.put("12", "姑父");
			maps.put("13", "伯父");
			maps.put("14", "伯母");
			maps.put("15", "叔叔");
			maps.put("16", "婶婶");
			maps.put("17", "姐姐");
			maps.put("18", "哥哥");
			maps.put("19", "妹妹");
			maps.put("20", "其他");
			// Only this direction has code 1000; findKey has no entry for its label and returns
			// null for it.
			maps.put("1000", "宝宝家相册");
			
			value = maps.get(key);
		}
		return value;
	}
	
	public static String findKey(String value){
		String key = null;
		// Null or empty input returns null here, unlike the empty string from findByKey.
		if(value == null || value.equals("")){
			return key;
		}else{
			Map<String, String> maps = new HashMap<String, String>();
			maps.put("爸爸", "01");
			maps.put("妈妈", "02");
			maps.put("姥姥", "03");
			maps.put("姥爷", "04");
			maps.put("奶奶", "05");
			maps.put("爷爷", "06");
			maps.put("姨妈", "07");
			maps.put("姨夫", "08");
			maps.put("舅舅", "09");
			maps.put("舅妈", "10");
			maps.put("姑姑", "11");
			maps.put("姑父", "12");
			maps.put("伯父", "13");
			maps.put("伯母", "14");
			maps.put("叔叔", "15");
			maps.put("婶婶", "16");
			maps.put("姐姐", "17");
			maps.put("哥哥", "18");
			maps.put("妹妹", "19");
			maps.put("其他", "20");
			
			key = maps.get(value);
		}
		return key;
	}

}
