/*
 * Shows a fixed seven-entry menu built from an inline JSON string through
 * YunListPaginationAdapter. Tapping entries 1–3 calls bottomMenu, which records the tab tag and
 * fetches two datasets into pubParamsApplication. It then opens ListViewTestActivity. Entries 4–7
 * start their own activities directly. The scroll listener methods are empty.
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
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import entity.YunListBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.HttpClientHander;
import util.TimeBean;

public class YunlstViewActivity extends Activity implements AbsListView.OnScrollListener {

	private YunListPaginationAdapter adapter;
	private ProgressDialog proDialog;
	private LinearLayout yunListBottomLay;
	int index = 0;
	/**
	 * Per-instance copy of the UrlBean prefix that both requests in bottomMenu post to.
	 */
	private final String urlPrex = new UrlBean().getUrlPrex_e6yun();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yun_list_view);

		yunListBottomLay = (LinearLayout) this.findViewById(R.id.yunListBottom);

		BottomItemBuilder bottomItemBuilder = new BottomItemBuilder(this);
		View bottomView = bottomItemBuilder.getBottomItemView();
		yunListBottomLay.addView(bottomView);

		ActivityManager.getScreenManager().pushActivity(this);
		ListView lv = (ListView) findViewById(R.id.ListView);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				// The id comes from the row's ItemId TextView, which the adapter filled with the
				// bean's itemId, so it matches the cases below.
				TextView tvItemID = (TextView) view.findViewById(R.id.ItemId);
				String itemID = tvItemID.getText().toString();
				Intent intent = new Intent();
				switch (Integer.parseInt(itemID))
				{
				case 1:
					// 推荐运力
					bottomMenu("lines");
					break;
				case 2:
					// 推荐货源
					bottomMenu("source");
					break;
				case 3:
					// 相关搜索
					bottomMenu("search");
					break;
				case 4:
					// 我的运力申请
					intent.setClass(YunlstViewActivity.this, ApplyLinesActivity.class);
					startActivity(intent);
					break;
				case 5:
					// 我的货源申请
					intent.setClass(YunlstViewActivity.this, ApplyCargo.class);
					startActivity(intent);
					break;
				case 6:
					// 被申请的运力
					intent.setClass(YunlstViewActivity.this, ReceiveLinesActivity.class);
					startActivity(intent);
					break;
				case 7:// 被申请的货源
					intent.setClass(YunlstViewActivity.this, ReceiveCargo.class);
					startActivity(intent);
					break;
				}
			}
		});

		// The adapter is built before setAdapter; if the JSON failed to parse, adapter stays null.
		initializeAdapter();
		lv.setAdapter(adapter);
		lv.setOnScrollListener(this);

	}

	/**
	 * The tab tag ("lines", "source" or "search") is stored in the application object first, so it
	 * is in place before the next activity starts.
	 */
	public void bottomMenu(String tabString) {
		((pubParamsApplication) this.getApplicationContext()).setYunTabTag(tabString);
		String title = "请稍等";
		String message = "正在获取运力货源数据";
		proDialog = new ProgressDialog(YunlstViewActivity.this);
		proDialog.setTitle(title);
		proDialog.setMessage(message);
		proDialog.setCancelable(true);
		proDialog.show();
		// After a 2-second delay this runs two POSTs in turn, stores both responses, starts
		// ListViewTestActivity, then dismisses the dialog.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				GetLocalLonLat lnglat = new GetLocalLonLat();
				Map<String, Double> localLatLonMap = lnglat.getLocalLonLat(YunlstViewActivity.this);
				Double localLon = localLatLonMap.get("lon");
				Double localLat = localLatLonMap.get("lat");
				String user_Inf = ((pubParamsApplication) YunlstViewActivity.this.getApplicationContext())
						.getUserInfo();
				// Without login each request sends the device position, as
				// "<time>,localvinfo,<lon>,<lat>,1". With login it sends the user name instead, as
				// "<time>,commvinfo,<user>,1".
				String currTime = TimeBean.getCurrentTime();
				// 未登录时按当前位置查询，登录后按用户名查询
				String instr = currTime + "," + "localvinfo" + "," + localLon + "," + localLat + "," + "1";
				if (!"".equals(user_Inf) && (user_Inf != null)) {
					String userName = user_Inf.split(",")[0];
					instr = currTime + "," + "commvinfo" + "," + userName + "," + "1";
				}
				// 将请求拼装后与后台数据交互，获取返回值
				Map<String, String> map = HttpClientHander.getParasMap("msg", instr);
				// The raw response string is stored as linesData without parsing.
				String postStr = HttpClientHander.MethodPostResponse(urlPrex, map);
				((pubParamsApplication) YunlstViewActivity.this.getApplicationContext()).setLinesData(postStr);
				// The second request follows the same login rule with the "localginfo" and
				// "commginfo" keys.
				instr = currTime + "," + "localginfo" + "," + localLon + "," + localLat + "," + "1";
				if (!"".equals(user_Inf) && (user_Inf != null)) {
					String userName = user_Inf.split(",")[0];
					instr = currTime + "," + "commginfo" + "," + userName + "," + "1";
				}
				map = HttpClientHander.getParasMap("msg", instr);
				// Its raw response is stored as sourceData.
				postStr = HttpClientHander.MethodPostResponse(urlPrex, map);
				((pubParamsApplication) YunlstViewActivity.this.getApplicationContext()).setSourceData(postStr);
				Intent intent = new Intent();
				intent.setClass(YunlstViewActivity.this, ListViewTestActivity.class);
				startActivity(intent);
				proDialog.dismiss();
			}
		}, 2000);
	}

	// 初始化运力列表
	public void initializeAdapter() {
		try {
			// Single-quoted strings are accepted by the org.json parser. Entries keep this order,
			// with ids 1 to 7.
			String ItemStr = "{'result':'1','data':[{'itemText':'推荐运力','itemId':'1'},{'itemText':'推荐货源','itemId':'2'},{'itemText':'相关搜索','itemId':'3'}"
					+ ",{'itemText':'我申请的运力','itemId':'4'},{'itemText':'我申请的货源','itemId':'5'},{'itemText':'被申请的运力','itemId':'6'},{'itemText':'被申请的货源','itemId':'7'}]}";
			JSONObject fromObject = new JSONObject(ItemStr);
			JSONArray lineArrObj = fromObject.getJSONArray("data");
			List<YunListBean> linesArry = new ArrayList<YunListBean>();
			for (int i = 0; i < lineArrObj.length(); i++) {
				YunListBean yl = new YunListBean();
				yl.setItemId(lineArrObj.getJSONObject(i).getString("itemId"));
				yl.setItemText(lineArrObj.getJSONObject(i).getString("itemText"));
				linesArry.add(yl);
			}
			adapter = new YunListPaginationAdapter(linesArry, this);
		} catch (JSONException e) {
			Log.e("msg", e.getMessage());
		}
	}

	/**
	 * Required by OnScrollListener; takes no action, like onScrollStateChanged below.
	 */
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

}
