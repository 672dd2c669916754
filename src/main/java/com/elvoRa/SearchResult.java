/*
 * Shows a paged list of route search results, either vehicle routes (type "0") or cargo routes
 * (type "1"), by posting a query string to a server and parsing the JSON reply into Lines rows.
 * onCreate reads the query prefix and type from the launching intent, then after a 2-second delay
 * fetches the first page and binds the matching adapter to the list. A footer button fetches
 * further pages the same way, taking the page number from how many rows the adapter already holds,
 * and onScroll drops the footer once every counted row is shown. Tapping a row builds a
 * comma-separated query and opens the matching detail screen.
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
import android.widget.Button;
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

public class SearchResult extends Activity implements AbsListView.OnScrollListener {

	/**
	 * Shared by every instance; query posts each request to this address.
	 */
	private static final String urlPrex = new UrlBean().getUrlPrex_e6yun();
	private ProgressDialog proDialog;
	private LinearLayout lineCarBottomLay;

	/**
	 * Query prefix from the intent; each request appends a page number directly to its end, so
	 * prefix "abc" becomes "abc1" for the first page.
	 */
	public String msg = "";
	/**
	 * Chooses adapter, JSON fields and detail screen: "0" for vehicles, "1" for cargo; any other
	 * value binds no adapter to the list.
	 */
	public String type = "";
	/**
	 * Read only by the first-page load; the load-more methods compute their own page number.
	 */
	public int pageNo = 1;
	/**
	 * Total row count reported by the server on the first page; onScroll compares the list length
	 * against it.
	 */
	private int datasize = 0;
	private int visibleLastIndex = 0;
	private int visibleItemCount;

	private Handler handler = new Handler();
	private View loadMoreView;
	private ListView lines_lstView;
	private Button loadMoreButton;

	private PaginationAdapterVehicle adapterVehicle;
	private PaginationAdapterCargo adapterCargo;
	
	/**
	 * Set in onCreate when the application holds non-empty user info; decides whether the user
	 * name ends the detail query.
	 */
	public boolean isLogin=false;
	private String user_Inf="";
	private String user_Name = "";
	
	/**
	 * Read from the intent only for type "0" and passed on to the vehicle detail screen.
	 */
	public String VehicleTypeId="";

	public int getDatasize() {
		return datasize;
	}

	public void setDatasize(int datasize) {
		this.datasize = datasize;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.searchresult);

        lineCarBottomLay = (LinearLayout)findViewById(R.id.lineCarBottom);
        lineCarBottomLay.addView(new BottomItemBuilder(this).getBottomItemView());
		
		ActivityManager.getScreenManager().pushActivity(this);//退出时需要的

		// Inflated without a parent and added as a footer before any adapter is set, as older
		// ListView versions require.
		loadMoreView = getLayoutInflater().inflate(R.layout.loadmore, null);
		loadMoreButton = (Button) loadMoreView.findViewById(R.id.loadMoreButton);

		// 增加点击事件
		loadMoreButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String title = "请稍等";
				String message = "正在获取数据";
				proDialog = new ProgressDialog(SearchResult.this);
				proDialog.setTitle(title);
				proDialog.setMessage(message);
				proDialog.setCancelable(true);
				proDialog.show();
				// 在handler中添加需要等待的数据的内容
				handler.postDelayed(new Runnable() {
					public void run() {
						// The adapter is null when the first load failed; then nothing is fetched,
						// but the dialog is still dismissed below.
						if ("0".equals(type) && adapterVehicle != null)
						{
							// 执行查询
							loadMoreDataVehicle(msg);
							// 将数据更新到Adapter中
							adapterVehicle.notifyDataSetChanged();
						}
						else if ("1".equals(type) && adapterCargo != null)
						{
							// 执行查询
							loadMoreDataCargo(msg);
							// 将数据更新到Adapter中
							adapterCargo.notifyDataSetChanged();
						}
						// 关闭加载条
						proDialog.dismiss();
					}
				}, 2000);
			}

		});

		// 获取查询信息
		Bundle bundle = this.getIntent().getExtras();
		msg = bundle.getString("msg");
		type = bundle.getString("type");
		if ("0".equals(type))
		{
			VehicleTypeId= bundle.getString("VehicleTypeId");
		}

		lines_lstView = (ListView) findViewById(R.id.searchResult);
		lines_lstView.addFooterView(loadMoreView);

		String title = "请稍等";
		String message = "正在获取数据";
		proDialog = new ProgressDialog(this);
		proDialog.setTitle(title);
		proDialog.setMessage(message);
		proDialog.setCancelable(true);
		proDialog.show();
		// 在handler中添加需要等待的数据的内容
		handler.postDelayed(new Runnable() {
			public void run() {
				if ("0".equals(type))
				{
					// 执行查询
					initializeAdapterVehicle(null);
					// 将结果配置给ListView
					lines_lstView.setAdapter(adapterVehicle);
				}
				else if ("1".equals(type))
				{
					// 执行查询
					initializeAdapterCargo(null);
					// 将结果配置给ListView
					lines_lstView.setAdapter(adapterCargo);
				}
				// 添加OnScrollListener接口
				lines_lstView.setOnScrollListener(SearchResult.this);

				// 关闭加载条
				proDialog.dismiss();
			}
		}, 2000);

		lines_lstView.setOnScrollListener(this);
		lines_lstView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				String msg = "";
				if ("0".equals(type)) {
					String time = TimeBean.getCurrentTime();
					String sign = "vcomlist";
					String sLineId = ((TextView) view.findViewById(R.id.sLine_id)).getText().toString();
					String eLineId = ((TextView) view.findViewById(R.id.eLine_id)).getText().toString();
					String carTypeId = VehicleTypeId;
					String username = "";
					if (isLogin) {
						username = user_Name;
					}
					// Builds time,sign,start,end,vehicleType,user, with a trailing comma; when not
					// logged in the user field is empty, so the string ends in ",,".
					msg = time + ',' + sign + ',' + sLineId + ',' + eLineId + ',' + carTypeId + ',' + username + ',';
					intent.setClass(SearchResult.this, LinelstView2Activity.class);

					bundle.putString("msg", msg);
					bundle.putString("sLineId", sLineId);
					bundle.putString("eLineId", eLineId);
					bundle.putString("VehicleTypeId",VehicleTypeId);
					intent.putExtras(bundle);
					startActivity(intent);
				} else if ("1".equals(type)) {
					String time = TimeBean.getCurrentTime();
					String sign = "ginfolist";
					String sLineId = ((TextView) view.findViewById(R.id.sLine_id)).getText().toString();
					String eLineId = ((TextView) view.findViewById(R.id.eLine_id)).getText().toString();
					String username = "";
					if (isLogin) {
					    username = user_Name;
					}
					// Same layout as the vehicle query but without the vehicle type field.
					msg = time + ',' + sign + ',' + sLineId + ',' + eLineId + ',' + username + ',';
					intent.setClass(SearchResult.this, Cargo2Activity.class);

					bundle.putString("msg", msg);
					bundle.putString("sLineId", sLineId);
					bundle.putString("eLineId", eLineId);
					intent.putExtras(bundle);
					startActivity(intent);
				}
				// Applied after either branch, and also when type matches neither and no activity
				// was started.
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}
		});
		
		// The user info is comma-separated and its first field is the user name. A null value
		// passes the empty-string test but fails the null test, so it leaves isLogin false.
		user_Inf = ((pubParamsApplication) getApplicationContext()).getUserInfo();
		user_Name = "";
		if (!"".equals(user_Inf) && user_Inf != null) {
			user_Name = user_Inf.split(",")[0];
			isLogin = true;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// 计算最后可见条目的索引
		this.visibleItemCount = visibleItemCount;
		// Example: first visible 10 with 5 visible gives last index 14.
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
		// 所有的条目已经和最大条数相等，则移除底部的View
		if (totalItemCount == datasize + 1) {
			lines_lstView.removeFooterView(loadMoreView);
			Toast.makeText(this, "数据全部加载完!", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if ("0".equals(type))
		{
			int itemsLastIndex = adapterVehicle == null ? -1 : adapterVehicle.getCount() - 1; // 数据集最后一项的索引
			int lastIndex = itemsLastIndex + 1;
		}
		else if ("1".equals(type))
		{
			int itemsLastIndex = adapterCargo == null ? -1 : adapterCargo.getCount() - 1; // 数据集最后一项的索引
			int lastIndex = itemsLastIndex + 1;
		}
	}

	/**
	 * 取得数据
	 */
	public static String query(String str) {
		// Sends a single form field "msg" and returns the response body as a string, synchronously
		// on the calling thread.
		Map<String, String> map = HttpClientHander.getParasMap("msg", str);
		String postStr = HttpClientHander.MethodPostResponse(urlPrex, map);
		return postStr;
	}

	/**
	 * With null data it fetches page pageNo. On result "1" it sets datasize from "count" and
	 * replaces adapterCargo with a new adapter over the parsed rows, returning before any error
	 * handling. Otherwise status "2" shows a network toast and msgDesc shows a second toast,
	 * mapping "0" and "1" to fixed messages and showing other values as they are. A JSONException
	 * is only logged, leaving adapterCargo unchanged, which is null on the first load.
	 */
	private void initializeAdapterCargo(String data) {
		String str = "";
		if (data == null) {
			str = query(msg + pageNo);
		}

		try {
			JSONObject inObj = new JSONObject(str);
			if (inObj.has("result") && "1".equals(inObj.getString("result")))// 返回成功 更新
			{
				// 总条数
				datasize = Integer.valueOf(inObj.getString("count"));

				JSONArray lineArrObj = inObj.getJSONArray("data");

				List<Lines> linesArry = new ArrayList<Lines>();
				for (int i = 0; i < lineArrObj.length(); i++) {
					Lines lines = new Lines();
					lines.setStart_id(lineArrObj.getJSONObject(i).getString("startid"));
					lines.setEnd_id(lineArrObj.getJSONObject(i).getString("endid"));
					lines.setLine_Name(lineArrObj.getJSONObject(i).getString("linename"));
					lines.setGinfocnt(lineArrObj.getJSONObject(i).getString("ginfocnt"));

					linesArry.add(lines);
				}
				adapterCargo = new PaginationAdapterCargo(linesArry, this);
				return;
			}
			if (inObj.has("status") && "2".equals(inObj.getString("status")))// 网络异常
			{
				Toast.makeText(this, "网络连接失败，请检查网络", Toast.LENGTH_LONG).show();
			}
			if (inObj.has("msgDesc")) {
				String result = inObj.getString("msgDesc");
				// 0：连接串验证失败 1：数据库执行错误
				if ("0".equals(result)) {
					result = "连接串验证失败";
				} else if ("1".equals(result)) {
					result = "数据库执行错误";
				}
				Toast.makeText(this, result, Toast.LENGTH_LONG).show();
			}

		} catch (JSONException e) {
			Log.e("msg", e.getMessage());
		}
	}

	/**
	 * Vehicle counterpart of initializeAdapterCargo with the same success and error paths, but it
	 * reads the company and vehicle counts instead of the cargo count.
	 */
	private void initializeAdapterVehicle(String data) {
		String str = "";
		if (data == null) {
			str = query(msg + pageNo);
		}

		try {
			JSONObject inObj = new JSONObject(str);
			if (inObj.has("result") && "1".equals(inObj.getString("result")))// 返回成功 更新
			{
				// 总条数
				datasize = Integer.valueOf(inObj.getString("count"));

				JSONArray lineArrObj = inObj.getJSONArray("data");

				List<Lines> linesArry = new ArrayList<Lines>();
				for (int i = 0; i < lineArrObj.length(); i++) {
					Lines lines = new Lines();
					lines.setStart_id(lineArrObj.getJSONObject(i).getString("startid"));
					lines.setEnd_id(lineArrObj.getJSONObject(i).getString("endid"));
					lines.setLine_Name(lineArrObj.getJSONObject(i).getString("linename"));
					// A corpcnt of "5" is stored as "(5)家  ".
					lines.setCmpcnt("(" + lineArrObj.getJSONObject(i).getString("corpcnt") + ")家  ");
					lines.setsCarcnt(lineArrObj.getJSONObject(i).getString("startcnt"));
					lines.settCarcnt(lineArrObj.getJSONObject(i).getString("vehiclecnt"));

					linesArry.add(lines);
				}
				adapterVehicle = new PaginationAdapterVehicle(linesArry, this);
				return;
			}
			if (inObj.has("status") && "2".equals(inObj.getString("status")))// 网络异常
			{
				Toast.makeText(this, "网络连接失败，请检查网络", Toast.LENGTH_LONG).show();
			}
			if (inObj.has("msgDesc")) {
				String result = inObj.getString("msgDesc");
				// 0：连接串验证失败 1：数据库执行错误
				if ("0".equals(result)) {
					result = "连接串验证失败";
				} else if ("1".equals(result)) {
					result = "数据库执行错误";
				}
				Toast.makeText(this, result, Toast.LENGTH_LONG).show();
			}

		} catch (JSONException e) {
			Log.e("msg", e.getMessage());
		}
	}

	/**
	 * Appends the next page to the existing cargo adapter; the caller must call
	 * notifyDataSetChanged afterwards. The msg parameter and the local pageNo hide the fields of
	 * the same names, so the field pageNo stays at its first value.
	 */
	private void loadMoreDataCargo(String msg) {
		String data = "";
		int count = adapterCargo.getCount();
		// Assumes 15 rows per page: 15 rows held gives 15/15+1 = 2, and 30 gives 3.
		String pageNo = String.valueOf(count / 15 + 1);
		msg = msg + pageNo;
		data = query(msg);
		try {
			JSONObject inObj = new JSONObject(data);
			if (inObj.has("result") && "1".equals(inObj.getString("result")))// 返回成功 更新
			{
				JSONArray lineArrObj = inObj.getJSONArray("data");

				for (int i = 0; i < lineArrObj.length(); i++) {
					Lines lines = new Lines();
					lines.setStart_id(lineArrObj.getJSONObject(i).getString("startid"));
					lines.setEnd_id(lineArrObj.getJSONObject(i).getString("endid"));
					lines.setLine_Name(lineArrObj.getJSONObject(i).getString("linename"));
					lines.setGinfocnt(lineArrObj.getJSONObject(i).getString("ginfocnt"));

					adapterCargo.addNewsItem(lines);
				}
				// datasize is not changed here; the count from the first page stays in force for
				// onScroll.
				return;
			}
			if (inObj.has("status") && "2".equals(inObj.getString("status"))) {
				Toast.makeText(this, "网络连接失败，请检查网络", Toast.LENGTH_LONG).show();
			}
			if (inObj.has("msgDesc")) {
				String result = inObj.getString("msgDesc");
				// 0：连接串验证失败 1：数据库执行错误
				if ("0".equals(result)) {
					result = "连接串验证失败";
				} else if ("1".equals(result)) {
					result = "数据库执行错误";
				}
				Toast.makeText(this, result, Toast.LENGTH_LONG).show();
			}

		} catch (JSONException e) {
			Log.e("msg", e.getMessage());
		}
	}

	/**
	 * Vehicle counterpart of loadMoreDataCargo, with the same page arithmetic and error handling,
	 * adding rows to adapterVehicle.
	 */
	private void loadMoreDataVehicle(String msg) {
		String data = "";
		int count = adapterVehicle.getCount();
		String pageNo = String.valueOf(count / 15 + 1);
		msg = msg + pageNo;
		data = query(msg);
		try {
			JSONObject inObj = new JSONObject(data);
			if (inObj.has("result") && "1".equals(inObj.getString("result")))// 返回成功 更新
			{
				JSONArray lineArrObj = inObj.getJSONArray("data");

				for (int i = 0; i < lineArrObj.length(); i++) {
					Lines lines = new Lines();
					lines.setStart_id(lineArrObj.getJSONObject(i).getString("startid"));
					lines.setEnd_id(lineArrObj.getJSONObject(i).getString("endid"));
					lines.setLine_Name(lineArrObj.getJSONObject(i).getString("linename"));
					lines.setCmpcnt("(" + lineArrObj.getJSONObject(i).getString("corpcnt") + ")家  ");
					lines.setsCarcnt(lineArrObj.getJSONObject(i).getString("startcnt"));
					lines.settCarcnt(lineArrObj.getJSONObject(i).getString("vehiclecnt"));

					adapterVehicle.addNewsItem(lines);
				}
				return;
			}
			if (inObj.has("status") && "2".equals(inObj.getString("status"))) {
				Toast.makeText(this, "网络连接失败，请检查网络", Toast.LENGTH_LONG).show();
			}
			if (inObj.has("msgDesc")) {
				String result = inObj.getString("msgDesc");
				// 0：连接串验证失败 1：数据库执行错误
				if ("0".equals(result)) {
					result = "连接串验证失败";
				} else if ("1".equals(result)) {
					result = "数据库执行错误";
				}
				Toast.makeText(this, result, Toast.LENGTH_LONG).show();
			}

		} catch (JSONException e) {
			Log.e("msg", e.getMessage());
		}
	}
}
