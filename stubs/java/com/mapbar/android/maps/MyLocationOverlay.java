// Stand-in for the Mapbar map SDK (com.mapbar.android.maps): marks the device's position, taken from
// the LocationManager's last known fix (GPS first, then network) when enableMyLocation is called.
// There is no compass.
package com.mapbar.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;

public class MyLocationOverlay extends Overlay {
	private final Context context;
	private GeoPoint myLocation;

	public MyLocationOverlay(Context context, MapView mapView) {
		this.context = context;
	}

	/** Returns whether a position is known. */
	public boolean enableMyLocation() {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location fix = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (fix == null) {
			fix = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
		if (fix != null) {
			myLocation = new GeoPoint((int) (fix.getLatitude() * 1e6), (int) (fix.getLongitude() * 1e6));
		}
		return myLocation != null;
	}

	/** Returns false: the stand-in has no compass. */
	public boolean enableCompass() {
		return false;
	}

	/** Stops marking the position. */
	public void disableMyLocation() {
		myLocation = null;
	}

	/** Nothing to stop: the stand-in has no compass. */
	public void disableCompass() {
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		if (myLocation != null) {
			Point p = mapView.getProjection().toPixels(myLocation, null);
			Paint paint = new Paint();
			paint.setColor(0xFF3377FF);
			paint.setAntiAlias(true);
			canvas.drawCircle(p.x, p.y, 8, paint);
		}
	}
}
