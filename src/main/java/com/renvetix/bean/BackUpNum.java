/*
 * Tallies backed-up and not-backed-up photos alongside the matching BackUpBean list.
 */
package com.renvetix.bean;

import java.util.ArrayList;

public class BackUpNum {

	public int numOfBackUp = 0;// 备份的数量
	public int numOfNoBackUp = 0;// 没有备份的数量
	public ArrayList<BackUpBean> beans;

}
