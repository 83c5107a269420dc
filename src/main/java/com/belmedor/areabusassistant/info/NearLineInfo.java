/*
 * Read-only holder for a nearby line's name and its direction flag, which NearLineAdapter shows as
 * 上行 for 0.
 */
package com.belmedor.areabusassistant.info;

/**
 * 附近线路: 线路名与方向 (0 上行, 1 下行)
 *
 */
public class NearLineInfo {

	private String lineName;
	private int isUpDown;

	public String getLineName() {
		return lineName;
	}

	public int getIsUpDown() {
		return isUpDown;
	}
}
