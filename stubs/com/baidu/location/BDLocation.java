/*
 * Part of a small replacement for Baidu's location SDK (com.baidu.location): one fix, as the
 * stand-in LocationClient reports it. The stand-in knows no heading: getDirection() is 0.
 */
package com.baidu.location;

public class BDLocation {

	private double latitude;
	private double longitude;
	String addrStr;
	String city;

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

	public String getAddrStr() {
		return addrStr;
	}

	public String getCity() {
		return city;
	}

	public float getDirection() {
		return 0f;
	}
}
