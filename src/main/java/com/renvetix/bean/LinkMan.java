/*
 * Holds one address-book contact and derives its index letter. Setting sortkey also sets headchar
 * to the uppercase first ASCII letter of the trimmed key, or "#" when there is none. The other
 * fields are plain state kept through getters and setters.
 */
package com.renvetix.bean;

import java.util.regex.Pattern;

/**
 * 通讯录实体
 */
public class LinkMan {
	private String name;
	private String number;
	private String headimg;
	private boolean flg1;
	private String sortkey;
	private String headchar;// 头字母
	private int weizhi;// 头字母的位置
	private boolean alphashow;// 头字母是否显示
	private String lookup;
	private boolean chooseflg1;
	private String email;

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public boolean isFlg1() {
		return flg1;
	}

	public void setFlg1(boolean flg1) {
		this.flg1 = flg1;
	}

	public String getLookup() {
		return lookup;
	}

	public void setLookup(String lookup) {
		this.lookup = lookup;
	}

	public boolean isChooseflg1() {
		return chooseflg1;
	}

	public void setChooseflg1(boolean chooseflg1) {
		this.chooseflg1 = chooseflg1;
	}

	public boolean isAlphashow() {
		return alphashow;
	}

	public void setAlphashow(boolean alphashow) {
		this.alphashow = alphashow;
	}

	public int getWeizhi() {
		return weizhi;
	}

	public void setWeizhi(int weizhi) {
		this.weizhi = weizhi;
	}

	public String getHeadchar() {
		return headchar;
	}

	public void setHeadchar(String headchar) {
		this.headchar = headchar;
	}

	public String getHeadimg() {
		return headimg;
	}

	public void setHeadimg(String headimg) {
		this.headimg = headimg;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getSortkey() {
		return sortkey;
	}

	public void setSortkey(String sortkey) {
		this.sortkey = sortkey;
		// headchar is recomputed here, so a later setSortkey overwrites any value given to
		// setHeadchar directly, and a direct setHeadchar after this call wins until the key
		// changes again.
		setHeadchar(getAlpha(sortkey));
	}

	// 取首字母（大写），非字母时返回 "#"
	private String getAlpha(String str) {
		String sortstr = null;
		if (str == null) {
			sortstr = "#";
		} else if (str.trim().length() == 0) {
			sortstr = "#";
		} else {
			// Only the first character of the trimmed key counts: " li" gives "L", while "3ab" and
			// a Chinese character both give "#"; null and blank input were already mapped to "#"
			// above.
			char c = str.trim().substring(0, 1).charAt(0);
			// The pattern accepts only ASCII A–Z and a–z, so accented Latin letters also fall to
			// "#".
			Pattern pattern = Pattern.compile("^[A-Za-z]+$");
			if (pattern.matcher(c + "").matches()) {
				sortstr = (c + "").toUpperCase();
			} else {
				sortstr = "#";
			}
		}
		return sortstr;
	}
}
