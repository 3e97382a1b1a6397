/*
 * Holds one place record as public fields, with lon and lat as doubles and an int _id that
 * defaults to 0.
 */
package com.talsarel.school.entitys;

import java.io.Serializable;

public class Address implements Serializable {
	public int _id;
	public String name;
	public String address;
	public String workhour;
	public String tel;
	public double lon;
	public double lat;

	public double distance;
	public String busline;
	public String exttel;
	public String postcode;
	public String intro;

	@Override
	public String toString() {
		return name;
	}
}
