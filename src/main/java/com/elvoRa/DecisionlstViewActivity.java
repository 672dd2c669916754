/*
 * Shows a fixed menu of four analysis entries, parsed from an inline JSON string into
 * DecisionListBean rows. A tapped row's id is read from its ItemId_d text and starts the matching
 * analysis activity. bottomMenu stores a tab tag and shows a progress dialog. On a worker thread
 * it then posts two requests, for vehicles and then for goods, stores each raw response in the
 * application object, and opens ListViewTestActivity. Both scroll callbacks do nothing.
 */
package com.elvoRa;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import entity.DecisionListBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.HttpClientHander;
import util.TimeBean;

public class DecisionlstViewActivity extends Activity implements AbsListView.OnScrollListener {

	private DecisionListPaginationAdapter adapter;
	private LinearLayout decisionListBottomLay;
	
	private ProgressDialog proDialog;
	int index=0;
	private final String urlPrex = new UrlBean().getUrlPrex_e6yun();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.decision_analysis_list);
		decisionListBottomLay = (LinearLayout)findViewById(R.id.decisionListBottom);
		decisionListBottomLay.addView(new BottomItemTruckBuilder(this).getBottomItemView());
		
		ActivityManager.getScreenManager().pushActivity(this);
		
		final ListView lv = (ListView) findViewById(R.id.decisionListView);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The id comes from the row's text rather than from position, so it depends on the
				// adapter writing itemId into ItemId_d.
				String itemID= ((TextView)view.findViewById(R.id.ItemId_d)).getText().toString();
				Intent intent = new Intent();
				switch (Integer.parseInt(itemID)) {
				case 1:
					intent.setClass(DecisionlstViewActivity.this, MultiVehicleAnalyse.class);
					startActivity(intent);
					break;
				case 2:
					intent.setClass(DecisionlstViewActivity.this, SingleVehicleAnalyse.class);
					startActivity(intent);
					break;
				case 3:
					intent.setClass(DecisionlstViewActivity.this, AccVehicleAnalyse.class);
					startActivity(intent);
					break;
				case 4:
					intent.setClass(DecisionlstViewActivity.this, CarSpeedAnalysisActivity.class);
					startActivity(intent);
					break;

				default:
					break;
				}
			}
		});
		initializeAdapter();
		
		lv.setAdapter(adapter);
		lv.setOnScrollListener(this);
	}
	
	/**
	 * Stores the tab tag, then runs both requests on a new thread. The second request starts only
	 * after the first response has been stored.
	 */
	public void bottomMenu(String tabString) {
		((pubParamsApplication) getApplicationContext()).setYunTabTag(tabString);
		
		String title = "请稍等";
        String message = "正在获取运力货源数据";
  
        // 通过 progressDialog 显示进度框,并显示给用户。
        proDialog = new ProgressDialog(this); 
        proDialog.setTitle(title);
		proDialog.setMessage(message);
		// 设置ProgressDialog 是否可以按退回按钮取消
		proDialog.setCancelable(true);
		proDialog.show();
		
		// 实例化耗时的数据获取对象
		new Thread() {   
			@Override
			public void run() {
				//获取本地经纬度
				Map<String, Double> localLatLonMap = new GetLocalLonLat().getLocalLonLat(DecisionlstViewActivity.this);
				
				String inParasStr = "";
				
				Double localLon = localLatLonMap.get("lon");
				Double localLat = localLatLonMap.get("lat");
				
				String user_Inf = ((pubParamsApplication) getApplicationContext())
						.getUserInfo();   //用户信息
				String currTime = TimeBean.getCurrentTime();   //当前时间
				
				//begin 获取车辆信息
				inParasStr = currTime + ",localvinfo,"+localLon+","+localLat+",1"; //参数无登录user
				// A null user_Inf passes the first test but fails the second, so both null and
				// empty use the location-based parameters.
				if(!"".equals(user_Inf) && user_Inf != null) {					
					String userName = user_Inf.split(",")[0];  //登录user名称
					inParasStr = currTime + ",commvinfo,"+userName+",1"; //参数为登录user
				}						
				
				Map<String, String> parasMap = HttpClientHander.getParasMap("msg",inParasStr);
				String resStr = HttpClientHander.MethodPostResponse(urlPrex,parasMap); 
				
				
				//获取数据集到全局对象中
				pubParamsApplication app = (pubParamsApplication) getApplicationContext();
				// The raw response string is stored without parsing. Reading it is left to
				// whatever uses the application object later.
				app.setLinesData(resStr);
				//end 获取车辆信息
				
				//begin 获取货源信息
				inParasStr = currTime + ",localginfo,"+localLon+","+localLat+",1"; //参数无登录user
				if(!"".equals(user_Inf) && user_Inf != null) {
					String userName = user_Inf.split(",")[0];  //登录user名称
					inParasStr = currTime + ",commginfo,"+userName+",1"; //参数为登录user
				}
				
				parasMap = HttpClientHander.getParasMap("msg",inParasStr);
				resStr = HttpClientHander.MethodPostResponse(urlPrex,parasMap); 
				
				
				//获取数据集到全局对象中
				app = (pubParamsApplication) getApplicationContext();
				app.setSourceData(resStr);   
				//end 获取货源信息
				
				Intent intent = new Intent();
				intent.setClass(DecisionlstViewActivity.this, ListViewTestActivity.class);
				// Starts the list screen only after both responses have been stored.
				startActivity(intent);
				
		        // 取消进度对话框
				proDialog.dismiss();
			}
		}.start();
	}

	// 创建数据
	public void initializeAdapter() {
		try {
			JSONArray lineArrObj;
			JSONObject ro;

			// org.json accepts single-quoted strings, so this literal parses into four entries
			// with ids "1" to "4".
			String ItemStr = "{'result':'1'" + ",'data':"
					+ "[{'itemText':'车辆运行对比分析','itemId':'1'}"
					+ ",{'itemText':'单车运行变化分析','itemId':'2'}"
					+ ",{'itemText':'ACC运行分析','itemId':'3'}"
					+ ",{'itemText':'车辆速度分析','itemId':'4'}"
					+ "]}";
			ro = new JSONObject(ItemStr);
				lineArrObj = ro.getJSONArray("data");
				
				List<DecisionListBean> linesArry = new ArrayList<DecisionListBean>();
				for (int i = 0; i < lineArrObj.length(); i++) {
					DecisionListBean dl= new DecisionListBean();
	
					// The id is kept as a string. Both the adapter and the click listener convert
					// it with parseInt.
					dl.setItemId(lineArrObj.getJSONObject(i).getString("itemId"));
					dl.setItemText(lineArrObj.getJSONObject(i).getString("itemText"));
					linesArry.add(dl);
				}
				adapter = new DecisionListPaginationAdapter(linesArry,this);
		} catch (JSONException ex) {
			Log.e("msg", ex.getMessage());
		}
		
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
