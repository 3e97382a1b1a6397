/*
 * Reads the device model, brand and SDK level from android.os.Build and reduces the brand to a
 * byte code from SmartDeviceType. Each getter reads Build again on every call, and the two fields
 * keep only the last value read.
 */
package com.talsarel.school.entitys.gaojiao;

import android.os.Build;

public class SmartDevice
{
	private int nSDKVersion; // 手机的SDK版本号
	private String productBrand = null; // 品牌
	
	public String getDeviceModel()
	{
		return Build.MODEL; // 手机的型号
	}// getDeviceModel

	/**
	 * Compares Build.BRAND without regard to case against a fixed list of brand strings. Two
	 * different strings return the same HUAWEI code, and any brand not in the list returns
	 * PRODUCT_Unknown (0).
	 */
	public byte getProductBrand()
	{
		this.productBrand = Build.BRAND; // 品牌
		if (this.productBrand.equalsIgnoreCase("samsung"))
			return SmartDeviceType.PRODUCT_Samsung;
		else if (this.productBrand.equalsIgnoreCase("google"))
			return SmartDeviceType.PRODUCT_Nexus;
		else if (this.productBrand.equalsIgnoreCase("lge"))
			return SmartDeviceType.PRODUCT_LG;
		else if (this.productBrand.equalsIgnoreCase("Xiaomi"))
			return SmartDeviceType.PRODUCT_Xiaomi;
		else if (this.productBrand.equalsIgnoreCase("docomo"))
			return SmartDeviceType.PRODUCT_Docomo;
		else if (this.productBrand.equalsIgnoreCase("ZTE"))
			return SmartDeviceType.PRODUCT_ZTE;
		else if (this.productBrand.equalsIgnoreCase("Huawei"))
			return SmartDeviceType.PRODUCT_HUAWEI;
		else if (this.productBrand.equalsIgnoreCase("Honor"))
			return SmartDeviceType.PRODUCT_HUAWEI;
		else if (this.productBrand.equalsIgnoreCase("htc"))
			return SmartDeviceType.PRODUCT_HTC;
		else if (this.productBrand.equalsIgnoreCase("Coolpad"))
			return SmartDeviceType.PRODUCT_CoolPAd;
		else if (this.productBrand.equalsIgnoreCase("vivo"))
			return SmartDeviceType.PRODUCT_VIVO;
		else if (this.productBrand.equalsIgnoreCase("oppo"))
			return SmartDeviceType.PRODUCT_OPPO;
		else
			return SmartDeviceType.PRODUCT_Unknown;
	}// getProductBrand

	/**
	 * Stores SDK_INT in nSDKVersion before returning it, so the field holds whatever the last call
	 * saw.
	 */
	public int getSDKVersion()
	{
		this.nSDKVersion = Build.VERSION.SDK_INT;
		return this.nSDKVersion;
	}// getSDKVersion
}// class
