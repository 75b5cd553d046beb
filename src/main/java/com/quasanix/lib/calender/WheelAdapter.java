package com.quasanix.lib.calender;

/**
 * Adapter interface
 */
public interface WheelAdapter<T> {

	/**
	 * @return 指定下标的Item
	 */
	T getItem(int index);

	/**
	 * @return item表的大小
	 */
	int getItemsCount();

	/**
	 * @return 返回Item所在的下标
	 */
	int indexOf(T t);
}
