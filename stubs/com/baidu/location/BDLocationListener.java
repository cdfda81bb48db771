/*
 * Part of a small replacement for Baidu's location SDK (com.baidu.location): what a LocationClient
 * reports to. onReceiveLocation gets null when there is no fix.
 */
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);

	void onConnectHotSpotMessage(String connectWifiMac, int hotSpotState);
}
