// Stand-in for the Mapbar map SDK (com.mapbar.android.maps): a View built from XML that draws a
// plain background (no map tiles) and its overlays over it, keeps a centre and zoom, and passes
// touches to its overlays, topmost first.
package com.mapbar.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MapView extends View {
	// The app adds and clears overlays on the UI thread, where they are drawn.
	private final List<Overlay> overlays = new CopyOnWriteArrayList<Overlay>();
	volatile GeoPoint center = new GeoPoint(0, 0);
	volatile int zoom = 1;
	private final MapController controller = new MapController(this);
	private final Projection projection = new Projection(this);

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public Projection getProjection() {
		return projection;
	}

	public GeoPoint getMapCenter() {
		return center;
	}

	public int getZoomLevel() {
		return zoom;
	}

	/** No zoom buttons are drawn. */
	public void setBuiltInZoomControls(boolean on) {
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(0xFFEEEADF);
		for (Overlay overlay : overlays) {
			overlay.draw(canvas, this, false);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Overlay[] snapshot = overlays.toArray(new Overlay[0]);
		for (int i = snapshot.length - 1; i >= 0; i--) {
			if (snapshot[i].onTouchEvent(event, this)) {
				break;
			}
		}
		return true;
	}
}
