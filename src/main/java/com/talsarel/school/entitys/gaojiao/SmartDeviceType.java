/*
 * Byte codes returned by SmartDevice.getProductBrand. The values are not contiguous: 10 to 15 are
 * unused, OPPO is 17 and VIVO is 18. The fields are static but not final.
 */
package com.talsarel.school.entitys.gaojiao;

public class SmartDeviceType
{
	public static byte PRODUCT_Unknown = 0;
	public static byte PRODUCT_Nexus = 1;
	public static byte PRODUCT_Samsung = 2;
	public static byte PRODUCT_Xiaomi = 3;
	public static byte PRODUCT_LG = 4;
	public static byte PRODUCT_Moto = 5;
	public static byte PRODUCT_Docomo = 6;
	public static byte PRODUCT_ZTE = 7;
	public static byte PRODUCT_HUAWEI = 8;
	public static byte PRODUCT_HTC = 9;
	public static byte PRODUCT_CoolPAd = 16;
	public static byte PRODUCT_VIVO = 18;
	public static byte PRODUCT_OPPO = 17;

}// class
