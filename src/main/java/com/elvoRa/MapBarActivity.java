/*
 * Shows a map centred on the device: onCreate calls showMap, which inflates the layout, adds the
 * bottom bar and takes the MapView and its controller. showMap then calls serCurrentLonLat to fill
 * latitude and longitude before centring at zoom 22. serCurrentLonLat reads a last known fix,
 * registers locationListener for updates when GPS is off, and adds a MyLocationOverlay. The
 * listener recentres the map on each new fix, and onDestroy stops the updates and the overlay.
 */
package com.elvoRa;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.mapbar.android.maps.GeoPoint;
import com.mapbar.android.maps.MapActivity;
import com.mapbar.android.maps.MapController;
import com.mapbar.android.maps.MapView;
import com.mapbar.android.maps.MyLocationOverlay;

import java.util.Map;

public class MapBarActivity extends MapActivity {
	private MapView mMapView;
	private MapController mMapController;
	private LinearLayout bottom;
	private LocationManager locationManager;
	private Location location;
	private MyLocationOverlay mylocTest;

	/**
	 * Used as the centre when no fix is read; 22.55197 becomes 22551970 as a GeoPoint microdegree
	 * value.
	 */
	private double longitude = 114.11819;// 经度
	private double latitude = 22.55197;// 纬度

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

	// 传送定位数据
	private final String url = new UrlBean().getUrlPrex_code() + "/multilocation";
	public Map map;
	private String user_Name = "";
	public boolean isLogin = false;
	private String user_Inf = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		ActivityManager.getScreenManager().pushActivity(MapBarActivity.this);
		this.showMap();// 显示展示地图界面的内容
	}

	@Override
	protected void onDestroy() {
		// Ends the updates serCurrentLonLat asks for when GPS is off, and the overlay's tracking.
		locationManager.removeUpdates(locationListener);
		mylocTest.disableMyLocation();
		mylocTest.disableCompass();
		super.onDestroy();
	}

	// 获取当前经纬度
	public void serCurrentLonLat() {
		// 获取LocationManager服务
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// 查找到服务信息
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		criteria.setAltitudeRequired(false);
		criteria.setBearingRequired(false);
		criteria.setCostAllowed(true);
		criteria.setPowerRequirement(Criteria.POWER_LOW);
		// Best enabled provider for fine accuracy at low power; when none exists no fix is read
		// and the defaults stay, but the overlay is still added below.
		String provider = locationManager.getBestProvider(criteria, true);
		if (provider != null) {
			// 判断GPS设备是否开启
			if (locationManager
					.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
				location = locationManager.getLastKnownLocation(provider);
				if (location != null) {
					// 获取纬度
					latitude = location.getLatitude();
					// 获取经度
					longitude = location.getLongitude();
				}
			} else {
				// 位置监听器，监听位置变化
				locationManager.requestLocationUpdates(provider, 1000, 0,
						locationListener);

				// The updates requested above arrive at locationListener every 1000 ms with no
				// minimum distance; meanwhile this new local, not the field, seeds the position
				// from the last network fix.
				Location location = locationManager
						.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				if (location != null) {
					// 获取纬度
					latitude = location.getLatitude();
					// 获取经度
					longitude = location.getLongitude();
				}
			}

		}

		// Needs mMapView to be set already, which showMap does before calling this method.
		mylocTest = new MyLocationOverlay(this, mMapView);
		mylocTest.enableMyLocation();
		mylocTest.enableCompass();

		mMapView.getOverlays().add(mylocTest);

	}

	private LocationListener locationListener = new LocationListener() {
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onLocationChanged(Location location) {
			if (location != null) {
				// 获取纬度
				latitude = location.getLatitude();
				// 获取经度
				longitude = location.getLongitude();
				// Degrees to integer microdegrees, truncated: a longitude of 114.11819 becomes
				// 114118190.
				GeoPoint gp = new GeoPoint((int) (latitude * 1e6),
						(int) (longitude * 1e6));
				resetMapCenter(gp);
			}
		}
	};

	// 改变地图中心点并定位
	public void resetMapCenter(GeoPoint gp) {// 重新设置地图中心点
		// Goes through the getter, which returns the controller showMap stored.
		getmMapController().setCenter(gp);
		getmMapController().setZoom(22);
	}

	// 展示地图界面
	public void showMap() {
		setContentView(R.layout.mapbarview);
		bottom = (LinearLayout) findViewById(R.id.bottom); // 获取布局属性
		bottom.addView(new BottomItemBuilder(MapBarActivity.this).getBottomItemView());

		mMapView = ((MapView) this.findViewById(R.id.mapViewDemo));
		setmMapView(mMapView);
		mMapView.setBuiltInZoomControls(true);
		mMapView.setClickable(true);

		mMapController = mMapView.getController();
		serCurrentLonLat();

		// By now latitude and longitude hold either a fix read by serCurrentLonLat or the
		// defaults.
		GeoPoint gp = new GeoPoint((int) (latitude * 1e6),
				(int) (longitude * 1e6));
		mMapController.setCenter(gp);// 设置地图中心点
		mMapController.setZoom(22);// 设置地图zoom级别
	}

}
