/*
 * Mutable holder for one location fix: latitude and longitude as doubles, and province, city and
 * county as strings.
 */
package com.melvitix.iap.bean;

/**
 * 一次定位的结果：经纬度及所在省、市、区县
 */
public class LocationBean {
	/**
	 * Unset coordinates default to 0.0, which cannot be told apart from a real fix at that point.
	 */
	private double latitude;
	private double longitude;
	private String province;
	private String city;
	private String county;

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCounty() {
		return county;
	}

	public void setCounty(String county) {
		this.county = county;
	}

	@Override
	public String toString() {
		// Strings are quoted and nulls print as null, for example city='null', so an unset field
		// still shows in logs.
		return "LocationBean{latitude=" + latitude + ", longitude=" + longitude + ", province='" + province
				+ "', city='" + city + "', county='" + county + "'}";
	}
}
