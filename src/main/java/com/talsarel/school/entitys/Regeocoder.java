/*
 * Public-field holder for a location's province, city, address and longitude/latitude pair.
 */
package com.talsarel.school.entitys;

public class Regeocoder{
	public String province,city,address;
	public double lon,lat;
	/**
	 * isFirst starts false until a caller sets it.
	 */
	public boolean isFirst=false;
}
