/*
 * Map overlay that draws a route through a list of geo points as cyan segments with arrowheads.
 * The constructor wraps each point in an untitled item and calls populate(). After that, draw()
 * reads the items back through getItem in list order and projects each consecutive pair to screen
 * pixels. It strokes the segment and, from the second segment on, a triangular arrowhead at its
 * end. The first and last segments also get a text label and the truck bitmap.
 */
package com.elvoRa;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.widget.Toast;

import com.mapbar.android.maps.GeoPoint;
import com.mapbar.android.maps.ItemizedOverlay;
import com.mapbar.android.maps.MapView;
import com.mapbar.android.maps.OverlayItem;
import com.mapbar.android.maps.Projection;

import java.util.ArrayList;
import java.util.List;

public class DrawLine extends ItemizedOverlay<OverlayItem>{
	/**
	 * Backs createItem and size. It is filled only in the constructor, in the order of the
	 * incoming points, and that order fixes the drawing order of the segments.
	 */
	private List<OverlayItem> GeoList = new ArrayList<OverlayItem>();
	private Context mContext;
	private Drawable marker; 
	public DrawLine(Drawable marker, Context context, List<GeoPoint> points) {
		super(boundCenterBottom(marker));
		this.marker = marker;
		mContext=context;
		GeoList.clear();
    	// Titles and snippets are empty, so tapping a route point shows an empty toast.
    	for (int i = 0; i < points.size(); i++) {
   	    	 GeoList.add(new OverlayItem(points.get(i), "", ""));
    	} 
		// populate() builds the overlay's items through createItem and size, so GeoList has to be
		// complete before this call.
		populate();
	}
	
    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        
    	// arrow head: height H and half-width L
    	double H=10 ;
        double L=4 ;
        // These are the arrowhead's half-angle and side length: atan(4/10) ≈ 0.3805 rad and
        // sqrt(116) ≈ 10.77 px.
        double awrad=Math.atan(L/H);
        double arraow_len=Math.sqrt(L*L+H*H);
        
    	Projection projection = mapView.getProjection();
        
        // There is one pass per segment, so a list of zero or one points draws no lines, only what
        // the base overlay draws.
        for (int index = 0; index < size()-1; index++) {
            OverlayItem overLayItem = getItem(index);
            Point point = projection.toPixels(overLayItem.getPoint(), null);
            Paint paintLine = new Paint();  
            paintLine.setColor(Color.RED);
            paintLine.setStrokeWidth(3);
            paintLine.setAntiAlias(true);
            paintLine.setColor(Color.CYAN);
            paintLine.setDither(true);
            paintLine.setStyle(Paint.Style.STROKE);
            paintLine.setStrokeJoin(Paint.Join.ROUND);
            paintLine.setStrokeCap(Paint.Cap.ROUND);
            OverlayItem nextOverLayItem = getItem(index + 1);
            Point pointNext = projection.toPixels(nextOverLayItem.getPoint(), null);
            
            Paint paintText = new Paint();  
            paintText.setColor(Color.RED);
            paintText.setAntiAlias(true);
            
            int sx = point.x;
            int sy = point.y;
            int ex = pointNext.x;
            int ey = pointNext.y;
            	
            		
            // Rotating the segment direction by +awrad and -awrad, then rescaling to the side
            // length, gives the two edge vectors. Subtracting them from the end point yields the
            // back corners. For (0,0)→(100,0) the vectors are (10,4) and (10,-4), so the triangle
            // is (100,0), (90,-4), (90,4). If both points project to the same pixel, the length is
            // zero and the corners become NaN.
            double[] arrXY_1 = rotateVec(ex-sx, ey-sy, awrad, true,arraow_len);  
            double[] arrXY_2 = rotateVec(ex-sx, ey-sy, -awrad, true,arraow_len);  
            double x_3 = ex-arrXY_1[0];
            double y_3 = ey-arrXY_1[1];  
            double x_4 = ex-arrXY_2[0];
            double y_4 = ey-arrXY_2[1]; 
            
            
            // The casts truncate toward zero, so a corner can land up to one pixel off.
            int x3int=(int) x_3;  
            
            int y3int=(int) y_3;  
            
            int x4int=(int) x_4;  
            
            int y4int=(int) y_4;  

            Path mPath = new Path();
            	mPath.moveTo(ex, ey);
            	mPath.lineTo(x3int,y3int );
            	mPath.lineTo(x4int, y4int);
            	mPath.close();
            	
                
                
                canvas.drawLine(point.x, point.y,  pointNext.x,  pointNext.y,paintLine);
                // The first segment gets no arrowhead and every later one ends in a triangle,
                // drawn as an outline because paintLine uses STROKE.
                if(index != 0)
                canvas.drawPath(mPath, paintLine);
                
                
                
                
                
                
                
                Bitmap iconbit = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.direction_truck);
                String text;
                // With exactly two points the only pass has index 0, so the start branch wins and
                // the end label is never drawn.
                if(index == 0){
                	text = "起点";
                	canvas.drawText(text, point.x, point.y-8, paintText);
                	canvas.drawBitmap(iconbit, point.x-iconbit.getWidth()/2, point.y -iconbit.getHeight()/2, null);
                	boundCenterBottom(marker);
                	
                }else if(index+2 == size()){
                	
                	// index+2 == size() marks the last segment, whose end point pointNext is the
                	// route's final point.
                	text = "终点";
                	canvas.drawText(text, pointNext.x, pointNext.y-8, paintText);
                	canvas.drawBitmap(iconbit, pointNext.x-iconbit.getWidth()/2, pointNext.y -iconbit.getHeight()/2, null);
                }
                mapView.invalidate(); 
                
           
        }
        // The base overlay draws its item markers after the route lines, so the markers sit on
        // top.
        super.draw(canvas, mapView, shadow);
        boundCenterBottom(marker);

        
        
    	
    }
    
    /**
     * Rotates (px, py) by ang radians with the standard 2D rotation matrix. When isChLen is true
     * it then scales the vector to length newLen. When isChLen is false the returned array stays
     * {0, 0}.
     */
    public static double[] rotateVec(int px,   int py,   double ang,boolean isChLen,double newLen){   
        double mathstr[] = new double[2];
        double vx = px * Math.cos(ang) - py * Math.sin(ang);   
        double vy = px * Math.sin(ang) + py * Math.cos(ang);   
        if(isChLen){    
            double d = Math.sqrt(vx * vx + vy * vy);   
            vx = vx / d * newLen;   
            vy = vy / d * newLen;   
            mathstr[0] = vx;
            mathstr[1] = vy;   
        }   
     return mathstr;   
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
        // Focus moves to the tapped item before its snippet is shown, and returning true reports
        // the tap as handled.
        setFocus(GeoList.get(i));
        Toast.makeText(mContext, GeoList.get(i).getSnippet(), Toast.LENGTH_SHORT).show();
        return true;
    }
}
