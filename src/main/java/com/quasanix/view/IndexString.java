package com.quasanix.view;

/**
 * cityPicker options
 */
public interface IndexString {

	/**
	 * 获得显示的名字
	 * 
	 * @return str
	 */

	String getString();

	/**
	 * 取得首字母
	 * 
	 * @return str
	 */

	char getFirstChar();
}
