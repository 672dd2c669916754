/*
 * Builds a ten-cell grid menu and routes each tap by the cell's ItemId. Some cells open a screen
 * straight away. Others first fetch data over HTTP, store the response in the shared
 * pubParamsApplication and only then open the screen. Cell 2 posts the user code and db file name
 * on a worker thread. Cells 6 to 8 post two requests, one built with "vinfo" and one with "ginfo",
 * from a runnable delayed by two seconds. Both fetch paths show a ProgressDialog, kept in
 * proDialog until the target screen is started, and the back key goes through AppExit.
 */
package com.elvoRa;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import util.HttpClientHander;
import util.TimeBean;

public class MainMenuActivity extends Activity {

	/**
	 * Assigned by each fetch just before its work starts, and dismissed by that work around the
	 * moment the target screen is started.
	 */
	private ProgressDialog proDialog;
	/**
	 * Built once per instance from the UrlBean code prefix; showTrucksCllect posts to it.
	 */
	private final String urlLocationDate = new UrlBean().getUrlPrex_code()
			+ "/GetLocationDate";
	/**
	 * Endpoint for both requests posted by initLineSourceDatas.
	 */
	private final String urlPrex = new UrlBean().getUrlPrex_e6yun();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.gridview);

		// Hands this activity to ActivityManager's screen manager when the menu is created.
		ActivityManager.getScreenManager().pushActivity(this); // 管理activity
		// 创建一ArrayList，每一个项目使用HashMap存储
		// 每一个HashMap中存储图片、文字和编号，键为"ItemImage"、"ItemText"、"ItemId"
		GridView gridview = (GridView) findViewById(R.id.gridview);

		// Items are added in ItemId order, so a cell's position in the grid equals its ItemId, 0
		// through 9.
		ArrayList<HashMap<String, Object>> listImageItem = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> map = new HashMap<String, Object>();
		HashMap<String, Object> map1 = new HashMap<String, Object>();
		HashMap<String, Object> map2 = new HashMap<String, Object>();
		HashMap<String, Object> map3 = new HashMap<String, Object>();

		HashMap<String, Object> map4 = new HashMap<String, Object>();
		HashMap<String, Object> map5 = new HashMap<String, Object>();
		HashMap<String, Object> map6 = new HashMap<String, Object>();
		HashMap<String, Object> map7 = new HashMap<String, Object>();
		HashMap<String, Object> map8 = new HashMap<String, Object>();
		HashMap<String, Object> map9 = new HashMap<String, Object>();

		map.put("ItemImage", R.drawable.icon_monitor);// 图像资源的ID
		map.put("ItemText", "位置服务");
		map.put("ItemId", 0);

		map1.put("ItemImage", R.drawable.icon_locus);// 图像资源的ID
		map1.put("ItemText", "历史轨迹");
		map1.put("ItemId", 1);

		map2.put("ItemImage", R.drawable.icon_vehiclestatistics);// 图像资源的ID
		map2.put("ItemText", "实时监控");
		map2.put("ItemId", 2);

		map3.put("ItemImage", R.drawable.icon_decision_analysis);// 图像资源的ID
		map3.put("ItemText", "决策分析");
		map3.put("ItemId", 3);

		map4.put("ItemImage", R.drawable.icon_statistical_inquiry);// 图像资源的ID
		map4.put("ItemText", "统计查询");
		map4.put("ItemId", 4);

		map5.put("ItemImage", R.drawable.icon_coldchain);// 图像资源的ID
		map5.put("ItemText", "冷链业务");
		map5.put("ItemId", 5);

		map6.put("ItemImage", R.drawable.icon_recommendedcapacity);// 图像资源的ID
		map6.put("ItemText", "运力推荐");
		map6.put("ItemId", 6);

		map7.put("ItemImage", R.drawable.icon_recommendedsources);// 图像资源的ID
		map7.put("ItemText", "货源推荐");
		map7.put("ItemId", 7);

		map8.put("ItemImage", R.drawable.icon_search);//相关搜索
		map8.put("ItemText", "相关搜索");
		map8.put("ItemId", 8);
		map9.put("ItemImage", R.drawable.icon_yiliuyun);//易流云.
		map9.put("ItemText", "易流云");
		map9.put("ItemId", 9);
		
		listImageItem.add(map);
		listImageItem.add(map1);
		listImageItem.add(map2);
		listImageItem.add(map3);
		listImageItem.add(map4);
		listImageItem.add(map5);
		listImageItem.add(map6);
		listImageItem.add(map7);
		listImageItem.add(map8);
		listImageItem.add(map9);
		
		// Each key in the from array fills the view at the same index in the to array: the
		// drawable id goes into R.id.ItemImage, the label into R.id.ItemText and the number into
		// R.id.ItemId.
		SimpleAdapter saImageItems = new SimpleAdapter(this, listImageItem,// 使用SimpleAdapter将数据映射到界面上
				R.layout.menu_item, new String[] { "ItemImage", "ItemText",
						"ItemId" }, new int[] { R.id.ItemImage, R.id.ItemText,
						R.id.ItemId });

		gridview.setAdapter(saImageItems);

		// 为gridview添加一个ItemClickListener，点击后进入对应功能
		gridview.setOnItemClickListener(new ItemClickListener());

	}

	/**
	 * Dispatches on the ItemId stored in the tapped map, not on the position; an id with no case
	 * falls to default and does nothing.
	 */
	class ItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		// arg0各项的容器,arg1被选中的项，arg2项位置，arg3项id
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// 每次点击后都会更改标题
			HashMap<String, Object> item = (HashMap<String, Object>) arg0
					.getItemAtPosition(arg2);
			MainMenuActivity.this.setTitle((String) item.get("ItemText")); // 实现系统title的更改

			// ItemId is stored as an Integer, so toString then parseInt turns 3 into "3" and back
			// into 3.
			Integer index = Integer.parseInt(item.get("ItemId").toString());
			Intent intent = new Intent();
			switch (index) {
			case 0:

				intent.setClass(MainMenuActivity.this, MapbarDemo.class);
				startActivity(intent);

				break;
			case 1:

				intent.setClass(MainMenuActivity.this, TruckHisLocus.class);
				startActivity(intent);

				break;
			case 2: // 先读取指定数据，再去目的页面

				// Unlike the other cases this one builds no intent here; showTrucksCllect starts
				// its own after the data arrives.
				showTrucksCllect();

				break;
			case 3:

				intent.setClass(MainMenuActivity.this,
						DecisionlstViewActivity.class);
				startActivity(intent);

				break;
			case 4:

				intent.setClass(MainMenuActivity.this,
						StatisticslstViewActivity.class);
				startActivity(intent);

				break;
			case 5:

				intent.setClass(MainMenuActivity.this,
						LenglstViewActivity.class);
				startActivity(intent);

				break;
			case 6:

				// Cases 6, 7 and 8 run the same two fetches; only the tag that initLineSourceDatas
				// stores ("lines", "source", "search") differs for the next screen.
				initLineSourceDatas("lines");

				break;
			case 7:

				initLineSourceDatas("source");

				break;

			
			case 8:

				initLineSourceDatas("search"); //读取相关搜索数据
			
				break;
			case 9:

				intent.setClass(MainMenuActivity.this, YunlstViewActivity.class);
				startActivity(intent);

				break;
			default:

				break;
			}

		}
	}

	/**
	 * The back key calls AppExit(...).close() before the default key handling runs; other keys go
	 * straight to the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) new AppExit(MainMenuActivity.this).close();

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Fetches the data behind cell 2 on a new thread, so the HTTP post does not run on the UI
	 * thread.
	 */
	public void showTrucksCllect() {
		String title = "请稍等";
		String message = "正在获取相关数据";

		proDialog = new ProgressDialog(this);
		proDialog.setTitle(title);
		proDialog.setMessage(message);
		proDialog.setCancelable(true);
		proDialog.show();

		new Thread() {
			public void run() {

				String userCode = ((pubParamsApplication) getApplicationContext())
						.getUserCode();
				String dbFileName = ((pubParamsApplication) getApplicationContext())
						.getDbFileName();

				// One form field "msg" carries the user code and db file name joined by a comma,
				// for example "u1,data.db".
				Map<String, String> map = HttpClientHander.getParasMap("msg",
						userCode + "," + dbFileName);
				String postStr = HttpClientHander.MethodPostResponse(
						urlLocationDate, map);

				((pubParamsApplication) getApplicationContext())
						.setTruckCollection(postStr);
				((pubParamsApplication) getApplicationContext())
						.setTruckDateFlag(0);
				((pubParamsApplication) getApplicationContext()).setTabTag("");

				// 跳转到车辆列表页面
				Intent intent = new Intent();
				// The response, the date flag 0 and the empty tab tag are all written to the
				// application object before this intent is started.
				intent.setClass(MainMenuActivity.this, TruckCollections.class);
				proDialog.dismiss();
				startActivity(intent);

			}
		}.start();

	}

	/**
	 * Stores tabStr as the yun tab tag first, then after two seconds fetches both lists and opens
	 * ListViewTestActivity.
	 */
	public void initLineSourceDatas(final String tabStr) {

		((pubParamsApplication) getApplicationContext())
				.setYunTabTag(tabStr);
		String title = "请稍等";
		String message = "正在获取运力货源数据";

		proDialog = new ProgressDialog(this);
		proDialog.setTitle(title);
		proDialog.setMessage(message);
		proDialog.setCancelable(true);
		proDialog.show();

		// new Handler() binds to the looper of the calling thread; called from the item click,
		// that is the UI thread, so the runnable runs there after 2000 ms.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				// Device position from GetLocalLonLat, read from the returned map under the keys
				// "lon" and "lat".
				GetLocalLonLat getLocalLonLat = new GetLocalLonLat();
				Map<String, Double> mapInfo = getLocalLonLat
						.getLocalLonLat(MainMenuActivity.this);
				Double local_lon = mapInfo.get("lon");
				Double local_lat = mapInfo.get("lat");
				String user_Inf = "";
				user_Inf = ((pubParamsApplication) (MainMenuActivity.this
						.getApplicationContext())).getUserInfo();
				String currTime = TimeBean.getCurrentTime();

				// 运力:
				String instr = currTime + ",localvinfo,"
						+ local_lon + "," + local_lat
						+ ",1";

				// Non-empty user info switches the request from position to user name: for user
				// info "u1,x" and time T the string becomes "T,commvinfo,u1,1", otherwise it is
				// "T,localvinfo,<lon>,<lat>,1"; empty or null user info keeps the position form.
				if (!"".equals(user_Inf) && user_Inf != null) {
					String userName = user_Inf.split(",")[0];
					instr = currTime + ",commvinfo," + userName + ",1";
				}

				Map<String, String> map = HttpClientHander.getParasMap("msg",
						instr);
				String postStr = HttpClientHander
						.MethodPostResponse(urlPrex, map);
				((pubParamsApplication) getApplicationContext())
						.setLinesData(postStr);

				// 货源:
				instr = currTime + ",localginfo," + local_lon + ","
						+ local_lat + ",1";
				// Same choice for the second request, with "commginfo" against "localginfo".
				if (!"".equals(user_Inf) && user_Inf != null) {
					String userName = user_Inf.split(",")[0];
					instr = currTime + ",commginfo," + userName + ",1";
				}

				map = HttpClientHander.getParasMap("msg", instr);
				// The map and postStr variables are reused; this second response is stored through
				// setSourceData.
				postStr = HttpClientHander.MethodPostResponse(urlPrex, map);
				((pubParamsApplication) getApplicationContext())
						.setSourceData(postStr);

				// 跳转到页面
				Intent intent = new Intent();
				// Both responses are already stored in the application object when
				// ListViewTestActivity starts.
				intent.setClass(MainMenuActivity.this,
						ListViewTestActivity.class);
				startActivity(intent);
				proDialog.dismiss();

			}
		}, 2000); // 延时2秒

	}

}
