/*
 * Shows a map activity that finds the device's position and plots tracked trucks on it. onCreate
 * reads the logged-in user, then builds the map and centers it on the last known position or a
 * fixed default. It then wires three ways to pick vehicles: an autocomplete list filled from the
 * app's cached truck JSON, voice input routed through a pick list, and a multi-vehicle selection
 * screen. The autocomplete and multi-vehicle routes set vehicle_ids and call getDataToMap, which
 * queries the server on a worker thread and posts truck markers back to the UI thread. The map
 * view, controller and coordinate fields are shared between these steps.
 */
package com.elvoRa;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.mapbar.android.maps.GeoPoint;
import com.mapbar.android.maps.MapActivity;
import com.mapbar.android.maps.MapController;
import com.mapbar.android.maps.MapView;
import com.mapbar.android.maps.MyLocationOverlay;
import com.update.MyAutoUpdate;

import entity.TruckPositionBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.TimeBean;

public class MapbarDemo extends MapActivity {
	/**
	 * Request codes for startActivityForResult; onActivityResult switches on them to tell apart
	 * replies from the speech recognizer, the spoken-text pick list and the multi-vehicle screen.
	 */
	public static final int voice = 4104;
	public static final int voicelst = 4132;
	public static final int moreVehicle = 4134;
	private MapView mMapView ;
    private MapController mMapController ;
    private Location location;  
    /**
     * Kept as a field so onDestroy can remove the listener that serCurrentLonLat registers.
     */
    private LocationManager locationManager; 
    private MyLocationOverlay mylocTest;
    private ArrayAdapter<String> adapter;
    private AutoCompleteTextView autocomplete;
    private ProgressDialog proDialog = null;
    private Button moreBtn; //多车监控 下拉框
    private Button voiceBtn; //语音输入
    private Button submitBtn;
    private LinearLayout bottom;
    private String plate="";
    private TruckPositionBean tp = null;
    /**
     * IDs sent to the server: either one ObjID looked up from map, or several from the
     * multi-vehicle screen joined with backticks.
     */
    private String vehicle_ids;
    private String vehicle_names;
    /**
     * Current coordinates in degrees. These defaults stay when no last known location is found,
     * and each query overwrites them with the coordinates of the last truck plotted.
     */
    private double longitude = 114.11819;  //经度
    private double latitude = 22.55197;   //纬度
	private static int searchFlag=0;
	/**
	 * Query endpoint, the UrlBean prefix plus /multilocation, used for both single and
	 * multi-vehicle lookups.
	 */
	private final String url = new UrlBean().getUrlPrex_code()+"/multilocation";
	/**
	 * Maps each vehicle's RegName to its ObjID. It is rebuilt by SingleVehicleList and read when
	 * an autocomplete item is chosen.
	 */
	public Map map; 
	private static String[] sItem;
	/**
	 * First comma-separated field of the stored user info. It stays empty when no one is logged in
	 * and is sent as the user field of each query.
	 */
	private String user_Name=""; 
	public boolean isLogin=false;
	private String user_Inf="";
	public MapView getmMapView() {
		return mMapView;
	}

	public void setmMapView(MapView mMapView) {
		this.mMapView = mMapView;
	}

	public MapController getmMapController() {
		return mMapController;
	}

	public void setmMapController(MapController mMapController) {
		this.mMapController = mMapController;
	}

    @Override  
    protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
		ActivityManager.getScreenManager().pushActivity(this);
		
		user_Inf=((pubParamsApplication) this.getApplicationContext()).getUserInfo();
		this.user_Name="";
		// Only a non-empty info string sets a user. For example, "u1,x" gives user_Name "u1" and
		// isLogin true.
		if(!"".equals(user_Inf)&&user_Inf!=null)
		{
			this.user_Name=user_Inf.split(",")[0];
			this.isLogin=true;
		}
		
		// showMap must run first because it calls setContentView, and the three setup calls after
		// it look up views that exist only once the layout is set.
		showMap();     //显示地图
		SingleVehicleList(); //单车监控（下拉）
		SingleVehicleVoice();  //语音输入 
		MultiVehicleListView(); //多车选择
		
    }

    @Override
    protected void onDestroy() {
    	// Ends the updates serCurrentLonLat asks for when GPS is off, and the overlay's tracking.
    	locationManager.removeUpdates(locationListener);
    	// mylocTest is created by showMap during onCreate, so it can be switched off here.
    	mylocTest.disableMyLocation();
    	mylocTest.disableCompass();
    	super.onDestroy();
    }
    public void SingleVehicleList(){
	    map = new HashMap();
    	int autoLength = 0;
	    String vehicles="";
	    try {
	    	// The cached JSON is read as result "1" plus a data array of RegName/ObjID objects.
	    	// Any other result leaves vehicles empty.
	    	String allTrucksStr = ((pubParamsApplication) this
					.getApplicationContext()).getAllTrucksObjRegName();
			JSONObject inObj = new JSONObject(allTrucksStr);	
			if (inObj.has("result") && "1".equals(inObj.getString("result"))) {
				JSONArray jsonArr = inObj.getJSONArray("data");
				for (int i = 0; i < jsonArr.length(); i++) {					
					// Builds the comma-joined name list and the name-to-ID map in one pass. A
					// repeated RegName keeps the ObjID of its last entry.
					vehicles += 
					jsonArr.getJSONObject(i).getString("RegName") +",";		
					map.put(jsonArr.getJSONObject(i).getString("RegName"), jsonArr.getJSONObject(i).getString("ObjID"));
				}
				// Drops the trailing comma, so "A1,B2," becomes "A1,B2". With no vehicles the
				// string stays empty.
				autoLength = vehicles.length();
				if (autoLength > 0) {
					vehicles = vehicles.substring(0, autoLength-1);
				}
			}
	    } catch (JSONException e1) {
			Log.e("msg", e1.getMessage());
		}
    	// With no vehicles, split returns a one-element array holding an empty string.
    	String[] autoString = vehicles.split(",");
    	ArrayAdapter<String> adapterVehicle = 
    		new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,autoString);
    	autocomplete = (AutoCompleteTextView) this.findViewById(R.id.vehicle_auto);
    	autocomplete.setAdapter(adapterVehicle);
    	// Tapping the field opens the full drop-down without any typing.
    	autocomplete.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				autocomplete.showDropDown();   //向下展开
			}
    		
    	});
    	autocomplete.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(autocomplete.getWindowToken(), 0);
				// The chosen text is the key into map, so it must equal a RegName exactly. A miss
				// leaves vehicle_ids null, and getDataToMap then shows the empty-plate toast.
				String name =  autocomplete.getText().toString();
				vehicle_ids = (String) map.get(name);
				vehicle_names = name;
				MapbarDemo.this.getDataToMap(); 
			}
			
		});
    }

    public void SingleVehicleVoice(){
    	voiceBtn = (Button)this.findViewById(R.id.voiceButton);
    	voiceBtn.setOnClickListener(new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			// Checks that some activity handles speech recognition before launching one, since
			// starting an intent with no handler throws.
			PackageManager pm = getPackageManager();
			List<ResolveInfo> activities = pm.queryIntentActivities(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
			
			if (activities.size() != 0) {
				
				Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
				intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);              
				intent.putExtra(RecognizerIntent.EXTRA_PROMPT,"语音识别");				
				startActivityForResult(intent, voice);				
				                   
			} else {
				/************** 自动升级 ***************************/
				MyAutoUpdate up = new MyAutoUpdate(MapbarDemo.this);  				
                // With no recognizer installed, it calls loadVoiceApk on MyAutoUpdate instead.
                up.loadVoiceApk();
				/************** 自动升级 结束 *****************************/			              
			}

		}
    	    	 
         });
    }
    public void MultiVehicleListView(){
    	moreBtn = (Button)this.findViewById(R.id.moreButton);
    	  moreBtn.setOnClickListener(new View.OnClickListener(){
         	
  			@Override
  			public void onClick(View v) {
  				Intent intent = new Intent();
  				intent.setClass(MapbarDemo.this, MultiVehicleSelect.class);
  				// The selected IDs come back in onActivityResult under request code moreVehicle.
  				startActivityForResult(intent, moreVehicle);
  			}
  	    	 
          });
    }
    public void getDataToMap(){
    	if (vehicle_ids != null && !"".equals(vehicle_ids)) 
		{ 
    		// Clears every overlay, the my-location overlay included, so only this query's trucks
    		// remain on the map.
    		mMapView.getOverlays().clear();
    		String time = TimeBean.getCurrentTime();
    		String user = this.user_Name;
    		String ids = vehicle_ids;    		
    		String sign = "0";
    		String dbFileName = ((pubParamsApplication) this.getApplicationContext()).getDbFileName();
    		// The request body has five comma-separated fields: time, user, ids, sign "0" and the
    		// db file name, e.g. "T,u1,12`34,0,db". That is why multi-vehicle IDs arrive here with
    		// backticks instead of commas.
    		final String msg = time + "," + user + "," + ids + "," + sign +","+ dbFileName;		    
		    
		    CharSequence strDialogTitle1 = "请稍等片刻";
		    CharSequence strDialogBody1 = "正在查询车辆定位数据";
		    // Modal spinner shown while the query runs; the reply branches below dismiss it.
		    proDialog = ProgressDialog.show(this, strDialogTitle1, strDialogBody1, true);
		      
		    new Thread() {
		    	@Override
		    	public void run() {
		        	// Looper.prepare gives this worker thread a message queue so Toast can be
		        	// created on it; Looper.loop at the end then runs that queue.
		        	Looper.prepare();
					String result = AccVehicleAnalyse.query(url, msg, false);
					List<TruckPositionBean> arr = new ArrayList<TruckPositionBean>();
					boolean hasData=false;
					JSONObject inObj;
					try {
						inObj = new JSONObject(result);
						if (inObj.has("result") && "1".equals(inObj.getString("result"))) {
							JSONArray jsonArr = inObj.getJSONArray("data");
							for (int i = 0; i < jsonArr.length(); i++) {
								arr.add(getGPSData(jsonArr.getJSONObject(i)));
								
							}
							// hasData marks a successful reply, so an empty data array is reported as
							// "no data" rather than ignored.
							hasData=true;
						} 
						else if (inObj.has("status") && "2".equals(inObj.getString("status"))) {
							proDialog.dismiss();							
							Toast.makeText(MapbarDemo.this, "网络连接失败，请检查网络", Toast.LENGTH_LONG).show();
						}
						else if (inObj.has("msgDesc")) {
							proDialog.dismiss();							
								Toast.makeText(MapbarDemo.this, inObj.getString("msgDesc"), Toast.LENGTH_LONG)
										.show();
						}
						else {
							proDialog.dismiss();
						}
					} catch (JSONException e) {
						proDialog.dismiss();
						Log.e("msg", e.getMessage());
					
					} 
					if (arr.size() != 0)
					{
						for (int i = 0, count = arr.size(); i < count; i++) 
						{
								 							
							// Uses the OffLon/OffLat pair that getGPSData stores as map
							// coordinates, not the raw Lat/Lon.
							longitude = Double.valueOf(arr.get(i).getMapLon());
		 					latitude = Double.valueOf(arr.get(i).getMapLat());
		 					// Degrees become integer microdegrees, so 22.55197 becomes 22551970.
		 					final GeoPoint gp = new GeoPoint((int) ((latitude) * 1E6), (int) ((longitude) * 1E6));		
		 					// These final copies let the Runnable capture this iteration's point
		 					// and truck.
		 					final TruckPositionBean truck = arr.get(i);
		 					// Map changes are posted with runOnUiThread because views are touched
		 					// on the UI thread. Each one recenters the map, so the view ends on
		 					// the last truck in the list.
		 					runOnUiThread(new Runnable() { public void run() {
		 			    		resetMapCenter(gp);
		 						makeMarkPoint(getmMapView(),gp,truck); 
		 					}});
		 					proDialog.dismiss();
						}
					}
					else if(hasData){
	 					proDialog.dismiss();
	 					Toast.makeText(MapbarDemo.this, "没有数据", Toast.LENGTH_LONG).show();	
	 				}
					
		        	Looper.loop();
				}
		    }.start();	 	
    }
      else {
			
			// Reached when vehicle_ids is null or empty, for example when the typed text matched
			// no RegName.
			Toast msg = Toast.makeText(this, "车牌不可为空", Toast.LENGTH_LONG);
			msg.setGravity(Gravity.CENTER, msg.getXOffset() / 2, msg
					.getYOffset() / 2);
			msg.show();			
			
		}
    }
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Voice input takes two steps: recognizer results go to VoiceLstActivity for a pick, and
		// the picked text then fills the autocomplete field.
		switch(requestCode){
			case voice:{
				if (resultCode == RESULT_OK)
				{
					ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS); 					
					((pubParamsApplication) this.getApplicationContext()).setVoiceStr(matches);
					Intent intent = new Intent(); 
				    intent.setClass(this, VoiceLstActivity.class);  
				    startActivityForResult(intent, voicelst);   				
				}
				break;
			}
			case voicelst:{
				 if (resultCode == RESULT_OK)
				     autocomplete.setText(data.getExtras().getString("voiceStr"));
				 break;
			}
			case moreVehicle:
				 if (resultCode == RESULT_OK){
					    Bundle bundle = data.getExtras();
						String ids = bundle.getString("ids");
						if (ids != null && !"".equals(ids)) {
							// Commas become backticks because commas separate the fields of the
							// request built in getDataToMap. For example, "12,34" is sent as
							// "12`34".
							ids = ids.replace(",", "`");
						}
						vehicle_ids = ids;
						// Clears the single-vehicle text, since the map is about to show the
						// multi-selection.
						autocomplete.setText("");
						MapbarDemo.this.getDataToMap(); //得到数据-在地图中描点
					}
				 break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	} 
    
    /**
     * Copies each present key into a new bean; absent keys leave their field unset. Lat/Lon fill
     * the earth fields, while OffLat/OffLon fill the map fields that getDataToMap plots.
     */
    private TruckPositionBean getGPSData(JSONObject inObj) throws JSONException {
		TruckPositionBean tp = new TruckPositionBean();
		if(inObj.has("AlarmStatus")){tp.setAlarmStatus(inObj.getString("AlarmStatus"));}		
		if(inObj.has("Direction")){tp.setDirection(inObj.getString("Direction"));}
		if(inObj.has("DriverName")){tp.setDriverName(inObj.getString("DriverName"));}
		if(inObj.has("DriverTel")){tp.setDriverTel(inObj.getString("DriverTel"));}
		if(inObj.has("Lat")){tp.setEarthLat(inObj.getString("Lat"));}
		if(inObj.has("Lon")){tp.setEarthLon(inObj.getString("Lon"));}			
		if(inObj.has("GPSStatus")){tp.setGPSStatus(inObj.getString("GPSStatus"));}
		if(inObj.has("GPSTime")){tp.setGPSTime(inObj.getString("GPSTime"));}	
		if(inObj.has("LatLon")){tp.setLatLon(inObj.getString("LatLon"));}			
		if(inObj.has("OffLat")){tp.setMapLat(inObj.getString("OffLat"));}
		if(inObj.has("OffLon")){tp.setMapLon(inObj.getString("OffLon"));}			
		if(inObj.has("ObjExplan")){tp.setObjExplan(inObj.getString("ObjExplan"));}
		if(inObj.has("ObjID")){tp.setObjID(inObj.getString("ObjID"));}
		if(inObj.has("Odometer")){tp.setOdometer(inObj.getString("Odometer"));}	
		if(inObj.has("PlaceName")){tp.setPlaceName(inObj.getString("PlaceName"));}
		if(inObj.has("PointInfo")){tp.setPointInfo(inObj.getString("PointInfo"));}			
		if(inObj.has("RegName")){tp.setRegName(inObj.getString("RegName"));}
		if(inObj.has("Remark")){tp.setRemark(inObj.getString("Remark"));}			
		if(inObj.has("RoadName")){tp.setRoadName(inObj.getString("RoadName"));}
		if(inObj.has("Speed")){tp.setSpeed(inObj.getString("Speed"));}			
		if(inObj.has("Temperature1")){tp.setTemperature1(inObj.getString("Temperature1"));}
		if(inObj.has("Temperature2")){tp.setTemperature2(inObj.getString("Temperature2"));}
		if(inObj.has("Temperature3")){tp.setTemperature3(inObj.getString("Temperature3"));}
		if(inObj.has("Temperature4")){tp.setTemperature4(inObj.getString("Temperature4"));}
		return tp;
	}
    public void serCurrentLonLat(){
    	// 设置当前位置 
    	// 获取位置管理服务  
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);  
        
        // 查找到服务信息  
        Criteria criteria = new Criteria();  
        // Asks for the best enabled provider with fine accuracy and low power. If none is found,
        // the coordinates keep their earlier values but the location overlay is still added.
        criteria.setAccuracy(Criteria.ACCURACY_FINE); // 高精度  
        criteria.setAltitudeRequired(false);  
        criteria.setBearingRequired(false);  
        criteria.setCostAllowed(true);  
        criteria.setPowerRequirement(Criteria.POWER_LOW); // 低功耗  
      
        String provider = locationManager.getBestProvider(criteria, true); // 获取最佳位置提供者     
        

        if(provider != null) {  
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {  
                // With GPS on, the last fix from the chosen provider is read once and no updates
                // are requested.
                location = locationManager.getLastKnownLocation(provider);
                if(location !=null){
                	latitude = location.getLatitude(); // 纬度  
                    longitude = location.getLongitude(); // 经度  
                }

            }else {  
                // With GPS off, updates every 1000 ms with no minimum distance go to
                // locationListener, and the last network fix serves as the start point.
                locationManager.requestLocationUpdates(provider, 1000, 0, locationListener);  
                Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER); // 通过网络获取位置  
                if(location !=null){
                	latitude = location.getLatitude(); // 纬度  
                    longitude = location.getLongitude(); // 经度  
                }            
            }  
        }  
        // Needs mMapView already set, which showMap does before calling this; onDestroy turns the
        // overlay off again.
        mylocTest = new MyLocationOverlay(this, mMapView);  
        mylocTest.enableMyLocation(); 
        mylocTest.enableCompass();  
        mMapView.getOverlays().add(mylocTest);  
    }
    

    
    public void resetMapCenter(GeoPoint gp){
    	getmMapController().setCenter(gp);
    	// Zoom 22 is the same level showMap starts with.
    	getmMapController().setZoom(22);
    }
    public void showMap() {
    	// 设置地图视图 
		setContentView ( R.layout.mapviewdemo );	
		bottom = (LinearLayout) this.findViewById(R.id.bottom);
		// Adds the bottom bar view built by BottomItemTruckBuilder.
		bottom.addView(new BottomItemTruckBuilder(this).getBottomItemView());

		
		mMapView = (MapView)findViewById(R.id.mapViewDemo);

		setmMapView(mMapView);
		
		mMapView.setBuiltInZoomControls(true); //显示地图上的缩放按钮
		
		mMapView.setClickable(true);  //地图可以使用手势进行缩放
		
		// The controller is taken before serCurrentLonLat because location updates call
		// resetMapCenter, which uses it.
		mMapController=mMapView.getController();
		serCurrentLonLat();  //设置地图当前位置      
        // Centers on whatever serCurrentLonLat found, or on the defaults, converted to
        // microdegrees.
        GeoPoint point = new GeoPoint ((int) (latitude * 1E6),(int) (longitude * 1E6));     	
    	mMapController.setCenter ( point ); //设置地图中心点
    	
    	mMapController.setZoom ( 22 );   // 缩放级别为22 
    }
    
  //在地图上描点
	public void makeMarkPoint(MapView mMapView,GeoPoint point,TruckPositionBean tp){
		// Bounds are set to the drawable's own size at the origin, since a drawable has empty
		// bounds until set. Each call adds a new overlay, and getDataToMap clears the old ones
		// first.
		Drawable marker = getResources ().getDrawable ( R.drawable.truck );
		marker.setBounds ( 0, 0, marker . getIntrinsicWidth (), marker . getIntrinsicHeight ());
		mMapView.getOverlays().add(new DrawPoint(marker,this,point,tp)); 
	}
    
    /**
     * Created as a field so it exists before serCurrentLonLat registers it and onDestroy removes
     * it. Each fix updates the shared coordinates and recenters the map.
     */
    private LocationListener locationListener = new LocationListener() {  
  
        @Override  
        public void onLocationChanged(Location location) { // 位置改变触发这个函数  
        	if (location != null) {
				latitude = location.getLatitude();
				longitude = location.getLongitude();
				
				GeoPoint gp = new GeoPoint((int) ((latitude) * 1E6), (int) ((longitude) * 1E6));
				// 地图中心点移动到所在经纬度
				resetMapCenter(gp);
			}
        }  
  
        @Override  
        public void onProviderDisabled(String provider) {  
  
        }  
  
        @Override  
        public void onProviderEnabled(String provider) {  
  
        }  
  
  
        @Override  
        public void onStatusChanged(String provider, int status, Bundle extras) {  
  
        }  
    };  
  


}
