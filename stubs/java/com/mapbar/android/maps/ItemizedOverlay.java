// Stand-in for the Mapbar map SDK (com.mapbar.android.maps): an overlay of items, each drawn with the
// default marker at its point. A finger lifted on an item's marker (or within TOUCH_RADIUS pixels of
// its point) calls onTap(index) for the nearest such item.
package com.mapbar.android.maps;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	private static final int TOUCH_RADIUS = 20;
	private final Drawable defaultMarker;
	private volatile List<Item> items = new ArrayList<Item>();

	public ItemizedOverlay(Drawable defaultMarker) {
		this.defaultMarker = defaultMarker;
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	/** Sets the bounds so that the drawable's bottom centre sits on the item's point. */
	protected static Drawable boundCenterBottom(Drawable balloon) {
		int w = balloon.getIntrinsicWidth();
		int h = balloon.getIntrinsicHeight();
		balloon.setBounds(-w / 2, -h, w - w / 2, 0);
		return balloon;
	}

	/** Reads the items through size() and createItem(); call it whenever they change. */
	protected final void populate() {
		List<Item> list = new ArrayList<Item>();
		for (int i = 0; i < size(); i++) {
			list.add(createItem(i));
		}
		items = list;
	}

	public Item getItem(int position) {
		return items.get(position);
	}

	public void setFocus(Item item) {
	}

	protected boolean onTap(int index) {
		return false;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		Projection projection = mapView.getProjection();
		for (Item item : items) {
			Point p = projection.toPixels(item.getPoint(), null);
			canvas.save();
			canvas.translate(p.x, p.y);
			defaultMarker.draw(canvas);
			canvas.restore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event, MapView mapView) {
		if (event.getAction() != MotionEvent.ACTION_UP) {
			return false;
		}
		List<Item> list = items;
		Rect bounds = defaultMarker.getBounds();
		int hit = -1;
		long best = Long.MAX_VALUE;
		for (int i = 0; i < list.size(); i++) {
			Point p = mapView.getProjection().toPixels(list.get(i).getPoint(), null);
			int dx = (int) event.getX() - p.x;
			int dy = (int) event.getY() - p.y;
			long d = (long) dx * dx + (long) dy * dy;
			if ((bounds.contains(dx, dy) || d <= TOUCH_RADIUS * TOUCH_RADIUS) && d < best) {
				hit = i;
				best = d;
			}
		}
		return hit >= 0 && onTap(hit);
	}
}
