/*
 * Shows a temperature detail report for the query string passed in the "inStr" extra. onCreate
 * binds the views, copies fields 2 to 4 of that string into the static map and calls initData.
 * initData shows a progress dialog, waits 2000 ms, POSTs the query to urlPrex, then hands the
 * reply to initializeAdapter. initializeAdapter fills the four average labels, the list adapter
 * and the static mainList. The print button keeps the chosen temperature channels in the static
 * temSB before opening ChatDeviceActivity.
 */
package com.elvoRa;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elvoRa.bluetooth.ChatDeviceActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.HttpClientHander;

/**
 * 温度明细报表
 * 
 * */
public class TemperatureDetailResult extends Activity implements
		AbsListView.OnScrollListener {
	/**
	 * Stays null until initializeAdapter takes a successful reply; setting a null adapter leaves
	 * the list empty.
	 */
	private ListView temperatureView;
	private TemperatureDetailAdapter adapter;
	// 完整JSON字符串
	private String userInfo;

	// 地址前缀
	private final String urlPrex = new UrlBean().getUrlPrex_code()
			+ "/getTemperatureDetail";
	private String postStr;
	// 标题对象
	private TextView tvTp1;
	private TextView tvTp2;
	private TextView tvTp3;
	private TextView tvTp4;
	// 加载对话框
	private ProgressDialog proDialog;
	// 底部菜单
	private LinearLayout tmBottomLay;
	// 打印按钮
	private Button printBtn;

	private int visibleLastIndex = 0;
	private int visibleItemCount;
	private Handler handler;

	/**
	 * These static fields belong to the class, not to one screen, so each new onCreate or load
	 * overwrites them.
	 */
	public static ArrayList<Map<String, String>> mainList;
	public static Map<String, String> map;
	public static String temSB = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.temperature_detail_list);
		tvTp1 = (TextView) findViewById(R.id.tv_tp1);
		tvTp2 = (TextView) findViewById(R.id.tv_tp2);
		tvTp3 = (TextView) findViewById(R.id.tv_tp3);
		tvTp4 = (TextView) findViewById(R.id.tv_tp4);
		// 加载打印按钮,进行打印
		printBtn = (Button) findViewById(R.id.printBtn);
		/** 打印，弹出温度路数选择框 */
		printBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				final TemAlertDialog cad = new TemAlertDialog(TemperatureDetailResult.this,
						"请选择温度路数", "", "确定", "取消");
				cad.show();
				cad.setOnSubmitClickListener(new TemAlertDialog.OnSubmitClickListener() {
							public void onSubmitClick() {
								// 保存所选温度路数，进入蓝牙打印页面
								temSB = cad.getTheCheck();
								Intent intent = new Intent(TemperatureDetailResult.this, ChatDeviceActivity.class);
								startActivity(intent);
							}
						});
			}
		});

		/** 构建底部菜单 */
		tmBottomLay = (LinearLayout) findViewById(R.id.mileageDailyBottom);
		tmBottomLay.addView(new BottomItemBuilder(this).getBottomItemView());
		pubParamsApplication application = (pubParamsApplication) this
				.getApplicationContext();
		// 从全局变量中取得完整登录JSON串
		userInfo = application.getUserInfo();

		// inStr must split into at least five comma-separated fields, or indexing data[4] throws.
		// For example, "a,b,s,e,n" gives startTime s, endTime e and spantime n.
		String inStr = this.getIntent().getExtras().getString("inStr");

		String[] data = inStr.split(",");
		String startTime = data[2];
		String endTime = data[3];
		String spantime = data[4];
		map = new HashMap<String, String>();
		map.put("startTime", startTime);
		map.put("endTime", endTime);
		map.put("spantime", spantime);

		ActivityManager.getScreenManager().pushActivity(this);

		temperatureView = (ListView) findViewById(R.id.lstviewtemperature);
		// Runs after the views are bound, because the delayed load writes to temperatureView and
		// the tvTp labels.
		initData(inStr);
	}

	// 加载数据
	public void initData(final String inStr) {
		String title = "请稍等";
		String message = "正在获取温度明细报表数据";
		proDialog = new ProgressDialog(this);
		proDialog.setTitle(title);
		proDialog.setMessage(message);
		proDialog.setCancelable(true);
		proDialog.show();
		// The Handler uses the looper of the thread that calls initData, so the delayed work runs
		// on that thread, including the POST and the adapter setup. handler also lets onDestroy
		// cancel that work.
		handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				// This local map hides the static map field and carries only the "msg" request
				// parameter.
				Map<String, String> map = HttpClientHander.getParasMap("msg", inStr);
				postStr = HttpClientHander.MethodPostResponse(urlPrex, map);
				// The adapter and scroll listener are attached only after parsing, so a failed
				// reply leaves no adapter on the list. The dialog is dismissed unless parsing
				// throws something other than a JSONException.
				initializeAdapter(postStr);
				temperatureView.setAdapter(adapter);
				temperatureView.setOnScrollListener(TemperatureDetailResult.this);
				proDialog.dismiss();
			}
		}, 2000);
	}

	public void initializeAdapter(String result) {
		try {
			JSONObject inObj = new JSONObject(result);
			// A status of "1" means success and returns early, so msgDesc is read only for other
			// replies. A status of "2" shows the timeout toast and then still falls through to the
			// msgDesc check.
			if (inObj.has("status") && "1".equals(inObj.getString("status"))) {
				JSONArray lineArrObj = inObj.getJSONArray("data");
				int len = lineArrObj.length();
				// finish() does not end this method, so an empty array still goes on to read the
				// averages and build an empty adapter.
				if (len == 0) {
					Toast.makeText(this, "未获取到相关温度明细数据", Toast.LENGTH_LONG).show();
					Intent intent = new Intent();
					intent.setClass(this, TemperatureDetailActivity.class);
					this.startActivity(intent); 
					this.finish();
				}
				String tp1 = inObj.getString("avgTp1");
				String tp2 = inObj.getString("avgTp2");
				String tp3 = inObj.getString("avgTp3");
				String tp4 = inObj.getString("avgTp4");
				tvTp1.setText(tp1);
				tvTp2.setText(tp2);
				tvTp3.setText(tp3);
				tvTp4.setText(tp4);
				// For each row, the same JSON object feeds both the bean list shown in the list
				// view and a map of temp1 to temp4, time and regName kept in mainList.
				mainList = new ArrayList<Map<String, String>>();
				List<TemperatureBean> tList = new ArrayList<TemperatureBean>();
				for (int i = 0; i < len; i++) {
					TemperatureBean tmpb = new TemperatureBean();
					tmpb.setGpsTime(lineArrObj.getJSONObject(i).getString(
							"gpsTime"));
					tmpb.setLjzt(lineArrObj.getJSONObject(i).getString("ljzt"));
					tmpb.setMczt(lineArrObj.getJSONObject(i).getString("mczt"));
					tmpb.setRegName(lineArrObj.getJSONObject(i).getString(
							"regName"));
					tmpb.setTmp1(lineArrObj.getJSONObject(i).getString("tmp1"));
					tmpb.setTmp2(lineArrObj.getJSONObject(i).getString("tmp2"));
					tmpb.setTmp3(lineArrObj.getJSONObject(i).getString("tmp3"));
					tmpb.setTmp4(lineArrObj.getJSONObject(i).getString("tmp4"));
					tList.add(tmpb);
					
					//添加主图点
					Map<String, String> map = new HashMap<String, String>();
					map.put("temp1", lineArrObj.getJSONObject(i).getString("tmp1"));
					map.put("temp2", lineArrObj.getJSONObject(i).getString("tmp2"));
					map.put("temp3", lineArrObj.getJSONObject(i).getString("tmp3"));
					map.put("temp4", lineArrObj.getJSONObject(i).getString("tmp4"));
					//从字符串中截取时间
					String gpsTime = lineArrObj.getJSONObject(i).getString("gpsTime");
					// Keeps characters 10 to 15, which is six characters. A gpsTime shorter than
					// 16 characters throws StringIndexOutOfBoundsException, which is not a
					// JSONException and so is not caught below.
					String sTime = gpsTime.substring(10, 16);
					map.put("time", sTime);
					map.put("regName", lineArrObj.getJSONObject(i).getString("regName"));
					mainList.add(map);
				}

				adapter = new TemperatureDetailAdapter(tList, this);
				return;
			} else if (inObj.has("status") && "2".equals(inObj.getString("status"))) {
				Toast.makeText(this, "连接超时，请检查网络连接", Toast.LENGTH_LONG).show();
			}

			if (inObj.has("msgDesc")) {
				String s = inObj.getString("msgDesc");
				String msg = s;
				// Only "0" and "1" are mapped to messages; any other msgDesc is shown as it
				// stands.
				if ("0".equals(s)) {
					msg = "连接串验证失败";
				} else if ("1".equals(s)) {
					msg = "数据库执行错误";
				}
				Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
			}

		} catch (JSONException exp) {
			Log.e("msg", exp.getMessage());
		}
	}

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.visibleItemCount = visibleItemCount;
		// This is the index of the last row on screen; for example, first row 3 with 5 rows
		// visible gives 7.
		this.visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		int itemsLastIndex = temperatureView.getCount() - 1; // 数据集最后一项的索引
		int lastIndex = itemsLastIndex + 1;
	}

	@Override
	protected void onDestroy() {
		// Drops a load still waiting out its 2 s delay, so it never reaches a closed screen.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
