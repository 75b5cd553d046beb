/*
 * Maps each wheel position to a consecutive integer: index i shows minValue + i.
 */
package com.quasanix.lib.calender;

/**
 * Wheel items: the whole numbers from min to max.
 */
public class NumericWheelAdapter implements WheelAdapter<Integer> {

	private final int minValue;
	private final int maxValue;

	public NumericWheelAdapter(int minValue, int maxValue) {
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	@Override
	public Integer getItem(int index) {
		// An index out of range gives 0 rather than throwing; with min 150 and max 200, index 20
		// gives 170 and index 51 gives 0.
		return index >= 0 && index < getItemsCount() ? minValue + index : 0;
	}

	@Override
	public int getItemsCount() {
		return maxValue - minValue + 1;
	}

	@Override
	public int indexOf(Integer value) {
		return value - minValue;
	}
}
