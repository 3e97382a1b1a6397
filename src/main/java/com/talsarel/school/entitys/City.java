/*
 * Holds one place entry as public fields; level starts at CityDef.DEF_CURCITY_LEVEL, which is 1,
 * and djsCount starts at 0.
 */
package com.talsarel.school.entitys;

import java.io.Serializable;

public class City implements Serializable {
	public String code;
	public String cityCode;//城市的手机编码
	public String provinceCode;
	public String province;
	public String city;
	public String name;
	public double lon;
	public double lat;
	public int level = CityDef.DEF_CURCITY_LEVEL;//0:国 1:省 2:市 3:城区
	public int djsCount = 0;
	public String sort;

}
