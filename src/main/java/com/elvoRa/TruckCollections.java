/*
 * Shows a tabbed screen of vehicle lists split into running, stopped and alarm groups, built from
 * a JSON string already held by the application object, and lets the user open a live monitor map
 * or a historical track for one vehicle. onCreate builds the three tabs, then setLayoutContent
 * parses the JSON and each initializeAdapter method turns one array into truckSummaryBean rows for
 * its own StrucksPaginationAdapter. A row's second button opens a context menu of time windows.
 * The chosen item sets startTime and endTime, and getDataByRegname posts the plate, window and
 * user data to the history endpoint, parses the reply with getHisList and opens the history map
 * when enough points return. The selected plate, tab tag, user data and point list pass through
 * the shared pubParamsApplication instance, not through method arguments.
 */
package com.elvoRa;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.mapbar.android.maps.GeoPoint;

import entity.truckSummaryBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.HttpClientHander;
import util.TimeBean;

public class TruckCollections extends Activity implements OnScrollListener {
	// 车辆集合
	private String startTimeSel;
	/**
	 * Window bounds chosen from the context menu by setStartEndTime; they are copied into
	 * startTime and endTime, which the delayed history request reads when it builds its message.
	 */
	private String endTimeSel;
	private String startTime;
	private String endTime;
	/**
	 * Created by getDataByRegname before the delayed request runs; getHisList's failure branches
	 * and getDataByRegname both dismiss it, so getHisList must only be called after this dialog
	 * exists.
	 */
	private ProgressDialog proDialog;
	private ViewGroup.LayoutParams params;
	private LinearLayout bottom;
	private TabHost myTab;
	private TextView runTabLabel;
	private TextView stopTabLabel;
	private TextView warnTabLabel;
	/**
	 * Counts start at zero, so the tab labels read "(0)" until the collection JSON has been
	 * parsed.
	 */
	private int runCount = 0;
	private int stopCount = 0;
	private int warnCount = 0;
	private int screenWidth;
	private int screenHeight;
	private ListView run_lstView;
	private ListView stop_lstView;
	private ListView warn_lstView;
	private StrucksPaginationAdapter adapter_run;
	private StrucksPaginationAdapter adapter_stop;
	private StrucksPaginationAdapter adapter_warn;
	private int visibleLastIndex = 0;
	/**
	 * Set once in onCreate to the running tab's tag.
	 */
	private String tabId;
	/**
	 * History endpoint, formed from UrlBean's code prefix plus the GetHistoryDate path;
	 * getDataByRegname posts to it.
	 */
	private final String urlPrex = (new UrlBean().getUrlPrex_code())
			+ "/GetHistoryDate";

	/**
	 * Order matters here: the tabs and their label views must exist before the runnable below
	 * rewrites the labels and fills the three lists.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.truck_collections);
		bottom = (LinearLayout) findViewById(R.id.bottom);
		bottom.addView(new BottomItemTruckBuilder(this).getBottomItemView());

		params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		ActivityManager.getScreenManager().pushActivity(this);
		myTab = (TabHost) findViewById(R.id.tabhost);
		// TabHost.setup() must run before addTab when the host comes from findViewById rather than
		// a TabActivity; without it addTab fails.
		myTab.setup();

		// Each tab indicator is a plain TextView so its count text can be rewritten later; at this
		// point it shows the initial zero.
		runTabLabel = new TextView(this);
		runTabLabel.setGravity(Gravity.CENTER);
		runTabLabel.setTextColor(Color.WHITE);
		runTabLabel.setText("行驶(" + runCount + ")");
		runTabLabel.setBackgroundResource(R.drawable.minitab1);

		stopTabLabel = new TextView(this);
		stopTabLabel.setGravity(Gravity.CENTER);
		stopTabLabel.setTextColor(Color.WHITE);
		stopTabLabel.setText("停止(" + stopCount + ")");
		stopTabLabel.setBackgroundResource(R.drawable.minitab1);

		warnTabLabel = new TextView(this);
		warnTabLabel.setGravity(Gravity.CENTER);
		warnTabLabel.setTextColor(Color.WHITE);
		warnTabLabel.setText("报警(" + warnCount + ")");
		warnTabLabel.setBackgroundResource(R.drawable.minitab1);

		// The tags given here are the ones setCurrentTabByTag and onTabChanged use; the content
		// ids are the three ListViews that setLayoutContent fills.
		myTab.addTab(myTab.newTabSpec("runningTrucks")
				.setIndicator(runTabLabel).setContent(R.id.run_lstView));
		myTab.addTab(myTab.newTabSpec("stopTrucks").setIndicator(stopTabLabel)
				.setContent(R.id.stop_lstView));
		myTab.addTab(myTab.newTabSpec("warnTrucks").setIndicator(warnTabLabel)
				.setContent(R.id.warn_lstView));

		String tabTag = ((pubParamsApplication) getApplicationContext())
				.getTabTag();
		// Any non-empty stored tag selects the running tab; with no stored tag the first added
		// tab, which is also the running tab, stays current.
		if (tabTag != null && !"".equals(tabTag)) {
			myTab.setCurrentTabByTag("runningTrucks");
		}

		tabId = "runningTrucks";
		myTab.setOnTabChangedListener(new OnTabChangeListener() {
			// The tabId here is the listener's parameter, not the activity field; only the
			// application's tab tag is updated, so the next onCreate can see that a tab was
			// chosen.
			public void onTabChanged(String tabId) {
				((pubParamsApplication) getApplicationContext())
						.setTabTag(tabId);
			}

		});

		// onCreate runs on the UI thread, so runOnUiThread executes this runnable at once, before
		// onCreate returns, rather than queueing it.
		runOnUiThread(new Runnable() {
			public void run() {
				// The collection JSON is read from the application object; this activity does not
				// fetch it itself.
				String postStr = ((pubParamsApplication) getApplicationContext())
						.getTruckCollection();
				try {
					JSONObject inObj = new JSONObject(postStr);
					// Counts are read only on status "1"; for example runTruckCount "12" makes the
					// running label read 行驶(12). Counts are sent as strings and converted with
					// Integer.valueOf.
					if (inObj.has("status")
							&& "1".equals(inObj.getString("status"))) {
						if (inObj.has("runTruckCount")) {
							runCount = Integer.valueOf(inObj
									.getString("runTruckCount"));
						}
						if (inObj.has("stopTruckCount")) {
							stopCount = Integer.valueOf(inObj
									.getString("stopTruckCount"));
						}
						if (inObj.has("warnTruckCount")) {
							warnCount = Integer.valueOf(inObj
									.getString("warnTruckCount"));
						}
					}

				} catch (JSONException e) {
					Log.e("msg", e.getMessage(), e);
				}
				// Labels are rewritten even when parsing failed, in which case they keep their
				// previous counts, zero on first creation.
				runTabLabel.setText("行驶(" + runCount + ")");
				runTabLabel.setTextColor(Color.WHITE);
				stopTabLabel.setText("停止(" + stopCount + ")");
				stopTabLabel.setTextColor(Color.WHITE);
				warnTabLabel.setText("报警(" + warnCount + ")");
				warnTabLabel.setTextColor(Color.WHITE);
				screenWidth = getWindowManager().getDefaultDisplay().getWidth();// 获取屏幕的宽度
				screenHeight = getWindowManager().getDefaultDisplay()
						.getHeight();// 获取屏幕的高度

				// The same string is parsed again inside setLayoutContent, which decides between
				// filling the lists and showing an error toast.
				setLayoutContent(postStr);
			}
		});

	}

	/**
	 * Dispatches on the reply's status: "1" builds and attaches the three adapters, "2" shows a
	 * connection-timeout toast, "3" a login-expired toast, and anything else, including a missing
	 * status, a generic statistics error toast.
	 */
	public void setLayoutContent(String postStr) {
		try {
			JSONObject inObj = new JSONObject(postStr);
			if (inObj.has("status") && "1".equals(inObj.getString("status"))) {
				this.run_lstView = (ListView) findViewById(R.id.run_lstView);
				this.stop_lstView = (ListView) findViewById(R.id.stop_lstView);
				this.warn_lstView = (ListView) findViewById(R.id.warn_lstView);
				// Each initializer leaves its adapter field unchanged (null on first use) when its
				// array is absent or a row fails to parse, so the matching list then gets a null
				// adapter.
				this.initializeAdapterRun(postStr);
				this.initializeAdapterStop(postStr);
				this.initializeAdapterWarn(postStr);
				this.run_lstView.setAdapter(adapter_run);
				// The activity itself is the scroll listener for all three lists, so
				// onScrollStateChanged cannot tell from the listener alone which list scrolled.
				this.run_lstView.setOnScrollListener(this);
				this.stop_lstView.setAdapter(adapter_stop);
				this.stop_lstView.setOnScrollListener(this);
				this.warn_lstView.setAdapter(adapter_warn);
				this.warn_lstView.setOnScrollListener(this);
			} else if (inObj.has("status")
					&& "2".equals(inObj.getString("status"))) {
				Toast msg = Toast.makeText(this, "连接超时，请检查网络连接",
						Toast.LENGTH_LONG);
				// Centres the toast and halves its default offsets.
				msg.setGravity(Gravity.CENTER, msg.getXOffset() / 2,
						msg.getYOffset() / 2);
				msg.show();
			} else if (inObj.has("status")
					&& "3".equals(inObj.getString("status"))) {
				Toast msg = Toast.makeText(this, "登陆失效，请重新登陆",
						Toast.LENGTH_LONG);
				msg.setGravity(Gravity.CENTER, msg.getXOffset() / 2,
						msg.getYOffset() / 2);
				msg.show();
			} else {
				Toast msg = Toast.makeText(this, "获取车辆统计数据出错",
						Toast.LENGTH_LONG);
				msg.setGravity(Gravity.CENTER, msg.getXOffset() / 2,
						msg.getYOffset() / 2);
				msg.show();
			}

		} catch (JSONException e) {
			// A string that is not valid JSON is only logged; no toast is shown and the lists stay
			// empty.
			Log.e("msg", e.getMessage(), e);
		}
	}

	/**
	 * 
	 * 初始化Adapter
	 * 
	 */
	private void initializeAdapterRun(String postStr) {
		// The whole string is parsed again. Presence of the runTrucks array, not the status value,
		// decides whether the list is built.
		try {
			JSONObject inObj = new JSONObject(postStr);

			if (inObj.has("runTrucks")) {
				// The count is overwritten from runTruckCount. If that key is missing, getString
				// throws, the catch below logs it, and no adapter is built.
				this.runCount = Integer.valueOf(inObj
						.getString("runTruckCount"));
				JSONArray runArrObj = inObj.getJSONArray("runTrucks");
				List<truckSummaryBean> runArry = new ArrayList<truckSummaryBean>();
				// Every element must carry all ten keys read below; one missing key throws
				// JSONException and abandons the whole list, not just that row.
				for (int i = 0; i < runArrObj.length(); i++) {
					truckSummaryBean trucks = new truckSummaryBean();
					trucks.setCp(runArrObj.getJSONObject(i).getString("RegName"));
					trucks.setGPSsj(runArrObj.getJSONObject(i).getString(
							"GPSTime"));
					trucks.setSjxm(runArrObj.getJSONObject(i).getString(
							"DriverName"));
					trucks.setSjdh(runArrObj.getJSONObject(i).getString(
							"DriverTel"));
					trucks.setSd(runArrObj.getJSONObject(i).getString("Speed"));
					trucks.setQy(runArrObj.getJSONObject(i).getString("PlaceName"));
					trucks.setLm(runArrObj.getJSONObject(i).getString("RoadName"));
					trucks.setDb(runArrObj.getJSONObject(i).getString(
							"PointInfo"));
					trucks.setBjzt(runArrObj.getJSONObject(i).getString(
							"AlarmStatus"));
					trucks.setZt(runArrObj.getJSONObject(i).getString("GPSStatus"));

					// Up to four temperature channels are read. An absent key leaves its value
					// empty, and the filters below skip it.
					String tmp1 = "", tmp2 = "", tmp3 = "", tmp4 = "", Temperature = "";
					if (runArrObj.getJSONObject(i).has("Temperature1")) {
						tmp1 = runArrObj.getJSONObject(i).getString(
								"Temperature1");
					}
					if (runArrObj.getJSONObject(i).has("Temperature2")) {
						tmp2 = runArrObj.getJSONObject(i).getString(
								"Temperature2");
					}
					if (runArrObj.getJSONObject(i).has("Temperature3")) {
						tmp3 = runArrObj.getJSONObject(i).getString(
								"Temperature3");
					}
					if (runArrObj.getJSONObject(i).has("Temperature4")) {
						tmp4 = runArrObj.getJSONObject(i).getString(
								"Temperature4");
					}
					// A reading is kept only if it is not empty, the text "null" or one of the
					// three spellings of -999 checked here; each kept reading is appended with its
					// channel label and a trailing comma.
					if (!"".equals(tmp1) && tmp1 != null
							&& !"null".equals(tmp1) && !"-999.00".equals(tmp1)
							&& !"-999.0".equals(tmp1) && !"-999".equals(tmp1)) {
						Temperature += "一路(" + tmp1 + ")" + ",";
					}
					if (!"".equals(tmp2) && tmp2 != null
							&& !"null".equals(tmp2) && !"-999.00".equals(tmp2)
							&& !"-999.0".equals(tmp2) && !"-999".equals(tmp2)) {
						Temperature += "二路(" + tmp2 + ")" + ",";
					}
					if (!"".equals(tmp3) && tmp3 != null
							&& !"null".equals(tmp3) && !"-999.00".equals(tmp3)
							&& !"-999.0".equals(tmp3) && !"-999".equals(tmp3)) {
						Temperature += "三路(" + tmp3 + ")" + ",";
					}
					if (!"".equals(tmp4) && tmp4 != null
							&& !"null".equals(tmp4) && !"-999.00".equals(tmp4)
							&& !"-999.0".equals(tmp4) && !"-999".equals(tmp4)) {
						Temperature += "四路(" + tmp4 + ")" + ",";
					}
					// Drops the last comma. For example, Temperature1 "5.2", Temperature2 "-999"
					// and Temperature3 "3.0" give "一路(5.2),三路(3.0)". With no kept channel the
					// string stays empty, and getView hides the temperature block.
					if (Temperature.length() > 0) {
						Temperature = Temperature.substring(0,
								Temperature.length() - 1);
					}
					trucks.setTemperature(Temperature);
					runArry.add(trucks);
				}
				this.adapter_run = new StrucksPaginationAdapter(runArry,
						TruckCollections.this);
				// Returning here means no status or msgDesc toast is shown once a list was built.
				return;
			} else if (inObj.has("status")
					&& "2".equals(inObj.getString("status"))) {
				// Reached only when runTrucks is absent; status "2" adds a network-failure toast.
				Toast.makeText(TruckCollections.this, "网络连接失败，请检查网络",
						Toast.LENGTH_LONG).show();
			}
			// This check runs whether or not the status toast was shown, so a reply can produce
			// two toasts. msgDesc "0" maps to a connection-string check failure, "1" to a database
			// execution error, and any other text is shown unchanged.
			if (inObj.has("msgDesc")) {
				String s = inObj.getString("msgDesc");
				String msg;
				if ("0".equals(s)) {
					msg = "连接串验证失败";
				} else if ("1".equals(s)) {
					msg = "数据库执行错误";
				} else {
					msg = s;
				}
				Toast.makeText(TruckCollections.this, msg, Toast.LENGTH_LONG)
						.show();
			}

		} catch (JSONException e) {
			// Only the exception message is logged, without the stack trace.
			Log.e("msg", e.getMessage());
		}

	}

	/**
	 * Builds adapter_stop from stopTrucks exactly as initializeAdapterRun builds the running list,
	 * with the same required keys, temperature filter and error toasts.
	 */
	private void initializeAdapterStop(String postStr) {
		try {
			JSONObject inObj = new JSONObject(postStr);

			if (inObj.has("stopTrucks")) {
				// Overwrites stopCount from stopTruckCount; a missing key ends the method through
				// the catch, leaving adapter_stop unset.
				this.stopCount = Integer.valueOf(inObj
						.getString("stopTruckCount"));
				JSONArray stopArrObj = inObj.getJSONArray("stopTrucks");
				List<truckSummaryBean> stopArry = new ArrayList<truckSummaryBean>();
				for (int i = 0; i < stopArrObj.length(); i++) {
					truckSummaryBean trucks = new truckSummaryBean();
					trucks.setCp(stopArrObj.getJSONObject(i).getString(
							"RegName"));
					trucks.setGPSsj(stopArrObj.getJSONObject(i).getString(
							"GPSTime"));
					trucks.setSjxm(stopArrObj.getJSONObject(i).getString(
							"DriverName"));
					trucks.setSjdh(stopArrObj.getJSONObject(i).getString(
							"DriverTel"));
					trucks.setSd(stopArrObj.getJSONObject(i).getString("Speed"));
					trucks.setQy(stopArrObj.getJSONObject(i).getString("PlaceName"));
					trucks.setLm(stopArrObj.getJSONObject(i).getString("RoadName"));
					trucks.setDb(stopArrObj.getJSONObject(i).getString(
							"PointInfo"));
					trucks.setBjzt(stopArrObj.getJSONObject(i).getString(
							"AlarmStatus"));
					trucks.setZt(stopArrObj.getJSONObject(i).getString(
							"GPSStatus"));

					String tmp1 = "", tmp2 = "", tmp3 = "", tmp4 = "", Temperature = "";
					if (stopArrObj.getJSONObject(i).has("Temperature1")) {
						tmp1 = stopArrObj.getJSONObject(i).getString(
								"Temperature1");
					}
					if (stopArrObj.getJSONObject(i).has("Temperature2")) {
						tmp2 = stopArrObj.getJSONObject(i).getString(
								"Temperature2");
					}
					if (stopArrObj.getJSONObject(i).has("Temperature3")) {
						tmp3 = stopArrObj.getJSONObject(i).getString(
								"Temperature3");
					}
					if (stopArrObj.getJSONObject(i).has("Temperature4")) {
						tmp4 = stopArrObj.getJSONObject(i).getString(
								"Temperature4");
					}
					// Same filter as the running list: empty, "null" and the -999 spellings are
					// skipped.
					if (!"".equals(tmp1) && tmp1 != null
							&& !"null".equals(tmp1) && !"-999.00".equals(tmp1)
							&& !"-999.0".equals(tmp1) && !"-999".equals(tmp1)) {
						Temperature += "一路(" + tmp1 + ")" + ",";
					}
					if (!"".equals(tmp2) && tmp2 != null
							&& !"null".equals(tmp2) && !"-999.00".equals(tmp2)
							&& !"-999.0".equals(tmp2) && !"-999".equals(tmp2)) {
						Temperature += "二路(" + tmp2 + ")" + ",";
					}
					if (!"".equals(tmp3) && tmp3 != null
							&& !"null".equals(tmp3) && !"-999.00".equals(tmp3)
							&& !"-999.0".equals(tmp3) && !"-999".equals(tmp3)) {
						Temperature += "三路(" + tmp3 + ")" + ",";
					}
					if (!"".equals(tmp4) && tmp4 != null
							&& !"null".equals(tmp4) && !"-999.00".equals(tmp4)
							&& !"-999.0".equals(tmp4) && !"-999".equals(tmp4)) {
						Temperature += "四路(" + tmp4 + ")" + ",";
					}
					if (Temperature.length() > 0) {
						Temperature = Temperature.substring(0,
								Temperature.length() - 1);
					}
					trucks.setTemperature(Temperature);
					stopArry.add(trucks);
				}
				this.adapter_stop = new StrucksPaginationAdapter(stopArry,
						TruckCollections.this);
				// Skips the status and msgDesc toasts once the stopped list is built.
				return;
			} else if (inObj.has("status")
					&& "2".equals(inObj.getString("status"))) {
				Toast.makeText(TruckCollections.this, "网络连接失败，请检查网络",
						Toast.LENGTH_LONG).show();
			}
			// Runs whenever stopTrucks is absent, even after the network toast, so up to two
			// toasts can appear.
			if (inObj.has("msgDesc")) {
				String s = inObj.getString("msgDesc");
				String msg;
				if ("0".equals(s)) {
					msg = "连接串验证失败";
				} else if ("1".equals(s)) {
					msg = "数据库执行错误";
				} else {
					msg = s;
				}
				Toast.makeText(TruckCollections.this, msg, Toast.LENGTH_LONG)
						.show();
			}

		} catch (JSONException e) {
			Log.e("msg", e.getMessage());
		}

	}

	/**
	 * Builds adapter_warn from warnTrucks and warnTruckCount with the same row mapping,
	 * temperature filter and error handling as the other two initializers.
	 */
	private void initializeAdapterWarn(String postStr) {
		try {
			JSONObject inObj = new JSONObject(postStr);

			if (inObj.has("warnTrucks")) {
				this.warnCount = Integer.valueOf(inObj
						.getString("warnTruckCount"));
				JSONArray warnArrObj = inObj.getJSONArray("warnTrucks");
				List<truckSummaryBean> warnArry = new ArrayList<truckSummaryBean>();
				// One missing key in any alarm row throws and leaves adapter_warn unset, so the
				// alarm tab then shows no rows.
				for (int i = 0; i < warnArrObj.length(); i++) {
					truckSummaryBean trucks = new truckSummaryBean();
					trucks.setCp(warnArrObj.getJSONObject(i).getString(
							"RegName"));
					trucks.setGPSsj(warnArrObj.getJSONObject(i).getString(
							"GPSTime"));
					trucks.setSjxm(warnArrObj.getJSONObject(i).getString(
							"DriverName"));
					trucks.setSjdh(warnArrObj.getJSONObject(i).getString(
							"DriverTel"));
					trucks.setSd(warnArrObj.getJSONObject(i).getString("Speed"));
					trucks.setQy(warnArrObj.getJSONObject(i).getString("PlaceName"));
					trucks.setLm(warnArrObj.getJSONObject(i).getString("RoadName"));
					trucks.setDb(warnArrObj.getJSONObject(i).getString(
							"PointInfo"));
					trucks.setBjzt(warnArrObj.getJSONObject(i).getString(
							"AlarmStatus"));
					trucks.setZt(warnArrObj.getJSONObject(i).getString("GPSStatus"));

					String tmp1 = "", tmp2 = "", tmp3 = "", tmp4 = "", Temperature = "";
					if (warnArrObj.getJSONObject(i).has("Temperature1")) {
						tmp1 = warnArrObj.getJSONObject(i).getString(
								"Temperature1");
					}
					if (warnArrObj.getJSONObject(i).has("Temperature2")) {
						tmp2 = warnArrObj.getJSONObject(i).getString(
								"Temperature2");
					}
					if (warnArrObj.getJSONObject(i).has("Temperature3")) {
						tmp3 = warnArrObj.getJSONObject(i).getString(
								"Temperature3");
					}
					if (warnArrObj.getJSONObject(i).has("Temperature4")) {
						tmp4 = warnArrObj.getJSONObject(i).getString(
								"Temperature4");
					}
					if (!"".equals(tmp1) && tmp1 != null
							&& !"null".equals(tmp1) && !"-999.00".equals(tmp1)
							&& !"-999.0".equals(tmp1) && !"-999".equals(tmp1)) {
						Temperature += "一路(" + tmp1 + ")" + ",";
					}
					if (!"".equals(tmp2) && tmp2 != null
							&& !"null".equals(tmp2) && !"-999.00".equals(tmp2)
							&& !"-999.0".equals(tmp2) && !"-999".equals(tmp2)) {
						Temperature += "二路(" + tmp2 + ")" + ",";
					}
					if (!"".equals(tmp3) && tmp3 != null
							&& !"null".equals(tmp3) && !"-999.00".equals(tmp3)
							&& !"-999.0".equals(tmp3) && !"-999".equals(tmp3)) {
						Temperature += "三路(" + tmp3 + ")" + ",";
					}
					if (!"".equals(tmp4) && tmp4 != null
							&& !"null".equals(tmp4) && !"-999.00".equals(tmp4)
							&& !"-999.0".equals(tmp4) && !"-999".equals(tmp4)) {
						Temperature += "四路(" + tmp4 + ")" + ",";
					}
					// Strips the trailing comma, e.g. "二路(4.1)," becomes "二路(4.1)".
					if (Temperature.length() > 0) {
						Temperature = Temperature.substring(0,
								Temperature.length() - 1);
					}
					trucks.setTemperature(Temperature);
					warnArry.add(trucks);
				}
				this.adapter_warn = new StrucksPaginationAdapter(warnArry,
						TruckCollections.this);
				return;
			} else if (inObj.has("status")
					&& "2".equals(inObj.getString("status"))) {
				Toast.makeText(TruckCollections.this, "网络连接失败，请检查网络",
						Toast.LENGTH_LONG).show();
			}
			// The msgDesc lookup runs for every reply that lacks warnTrucks.
			if (inObj.has("msgDesc")) {
				String s = inObj.getString("msgDesc");
				String msg;
				if ("0".equals(s)) {
					msg = "连接串验证失败";
				} else if ("1".equals(s)) {
					msg = "数据库执行错误";
				} else {
					msg = s;
				}
				Toast.makeText(TruckCollections.this, msg, Toast.LENGTH_LONG)
						.show();
			}

		} catch (JSONException e) {
			Log.e("msg", e.getMessage());
		}

	}

	/**
	 * Required by OnScrollListener; nothing is done while the lists scroll.
	 */
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	/**
	 * Returns early until adapter_run exists. Otherwise it works out the running list's last index
	 * and the count after it, e.g. 20 rows give 19 and 20, and changes no state or list.
	 */
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (adapter_run == null) {
			return;
		}
		int itemsLastIndex = adapter_run.getCount() - 1;
		if ("runningStrucks".equals(this.tabId)) {
			itemsLastIndex = adapter_run.getCount() - 1;
		}

		int lastIndex = itemsLastIndex + 1;

	}

	/**
	 * Backs one tab's ListView with its own list of truckSummaryBean rows; rows are identified by
	 * position.
	 */
	class StrucksPaginationAdapter extends BaseAdapter {
		List<truckSummaryBean> truckItems = new ArrayList<truckSummaryBean>();
		Activity activity;

		public StrucksPaginationAdapter(List<truckSummaryBean> newsitems,
				Activity activity) {
			super();
			// The elements are copied into this adapter's own list, so later additions to the
			// caller's list do not reach the adapter.
			for (int i = 0; i < newsitems.size(); i++) {
				truckItems.add(newsitems.get(i));
			}
			this.activity = activity;
		}

		public int getCount() {
			return truckItems.size();
		}

		public Object getItem(int position) {
			return truckItems.get(position);
		}

		/**
		 * Positions double as ids, so an id is stable only while the list is not reordered.
		 */
		public long getItemId(int position) {
			return position;
		}

		/**
		 * These fields are shared by every row of this adapter and are assigned only when a new
		 * row view is inflated.
		 */
		private LinearLayout ll;
		private Spinner timeIntervalSpinner;
		private ArrayAdapter<CharSequence> timeIntervalAdapter;

		public View getView(final int position, View view, ViewGroup parent) {
			// 如果view == null,则当前没有可以复用的项，需要创建一项
			if (view == null) {
				// A row is inflated only when no recycled view is offered; otherwise the recycled
				// view is rebound below.
				view = activity.getLayoutInflater().inflate(
						R.layout.trucks_desc, null);
				ll = (LinearLayout) activity.findViewById(R.id.TimeSelect);

				timeIntervalSpinner = (Spinner) activity
						.findViewById(R.id.TimeIntervalSelect);
				// Spinner entries come from the plantes string array, shown with
				// spinner_item_print when closed and the platform dropdown layout when open.
				timeIntervalAdapter = ArrayAdapter.createFromResource(activity,
						R.array.plantes, R.layout.spinner_item_print);
				timeIntervalAdapter
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				timeIntervalSpinner.setAdapter(timeIntervalAdapter);
			}
			// 找到需要更新的项，并填入信息
			TextView tx_cphm = (TextView) view.findViewById(R.id.regName);
			// Every field is rebound on each call, so a recycled view never keeps text from the
			// row it last showed.
			tx_cphm.setText(truckItems.get(position).getCp());
			tx_cphm.setTextColor(Color.WHITE);
			TextView tx_sjxm = (TextView) view.findViewById(R.id.driverName);
			tx_sjxm.setText(truckItems.get(position).getSjxm());
			tx_sjxm.setTextColor(Color.WHITE);
			TextView tx_sjdh = (TextView) view.findViewById(R.id.driverTel);
			tx_sjdh.setText(truckItems.get(position).getSjdh());
			tx_sjdh.setTextColor(Color.WHITE);
			TextView tx_sj = (TextView) view.findViewById(R.id.gpsTime);
			tx_sj.setText(truckItems.get(position).getGPSsj());
			tx_sj.setTextColor(Color.WHITE);
			TextView tx_sd = (TextView) view.findViewById(R.id.Speed);
			tx_sd.setText(truckItems.get(position).getSd());
			tx_sd.setTextColor(Color.WHITE);
			TextView tx_qy = (TextView) view.findViewById(R.id.PlaceName);
			tx_qy.setText(truckItems.get(position).getQy());
			tx_qy.setTextColor(Color.WHITE);
			TextView tx_lm = (TextView) view.findViewById(R.id.RoadName);
			tx_lm.setText(truckItems.get(position).getLm());
			tx_lm.setTextColor(Color.WHITE);
			TextView tx_bjzt = (TextView) view.findViewById(R.id.AlarmStatus);
			tx_bjzt.setText(truckItems.get(position).getBjzt());
			tx_bjzt.setTextColor(Color.WHITE);
			TextView tx_zt = (TextView) view.findViewById(R.id.Status);
			tx_zt.setText(truckItems.get(position).getZt());
			tx_zt.setTextColor(Color.WHITE);
			TextView tx_db = (TextView) view.findViewById(R.id.PointInfo);
			tx_db.setText(truckItems.get(position).getDb());
			tx_db.setTextColor(Color.WHITE);

			LinearLayout temperatureLay = (LinearLayout) view
					.findViewById(R.id.lay_temperature);
			TextView temperatureTv = (TextView) view
					.findViewById(R.id.tv_temperature);
			temperatureTv.setText(truckItems.get(position).getTemperature());
			// The temperature block is hidden when the filtered string is empty, e.g. for a
			// vehicle whose four channels all read -999.
			if ("".equals(truckItems.get(position).getTemperature())
					|| truckItems.get(position).getTemperature() == null) {
				temperatureLay.setVisibility(View.GONE);
			} else {
				temperatureLay.setVisibility(View.VISIBLE);
			}
			Button button1 = (Button) view.findViewById(R.id.button1);
			Button button2 = (Button) view.findViewById(R.id.button2);

			button1.setBackgroundResource(R.drawable.btn_monitor);
			button2.setBackgroundResource(R.drawable.btn_locus);

			// Listeners are set again on each bind, capturing this call's final position, so a
			// recycled row's buttons act on the vehicle it now shows.
			button1.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					String regName = truckItems.get(position).getCp();
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("regName", regName);
					intent.setClass(activity, ShowMonitorMap.class);
					intent.putExtras(bundle);
					// Opens the live monitor map for this row's plate, passed as the regName
					// extra.
					activity.startActivity(intent);
				}
			});
			// Registering the button makes openContextMenu on it call the activity's
			// onCreateContextMenu.
			activity.registerForContextMenu(button2);
			button2.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// The menu opens before the plate is stored, but a window is chosen only later
					// through onContextItemSelected, by which time getDataByRegname can read the
					// plate from the application.
					activity.openContextMenu(v);
					String regName = truckItems.get(position).getCp();
					((pubParamsApplication) getApplicationContext())
							.setRegName(regName);
				}
			});
			return view;

		}

		/**
		 * Appends without notifying the list; the new row appears only after notifyDataSetChanged
		 * is called.
		 */
		public void addNewsItem(truckSummaryBean newsitem) {
			truckItems.add(newsitem);
		}

	}

	/**
	 * Turns a context-menu item id into a window that ends at the current time. The end is the
	 * current time passed through addMinuteRetFormat with a zero offset, and the start is the same
	 * time moved back by the mapped minutes.
	 */
	public void setStartEndTime(int itemId) {
		String curTime = TimeBean.getCurrentDate();

		int minute = 0;
		this.endTimeSel = TimeBean.addMinuteRetFormat(curTime, 0);
		// Ids 1 to 9 map to 30 minutes, 1, 2, 3, 5 and 10 hours, and 1, 2 and 3 days; e.g. id 3
		// gives -120, so the window covers the last two hours.
		if (itemId == 1) {
			minute = -30;
		} else if (itemId == 2) {
			minute = -60;
		} else if (itemId == 3) {
			minute = -120;
		} else if (itemId == 4) {
			minute = -180;
		} else if (itemId == 5) {
			minute = -300;
		} else if (itemId == 6) {
			minute = -600;
		} else if (itemId == 7) {
			minute = -1440;
		} else if (itemId == 8) {
			minute = -2880;
		} else if (itemId == 9) {
			minute = -4320;
		}
		switch (itemId) {
		case 1:
			this.startTimeSel = TimeBean.addMinuteRetFormat(curTime, minute);
			break;
		case 2:
			this.startTimeSel = TimeBean.addMinuteRetFormat(curTime, minute);
			break;
		case 3:
			this.startTimeSel = TimeBean.addMinuteRetFormat(curTime, minute);
			break;
		case 4:
			this.startTimeSel = TimeBean.addMinuteRetFormat(curTime, minute);
			break;
		case 5:
			this.startTimeSel = TimeBean.addMinuteRetFormat(curTime, minute);
			break;
		case 6:
			this.startTimeSel = TimeBean.addMinuteRetFormat(curTime, minute);
			break;
		case 7:
			this.startTimeSel = TimeBean.addMinuteRetFormat(curTime, minute);
			break;
		case 8:
			this.startTimeSel = TimeBean.addMinuteRetFormat(curTime, minute);
			break;
		case 9:
			this.startTimeSel = TimeBean.addMinuteRetFormat(curTime, minute);
			break;
		default:
			// Any other id leaves minute at zero, and the start equals the end, giving an empty
			// window.
			this.startTimeSel = this.endTimeSel;
			break;
		}
		// startTime and endTime are the values the delayed request in getDataByRegname reads.
		startTime = this.startTimeSel;
		endTime = this.endTimeSel;
	}

	/**
	 * Any menu selection sets the window and starts the history request; the return value is
	 * whatever the superclass reports.
	 */
	public boolean onContextItemSelected(MenuItem item) {
		setStartEndTime(item.getItemId());
		getDataByRegname();
		return super.onContextItemSelected(item);
	}

	/**
	 * Item ids 1 to 9 are the values setStartEndTime maps to minute offsets; the labels name how
	 * far back each window starts.
	 */
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle("请选择时间段");
		menu.add(0, 1, 0, "半小时前");
		menu.add(0, 2, 0, "一小时前");
		menu.add(0, 3, 0, "两小时前");
		menu.add(0, 4, 0, "三小时前");
		menu.add(0, 5, 0, "五小时前");
		menu.add(0, 6, 0, "十小时前");
		menu.add(0, 7, 0, "一天前");
		menu.add(0, 8, 0, "两天前");
		menu.add(0, 9, 0, "三天前");
	}

	/**
	 * Parses a history reply into map points. On status "1" it reads truckHisList; every other
	 * status dismisses the progress dialog, shows a toast and returns an empty list.
	 */
	public List<GeoPoint> getHisList(String postStr) {
		List<GeoPoint> gpl = new ArrayList<GeoPoint>();
		try {
			JSONObject inObj = new JSONObject(postStr);
			if (inObj.has("status") && "1".equals(inObj.getString("status"))) {
				// Each element must have numeric MapLon and MapLat; a missing or non-numeric one
				// throws, and the catch returns an empty list.
				JSONArray arrObj = inObj.getJSONArray("truckHisList");
				int len = arrObj.length();
				for (int i = 0; i < len; i++) {
					Double longitude = arrObj.getJSONObject(i).getDouble(
							"MapLon");
					Double latitude = arrObj.getJSONObject(i).getDouble(
							"MapLat");
					// Degrees are scaled by 1E6 and truncated to int, latitude first, e.g.
					// latitude 39.915 becomes 39915000.
					GeoPoint gp = new GeoPoint((int) (latitude * 1E6),
							(int) (longitude * 1E6));
					gpl.add(gp);
				}
				return gpl;
			} else if (inObj.has("status")
					&& "2".equals(inObj.getString("status"))) {
				this.proDialog.dismiss();
				Toast msg = Toast.makeText(this, "连接超时，请检查网络连接",
						Toast.LENGTH_LONG);
				msg.setGravity(Gravity.CENTER, msg.getXOffset() / 2,
						msg.getYOffset() / 2);
				msg.show();
			} else if (inObj.has("status")
					&& "3".equals(inObj.getString("status"))) {
				this.proDialog.dismiss();
				Toast msg = Toast.makeText(this, "登陆失效，请重新登陆",
						Toast.LENGTH_LONG);
				msg.setGravity(Gravity.CENTER, msg.getXOffset() / 2,
						msg.getYOffset() / 2);
				msg.show();
			} else {
				this.proDialog.dismiss();
				Toast msg = Toast.makeText(this, "获取车辆历史轨迹错误",
						Toast.LENGTH_LONG);
				msg.setGravity(Gravity.CENTER, msg.getXOffset() / 2,
						msg.getYOffset() / 2);
				msg.show();
			}
		} catch (JSONException e) {
			// A malformed reply is logged, the dialog closed, and the caller receives an empty
			// list.
			Log.e("msg", e.getMessage(), e);
			this.proDialog.dismiss();
		}
		return gpl;
	}

	/**
	 * Shows a progress dialog, then after two seconds posts the history query and either opens the
	 * history map or reports that the plate has no track.
	 */
	public void getDataByRegname() {
		CharSequence strDialogTitle1 = "请稍等片刻";// 进度条标题
		CharSequence strDialogBody1 = "正在查询车辆历史轨迹";// 进度条内容
		// The dialog is indeterminate; it stays up until one of the dismiss calls below or in
		// getHisList.
		this.proDialog = ProgressDialog.show(TruckCollections.this,
				strDialogTitle1, strDialogBody1, true);
		Handler handler = new Handler();
		// The Handler is bound to the UI thread, so the runnable, including the HTTP post, runs on
		// that thread after the 2000 ms delay.
		handler.postDelayed(new Runnable() {
			public void run() {
				String licensePlate = ((pubParamsApplication) getApplicationContext())
						.getRegName();
				String userInfo = ((pubParamsApplication) getApplicationContext())
						.getUserInfo();
				String dbFileName = ((pubParamsApplication) getApplicationContext())
						.getDbFileName();

				// The message is one comma-joined string in the order user info, plate, start, end
				// and database file name.
				String instr = userInfo + "," + licensePlate + "," + startTime
						+ "," + endTime + "," + dbFileName;

				Map<String, String> map = HttpClientHander.getParasMap("msg",
						instr);

				String postStr = HttpClientHander.MethodPostResponse(urlPrex,
						map);
				List<GeoPoint> gpl = getHisList(postStr);
				// At least four points are needed to open the map; three or fewer, including the
				// empty list from a failed reply, lead to the no-track toast.
				if (gpl.size() > 3) {
					Bundle bundle = new Bundle();
					bundle.putString("postStr", postStr);
					bundle.putString("regName", licensePlate);
					Intent intent = new Intent();
					intent.setClass(TruckCollections.this, showHisMap.class);
					intent.putExtras(bundle);
					((pubParamsApplication) getApplicationContext())
							.setGpList(gpl);
					TruckCollections.this.startActivity(intent);
					proDialog.dismiss();
				} else {
					// On the failure paths getHisList has usually dismissed the dialog already;
					// this call runs as well before the no-track toast.
					proDialog.dismiss();
					Toast msg = Toast.makeText(TruckCollections.this, "车辆："
							+ licensePlate + "无历史轨迹", Toast.LENGTH_LONG);
					msg.setGravity(Gravity.CENTER, msg.getXOffset() / 2,
							msg.getYOffset() / 2);
					msg.show();
				}
			}
		}, 2000);

	}
}
