// Stand-in for the Mapbar map SDK (com.mapbar.android.maps): turns a GeoPoint into a pixel of its
// MapView (Web Mercator, 256 * 2^zoom pixels round the world, the map's centre at the view's
// centre).
package com.mapbar.android.maps;

import android.graphics.Point;

public class Projection {
	private final MapView mapView;

	Projection(MapView mapView) {
		this.mapView = mapView;
	}

	/** Fills out (a new Point when out is null) and returns it. */
	public Point toPixels(GeoPoint in, Point out) {
		if (out == null) {
			out = new Point();
		}
		double world = 256 * Math.pow(2, mapView.getZoomLevel());
		GeoPoint c = mapView.getMapCenter();
		out.x = (int) Math.round(mapView.getWidth() / 2.0
				+ (in.getLongitudeE6() - c.getLongitudeE6()) / 360e6 * world);
		out.y = (int) Math.round(mapView.getHeight() / 2.0 + (mercatorY(in) - mercatorY(c)) * world);
		return out;
	}

	/** 0 at the north edge of the world, 1 at the south edge. */
	private static double mercatorY(GeoPoint p) {
		double lat = Math.toRadians(p.getLatitudeE6() / 1e6);
		return (1 - Math.log(Math.tan(lat) + 1 / Math.cos(lat)) / Math.PI) / 2;
	}
}
