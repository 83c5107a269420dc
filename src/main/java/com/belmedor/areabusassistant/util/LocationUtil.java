/*
 * Keeps the latest device position in GCJ-02. startLoction registers one listener with both the
 * GPS and network providers. Every fix from either provider is converted from WGS-84 and stored in
 * the static geoPointGCJ02, which callers read directly.
 */
package com.belmedor.areabusassistant.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.supermap.android.maps.Point2D;

import java.util.Map;

/**
 * 定位: 保存最新位置 (GCJ-02, x 经度, y 纬度)
 *
 */
public class LocationUtil {

	/**
	 * Stays at (0, 0) until the first fix arrives.
	 */
	public static Point2D geoPointGCJ02 = new Point2D(0, 0);

	private static final LocationListener listener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			Map<String, Double> map = WGSTOGCJ02.wgs2gcj(location.getLongitude(), location.getLatitude());
			geoPointGCJ02 = new Point2D(map.get("lon"), map.get("lat"));
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	public static void startLoction(Context context) {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// Asks for updates no more often than every 5000 ms and 10 m of movement; the network
		// provider below feeds the same listener.
		manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000, 10, listener);
		manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 5000, 10, listener);
	}
}
