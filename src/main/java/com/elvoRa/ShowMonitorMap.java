/*
 * Shows on a map the positions that a server query returns for the vehicle whose registration name
 * arrives in the intent. onCreate turns that name into an object ID through the application's
 * cached truck list (getMap) and builds a comma-joined request message. It then shows a progress
 * dialog and starts a worker thread. The thread queries the server and turns each returned record
 * into a TruckPositionBean with getGPSData. For each point it posts to the UI thread a recenter
 * and a marker overlay, which reach the map view and controller through their getters.
 */
package com.elvoRa;

import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.mapbar.android.maps.GeoPoint;
import com.mapbar.android.maps.MapActivity;
import com.mapbar.android.maps.MapController;
import com.mapbar.android.maps.MapView;

import entity.TruckPositionBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.TimeBean;

public class ShowMonitorMap extends MapActivity {

	private MapView mMapView;
	private MapController mMapController;

	private LocationManager locationManager;

	/**
	 * Starting values only; the worker thread overwrites both with each returned point's map
	 * coordinates before building its GeoPoint.
	 */
	private double longitude = 114.118190;
	private double latitude = 22.551970;

	// 包含请求URL和调用的方法名
	private final String url = new UrlBean().getUrlPrex_code() + "/multilocation";

	/**
	 * Registration name to object ID, filled by getMap; a repeated name keeps the last ObjID read.
	 */
	private Map<String, String> regNameObjIdMap = new HashMap<String, String>();

	private ProgressDialog proDialog;

	private String userInfo;

	private LinearLayout bottom;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.draw_monitor_map);
		
		bottom = (LinearLayout) findViewById(R.id.bottom);
		
		bottom.addView(new BottomItemTruckBuilder(this).getBottomItemView());

		// Assumes the intent carries extras with a "regName" string.
		String regName = this.getIntent().getExtras().getString("regName");

		// Must run before the lookup below, or the map is still empty and regId is null.
		getMap();

		// An unknown name gives null, which string concatenation writes into the message as the
		// text "null".
		String regId = regNameObjIdMap.get(regName);

		// 访问服务器获取数据的参数
		userInfo = ((pubParamsApplication) getApplicationContext()).getUserInfo();
		// User info is comma-separated with the user name in the first field.
		String[] userInfoStr = userInfo.split(",");
		String userName = userInfoStr[0];
		String time = TimeBean.getCurrentTime();
		String sign = "0";
		String dbFileName = ((pubParamsApplication) getApplicationContext()).getDbFileName();
		// Field order sent to the server: time, user name, object ID, the fixed sign "0", database
		// file name.
		final String msg = time + "," + userName + "," + regId + "," + sign + "," + dbFileName;

		CharSequence strDialogTitle1 = "请稍等片刻";
		CharSequence strDialogBody1 = "正在查询车辆定位数据";
		proDialog = ProgressDialog.show(this, strDialogTitle1, strDialogBody1, true);

		new Thread() {
			@Override
			public void run() {
				// Toast needs a Looper on the calling thread; Looper.loop at the end then blocks,
				// so this thread keeps serving its message queue after the work is done.
				Looper.prepare();

				JSONObject inObj;
				JSONArray jsonArr;
				String result;
				List<TruckPositionBean> arr = new ArrayList<TruckPositionBean>();
				// hasData becomes true only when the server answered result "1". That way "no data" is
				// toasted for an empty success and not after an error that already showed its own
				// message.
				boolean hasData = false;

				result = AccVehicleAnalyse.query(url, msg, false);

				try {
					inObj = new JSONObject(result);
					// Result "1" means success with a "data" array; the other branches handle a
					// network status, a server message or nothing usable.
					if (inObj.has("result") && "1".equals(inObj.getString("result"))) {
						jsonArr = inObj.getJSONArray("data");
						for (int i = 0; i < jsonArr.length(); i++) {
							// If a record fails to parse, the records already added stay in arr
							// and are still drawn below, because drawing happens after the catch.
							arr.add(getGPSData(jsonArr.getJSONObject(i)));
						}
						hasData = true;
					} else if (inObj.has("status") && "2".equals(inObj.getString("status"))) {
						proDialog.dismiss();
						Toast.makeText(ShowMonitorMap.this, "网络连接失败，请检查网络", Toast.LENGTH_LONG).show();
					} else if (inObj.has("msgDesc")) {
						proDialog.dismiss();
						Toast.makeText(ShowMonitorMap.this, inObj.getString("msgDesc"), Toast.LENGTH_LONG).show();

					} else {
						proDialog.dismiss();
					}
				} catch (JSONException e) {
					proDialog.dismiss();
					Log.e("msg", e.getMessage());
				}

				if (arr.size() != 0) {
					int count = arr.size();
					GeoPoint gp;
					for (int i = 0; i < count; i++) {
						longitude = (Double.valueOf(arr.get(i).getMapLon()));
						latitude = (Double.valueOf(arr.get(i).getMapLat()));

						// GeoPoint takes integer microdegrees: 22.551970 becomes 22551970, with
						// the cast truncating any further digits.
						gp = new GeoPoint((int) (latitude * 1000000), (int) (longitude * 1000000));

						// Final copies let the Runnable capture this iteration's point and truck
						// rather than the changing loop variables.
						final GeoPoint point = gp;
						final TruckPositionBean truck = arr.get(i);
						runOnUiThread(new Runnable() {
							public void run() {
								// Runnables run in posting order on the UI thread, so each point
								// recenters the map and the last one ends up in view.
								resetMapCenter(point);
								makeMarkPoint(getmMapView(), point, truck);// 调用自定义的画图方法makeMarkPoint
							}
						});
						proDialog.dismiss();
					}
				} else {
					// Reached with hasData true only when the server succeeded but sent an empty
					// data array.
					if (hasData) {
						proDialog.dismiss();
						Toast.makeText(ShowMonitorMap.this, "没有数据", Toast.LENGTH_LONG).show();
					}

				}
				Looper.loop();
			}
		}.start();

		// The map calls the worker thread posts read these fields through the getters only after
		// the server query returns.
		mMapView = (MapView) findViewById(R.id.ShowMonitorMap);
		mMapView.setBuiltInZoomControls(true);
		mMapView.setClickable(true);

		mMapController = mMapView.getController();

		ActivityManager.getScreenManager().pushActivity(this);
	}

	/**
	 * Parses the application's cached truck list; entries are added only when "result" is "1", and
	 * a parse error is logged, keeping whatever entries were added before it.
	 */
	public void getMap() {
		String objReg = ((pubParamsApplication) getApplicationContext()).getAllTrucksObjRegName();

		try {
			JSONObject inObj = new JSONObject(objReg);

			if (inObj.has("result")) {
				if ("1".equals(inObj.getString("result"))) {
					JSONArray arrObj = inObj.getJSONArray("data");

					for (int i = 0; i < arrObj.length(); i++) {
						JSONObject obj = arrObj.getJSONObject(i);

						regNameObjIdMap.put(obj.getString("RegName"), obj.getString("ObjID"));
					}
				}
			}
		} catch (JSONException e) {
			Log.e("msg", e.getMessage());

		}
	}

	/**
	 * 在地图上添加车辆标记点覆盖物
	 * 
	 * @param mMapView
	 * @param point
	 * @param tp
	 */
	public void makeMarkPoint(MapView mMapView, GeoPoint point, TruckPositionBean tp) {

		Drawable marker = getResources().getDrawable(R.drawable.truck);

		// A drawable draws inside its bounds, so setting them to the intrinsic size gives the
		// marker its natural size.
		marker.setBounds(0, 0, marker.getIntrinsicWidth(), marker.getIntrinsicHeight());
		// 创建OverlayItem
		DrawPoint op = new DrawPoint(marker, ShowMonitorMap.this, point, tp);
		// Overlays accumulate on the map view; nothing here removes earlier markers.
		mMapView.getOverlays().add(op);

	}

	/**
	 * 获取GPS数据
	 * 
	 * @param inObj
	 * @return
	 * @throws JSONException
	 */
	private TruckPositionBean getGPSData(JSONObject inObj) throws JSONException {

		// Copies each key that is present as a string; a missing key leaves that setter uncalled.
		// "Lat"/"Lon" fill the earth fields, while "OffLat"/"OffLon" fill the map fields that
		// drawing reads.
		TruckPositionBean tp = new TruckPositionBean();
		if (inObj.has("AlarmStatus")) {
			tp.setAlarmStatus(inObj.getString("AlarmStatus"));
		}

		if (inObj.has("Direction")) {
			tp.setDirection(inObj.getString("Direction"));
		}

		if (inObj.has("DriverName")) {
			tp.setDriverName(inObj.getString("DriverName"));
		}

		if (inObj.has("DriverTel")) {
			tp.setDriverTel(inObj.getString("DriverTel"));
		}

		if (inObj.has("Lat")) {
			tp.setEarthLat(inObj.getString("Lat"));
		}

		if (inObj.has("Lon")) {
			tp.setEarthLon(inObj.getString("Lon"));
		}

		if (inObj.has("GPSStatus")) {
			tp.setGPSStatus(inObj.getString("GPSStatus"));
		}

		if (inObj.has("GPSTime")) {
			tp.setGPSTime(inObj.getString("GPSTime"));
		}

		if (inObj.has("LatLon")) {
			tp.setLatLon(inObj.getString("LatLon"));
		}

		if (inObj.has("OffLat")) {
			tp.setMapLat(inObj.getString("OffLat"));
		}

		if (inObj.has("OffLon")) {
			tp.setMapLon(inObj.getString("OffLon"));
		}

		if (inObj.has("ObjExplan")) {
			tp.setObjExplan(inObj.getString("ObjExplan"));
		}

		if (inObj.has("ObjID")) {
			tp.setObjID(inObj.getString("ObjID"));
		}

		if (inObj.has("Odometer")) {
			tp.setOdometer(inObj.getString("Odometer"));
		}

		if (inObj.has("PlaceName")) {
			tp.setPlaceName(inObj.getString("PlaceName"));
		}

		if (inObj.has("PointInfo")) {
			tp.setPointInfo(inObj.getString("PointInfo"));
		}

		if (inObj.has("RegName")) {
			tp.setRegName(inObj.getString("RegName"));
		}

		if (inObj.has("Remark")) {
			tp.setRemark(inObj.getString("Remark"));
		}

		if (inObj.has("RoadName")) {
			tp.setRoadName(inObj.getString("RoadName"));
		}

		if (inObj.has("Speed")) {
			tp.setSpeed(inObj.getString("Speed"));
		}
		return tp;
	}

	// 重置地图中心点
	public void resetMapCenter(GeoPoint gp) {

		getmMapController().setCenter(gp);
		// Every recenter also resets the zoom to the fixed level 22.
		getmMapController().setZoom(22);
	}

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

}
