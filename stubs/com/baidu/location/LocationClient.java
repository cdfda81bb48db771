/*
 * A small replacement for Baidu's location SDK (com.baidu.location), which no registry serves: a
 * plain stand-in for the device's location. start() reports one fix to the registered listeners on
 * the main thread; the position comes from Java system properties:
 *   location.latitude, location.longitude  decimal degrees; when either is unset there is no fix
 *                                          and the listeners are handed null
 *   location.address                       the address (getAddrStr), given when the option asks
 *                                          for addresses; "" when unset
 *   location.city                          the city (getCity), likewise
 * The position does not move, so a scan span in the option brings no further reports.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private final List<BDLocationListener> listeners = new ArrayList<>();
	private final Handler main = new Handler(Looper.getMainLooper());
	private LocationClientOption option = new LocationClientOption();
	private final Runnable report = new Runnable() {
		@Override
		public void run() {
			BDLocation location = fix();
			for (BDLocationListener listener : new ArrayList<>(listeners)) {
				listener.onReceiveLocation(location);
			}
		}
	};

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		main.removeCallbacks(report);
		main.post(report);
	}

	public void stop() {
		main.removeCallbacks(report);
	}

	private BDLocation fix() {
		String latitude = System.getProperty("location.latitude");
		String longitude = System.getProperty("location.longitude");
		if (latitude == null || longitude == null) {
			return null;
		}
		BDLocation location = new BDLocation();
		location.setLatitude(Double.parseDouble(latitude));
		location.setLongitude(Double.parseDouble(longitude));
		if (option.isNeedAddress()) {
			location.addrStr = System.getProperty("location.address", "");
			location.city = System.getProperty("location.city", "");
		}
		return location;
	}
}
