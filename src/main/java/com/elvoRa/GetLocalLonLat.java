package com.elvoRa;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 取得本机当前经纬度：the last known position, from GPS or else from the network. It asks for no
 * updates, so it needs no Looper and may run on any thread.
 */
public class GetLocalLonLat {

	/**
	 * Returns "lon" and "lat"; both are null when the device knows no position.
	 */
	public Map<String, Double> getLocalLonLat(Activity activity) {
		LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (location == null) {
			location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
		Map<String, Double> map = new HashMap<String, Double>();
		map.put("lon", location == null ? null : location.getLongitude());
		map.put("lat", location == null ? null : location.getLatitude());
		return map;
	}
}
