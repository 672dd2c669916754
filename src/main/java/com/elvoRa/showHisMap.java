/*
 * Plays back a vehicle's recorded track on a map, one segment per step. The points come from a
 * GeoPoint list held by the application object. Direction, time and coordinates for each point
 * come from the "truckHisList" array in the JSON passed in the intent. onCreate wires the control
 * buttons and calls createThread, which starts an AnimateShowHistory runnable on a worker thread;
 * that runnable only posts step indexes to the handler and sleeps, while the handler draws on the
 * UI thread through drawLines and animateHistory(int). Pause, fast-forward and stop set volatile
 * flags on the runnable and interrupt its thread so a pending sleep or wait ends at once.
 */
package com.elvoRa;

import android.app.ProgressDialog;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mapbar.android.maps.GeoPoint;
import com.mapbar.android.maps.MapActivity;
import com.mapbar.android.maps.MapController;
import com.mapbar.android.maps.MapView;
import com.mapbar.android.maps.Overlay;
import com.mapbar.android.maps.OverlayItem;
import com.mapbar.android.maps.Projection;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 历史轨迹动画展示
 */

public class showHisMap extends MapActivity{
	/**
	 * Static, so shared by every instance in the process; set true only while an
	 * AnimateShowHistoryMap thread runs animateHistory() and then drawLines().
	 */
	private static boolean runflag = false;
	private AnimateShowHistoryMap ahm;
	//服务器地址
	private final String urlPrex  = new UrlBean().getUrlPrex_s7();
	//地图显示
	private MapView mMapView;
	private MapController mMapController;
	//画历史线路
	private MapView lines_MapView;
	/**
	 * Both overlay lists are taken from views found by the same id, R.id.showHisMap.
	 */
	private List<Overlay> lineMapOverlays;//功能：画线
	
	private List<Overlay> mapOverlays;
	
	/**
	 * Holds the segment overlay of the latest playback step so the handler can remove it before
	 * drawing the next one; drawLines uses a local of the same name, so the full route overlay is
	 * never stored here.
	 */
	private MyItemizedOverlay iconOverlay = null;
	/**
	 * Playback needs at least two points, since onCreate centres on index 1 and every step reads
	 * index i+1.
	 */
	private List<GeoPoint> gpList; 	//存放坐标
	/**
	 * Stays null when postStr is not valid JSON, because the parse error is only logged.
	 */
	private JSONObject inObj;
	private String postStr;
	//重新显示
	private Button reshowBt;
	private Button pauseBt;
	private Button quickBt;
	private Button stopBt;
	/**
	 * Fast-forward counter cycling 1, 2, 3 and back to 0; being static, it carries over into a new
	 * instance of this activity in the same process.
	 */
	private static int speed = 0;
	private TextView regNameTv;
	private TextView drectionTv;
	private TextView gpsTimeTv;
	private TextView lonTv;
	private TextView latTv;
	
	//用到多线程
	private Thread thread = null;
	private AnimateShowHistory animateRunnable = null;
	/**
	 * Mirrors the pause button image; each handler that changes the runnable's pause state also
	 * resets this and the image so they stay in step.
	 */
	private boolean pauseFlag = false;
	/**
	 * Base step interval in milliseconds; fast-forward divides it by 1, 2 or 3.
	 */
	private long threadMills = 1000;
	private String regName;
	
	//底部页面
	private LinearLayout bottom;
	//数据加载框
	private ProgressDialog  proDialog;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);  
        
        setContentView(R.layout.draw_his_on_map); 
   
      //将Activity加入Activity栈中，便于管理
  		ActivityManager.getScreenManager().pushActivity(this);
        Bundle bundle = getIntent().getExtras();  
        postStr = bundle.getString("postStr");  
        regName = bundle.getString("regName");
        try{
        	inObj = new JSONObject(postStr);
        }catch(JSONException e){
        	Log.e("msg", e.getMessage());
        }
        //底部布局
        bottom = (LinearLayout)findViewById(R.id.bottom);
		bottom.addView(new BottomItemTruckBuilder(this).getBottomItemView()); 
	
		reshowBt = (Button)findViewById(R.id.reshowHisMap);
		pauseBt = (Button)findViewById(R.id.pauseBnt);
		quickBt = (Button)findViewById(R.id.quickBnt);
		stopBt = (Button)findViewById(R.id.stopBnt);
		
		regNameTv = (TextView)findViewById(R.id.tvRegName);
		drectionTv = (TextView)findViewById(R.id.tvDirection);
		gpsTimeTv = (TextView)findViewById(R.id.tvGPSTime);
		lonTv = (TextView)findViewById(R.id.tvLon);
		latTv = (TextView)findViewById(R.id.tvLat);
		
        mMapView = (MapView)findViewById(R.id.showHisMap);
        
        // Same view id as mMapView, so both fields refer to the one map on screen.
        lines_MapView = (MapView)findViewById(R.id.showHisMap); 
        //显示缩放视图
        mMapView.setBuiltInZoomControls(true);  
        mMapView.setClickable(true);
        mMapController = mMapView.getController();

        lineMapOverlays = lines_MapView.getOverlays();
        
        mapOverlays = mMapView.getOverlays();
        //存放需要画线路的坐标
        gpList = ((pubParamsApplication) getApplicationContext()).getGpList();
        
        // Centres on index 1, not 0, so this throws when gpList has fewer than two points.
        mMapController.setCenter(gpList.get(1));
        mMapController.setZoom(10);
       //停顿
        pauseBt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(animateRunnable != null){
					if(!pauseFlag){
						animateRunnable.pauseRequest();
						pauseBt.setBackgroundResource(R.drawable.btn_continue);
						pauseFlag = true;
					}else{
						animateRunnable.continueRequest();
						pauseBt.setBackgroundResource(R.drawable.btn_pause);
						pauseFlag = false;
					}
				}
				
			}
		});
      //快进
        quickBt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(animateRunnable != null){
					// With threadMills at 1000, successive presses give 1000, 500 and 333 ms
					// (integer division), and the third press sets speed back to 0 so the fourth
					// press returns to 1000.
					speed = speed + 1;
					if(speed == 1){
						quickBt.setBackgroundResource(R.drawable.btn_quick1x);
						
						animateRunnable.quickRequest(threadMills/1);
					}else if(speed == 2){
						quickBt.setBackgroundResource(R.drawable.btn_quick2x);
					
						animateRunnable.quickRequest(threadMills/2);
					}else if(speed == 3){
						speed = 0;
						quickBt.setBackgroundResource(R.drawable.btn_quick3x);
						
						animateRunnable.quickRequest(threadMills/3);
					}
					// quickRequest leaves the runnable unpaused, so the pause button is reset to
					// match.
					pauseBt.setBackgroundResource(R.drawable.btn_pause);
					pauseFlag = false;
				}
			}
		});
      //结束
        stopBt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Overlays are cleared before stopping; step messages still queued are kept from
				// redrawing by the stop check in animateHistory(int).
				mMapView.getOverlays().clear();
				if(animateRunnable != null){
					animateRunnable.stopRequest();
					quickBt.setBackgroundResource(R.drawable.btn_quick1x);
					speed = 0;
					pauseBt.setBackgroundResource(R.drawable.btn_pause);
					pauseFlag = false;
				}
				
			}
		});
      //重新显示 
        reshowBt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// thread is set by the createThread call at the end of onCreate; a tap starts a
				// new playback only after the previous worker has ended, and otherwise does
				// nothing.
				if (!thread.isAlive()) { 
					createThread(threadMills);
					quickBt.setBackgroundResource(R.drawable.btn_quick1x);
					speed = 0;
					pauseBt.setBackgroundResource(R.drawable.btn_pause);
					pauseFlag = false;
					
				}
			}
		});  
        // Playback starts as soon as the activity is created, at the base interval.
        createThread(threadMills);
	}
	
	/* 画线  */  
    public void drawLines() {  
    	// Adds one overlay built from the whole of gpList with a single item at the first point,
    	// so the full route stays visible while the per-step segments change.
    	Drawable line_marker = getResources().getDrawable(R.drawable.direction_board);  
    	line_marker.setBounds(0, 0, line_marker.getIntrinsicWidth(), line_marker.getIntrinsicHeight());
    	//标注物位置设置
    	OverlayItem overlayitem = new OverlayItem(gpList.get(0),"标题","内容");  
    	// This local shadows the field, so the handler's per-step removal never takes this route
    	// overlay off the map.
    	MyItemizedOverlay iconOverlay = new MyItemizedOverlay(gpList,line_marker,this);
    	iconOverlay.addOverlay(overlayitem); 
    	lineMapOverlays.add(iconOverlay);
    } 
    
	/* 逐点显示车辆位置  */  
    public void piont() {  
    	// Steps through every point but the last, putting a truck marker for that point in overlay
    	// slot 0 and panning to it, sleeping the calling thread one second per point.
    	Drawable  marker = getResources().getDrawable(R.drawable.truck);
    	
    	for(int i=0;i<gpList.size()-1;i++){
    		try{
        		JSONArray arrObj = inObj.getJSONArray("truckHisList");
                
				// Default when a record has no "Driection" key; 270 falls in the 247..292 bucket
				// and picks truck6.
				int direction = 270;
				if (arrObj.getJSONObject(i).has("Driection")) {
					direction = arrObj.getJSONObject(i).getInt("Driection");
				}
				
            	// Eight direction buckets in degrees; for example 100 lies in 67..110 and picks
            	// truck2, while any value below 0 or from 360 up reaches the else branch and picks
            	// truck7.
            	if((direction >= 0 && direction <22) || (direction>=338 && direction<360)){
            		marker = getResources().getDrawable(R.drawable.truck0);
            	}else if(direction>=22 && direction<67){
            		marker = getResources().getDrawable(R.drawable.truck1);
            	}else if(direction>=67 && direction<111){
            		marker = getResources().getDrawable(R.drawable.truck2);
            	}else if(direction>=111 && direction<157){
            		marker = getResources().getDrawable(R.drawable.truck3);
            	}else if(direction>=157 && direction<202){
            		marker = getResources().getDrawable(R.drawable.truck4);
            	}else if(direction>=202 && direction<247){
            		marker = getResources().getDrawable(R.drawable.truck5);
            	}else if(direction>=247 && direction<293){
            		marker = getResources().getDrawable(R.drawable.truck6);
            	}else{
            		marker = getResources().getDrawable(R.drawable.truck7);
            	}
        	}catch(JSONException e){
        		// When the array read fails, marker keeps the previous point's drawable, or the
        		// plain truck on the first pass.
        		e.printStackTrace();
        	}
        	//标注物位置设置
        	DrawPoint dp = new DrawPoint(marker,this, gpList.get(i), null);
        	// Replaces whatever sits in slot 0 rather than appending, so the truck marker moves
        	// instead of piling up.
        	if(mapOverlays.size() > 0)
        	{
        		mapOverlays.set(0, dp);
        	}
        	else
        	{
        		mapOverlays.add(dp);
        	}
        	mMapController.animateTo(gpList.get(i));  
        	             
	    	try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			} 
    	}
    } 
    
    /* 分段显示历史轨迹  */  
    public void animateHistory() {
    	
    	// Draws the segment from point i to i+1 only for even i, since i advances by 2, and clears
    	// the overlays after each one-second pause.
    	Drawable  marker = getResources().getDrawable(R.drawable.truck);
       
    	int i=0;
    	while(i<gpList.size()-1){
    		List<GeoPoint> p = new ArrayList<GeoPoint>();
    		p.add(gpList.get(i));
    		p.add(gpList.get(i+1));
        	if(i == 0){
        		marker = getResources().getDrawable(R.drawable.s_start);
        	}else if(i+2 == gpList.size()){
        		marker = getResources().getDrawable(R.drawable.e_end);
        	}else {
        		try{
	        		JSONArray arrObj = inObj.getJSONArray("truckHisList");
	                
					int direction = 270;
					if (arrObj.getJSONObject(i).has("Driection")) {
						direction = arrObj.getJSONObject(i).getInt("Driection");
					}
					
	            	if((direction >= 0 && direction <22) || (direction>=338 && direction<360)){
	            		marker = getResources().getDrawable(R.drawable.truck0);
	            	}else if(direction>=22 && direction<67){
	            		marker = getResources().getDrawable(R.drawable.truck1);
	            	}else if(direction>=67 && direction<111){
	            		marker = getResources().getDrawable(R.drawable.truck2);
	            	}else if(direction>=111 && direction<157){
	            		marker = getResources().getDrawable(R.drawable.truck3);
	            	}else if(direction>=157 && direction<202){
	            		marker = getResources().getDrawable(R.drawable.truck4);
	            	}else if(direction>=202 && direction<247){
	            		marker = getResources().getDrawable(R.drawable.truck5);
	            	}else if(direction>=247 && direction<293){
	            		marker = getResources().getDrawable(R.drawable.truck6);
	            	}else{
	            		marker = getResources().getDrawable(R.drawable.truck7);
	            	}
        		}catch(JSONException e){
	        		e.printStackTrace();
	        	}
        	}
    		// Gives the drawable its intrinsic size as drawing bounds before it is handed to the
    		// overlay.
    		marker.setBounds(0, 0, marker.getIntrinsicWidth(), marker.getIntrinsicHeight());
        	//标注物位置设置
        	OverlayItem overlayitem = new OverlayItem(gpList.get(i+1),"标题","内容");  
        	MyItemizedOverlay iconOverlay = new MyItemizedOverlay(p,marker,this);
        	iconOverlay.addOverlay(overlayitem); 
        	mapOverlays.add(iconOverlay);
        	
        	mMapController.animateTo(gpList.get(i+1));  
        	             
	    	try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			} 
			// Removes every overlay in mapOverlays, so each segment shows only during its pause.
			mapOverlays.clear();
    		i += 2;
    	} 
    } 
    
	
    /**
	 * 新建线程动画展示
	 * @param sleepMills 指定间隔进行刷屏或线程暂停
	 */
  	public void createThread(long sleepMills) {
  		// Clears old overlays so a replay starts from an empty map.
  		mMapView.getOverlays().clear();
  		// A fresh runnable on each call, so stop and pause flags from an earlier run do not carry
  		// over.
  		animateRunnable = new AnimateShowHistory(sleepMills);
  		thread = new Thread(animateRunnable);
  		thread.start();     
  	}
  	
  	@Override
  	protected void onDestroy() {
  		if(animateRunnable != null){
  			animateRunnable.stopRequest();
  		}
  		// Drops step messages still queued so the handler draws nothing after the activity is
  		// destroyed.
  		handler.removeMessages(0);
  		super.onDestroy();
  	}
  	
  	class AnimateShowHistoryMap extends Thread {  
        public void run() {  
            // The flag brackets animateHistory() and drawLines(), which both run on this thread,
            // one after the other.
            showHisMap.runflag = true;  
            animateHistory();  
            drawLines();
            showHisMap.runflag = false;  
        }  
    } 
  	//动画展示类，及画图
  	class AnimateShowHistory implements Runnable {
    	/**
    	 * Set at the start of run; before that, the request methods only change flags and skip the
    	 * interrupt.
    	 */
    	private Thread runThread;//此线程
    	private volatile boolean stopRequested = false;//是否需要停止
    	private volatile boolean pause = false; //是否需要停顿
    	/**
    	 * Replaced by the constructor and by quickRequest; read again at each step's sleep, so a
    	 * new interval applies from the next step.
    	 */
    	private long sleepMills = 1000; //间隔时间，不填默认1000毫秒
    	public AnimateShowHistory(long sleepMills){
    		this.sleepMills = sleepMills;
    	}
    	public void run() {
    		runThread = Thread.currentThread();
    		// Holding the thread's own monitor is required to call wait and notify on it.
    		synchronized (runThread) {//存在于synchronized块中
    			int count =gpList.size();
    			int i = 0;
    			// i goes up to count-2, so step i draws the pair (i, i+1) and the last point is
    			// reached only as the end of the final segment.
    			while (i < count-1 && !stopRequested) {
    				if(pause){
	    				try {
	    					// While paused, the thread waits here without advancing i;
	    					// continueRequest, quickRequest or stopRequest interrupt it, the wait
	    					// throws, and the loop rechecks both flags.
	    					runThread.wait();
	    					
	    	          	} catch (InterruptedException ie) {
	    	          	}
    				}else {
    					runThread.notify();
    					// Only the index crosses threads; all drawing happens in the handler on
    					// the UI thread, where views may be changed.
    					Message msg = new Message();
	    				msg.what = 0;
	    				msg.arg1 = i;
	                    handler.sendMessage(msg);
	                    
	    				try {
	    					Thread.sleep(sleepMills);
	    		        } catch (InterruptedException ie) {
	    		        	// An interrupt from one of the requests ends the current sleep early
	    		        	// so the new state takes effect at once.
	    		        }
	    				 // i advances even when the sleep was cut short, so a pause request during
	    				 // a sleep still counts the current step before the thread waits.
	    				 i++;
    				}
    	        }
    		}
    	} 
    	/**
    	 * 是否已请求停止
    	 * @return
    	 */
    	public boolean getStopStatus(){
    		return this.stopRequested;
    	}
    	public void stopRequest() {//此请求停止
    		// The flag is set before the interrupt, so the woken thread sees it and leaves the
    		// loop.
    		stopRequested = true;
    		if (runThread != null) {
    			runThread.interrupt();
    		}
    	}
    	public void pauseRequest(){
    		pause = true;
    		if (runThread != null) {
    			runThread.interrupt();
    		}
    	}
    	public void continueRequest(){
    		pause = false;
    		if (runThread != null) {
    			runThread.interrupt();
    		}
    	}
    	public void quickRequest(long sleepMills1){
    		// The interrupts cut short the current sleep or wait so the next step uses the new
    		// interval; pause ends false, so fast-forward also resumes a paused playback.
    		pauseRequest();
    		sleepMills = sleepMills1;
    		pause = false;
    		if (runThread != null) {
    			runThread.interrupt();
    		}
    	}
    }
    
    class ThreadStatus {  
        public boolean flag = false;  
    }
    
    Handler handler = new Handler() 
    {
        @Override
        public void handleMessage(Message msg) 
        {
            switch (msg.what) 
            {
                case 0: 
                		// On the first step, the full route overlay is drawn once, before the
                		// first segment.
                		if(msg.arg1 == 0)
                		{
                			drawLines();
                		}
                		if(iconOverlay != null && mMapView != null && mapOverlays != null)
                		{
	        				// Removes the previous step's segment so only the current one shows
	        				// beside the route.
	        				mapOverlays.remove(iconOverlay);
                		}
                		animateHistory(msg.arg1);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }; 
    /**
     * Builds segment (i, i+1) for one step, chooses a start, end or direction marker, updates the
     * info text for middle steps, and adds the overlay unless playback was stopped.
     */
    public void animateHistory(int i) {
    	Drawable  marker = getResources().getDrawable(R.drawable.truck);
    	List<GeoPoint> p = new ArrayList<GeoPoint>();
    	p.add(gpList.get(i));
    	p.add(gpList.get(i+1));
    	// Text views change only in the middle branch, so the start and end steps leave the
    	// earlier text in place.
    	if(i == 0){
    		marker = getResources().getDrawable(R.drawable.s_start);
    	}else if(i+2 == gpList.size()){
    		marker = getResources().getDrawable(R.drawable.e_end);
    	}else {
    		try{
        		JSONArray arrObj = inObj.getJSONArray("truckHisList");
                
				int direction = 270;
				if (arrObj.getJSONObject(i).has("Driection")) {
					direction = arrObj.getJSONObject(i).getInt("Driection");
				}
				//车辆具体位置
				String gpsTime = arrObj.getJSONObject(i).getString("gpsTime");
				String lon = arrObj.getJSONObject(i).getString("EarthLon");
				String lat = arrObj.getJSONObject(i).getString("EarthLat");
				//车辆行驶方向
        		String drection = "";
            	if((direction >= 0 && direction <22) || (direction>=338 && direction<360)){
            		marker = getResources().getDrawable(R.drawable.truck0);
            		drection = "正北方向";
            	}else if(direction>=22 && direction<67){
            		marker = getResources().getDrawable(R.drawable.truck1);
            		drection = "东北方向";
            	}else if(direction>=67 && direction<111){
            		marker = getResources().getDrawable(R.drawable.truck2);
            		drection = "正东方向";
            	}else if(direction>=111 && direction<157){
            		marker = getResources().getDrawable(R.drawable.truck3);
            		drection = "东南风向";
            	}else if(direction>=157 && direction<202){
            		marker = getResources().getDrawable(R.drawable.truck4);
            		drection = "正南方向";
            	}else if(direction>=202 && direction<247){
            		marker = getResources().getDrawable(R.drawable.truck5);
            		drection = "西南风向";
            	}else if(direction>=247 && direction<293){
            		marker = getResources().getDrawable(R.drawable.truck6);
            		drection = "正西方向";
            	}else{
            		marker = getResources().getDrawable(R.drawable.truck7);
            		drection = "西北方向";
            	}
            	//显示文字
            	regNameTv.setText(regName);
            	drectionTv.setText(drection);
            	gpsTimeTv.setText(gpsTime);
            	lonTv.setText(lon);
            	latTv.setText(lat);
        	}catch(JSONException e){
        		e.printStackTrace();
        	}
    	}
			marker.setBounds(0, 0, marker.getIntrinsicWidth(), marker.getIntrinsicHeight());
	    	//标注物位置设置
	    	OverlayItem overlayitem = new OverlayItem(gpList.get(i+1),"标题","内容");  
	    	// Assigned even after a stop, so the handler can still remove it on the next message.
	    	iconOverlay = new MyItemizedOverlay(p,marker,this);
	    	// Messages queued before a stop still arrive; this check keeps them from adding
	    	// overlays again to the map the stop button cleared.
	    	if(!animateRunnable.getStopStatus()){
		    	iconOverlay.addOverlay(overlayitem);
		    	mapOverlays.add(iconOverlay);
		    	//地图中心变换
		    	//获取屏幕大小
		    	DisplayMetrics dm = new DisplayMetrics();
		    	getWindowManager().getDefaultDisplay().getMetrics(dm);
		    	int widthPixels = dm.widthPixels;
		        int heightPixels = dm.heightPixels;
		        
		        float density  = dm.density;
		    	
		        // With widthPixels 480 and density 1.5, screenWidth is 720, so the middle band
		        // runs from x 180 to 540 (720/4 = 180, times 3 = 540); a point outside it makes
		        // the map pan.
		        int screenWidth = (int) (widthPixels * density);
		        int screenHeight = (int) (heightPixels * density);
		    	
		    	Projection nProjection = mMapView.getProjection();
		        Point currentPoint  = new Point();
		        
		        // The band test uses the segment's start point, but the pan goes to its end point.
		        nProjection.toPixels(gpList.get(i), currentPoint);
		    	
		    	//当前点超出屏幕中间区域时移动地图中心
		    	if(currentPoint.x < screenWidth/4 || currentPoint.x > screenWidth/4*3 
		    			|| currentPoint.y < screenHeight/4 
		    			|| currentPoint.y > (screenHeight/4*3)
		    			){
		    		mMapController.animateTo(gpList.get(i+1));
		    	}
	    	}  
    } 
    
    public void drawLine(MapView mMapView, List<GeoPoint> p){  
    	Drawable line_marker = getResources().getDrawable(R.drawable.direction_board);  
    	line_marker.setBounds(0, 0, line_marker.getIntrinsicWidth(), line_marker.getIntrinsicHeight());
    	// The mMapView parameter shadows the field, so the overlay goes on whichever map is passed
    	// in.
    	mMapView.getOverlays().add(new DrawLine(line_marker, this,p));
    } 
}
