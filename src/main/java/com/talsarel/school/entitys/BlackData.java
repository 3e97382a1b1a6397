/*
 * Holds two String values whose field names are upper case; the setters assign them without this
 * because the parameter names differ in case.
 */
package com.talsarel.school.entitys;

public class BlackData {
	private String DEVICE_VENDER_NAME;
	private String SEQU;

	public String getDEVICE_VENDER_NAME() {
		return DEVICE_VENDER_NAME;
	}

	public String getSEQU() {
		return SEQU;
	}

	public void setDEVICE_VENDER_NAME(String dEVICE_VENDER_NAME) {
		DEVICE_VENDER_NAME = dEVICE_VENDER_NAME;
	}

	public void setSEQU(String sEQU) {
		SEQU = sEQU;
	}

}
