/*
 * Shows the daily mileage rows returned by a query. The caller passes the raw response text as the
 * "postStr" extra; two seconds after creation it is parsed into MileageDailyBean objects, wrapped
 * in a MilDailyPaginationAdapter and set on the list view. Only a response whose "result" is "1"
 * produces an adapter, and other responses lead to toast messages. The activity also registers
 * itself as the list's scroll listener and records the last visible index.
 */
package com.elvoRa;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import entity.MileageDailyBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MileageDaily_result extends Activity implements AbsListView.OnScrollListener{

	private MilDailyPaginationAdapter adapter;
	private String postStr;
	private String userInfo;
	private ProgressDialog proDialog;
	private ListView mDailyView;
	private LinearLayout mDailyBottomLay;
	private int visibleLastIndex = 0;
	private int visibleItemCount;
	private final String urlPrex = new StringBuilder().append(new UrlBean().getUrlPrex_code()).append("/GetMileageDaily").toString();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mileage_daily_list);

		mDailyBottomLay = (LinearLayout) findViewById(R.id.mileageDailyBottom);
		mDailyBottomLay.addView(new BottomItemBuilder(MileageDaily_result.this).getBottomItemView());
		
		userInfo = ((pubParamsApplication) getApplicationContext()).getUserInfo();
		
		Intent intent = this.getIntent();
		Bundle extras = intent.getExtras();
		this.postStr = extras.getString("postStr");
		ActivityManager.getScreenManager().pushActivity(this);

		mDailyView = (ListView) findViewById(R.id.mileageDailyView);

		// The Handler is created on the UI thread, so the parse and setAdapter run on the main
		// thread once the 2000 ms delay has passed.
		new Handler().postDelayed(new Runnable() {
			public void run() {
					initializeAdapter(postStr);
					mDailyView.setAdapter(adapter);
					mDailyView.setOnScrollListener(MileageDaily_result.this);
			}
		}, 2000);
	}
	
	/**
	 * 初始化请求返回的Json数据
	 */
	private void initializeAdapter(String postStr) {

		
		try {
			JSONObject inObj = new JSONObject(postStr);

			if(inObj.has("result") && "1".equals(inObj.getString("result"))){
				// 遍历线路
				JSONArray lineArrObj = inObj.getJSONArray("data");
				int len = lineArrObj.length();
				// An empty data array shows a toast, opens the search screen and finishes this
				// one.
				if(len == 0) {
					Toast.makeText(MileageDaily_result.this,
							"未获取到相关日报数据",
							Toast.LENGTH_LONG).show();
					Intent intent = new Intent();
					intent.setClass(MileageDaily_result.this,MileageDaily_search.class);
					startActivity(intent);
					finish();
				}

				List<MileageDailyBean> linesArry = new ArrayList<MileageDailyBean>();
				for (int i = 0; i < lineArrObj.length(); i++) {
					MileageDailyBean lines = new MileageDailyBean();

					// Each element must carry RegName, DiffOdometer, OilWastage, StatTime,
					// PlaceName and EndPlaceName. A missing key throws JSONException, which is
					// caught at the bottom, and the adapter is then left unset.
					lines.setCpmc(lineArrObj.getJSONObject(i).getString("RegName"));
					lines.setXslc(lineArrObj.getJSONObject(i).getString("DiffOdometer"));
					lines.setYh(lineArrObj.getJSONObject(i).getString("OilWastage"));
					lines.setGPSsj(lineArrObj.getJSONObject(i).getString("StatTime"));
					lines.setKswz(lineArrObj.getJSONObject(i).getString("PlaceName"));
					lines.setJswz(lineArrObj.getJSONObject(i).getString("EndPlaceName"));

					linesArry.add(lines);
				}
				adapter = new MilDailyPaginationAdapter(linesArry, MileageDaily_result.this);
				return;
			}

			// Reached when result is absent or not "1"; adapter stays null here, so the list is
			// given no adapter. The status and msgDesc checks are independent, so both toasts can
			// appear.
			if(inObj.has("status") && "2".equals(inObj.getString("status") )){
				Toast.makeText(MileageDaily_result.this,
						"连接超时，请检查网络连接", Toast.LENGTH_LONG).show();
			}
			if(inObj.has("msgDesc")){
				String s = inObj.getString("msgDesc");
				// msgDesc codes "0" and "1" become readable text; any other value is shown as
				// received.
				if("0".equals(s)){
					s = "连接串验证失败";
				}
				else if("1".equals(s)){
					s = "数据库执行错误";
				}
				Toast.makeText(MileageDaily_result.this,s, Toast.LENGTH_LONG).show();
			}

		} catch (JSONException e) {
			Log.e("msg", e.getMessage());
		}

	}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

			this.visibleItemCount = visibleItemCount;
			// Example: a first visible row of 4 with 6 rows on screen gives a last visible index
			// of 9.
			visibleLastIndex = firstVisibleItem + visibleItemCount - 1;

		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			int itemsLastIndex = mDailyView.getCount() - 1; // 数据集最后一项的索引
			int lastIndex = itemsLastIndex + 1;
		}
}
