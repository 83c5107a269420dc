/*
 * Converts between WGS-84 and GCJ-02 coordinates, each returned as a map with keys lon and lat.
 * wgs2gcj builds polynomial-plus-sine offsets around (105, 35), turns them into degrees on the
 * ellipsoid at the point's latitude, and adds them. gcj2wgs inverts this by repeatedly calling
 * wgs2gcj. Points outside a fixed longitude and latitude box pass through unchanged.
 */
package com.belmedor.areabusassistant.util;

import java.util.HashMap;
import java.util.Map;

/**
 * WGS-84 与 GCJ-02 坐标互转 (克拉索夫斯基椭球), 中国以外的点不变
 *
 */
public class WGSTOGCJ02 {

	/**
	 * Semi-major axis in metres.
	 */
	private static final double A = 6378245.0;
	/**
	 * First eccentricity squared.
	 */
	private static final double EE = 0.00669342162296594323;

	public static Map<String, Double> wgs2gcj(double lon, double lat) {
		if (outOfChina(lon, lat)) {
			return point(lon, lat);
		}
		// Offsets are measured from (105, 35); e.g. 105.9265, 29.3565 gives x = 0.9265, y =
		// -5.6435.
		double x = lon - 105.0, y = lat - 35.0;
		double dLat = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x))
				+ (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
				+ (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0
				+ (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
		double dLon = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x))
				+ (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
				+ (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0
				+ (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
		double radLat = lat / 180.0 * Math.PI;
		double magic = 1 - EE * Math.sin(radLat) * Math.sin(radLat);
		double sqrtMagic = Math.sqrt(magic);
		// Divides by the meridian radius of curvature A(1−e²)/(1−e² sin²φ)^1.5 and multiplies by
		// 180/π.
		dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
		// Uses the radius of the parallel, A/√(1−e² sin²φ)·cos φ, for the longitude shift.
		dLon = (dLon * 180.0) / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
		return point(lon + dLon, lat + dLat);
	}

	/** 逐次逼近求逆, 误差远小于一米 */
	public static Map<String, Double> gcj2wgs(double lon, double lat) {
		double wgsLon = lon, wgsLat = lat;
		// Each of five rounds moves the estimate back by the gap between its forward image and the
		// target; the round-trip test accepts the result to 1e-5 degrees.
		for (int i = 0; i < 5; i++) {
			Map<String, Double> gcj = wgs2gcj(wgsLon, wgsLat);
			wgsLon -= gcj.get("lon") - lon;
			wgsLat -= gcj.get("lat") - lat;
		}
		return point(wgsLon, wgsLat);
	}

	private static boolean outOfChina(double lon, double lat) {
		return lon < 72.004 || lon > 137.8347 || lat < 0.8293 || lat > 55.8271;
	}

	private static Map<String, Double> point(double lon, double lat) {
		Map<String, Double> map = new HashMap<String, Double>();
		map.put("lon", lon);
		map.put("lat", lat);
		return map;
	}
}
