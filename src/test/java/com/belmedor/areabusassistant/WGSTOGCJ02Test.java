/*
 * Checks the coordinate conversion three ways: a known offset at 116.404, 39.915 to 1e-9 degrees,
 * a round trip through gcj2wgs at the app's test point to 1e-5 degrees, and exact pass-through for
 * a point outside the box.
 */
package com.belmedor.areabusassistant;

import static org.junit.Assert.assertEquals;

import com.belmedor.areabusassistant.util.WGSTOGCJ02;

import java.util.Map;

import org.junit.Test;

public class WGSTOGCJ02Test {

	@Test
	public void knownOffsetInChina() {
		Map<String, Double> gcj = WGSTOGCJ02.wgs2gcj(116.404, 39.915);
		assertEquals(116.41024449916938, gcj.get("lon"), 1e-9);
		assertEquals(39.91640428150164, gcj.get("lat"), 1e-9);
	}

	@Test
	public void gcj2wgsUndoesWgs2gcjWithinAMetre() {
		Map<String, Double> gcj = WGSTOGCJ02.wgs2gcj(105.9265, 29.3565);
		Map<String, Double> wgs = WGSTOGCJ02.gcj2wgs(gcj.get("lon"), gcj.get("lat"));
		// 1e-5 degrees of latitude is about 1.1 m.
		assertEquals(105.9265, wgs.get("lon"), 1e-5);
		assertEquals(29.3565, wgs.get("lat"), 1e-5);
	}

	@Test
	public void outsideChinaUnchanged() {
		// The tolerance is 0 because points outside the box are returned exactly as given.
		assertEquals(2.35, WGSTOGCJ02.wgs2gcj(2.35, 48.85).get("lon"), 0);
		assertEquals(48.85, WGSTOGCJ02.gcj2wgs(2.35, 48.85).get("lat"), 0);
	}
}
