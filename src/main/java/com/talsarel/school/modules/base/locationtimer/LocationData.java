/*
 * Serializable location result kept in public fields; setGeoPoint fills the coordinates and
 * setCellIDParame fills the address fields, accuracy and access token in one call.
 */
package com.talsarel.school.modules.base.locationtimer;

import java.io.Serializable;

/**
 * 定位结果: 经纬度、精度与地址(由定位服务的回复解析而来)
 */
public class LocationData implements Serializable {

	public double longitude;
	public double latitude;
	/** 服务返回的原始精度(米) */
	public double srcAccuracy;
	/**
	 * Among these methods only setCellIDParame sets it; srcAccuracy has no setter here and is the
	 * value toString prints.
	 */
	public double accuracy;
	/** 定位方式, 2 = 网络(基站/WiFi)定位 */
	public int locationType;

	public String country;
	public String countryCode;
	public String region;
	public String city;
	public String street;
	public String streetNumber;
	public String accessToken;

	public void setGeoPoint(double longitude, double latitude) {
		this.longitude = longitude;
		this.latitude = latitude;
	}

	public void setCellIDParame(String country, String countryCode, String region, String city,
			String street, String streetNumber, double accuracy, String accessToken) {
		this.country = country;
		this.countryCode = countryCode;
		this.region = region;
		this.city = city;
		this.street = street;
		this.streetNumber = streetNumber;
		this.accuracy = accuracy;
		this.accessToken = accessToken;
	}

	@Override
	public String toString() {
		// Prints latitude before longitude and leaves out countryCode, accuracy, locationType and
		// the access token.
		return "LocationData[" + latitude + "," + longitude + " ±" + srcAccuracy + " " + country + " " + region + " " + city + " " + street + " " + streetNumber + "]";
	}
}
