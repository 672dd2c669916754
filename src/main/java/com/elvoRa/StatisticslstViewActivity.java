/*
 * Shows a fixed menu of five statistics reports and opens the matching report screen when a row is
 * tapped. onCreate adds a bottom bar from BottomItemTruckBuilder, registers the activity with
 * ActivityManager, and builds the rows from an inline JSON string through initializeAdapter into a
 * StatisticsListPaginationAdapter. bottomMenu stores a tab tag and starts a background thread that
 * makes two POST requests to the UrlBean prefix, one for vehicle data and one for goods data. The
 * thread stores both replies on the pubParamsApplication object and then opens
 * ListViewTestActivity. The scroll callbacks are empty.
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

import entity.StatisticsListBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.HttpClientHander;
import util.TimeBean;

public class StatisticslstViewActivity extends Activity implements
		AbsListView.OnScrollListener {

	private ProgressDialog proDialog;
	private StatisticsListPaginationAdapter adapter;
	private final String urlPrex =new UrlBean().getUrlPrex_e6yun();
	
	private LinearLayout statisticsListBottomLay;
	int index = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.statistics_search_list);
		
		statisticsListBottomLay = (LinearLayout)this.findViewById(R.id.statisticsListBottom);
		statisticsListBottomLay.addView(new BottomItemTruckBuilder(this).getBottomItemView());
		
		ActivityManager.getScreenManager().pushActivity(StatisticslstViewActivity.this);
		ListView lv = (ListView) findViewById(R.id.statisticsListView);

		//点击事件处理
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){
        	public void onItemClick(AdapterView<?> parent, View view, int position, long id){
        		// The id is read back from the row's ItemId_s TextView, so this relies on the
        		// adapter's getView having written the id there.
        		String itemID = ((TextView)view.findViewById(R.id.ItemId_s)).getText().toString();
        		Intent intent = new Intent();
            	// Ids 1–5 match the five menu entries; any other id starts nothing, because
            	// startActivity is only called inside a case.
            	switch (Integer.parseInt(itemID)) {
            	case 1:
            		intent.setClass(StatisticslstViewActivity.this,MileageSummary_search.class);
                	startActivity(intent);
                	break;
            	case 2:
            		intent.setClass(StatisticslstViewActivity.this,MileageDetail_search.class);
                	startActivity(intent);
                	break;
            	case 3:
            		intent.setClass(StatisticslstViewActivity.this,MileageDaily_search.class);
                	startActivity(intent);
                	break;
            	case 4:
            		intent.setClass(StatisticslstViewActivity.this,TemperatureDetailActivity.class);
                	startActivity(intent);
                	break;
            	case 5:
            		intent.setClass(StatisticslstViewActivity.this,OverTemperature_search.class);
                	startActivity(intent);
                	break;

            	}
        	}        	
        });
		
		// This must run before setAdapter. If the inline JSON failed to parse, adapter would stay
		// null.
		initializeAdapter();

		lv.setAdapter(adapter);
		lv.setOnScrollListener(this);
	}
	
	// 底部菜单构建box
	public void bottomMenu(String tabString) {
		pubParamsApplication publicMethodApp = (pubParamsApplication) getApplicationContext();
		// The tab tag is stored on the application object before any data is loaded.
		publicMethodApp.setYunTabTag(tabString);
		String title = "请稍等";
		String message = "正在获取运力货源数据";
		proDialog = new ProgressDialog(this);
		proDialog.setTitle(title);
		proDialog.setMessage(message);
		// The dialog can be cancelled, but cancelling it does not stop the thread below.
		proDialog.setCancelable(true);
		proDialog.show();
		new Thread() {
			public void run() {
				GetLocalLonLat getLocalLonLat=new GetLocalLonLat();
		        // The device location is read first; its longitude and latitude go into the
		        // location-based queries.
		        Map<String,Double> gpsMap=getLocalLonLat.getLocalLonLat(StatisticslstViewActivity.this);
		        Double localLon=gpsMap.get("lon");
            	Double localLat=gpsMap.get("lat");
				String user_Inf = ((pubParamsApplication)getApplicationContext()).getUserInfo();
				String currTime=TimeBean.getCurrentTime();;
            	// The default instruction asks by location. When user info is present, it is
            	// replaced by a query on the first comma-separated field; for example, user info
            	// "u1,x" gives currTime+",commvinfo,u1,1".
            	String instr=currTime+",localvinfo,"+localLon+","+localLat+",1";//定位查询
            	// Because "".equals(null) is false, a null value passes the first test and is then
            	// stopped by the null test.
            	if(!"".equals(user_Inf) && user_Inf!=null){
            		String userName=user_Inf.split(",")[0];
            		instr=currTime+",commvinfo,"+userName+","+1;
            	}
                Map<String,String> map=HttpClientHander.getParasMap("msg",instr);
                String postStr=HttpClientHander.MethodPostResponse(urlPrex, map);
                //公共：设置运力数据
                ((pubParamsApplication)getApplicationContext()).setLinesData(postStr);
                // The second request follows the same location-or-user pattern, using the goods
                // instructions.
                instr=currTime+",localginfo,"+localLon+","+localLat+",1";//定位查询
            	if(!"".equals(user_Inf) && user_Inf!=null){
            		String userName=user_Inf.split(",")[0];
            		instr=currTime+",commginfo,"+userName+","+1;
            	}
                map=HttpClientHander.getParasMap("msg",instr);
                postStr=HttpClientHander.MethodPostResponse(urlPrex, map);
                //公共：设置货源数据
                ((pubParamsApplication)getApplicationContext()).setSourceData(postStr);
                // The next screen is started only after both replies have been stored on the
                // application object.
                Intent intent = new Intent();
                intent.setClass(StatisticslstViewActivity.this,ListViewTestActivity.class);
            	startActivity(intent);
        		proDialog.dismiss();
			};
		}.start();
	}
	
	public void initializeAdapter() {
		try{
			// org.json accepts single-quoted keys and values, so this string parses into five
			// items with ids "1" to "5".
			String ItemStr = "{'result':'1','data':["
					+ "{'itemText':'"+ "里程汇总表"+ "','itemId':'1'}," 
					+ "{'itemText':'"+ "里程明细表" + "','itemId':'2'}," 
					+ "{'itemText':'"+ "里程日报表" + "','itemId':'3'}," 
					+ "{'itemText':'"+ "温度明细表" + "','itemId':'4'}," 
					+ "{'itemText':'"+ "超温报表"	+ "','itemId':'5'}"					 
					+  "]}";
			JSONObject jsonObj = new JSONObject(ItemStr);
			JSONArray lineArrObj = jsonObj.getJSONArray("data");
			StatisticsListBean yl;
			List<StatisticsListBean> linesArry=new ArrayList<StatisticsListBean>();
			for (int i = 0; i < lineArrObj.length(); i++) {
				yl=new StatisticsListBean();
				yl.setItemId(lineArrObj.getJSONObject(i).getString("itemId"));
				yl.setItemText(lineArrObj.getJSONObject(i).getString("itemText"));					
				linesArry.add(yl);
			}
			// The adapter is only created once every item has been read without a parse error.
			adapter = new StatisticsListPaginationAdapter(linesArry, this);
		}catch(JSONException e){
			Log.e("msg", e.getMessage());
		}				
	}
	

	/**
	 * These are empty bodies that the OnScrollListener interface requires; scrolling triggers no
	 * loading.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

}
