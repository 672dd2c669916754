// Stand-in for the Mapbar map SDK (com.mapbar.android.maps): a layer that a MapView draws over the
// map and hands touches to.
package com.mapbar.android.maps;

import android.graphics.Canvas;
import android.view.MotionEvent;

public abstract class Overlay {
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	/** Returns true when this overlay consumed the event; the MapView then stops passing it on. */
	public boolean onTouchEvent(MotionEvent event, MapView mapView) {
		return false;
	}
}
