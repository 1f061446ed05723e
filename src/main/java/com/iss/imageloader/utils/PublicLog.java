/*
 * Prints a name and a value to standard output, which Android sends on to logcat.
 */
package com.iss.imageloader.utils;

public class PublicLog {

	/**
	 * 将输出显示在控制台
	 */
	public static void showSystemLog(String name, Object content){
		System.out.println(name + "   -- ： " + content);
		
	}
}
