/*
 * Pairs a color string with an int noUnderstandNum that starts at 0; the setter accepts any int,
 * including negative ones.
 */
package com.talsarel.school.teacher.entitys;

public class UnderstandMark {

	private String color;
	private int noUnderstandNum=0;
	public String getColor() {
		return color;
	}
	public int getNoUnderstandNum() {
		return noUnderstandNum;
	}
	public void setColor(String color) {
		this.color = color;
	}
	public void setNoUnderstandNum(int noUnderstandNum) {
		this.noUnderstandNum = noUnderstandNum;
	}

}
