/*
 * Builds the pre-login home screen: onCreate registers with ActivityManager, adds the bottom bar,
 * shows a progress dialog and starts one worker thread. That thread builds the banner view, reads
 * the device position and posts a request for page 1 of nearby lines to the server prefix from
 * UrlBean. It then hands both results to the main thread through handler, where the banner is
 * attached, showLines fills linesView and the dialog is dismissed. A tapped line starts
 * LinelstView2Activity with that row's ids.
 */
package com.elvoRa;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.HttpClientHander;
import util.TimeBean;

/**
 * 首页（登录前）：the picture banner on top, the capacity lines near the device, and the bottom
 * bar. Banner and lines are fetched on a worker thread and shown on the main thread.
 */
public class MainItemActivity extends Activity {

	private ProgressDialog proDialog;
	private LinearLayout topLay;
	private ListView linesView;
	/**
	 * Created on the main thread while the activity is constructed, so runnables the worker posts
	 * to it run on the main thread, where views may be touched.
	 */
	private Handler handler = new Handler();
	private final String urlPrex = new UrlBean().getUrlPrex_e6yun();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_menu_page);
		ActivityManager.getScreenManager().pushActivity(this); // 管理activity

		topLay = (LinearLayout) findViewById(R.id.mmitLayout1);
		linesView = (ListView) findViewById(R.id.main_menu_item_view);
		LinearLayout bottom = (LinearLayout) findViewById(R.id.bottom);
		bottom.addView(new BottomItemBuilder(this).getBottomItemView());
		// A tapped line opens its companies, as ListViewTestActivity's lines tab does.
		linesView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View main, int position, long id) {
				Intent intent = new Intent(MainItemActivity.this, LinelstView2Activity.class);
				// The ids come from the row's sLine_id and eLine_id text views, not from the list
				// data; VehicleTypeId is sent empty.
				intent.putExtra("sLineId", ((TextView) main.findViewById(R.id.sLine_id)).getText().toString());
				intent.putExtra("eLineId", ((TextView) main.findViewById(R.id.eLine_id)).getText().toString());
				intent.putExtra("VehicleTypeId", "");
				startActivity(intent);
			}
		});

		proDialog = new ProgressDialog(this);
		proDialog.setTitle("请稍等");
		proDialog.setMessage("正在获取首页数据");
		// Cancelling only hides the dialog; the worker keeps running and still calls dismiss at
		// the end.
		proDialog.setCancelable(true);
		proDialog.show();

		new Thread() {
			public void run() {
				// 顶部图片（网络）
				final ViewGroup topView = new TopItemBuilder(MainItemActivity.this).getTopItemView(proDialog);

				// 附近运力线路：第1页
				Map<String, Double> localMap = new GetLocalLonLat().getLocalLonLat(MainItemActivity.this);
				// The request text is "<time>,localvinfo,<lon>,<lat>,1"; with no known position
				// the null Double values concatenate as "null".
				String instr = TimeBean.getCurrentTime() + ",localvinfo," + localMap.get("lon") + ","
						+ localMap.get("lat") + ",1";
				Map<String, String> map = HttpClientHander.getParasMap("msg", instr);
				final String postStr = HttpClientHander.MethodPostResponse(urlPrex, map);

				// Network and location work stay on this thread; only the view changes are posted.
				handler.post(new Runnable() {
					public void run() {
						topLay.addView(topView);
						showLines(postStr);
						proDialog.dismiss();
					}
				});
			}
		}.start();
	}

	/**
	 * Parses the lines as ListViewTestActivity does; failures are shown as toasts.
	 */
	private void showLines(String postStr) {
		try {
			JSONObject inObj = new JSONObject(postStr);
			if (inObj.has("result") && "1".equals(inObj.getString("result"))) {
				JSONArray lineArrObj = inObj.getJSONArray("data");
				List<Lines> linesArry = new ArrayList<Lines>();
				for (int i = 0; i < lineArrObj.length(); i++) {
					Lines lines = new Lines();
					lines.setStart_id(lineArrObj.getJSONObject(i).getString("startid"));
					lines.setEnd_id(lineArrObj.getJSONObject(i).getString("endid"));
					lines.setLine_Name(lineArrObj.getJSONObject(i).getString("linename"));
					// A corpcnt of "3" becomes "(3)家  ".
					lines.setCmpcnt("(" + lineArrObj.getJSONObject(i).getString("corpcnt") + ")家  "); //配货公司
					lines.setsCarcnt(lineArrObj.getJSONObject(i).getString("startcnt")); //起点车辆数
					lines.settCarcnt(lineArrObj.getJSONObject(i).getString("vehiclecnt")); //车辆数
					linesArry.add(lines);
				}
				linesView.setAdapter(new MenuItem3Adapter(linesArry, this));
				// Success returns here, so none of the error toasts below run.
				return;
			} else if (inObj.has("status") && "2".equals(inObj.getString("status"))) {
				Toast.makeText(this, "网络连接失败，请检查网络", Toast.LENGTH_LONG).show();
			}
			// msgDesc is checked even after the status "2" toast, so both messages can show; "0"
			// and "1" map to fixed texts, and any other value is shown as sent.
			if (inObj.has("msgDesc")) {
				String ret = inObj.getString("msgDesc");
				String err = ret;
				if ("0".equals(ret)) {
					err = "连接串验证失败";
				} else if ("1".equals(ret)) {
					err = "数据库执行错误";
				}
				Toast.makeText(this, err, Toast.LENGTH_LONG).show();
			}
		} catch (JSONException ex) {
			// A malformed reply is only logged, and the list stays without an adapter.
			Log.e("msg", ex.getMessage());
		}
	}

	/**
	 * As in MainMenuActivity, the back key opens the exit question before the default key
	 * handling runs.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) new AppExit(MainItemActivity.this).close();

		return super.onKeyDown(keyCode, event);
	}
}
