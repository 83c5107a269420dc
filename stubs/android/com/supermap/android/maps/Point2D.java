package com.supermap.android.maps;

/**
 * Stand-in for the SuperMap map SDK's Point2D, which no registry serves: just the members this
 * app uses.
 */
public class Point2D {
	public double x;
	public double y;

	public Point2D(double x, double y) {
		this.x = x;
		this.y = y;
	}
}
