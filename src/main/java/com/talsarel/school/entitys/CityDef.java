/*
 * Holds only static constants, so it is used without instances. CITYTYPE_CHINA through
 * CITYTYPE_COUNTRY run from 0 to 3 in the same order as the level codes noted on City, and
 * CITYTYPE_SEARCH adds 4.
 */
package com.talsarel.school.entitys;

public class CityDef {
	public static final int CITYTYPE_CHINA = 0;
	public static final int CITYTYPE_PROVINCE = 1;
	public static final int CITYTYPE_CITY = 2;
	public static final int CITYTYPE_COUNTRY = 3;
	public static final int CITYTYPE_SEARCH = 4;

	public static final String DEF_CURCITY_CODE = "110000";
	/** 0:国 1:省 2:市 3:城区 */
	public static final int DEF_CURCITY_LEVEL = 1;
	public static final String DEF_CURCITY_PARNAME = "中国";
	public static final String DEF_CURCITY_PARCODE = "86";

	public static final int MODE_DEFAULT = 0;// 只能选择默认地点
	public static final int MODE_MAPSET = 1; // 可以地图选择地点
}
