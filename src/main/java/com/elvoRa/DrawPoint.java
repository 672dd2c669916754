/*
 * Map overlay for a single truck position. The constructor turns one geo point and an optional
 * position bean into one item whose title is the plate name and whose snippet is a multi-line info
 * text. draw() writes each item's title above its projected point before the base overlay draws
 * the markers. A tap shows the snippet in a centered long toast. With a null bean the item has an
 * empty title and snippet.
 */
package com.elvoRa;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.Toast;

import com.mapbar.android.maps.GeoPoint;
import com.mapbar.android.maps.ItemizedOverlay;
import com.mapbar.android.maps.MapView;
import com.mapbar.android.maps.OverlayItem;
import com.mapbar.android.maps.Projection;

import entity.TruckPositionBean;

import java.util.ArrayList;
import java.util.List;

class DrawPoint extends ItemizedOverlay<OverlayItem> {
	/**
	 * Holds the one item built in the constructor, which createItem, size, draw and onTap all
	 * index into.
	 */
	private List<OverlayItem> GeoList = new ArrayList<OverlayItem>();
	private Context mContext;
	private Drawable marker;
	public DrawPoint(Drawable marker, Context context, GeoPoint point,TruckPositionBean positionBean) {
		super(boundCenterBottom(marker));
		this.marker = marker;
		mContext=context;
		GeoList.clear();
		// With a bean, the snippet lists one field per line, each preceded by its label, with
		// mileage and speed followed by their units.
		if(positionBean!=null){
			String Temperature = "";
			String Content = "车牌：" + positionBean.getRegName() + "\n"
					+"GPS时间：" + positionBean.getGPSTime() + "\n"
					+"里程：" + positionBean.getOdometer() + "KM" + " \n"
					+"速度：" + positionBean.getSpeed() + "KM/H" + " \n"
					+"司机和电话：" + positionBean.getDriverName() + "\n"
					+"经度：" + positionBean.getEarthLon() + ",纬度：" + positionBean.getEarthLat() + "\n"
					+"区域：" + positionBean.getPlaceName() + "\n"
					+"路名：" + positionBean.getRoadName() + "\n"
					+"地标：" + positionBean.getPointInfo() + "\n"
					+"状态：" + positionBean.getGPSStatus() + "\n";
					// skip empty readings and the -999 "no sensor" placeholder
					if(!"".equals(positionBean.getTemperature1()) && positionBean.getTemperature1() !=null && !"null".equals(positionBean.getTemperature1()) && !"-999.00".equals(positionBean.getTemperature1()) && !"-999.0".equals(positionBean.getTemperature1()) && !"-999".equals(positionBean.getTemperature1())){
						Temperature = Temperature + "一路(" + positionBean.getTemperature1() + "),";
					}
					// The null check comes after "".equals, which returns false for null, so a
					// null reading fails at the second test without an exception; the same holds
					// for all four channels.
					if(!"".equals(positionBean.getTemperature2()) && positionBean.getTemperature2() !=null && !"null".equals(positionBean.getTemperature2()) &&  !"-999.00".equals(positionBean.getTemperature2()) && !"-999.0".equals(positionBean.getTemperature2()) && !"-999".equals(positionBean.getTemperature2())){
						Temperature = Temperature + "二路(" + positionBean.getTemperature2() + "),";
					}
					if(!"".equals(positionBean.getTemperature3()) && positionBean.getTemperature3() !=null && !"null".equals(positionBean.getTemperature3()) &&  !"-999.00".equals(positionBean.getTemperature3()) && !"-999.0".equals(positionBean.getTemperature3()) && !"-999".equals(positionBean.getTemperature3())){
						Temperature = Temperature + "三路(" + positionBean.getTemperature3() + "),";
					}
					if(!"".equals(positionBean.getTemperature4()) && positionBean.getTemperature4() !=null && !"null".equals(positionBean.getTemperature4()) &&  !"-999.00".equals(positionBean.getTemperature4()) && !"-999.0".equals(positionBean.getTemperature4()) && !"-999".equals(positionBean.getTemperature4())){
						Temperature = Temperature + "四路(" + positionBean.getTemperature4() + "),";
					}
					// Each temperature channel that passed its filter appended "label(value),",
					// and the substring drops the trailing comma. For channels 1 and 3 reading 5.2
					// and 4.8, the text "一路(5.2),三路(4.8)," loses its last comma and gets the
					// temperature label in front. If no channel passes, no temperature line is
					// added.
					if(Temperature.length()>0){
						Temperature = "温度："+ Temperature.substring(0,Temperature.length()-1) + "\n";
						Content = Content + Temperature;
					}
			// The title is the plate name, which draw() prints above the point, and the snippet is
			// what onTap shows.
			OverlayItem Item = new OverlayItem(point, positionBean.getRegName() ,Content);
			GeoList.add(Item);
		}else{
			OverlayItem Item = new OverlayItem(point, "","");
			GeoList.add(Item);
		}

		populate();
	}
	
    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        
    	Projection projection = mapView.getProjection();
        
        // Walks the items from last to first; with the single item built here, the order has no
        // effect.
        for (int index = size()-1; index >= 0; index--) {
            OverlayItem overLayItem = getItem(index);
            Point point = projection.toPixels(overLayItem.getPoint(), null);
            Paint paintText = new Paint();  
            paintText.setColor(Color.BLUE);
            // The title is drawn in blue 28 px above the projected point. With a null bean the
            // title is empty, so nothing shows.
            canvas.drawText(GeoList.get(index).getTitle(), point.x, point.y-28, paintText);
            
           
        }
        super.draw(canvas, mapView, shadow);
        boundCenterBottom(marker);
        
    	
    }

	@Override
	protected OverlayItem createItem(int i) {
		return GeoList.get(i);
	}

	@Override
	public int size() {
		return GeoList.size();
	}
	
	@Override
	protected boolean onTap(int i) {
        setFocus(GeoList.get(i));
        Toast msg = Toast.makeText(mContext, GeoList.get(i).getSnippet(), Toast.LENGTH_LONG);
        // Centers the toast, with its x and y offsets reduced to half their defaults.
        msg.setGravity(Gravity.CENTER, msg.getXOffset() / 2, msg.getYOffset() / 2);
        msg.show();
        return true;
        
    }

}
