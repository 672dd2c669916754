package com.elvoRa;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import com.mapbar.android.maps.GeoPoint;
import com.mapbar.android.maps.ItemizedOverlay;
import com.mapbar.android.maps.MapView;
import com.mapbar.android.maps.OverlayItem;
import com.mapbar.android.maps.Projection;

import java.util.ArrayList;
import java.util.List;

/**
 * Overlay that draws a line through the given points in list order and, on top of it, each item
 * added with addOverlay as the marker.
 */
public class MyItemizedOverlay extends ItemizedOverlay<OverlayItem> {
	private List<OverlayItem> overlayItems = new ArrayList<OverlayItem>();
	private List<GeoPoint> points;

	public MyItemizedOverlay(List<GeoPoint> points, Drawable marker, Context context) {
		super(boundCenterBottom(marker));
		this.points = points;
	}

	public void addOverlay(OverlayItem overlay) {
		overlayItems.add(overlay);
		populate();
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		Projection projection = mapView.getProjection();
		Paint paintLine = new Paint();
		paintLine.setColor(Color.CYAN);
		paintLine.setStrokeWidth(3);
		paintLine.setAntiAlias(true);
		paintLine.setStyle(Paint.Style.STROKE);
		paintLine.setStrokeCap(Paint.Cap.ROUND);
		// 连线：point i to point i+1
		for (int index = 0; index < points.size() - 1; index++) {
			Point point = projection.toPixels(points.get(index), null);
			Point pointNext = projection.toPixels(points.get(index + 1), null);
			canvas.drawLine(point.x, point.y, pointNext.x, pointNext.y, paintLine);
		}
		// The markers are drawn after the line, so they sit on top of it.
		super.draw(canvas, mapView, shadow);
	}

	@Override
	protected OverlayItem createItem(int i) {
		return overlayItems.get(i);
	}

	@Override
	public int size() {
		return overlayItems.size();
	}
}
