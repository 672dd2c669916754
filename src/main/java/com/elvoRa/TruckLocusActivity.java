/*
 * Shows a vehicle's latest positions on a Mapbar map and, for a time span picked in a spinner,
 * fetches its track history and hands it to showHisMap. onCreate first fills regNameObjIdMap from
 * the application's truck list via getMap, so the licence plate from the intent can be turned into
 * an object ID for the position request. Each spinner selection shows a progress dialog and starts
 * two worker threads. One thread posts markers and map recentring to the UI thread. The other
 * computes the interval with setStartEndTime, posts it, parses the points with getHisList and
 * starts showHisMap when more than one point arrives. The shared dialog is dismissed on several of
 * these paths.
 */
package com.elvoRa;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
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

import util.HttpClientHander;
import util.TimeBean;

public class TruckLocusActivity extends MapActivity
{
    private MapView mMapView;
    private MapController mMapController;
    /**
     * Last plotted coordinates in degrees; the position thread overwrites them for each point it
     * draws, so they start at these values and afterwards hold the last point.
     */
    private double longitude = 114.11819;
    private double latitude = 22.55197;

    /**
     * Endpoint for the current-position query; urlPrex below is the base that the track-history
     * path is appended to.
     */
    private final String url = new UrlBean().getUrlPrex_code() + "/multilocation";
    private final String urlPrex = new UrlBean().getUrlPrex_s7();

    /**
     * Filled by getMap with each RegName mapped to its ObjID; a RegName that repeats keeps the
     * last ObjID put.
     */
    private Map<String, String> regNameObjIdMap = new HashMap<String, String>();
    private String userInfo;
    private LinearLayout bottom;
    private Spinner timeIntervalSpinner;
    private ArrayAdapter<CharSequence> timeIntervalAdapter;
    private ProgressDialog proDialog;
    /**
     * Interval bounds sent in the track request; setStartEndTime writes the Sel fields first and
     * then copies them here.
     */
    private String startTime;
    private String endTime;
    private String startTimeSel;
    private String endTimeSel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.spinner_timeinterval);

        bottom = (LinearLayout) findViewById(R.id.bottom);
        bottom.addView(new BottomItemTruckBuilder(this).getBottomItemView());

        // The launching intent is expected to carry extras with the plate under regName.
        Bundle bundle = getIntent().getExtras();
        final String licensePlate = bundle.getString("regName");

        // Must run before the lookup below, because it is what fills regNameObjIdMap; a plate
        // missing from the map gives a null objId, which string concatenation writes as the text
        // null.
        getMap();

        String objId = regNameObjIdMap.get(licensePlate);
        userInfo = ((pubParamsApplication) getApplicationContext()).getUserInfo();
        // The user name is the first comma-separated field of the stored user info; the history
        // request later sends the whole string.
        String userName = userInfo.split(",")[0];
        String time = TimeBean.getCurrentTime();
        String sign = "0";

        // Comma-joined body for the position query, for example time,userName,objId,0; it is built
        // once here, so every spinner selection reuses the time taken at creation.
        final String msg = time + "," + userName + "," + objId + "," + sign;

        timeIntervalSpinner = (Spinner) findViewById(R.id.TimeIntervalSelect);
        // Spinner entries come from R.array.plantes; their order must match the position cases in
        // setStartEndTime.
        timeIntervalAdapter = ArrayAdapter.createFromResource(this, R.array.plantes, R.layout.spinner_item_print);
        timeIntervalAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        timeIntervalSpinner.setAdapter(timeIntervalAdapter);

        timeIntervalSpinner.setVisibility(View.VISIBLE);
        timeIntervalSpinner.setNextFocusDownId(0);

        // Each selection launches both queries in parallel; they share proDialog, which is
        // replaced by a new dialog on every selection.
        timeIntervalSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                CharSequence strDialogTitle1 = "请稍等片刻";
                CharSequence strDialogBody1 = "正在查询车辆历史轨迹";

                proDialog = ProgressDialog.show(TruckLocusActivity.this, strDialogTitle1, strDialogBody1, true);

                // Queries the current positions and marks them on the map
                new Thread() {
                    public void run() {
                        // A looper is prepared so the Toast calls below can run on this worker
                        // thread; loop() at the end then keeps the thread processing those
                        // messages.
                        Looper.prepare();
                        String result = AccVehicleAnalyse.query(url, msg, false);
                        List<TruckPositionBean> arr = new ArrayList<TruckPositionBean>();
                        boolean hasData = false;
                        try {
                            // Only result "1" counts as data; status "2" shows a network-failure
                            // message and any other reply with msgDesc shows that text. A reply
                            // matching none of these leaves arr empty and hasData false, so
                            // nothing is drawn and no message appears.
                            JSONObject inObj = new JSONObject(result);
                            if (inObj.has("result") && "1".equals(inObj.getString("result"))) {
                                JSONArray jsonArr =inObj.getJSONArray("data");
                                JSONObject obj;
                                for (int i = 0; i < jsonArr.length(); i++) {
                                    obj = jsonArr.getJSONObject(i);
                                    arr.add(getGPSData(obj));
                                }
                                hasData = true;

                            } else if (inObj.has("status") && "2".equals(inObj.getString("status"))) {
                                proDialog.dismiss();
                                Toast.makeText(TruckLocusActivity.this, "网络连接失败，请检查网络", Toast.LENGTH_LONG).show();
                            } else if (inObj.has("msgDesc")) {
                                proDialog.dismiss();
                                Toast.makeText(TruckLocusActivity.this, inObj.getString("msgDesc"), Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            proDialog.dismiss();
                            Log.e("msg", e.getMessage());
                        }

                        TruckPositionBean tp;
                        GeoPoint gp;
                        // Map views may only be changed on the UI thread, so the center and marker
                        // for each position are posted there; the view ends centred on the last
                        // point.
                        int count = arr.size();
                        if (count != 0) {
                            for (int i = 0; i < count; i++) {
                                longitude = Double.valueOf(arr.get(i).getMapLon());
                                latitude = Double.valueOf(arr.get(i).getMapLat());

                                // GeoPoint takes microdegrees, so degrees are scaled by 1E6 and
                                // truncated: latitude 22.55197 becomes 22551970.
                                gp = new GeoPoint((int) (latitude * 1E6), (int) (longitude * 1E6));

                                final GeoPoint point = gp;
                                runOnUiThread(new Runnable() { public void run() { resetMapCenter(point); } });

                                tp = arr.get(i);

                                final TruckPositionBean bean = tp;
                                runOnUiThread(new Runnable() { public void run() { makeMarkPoint(getmMapView(), point, bean); } });
                            }

                        } else if (hasData) {
                           // Reached when the server answered result 1 with an empty data array.
                           proDialog.dismiss();
                           Toast.makeText(TruckLocusActivity.this, "没有数据", Toast.LENGTH_LONG).show();
                       }

                       Looper.loop();
                   }
               }.start();

               // Loads the track history for the selected interval and opens it in showHisMap
               new Thread() {
                   public void run() {
                       // Reads the spinner's current position, not the listener's position
                       // argument, and fills startTime and endTime for the request.
                       setStartEndTime(timeIntervalSpinner.getSelectedItemPosition());

                       String userInfo = ((pubParamsApplication) getApplicationContext()).getUserInfo();
                       // The request is the full user info followed by plate, start and end, all
                       // comma-joined and posted as the msg parameter.
                       String instr = userInfo + "," + licensePlate + "," + startTime + "," + endTime;

                       Map<String, String> map = HttpClientHander.getParasMap("msg", instr);
                       String postStr = HttpClientHander.MethodPostResponse(urlPrex + "/telephonemobile/GetTrackData.ashx", map);

                       // For error statuses or parse failures, getHisList dismisses the dialog and
                       // shows its own message.
                       List<GeoPoint> gpl = getHisList(postStr);

                       // At least two points are needed to open the history screen; one or zero
                       // points fall through to the no-history message.
                       if (gpl.size() > 1) {
                           // The points travel through the application object via setGpList, while
                           // the raw response and the plate go as intent extras.
                           Intent intent = new Intent();
                           intent.setClass(TruckLocusActivity.this, showHisMap.class);
                           intent.putExtra("postStr", postStr);
                           intent.putExtra("regName", licensePlate);

                           ((pubParamsApplication) getApplicationContext()).setGpList(gpl);

                           startActivity(intent);
                           proDialog.dismiss();
                       } else {
                           proDialog.dismiss();
                           Looper.prepare();
                           Toast msg = Toast.makeText(TruckLocusActivity.this, "车辆：" + licensePlate + "无历史轨迹", Toast.LENGTH_LONG);
                           msg.setGravity(Gravity.CENTER, msg.getXOffset() / 2, msg.getYOffset() / 2);
                           msg.show();
                           Looper.loop();
                       }
                   }
               }.start();
            }

            public void onNothingSelected(AdapterView<?> parent) { }
        });

        mMapView = (MapView) findViewById(R.id.ShowMonitorMap);
        mMapView.setBuiltInZoomControls(true);
        mMapView.setClickable(true);
        mMapController = mMapView.getController();

        ActivityManager.getScreenManager().pushActivity(this);
    }

    /**
     * Adds one truck-icon overlay per call; nothing here removes overlays, so markers from earlier
     * selections stay on the map. setBounds gives the drawable its intrinsic size, which it needs
     * before the overlay can draw it.
     */
    public void makeMarkPoint(MapView mMapView, GeoPoint point, TruckPositionBean tp)
    {
        Drawable marker = getResources().getDrawable(R.drawable.truck);
        marker.setBounds(0, 0, marker.getIntrinsicWidth(), marker.getIntrinsicHeight());
        mMapView.getOverlays().add(new DrawPoint(marker, this, point, tp));
    }

    /**
     * Copies each key found in the JSON object onto a new bean and leaves absent ones unset;
     * Lat/Lon go to the earth fields, while OffLat/OffLon fill the map fields that the plotting
     * loop reads.
     */
    private TruckPositionBean getGPSData(JSONObject inObj) throws JSONException
    {
        TruckPositionBean tp = new TruckPositionBean();

        if (inObj.has("AlarmStatus")){ tp.setAlarmStatus(inObj.getString("AlarmStatus")); }
        if (inObj.has("Direction")){ tp.setDirection(inObj.getString("Direction")); }
        if (inObj.has("DriverName")){ tp.setDriverName(inObj.getString("DriverName")); }
        if (inObj.has("DriverTel")){ tp.setDriverTel(inObj.getString("DriverTel")); }
        if (inObj.has("Lat")){ tp.setEarthLat(inObj.getString("Lat")); }
        if (inObj.has("Lon")){ tp.setEarthLon(inObj.getString("Lon")); }
        if (inObj.has("GPSStatus")){ tp.setGPSStatus(inObj.getString("GPSStatus")); }
        if (inObj.has("GPSTime")){ tp.setGPSTime(inObj.getString("GPSTime")); }
        if (inObj.has("LatLon")){ tp.setLatLon(inObj.getString("LatLon")); }
        if (inObj.has("OffLat")){ tp.setMapLat(inObj.getString("OffLat")); }
        if (inObj.has("OffLon")){ tp.setMapLon(inObj.getString("OffLon")); }
        if (inObj.has("ObjExplan")){ tp.setObjExplan(inObj.getString("ObjExplan")); }
        if (inObj.has("ObjID")){ tp.setObjID(inObj.getString("ObjID")); }
        if (inObj.has("Odometer")){ tp.setOdometer(inObj.getString("Odometer")); }
        if (inObj.has("PlaceName")){ tp.setPlaceName(inObj.getString("PlaceName")); }
        if (inObj.has("PointInfo")){ tp.setPointInfo(inObj.getString("PointInfo")); }
        if (inObj.has("RegName")){ tp.setRegName(inObj.getString("RegName")); }
        if (inObj.has("Remark")){ tp.setRemark(inObj.getString("Remark")); }
        if (inObj.has("RoadName")){ tp.setRoadName(inObj.getString("RoadName")); }
        if (inObj.has("Speed")){ tp.setSpeed(inObj.getString("Speed")); }

        return tp;
    }

    /**
     * Returns the history as GeoPoints in response order. Only status "1" yields points, read from
     * each truckHisList entry's MapLon and MapLat. Status "2", "3" and anything else dismiss the
     * dialog and show a toast from a looper prepared on the calling thread, so the caller must be
     * a worker thread, as the history thread is. An entry missing either field throws, and the
     * catch returns the points parsed before it.
     */
    public List<GeoPoint> getHisList(String postStr)
    {
        List<GeoPoint> gpl = new ArrayList<GeoPoint>();

        JSONObject inObj;
        try {
            inObj = new JSONObject(postStr);
            if (inObj.has("status") && "1".equals(inObj.getString("status"))) {
                JSONArray arrObj = inObj.getJSONArray("truckHisList");
                int len = arrObj.length();

                Double longitude;
                Double latitude;

                for (int i = 0; i < len; i++) {
                    longitude = arrObj.getJSONObject(i).getDouble("MapLon");
                    latitude = arrObj.getJSONObject(i).getDouble("MapLat");
                    GeoPoint gp = new GeoPoint((int) (latitude * 1E6), (int) (longitude * 1E6));

                    gpl.add(gp);
                }

                return gpl;
            } else if (inObj.has("status") && "2".equals(inObj.getString("status"))) {
                proDialog.dismiss();
                Looper.prepare();
                Toast msg = Toast.makeText(TruckLocusActivity.this, "连接超时，请检查网络连接", Toast.LENGTH_LONG);
                msg.setGravity(Gravity.CENTER, msg.getXOffset() / 2, msg.getYOffset() / 2);
                msg.show();
                Looper.loop();
            } else if (inObj.has("status") && "3".equals(inObj.getString("status"))) {
                proDialog.dismiss();
                Looper.prepare();
                Toast msg = Toast.makeText(TruckLocusActivity.this, "登陆失效，请重新登陆", Toast.LENGTH_LONG);
                msg.setGravity(Gravity.CENTER, msg.getXOffset() / 2, msg.getYOffset() / 2);
                msg.show();
                Looper.loop();
            } else {
                proDialog.dismiss();
                Looper.prepare();
                Toast msg = Toast.makeText(TruckLocusActivity.this, "获取车辆历史轨迹错误", Toast.LENGTH_LONG);
                msg.setGravity(Gravity.CENTER, msg.getXOffset() / 2, msg.getYOffset() / 2);
                msg.show();
                Looper.loop();
            }
        } catch (JSONException e) {
            Log.e("msg", e.getMessage(), e);
            proDialog.dismiss();
        }

        return gpl;
    }

    /**
     * Reads the application's cached truck list and, when its result is "1", maps each entry's
     * RegName to its ObjID; a malformed string is only logged, leaving the map as far as parsing
     * got.
     */
    public void getMap() {
        String objReg = ((pubParamsApplication) getApplicationContext()).getAllTrucksObjRegName();

        try {
            JSONObject inObj = new JSONObject(objReg);
            if (inObj.has("result") && "1".equals(inObj.getString("result"))) {
                JSONArray arrObj = inObj.getJSONArray("data");

                JSONObject obj;
                for (int i = 0; i < arrObj.length(); i++) {
                    obj = arrObj.getJSONObject(i);
                    regNameObjIdMap.put(obj.getString("RegName"), obj.getString("ObjID"));
                }
            }
        } catch (JSONException e) {
            Log.e("msg", e.getMessage());
        }
    }

    /**
     * Recentres on the given point and sets zoom level 22; callers post it to the UI thread.
     */
    public void resetMapCenter(GeoPoint gp) {
        getmMapController().setCenter(gp);
        getmMapController().setZoom(22);
    }

    /**
     * Accessors for the map view and controller, used by the Runnables the position thread posts.
     */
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

    /**
     * Turns a spinner position into a window ending now: positions 0 to 8 step back 30, 60, 120,
     * 180, 300, 600, 1440, 2880 or 4320 minutes from the current date. For position 2 the start is
     * curTime minus 120 minutes. Any other position makes start equal to end, an empty window.
     */
    public void setStartEndTime(int itemId) {
        String curTime = TimeBean.getCurrentDate();
        // The end time goes through the same formatter with a zero offset, so both bounds share
        // one format.
        endTimeSel = TimeBean.addMinuteRetFormat(curTime, 0);

        int minute = 0;

        if (itemId == 0) {
            minute = -30;
        } else if (itemId == 1) {
            minute = -60;
        } else if (itemId == 2) {
            minute = -120;
        } else if (itemId == 3) {
            minute = -180;
        } else if (itemId == 4) {
            minute = -300;
        } else if (itemId == 5) {
            minute = -600;
        } else if (itemId == 6) {
            minute = -1440;
        } else if (itemId == 7) {
            minute = -2880;
        } else if (itemId == 8) {
            minute = -4320;
        }

        switch (itemId) {
            case 0:
                startTimeSel = TimeBean.addMinuteRetFormat(curTime, minute);
                break;
            case 1:
                startTimeSel = TimeBean.addMinuteRetFormat(curTime, minute);
                break;
            case 2:
                startTimeSel = TimeBean.addMinuteRetFormat(curTime, minute);
                break;
            case 3:
                startTimeSel = TimeBean.addMinuteRetFormat(curTime, minute);
                break;
            case 4:
                startTimeSel = TimeBean.addMinuteRetFormat(curTime, minute);
                break;
            case 5:
                startTimeSel = TimeBean.addMinuteRetFormat(curTime, minute);
                break;
            case 6:
                startTimeSel = TimeBean.addMinuteRetFormat(curTime, minute);
                break;
            case 7:
                startTimeSel = TimeBean.addMinuteRetFormat(curTime, minute);
                break;
            case 8:
                startTimeSel = TimeBean.addMinuteRetFormat(curTime, minute);
                break;
            default:
                startTimeSel = endTimeSel;
                break;
        }

        // The selected bounds are copied into the fields that the track request reads.
        startTime = startTimeSel;
        endTime = endTimeSel;
    }
}
