/*
 * Single-method callback receiving the int index of a selected item.
 */
package com.quasanix.lib.calender;

public interface OnItemSelectedListener {
	void onItemSelected(int index);
}
