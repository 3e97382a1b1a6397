/*
 * Holds a class's signed, unsigned and total student counts as strings. Nothing checks that signed
 * plus unsigned equals total, and callers must parse the values before doing arithmetic.
 */
package com.talsarel.school.entitys;

public class ClassStudentNumbers {
	// 签到学生人数
	private String signedNum;
	// 学生总数
	private String totalNum;
	// 未签到学生人数
	private String unsignedNum;

	public String getSignedNum() {
		return signedNum;
	}

	public String getTotalNum() {
		return totalNum;
	}

	public String getUnsignedNum() {
		return unsignedNum;
	}

	public void setSignedNum(String signedNum) {
		this.signedNum = signedNum;
	}

	public void setTotalNum(String totalNum) {
		this.totalNum = totalNum;
	}

	public void setUnsignedNum(String unsignedNum) {
		this.unsignedNum = unsignedNum;
	}

}
