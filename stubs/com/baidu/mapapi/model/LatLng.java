/*
 * Part of a small replacement for Baidu's map SDK (com.baidu.mapapi), which no registry serves: a
 * position in decimal degrees.
 */
package com.baidu.mapapi.model;

public class LatLng {

	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
