/*
 * Shows the mileage summary report as a paged list. The first page's raw server response arrives
 * in the launching Intent and is parsed into MileageSummaryBean rows, which are bound through
 * MilSummaryPaginationAdapter two seconds after the screen is created. Each tap on the load-more
 * footer waits two seconds, posts the same query with the next page number to GetMileageSummary,
 * and appends the returned rows to the same adapter. The scroll listener compares the list size
 * with the server's total count, held in datasize, and drops the footer once every record is
 * shown.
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
import android.widget.Toast;

import entity.MileageSummaryBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.HttpClientHander;

/**
 * 查询并生成报表
 */
public class MileageSummary_result extends Activity implements AbsListView.OnScrollListener {
	private LinearLayout mSummaryBottomLay;
	private ListView mSummaryView;
	/**
	 * Endpoint for every page after the first; the search screen posts page 1 to the same path.
	 */
	private final String urlPrex = new UrlBean().getUrlPrex_code() + "/GetMileageSummary";// 显示里程汇总数据
	private MilSummaryPaginationAdapter adapter;
	private int visibleLastIndex = 0;   //最后的可视项索引   
	private int visibleItemCount;       // 当前窗口可见项总数   
	private Button loadMoreButton;
	private View loadMoreView;
	/**
	 * Total record count the server reports in totalCount. It stays 0 until the first page parses,
	 * and onScroll compares it with the list size.
	 */
	private int datasize = 0;
	/**
	 * Used to turn the adapter's row count into the next page number, so it has to match the
	 * number of rows the server returns per page.
	 */
	private int perPage = 15;    // 每页显示15条记录
	private ProgressDialog proDialog;
	/**
	 * Main-thread handler that runs both delayed loads; onDestroy clears its queue.
	 */
	private Handler handler = new Handler();
	private String postStr, startTime, endTime, ids, userInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mileage_summary_list);// 查询报表结果显示
		
		mSummaryBottomLay = (LinearLayout) findViewById(R.id.mileageSummaryBottom); // 底部的布局
		mSummaryBottomLay.addView(new BottomItemBuilder(this).getBottomItemView()); // 底部的布局
		userInfo = ((pubParamsApplication)getApplicationContext()).getUserInfo(); // 获取用户信息
		
		Bundle bundle = this.getIntent().getExtras();
		// Raw JSON text of page 1, already fetched by the search screen; it is parsed only when
		// the delayed initialisation runs.
		postStr = bundle.getString("postStr"); // 查询的结果信息
		startTime = bundle.getString("startTime"); // 查询的开始时间
		endTime = bundle.getString("endTime"); // 查询的结束时间
		ids = bundle.getString("ids"); // 查询的车辆编号id
		ActivityManager.getScreenManager().pushActivity(MileageSummary_result.this);// 将当前activity加入管理栈
		
		// 加载更多的页脚视图
		loadMoreView = getLayoutInflater().inflate(R.layout.loadmore, null);
		// Footer button that fetches the next page; it stays in the list until onScroll removes
		// it.
		loadMoreButton = (Button) loadMoreView.findViewById(R.id.loadMoreButton);
		loadMoreButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String title = "请稍等";
				String message = "正在获取更多里程汇总列表";
				proDialog = new ProgressDialog(MileageSummary_result.this);
				proDialog.setTitle(title); 
				proDialog.setMessage(message); 
				proDialog.setCancelable(true);//允许取消进度条   
				proDialog.show();   
				
				handler.postDelayed(new Runnable(){						
					public void run() {
						// adapter is null when the first page could not be read
						if (adapter != null) {
							loadMoreData(startTime, endTime, ids); // 加载更多数据
							adapter.notifyDataSetChanged();// 通知绑定的数据源发生了改变，要求重新绘制绑定的控件
						}
						proDialog.dismiss();
					}
				}, 2000); 
			}   		
		});
		
		// 初始化报表页面数据
		mSummaryView = (ListView) findViewById(R.id.mileageSummaryView);
		// The footer is added before setAdapter, so it is counted as one extra item in the
		// totalItemCount that onScroll receives.
		mSummaryView.addFooterView(loadMoreView);// 添加页脚
		
		// Parsing and binding wait two seconds, and the scroll listener is attached only after
		// parsing has been tried, so onScroll sees datasize after it is set.
		handler.postDelayed(new Runnable() {						
			public void run() {
				initializeAdapter(postStr);
				mSummaryView.setAdapter(adapter);
				mSummaryView.setOnScrollListener(MileageSummary_result.this); // 对ListView设置滚动监听
			}
		}, 2000);
	}
	
	// 初始化数据
	private void initializeAdapter(String postStr) {
		// Builds the adapter only when result is "1". On any other result or a JSONException,
		// adapter stays null, setAdapter binds nothing, and the load-more tap skips fetching.
		try {
			List<MileageSummaryBean> linesArry;
			MileageSummaryBean lines;
			JSONArray lineArrObj;
			JSONObject inObj = new JSONObject(postStr);

			if (inObj.has("result") && "1".equals(inObj.getString("result"))) {
				// totalCount is read as a string and converted; it is the limit onScroll uses to
				// remove the footer.
				datasize = Integer.valueOf(inObj.getString("totalCount")); // 总记录数
				lineArrObj = inObj.getJSONArray("data");				

				int len = lineArrObj.length();
				// An empty first page opens a new search screen and finishes this one. The code
				// below still runs and builds an adapter with no rows.
				if(len == 0) {
					Toast.makeText(this, "未获取到相关汇总数据", Toast.LENGTH_LONG).show();
					Intent intent = new Intent();   
		            intent.setClass(this, MileageSummary_search.class);
		            startActivity(intent);
		            MileageSummary_result.this.finish();
				}
				linesArry = new ArrayList<MileageSummaryBean>();
				// Each JSON object becomes one bean. getString throws JSONException on a missing
				// key, which aborts the whole page, so every listed key must be present.
				for (int i = 0; i < lineArrObj.length(); i++) {
					lines = new MileageSummaryBean();
					
					lines.setCpmc(lineArrObj.getJSONObject(i).getString("RegName"));
					lines.setXslc(lineArrObj.getJSONObject(i).getString("DiffOdometer"));
					lines.setCpid(lineArrObj.getJSONObject(i).getString("ObjID"));
					lines.setYh(lineArrObj.getJSONObject(i).getString("OilWastage"));
					lines.setQssj(lineArrObj.getJSONObject(i).getString("BeginTime"));
					lines.setQslc(lineArrObj.getJSONObject(i).getString("BeginOdometer"));					
					lines.setQsdd(lineArrObj.getJSONObject(i).getString("BeginPlaceName"));
					lines.setJssj(lineArrObj.getJSONObject(i).getString("EndTime"));
					lines.setJslc(lineArrObj.getJSONObject(i).getString("EndOdometer"));
					lines.setJsdd(lineArrObj.getJSONObject(i).getString("EndPlaceName"));
					linesArry.add(lines); 
				}

				adapter = new MilSummaryPaginationAdapter(linesArry , MileageSummary_result.this);								
			} else {				
				// On failure, status "2" gives a timeout toast. msgDesc codes "0" and "1" are
				// turned into fixed messages, and any other msgDesc text is shown as sent; both
				// toasts can appear together.
				if (inObj.has("status")) {
					if ("2".equals(inObj.getString("status"))) {
						Toast.makeText(this, "连接超时，请检查网络连接", Toast.LENGTH_LONG).show();
					}
				}
				if (inObj.has("msgDesc")) {
					String s = inObj.getString("msgDesc");
					if ("0".equals(s)) {
						s = "连接串验证失败";
					} else if("1".equals(s)) {
						s = "数据库执行错误";
					}
					Toast.makeText(this, s, Toast.LENGTH_LONG).show();
				}
			}			
		} catch (JSONException e) {			
			Log.e("msg", e.getMessage());
		}
	}
	
	// 加载下一页数据
	private void loadMoreData(String startTime, String endTime, String ids) {
		// The next page number comes from the rows already held: with 15 rows it asks for page 2,
		// with 30 rows page 3.
		int count = adapter.getCount();
		String pageSize = String.valueOf(count / perPage + 1);		
		// The user name is the first comma-separated field of the stored user info.
		String userName = userInfo.split(",")[0];
		String dbFileName = ((pubParamsApplication)getApplicationContext()).getDbFileName();
		// Fields are comma-joined in a fixed order (user, start, end, vehicle ids, database file,
		// page), matching the request the search screen sends for page 1.
		String instr = userName + "," + startTime + "," + endTime + "," + ids + "," + dbFileName + "," + pageSize;
		Map<String, String> map = HttpClientHander.getParasMap("msg", instr);// 添加到一个map映射
		// The POST runs synchronously on the calling thread, which here is the main-thread
		// handler.
		String postStr = HttpClientHander.MethodPostResponse(urlPrex, map);
		
		try {
			JSONObject inObj = new JSONObject(postStr);
			if (inObj.has("result") && "1".equals(inObj.getString("result"))) {				
				JSONArray lineArrObj = inObj.getJSONArray("data");
				MileageSummaryBean lines;
				for (int i = 0; i < lineArrObj.length(); i++) {
					lines = new MileageSummaryBean();
					
					lines.setCpmc(lineArrObj.getJSONObject(i).getString("RegName"));
					lines.setXslc(lineArrObj.getJSONObject(i).getString("DiffOdometer"));
					lines.setCpid(lineArrObj.getJSONObject(i).getString("ObjID"));
					lines.setYh(lineArrObj.getJSONObject(i).getString("OilWastage"));
					lines.setQssj(lineArrObj.getJSONObject(i).getString("BeginTime"));
					lines.setQslc(lineArrObj.getJSONObject(i).getString("BeginOdometer"));					
					lines.setQsdd(lineArrObj.getJSONObject(i).getString("BeginPlaceName"));
					lines.setJssj(lineArrObj.getJSONObject(i).getString("EndTime"));
					lines.setJslc(lineArrObj.getJSONObject(i).getString("EndOdometer"));
					lines.setJsdd(lineArrObj.getJSONObject(i).getString("EndPlaceName"));
					// Rows are appended to the existing adapter; the caller then calls
					// notifyDataSetChanged to redraw the list.
					adapter.addNewsItem(lines);
				}
			} else {				
				// Same error handling as the first page; on failure no rows are added and the
				// footer stays.
				if (inObj.has("status")) {
					if ("2".equals(inObj.getString("status"))) {
						Toast.makeText(this, "连接超时，请检查网络连接", Toast.LENGTH_LONG).show();
					}
				}
				if (inObj.has("msgDesc")) {
					String s = inObj.getString("msgDesc");
					if ("0".equals(s)) {
						s = "连接串验证失败";
					} else if("1".equals(s)) {
						s = "数据库执行错误";
					}
					Toast.makeText(this, s, Toast.LENGTH_LONG).show();
				}
			}			
		} catch (JSONException e) {			
			Log.e("msg", e.getMessage());
		}
	}
	
	// 滚动监听
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.visibleItemCount = visibleItemCount;
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
		// Example: with datasize 40 the list grows to 15, 30, then 40 rows. 40 rows plus the
		// footer give totalItemCount 41, which equals datasize + 1 and removes the footer.
		if (totalItemCount == datasize + 1) {
			mSummaryView.removeFooterView(loadMoreView);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		int itemsLastIndex = mSummaryView.getCount() - 1; // 列表最后一项的索引 
        int lastIndex = itemsLastIndex + 1;
	}			

	@Override
	protected void onDestroy() {
		// Drops a load still waiting out its 2 s delay, so it never reaches a closed screen.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
