/*
 * Part of a small replacement for Baidu's map SDK (com.baidu.mapapi): how the map shows "my
 * location". The plain map draws it as a dot whatever the configuration; customMarker is what
 * callers hand for the icon (they pass null: the default dot).
 */
package com.baidu.mapapi.map;

public class MyLocationConfiguration {

	public enum LocationMode {
		NORMAL
	}

	public final LocationMode locationMode;
	public final boolean enableDirection;
	public final Object customMarker;

	public MyLocationConfiguration(LocationMode mode, boolean enableDirection, Object customMarker) {
		this.locationMode = mode;
		this.enableDirection = enableDirection;
		this.customMarker = customMarker;
	}
}
