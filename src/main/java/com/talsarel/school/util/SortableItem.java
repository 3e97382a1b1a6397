/*
 * Holder of a label, a detail and a priority whose natural order is priority from high to low,
 * obtained by swapping the arguments to Integer.compare.
 */
package com.talsarel.school.util;

/**
 * 扫描到的 Wi-Fi：名称、BSSID 和信号强度，按信号由强到弱排序
 */
public class SortableItem implements Comparable<SortableItem> {
	public String label;
	public String detail;
	public int priority;

	@Override
	public int compareTo(SortableItem another) {
		return Integer.compare(another.priority, priority);
	}
}
