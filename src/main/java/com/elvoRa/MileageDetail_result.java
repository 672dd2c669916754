/*
 * Shows a paged list of mileage detail records for the vehicles and time range chosen on the
 * search screen. onCreate takes the first page's raw JSON response from the intent extras. After a
 * 2 s delay, initializeAdapter parses that response into MileageDetailBean rows and the list gets
 * its adapter. The load-more footer posts another delayed task that calls loadMoreData, which
 * requests the next page from the GetMileageDetail endpoint and appends the rows to the same
 * adapter. The server's total count, kept in datasize, decides when the footer is removed, and
 * both delayed tasks run on the shared handler that onDestroy clears.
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

import entity.MileageDetailBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.HttpClientHander;

/**
 * 里程明细结果
 *
 */
public class MileageDetail_result extends Activity implements AbsListView.OnScrollListener {
	private ListView mDetailView;
	/**
	 * Null until a first page with result "1" has been parsed; the load-more task checks for this
	 * before touching it.
	 */
	private MilDetailPaginationAdapter adapter;
	private LinearLayout mDetailBottomLay;
	private String userInfo, postStr;
	private String startTime, endTime,ids;
	private View loadMoreView;
	private Button loadMoreButton;
	private int visibleLastIndex = 0; // 最后的可视项索引
	private int visibleItemCount; // 当前窗口可见项总数
	/**
	 * Server-reported total across all pages, from the first response's totalCount; it stays 0 if
	 * that response was not a success.
	 */
	private int datasize = 0; // 数据总数
	/**
	 * Used both to derive the next page number in loadMoreData and to decide whether the first
	 * page already holds everything.
	 */
	private int perPage = 5; // 每页数目
	private ProgressDialog proDialog;
	/**
	 * Created with the activity on the main thread, so every task posted to it runs on the UI
	 * thread.
	 */
	private Handler handler = new Handler();
	/**
	 * Same endpoint the search screen uses for page 1, so later pages come from the same query.
	 */
	private final String urlPrex = (new UrlBean()).getUrlPrex_code()+"/GetMileageDetail";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mileage_detail_list);
		
		//底部菜单
		mDetailBottomLay = (LinearLayout)findViewById(R.id.mileageDetailBottom);
		mDetailBottomLay.addView(new BottomItemBuilder(this)
			.getBottomItemView());
		
		// 获取userInfo
		userInfo = ((pubParamsApplication) getApplicationContext())
				.getUserInfo();
		/*** 获取参数 ***/
		Intent intent = getIntent();
		// Expects the keys put by the search screen: postStr (the unparsed first-page response),
		// startTime, endTime and ids, which are reused for every later page request.
		Bundle scanBundle = intent.getExtras();
		// 接受传参
		postStr = scanBundle.getString("postStr");
		startTime = scanBundle.getString("startTime");
		endTime = scanBundle.getString("endTime");
		ids = scanBundle.getString("ids");
		ActivityManager.getScreenManager().pushActivity(MileageDetail_result.this);
		loadMoreView = getLayoutInflater().inflate(R.layout.loadmore, null);
		loadMoreButton = (Button) loadMoreView.findViewById(R.id.loadMoreButton);
		loadMoreButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String title = "请稍等";
				String message = "正在获取更多里程明細列表";
				// A new dialog is made per click and stored in the field so that the delayed task
				// dismisses this one.
				MileageDetail_result.this.proDialog = new ProgressDialog(MileageDetail_result.this);
				proDialog.setTitle(title);
				proDialog.setMessage(message);
				proDialog.setCancelable(true);
				proDialog.show(); // 设置ProgressDialog 提示信息
				// 加载更多
				handler.postDelayed(new Runnable() {
					public void run() {
						// adapter is null when the first page could not be read
						if (adapter != null) {
							// Runs on the main thread because the handler posts there; the
							// appended rows only show once notifyDataSetChanged is called.
							loadMoreData(ids,startTime,endTime); // 加载更多数据
							adapter.notifyDataSetChanged(); // 数据改变加载
						}
						proDialog.dismiss(); // 关闭ProgressDialog
					}
				}, 2000);
			}
		});
		mDetailView = (ListView) findViewById(R.id.mileageDetailView);
        // The footer is added here, before setAdapter runs in the delayed task, because older
        // ListView versions only accept footers added before the adapter is set.
        mDetailView.addFooterView(loadMoreView);
		// The first page is parsed 2 s after creation; until then the list has no adapter and
		// shows only the footer.
		handler.postDelayed(new Runnable() {
			public void run() {
				initializeAdapter(postStr);
				mDetailView.setAdapter(adapter);
				// 添加监听器
				mDetailView.setOnScrollListener(MileageDetail_result.this);
				// Example: totalCount 3 with perPage 5 gives 3 < 5, so the footer goes at once. A
				// failed first response leaves datasize at 0, so the footer is removed in that
				// case too.
				if(datasize<perPage){
					mDetailView.removeFooterView(loadMoreView);
					Toast.makeText(MileageDetail_result.this, "数据加载完毕", Toast.LENGTH_LONG).show();
				}
			}
		}, 2000);
		
	}

	/**
	 * Discription：初始化adapter
	 *
	 */
	private void initializeAdapter(String postStr) {
		try {
			JSONObject inObj = new JSONObject(postStr);
			// Only result "1" counts as success; any other response goes to the message branch and
			// leaves adapter null.
			if (inObj.has("result") && "1".equals(inObj.getString("result"))) {
				
				//获取明细列表
				datasize=Integer.valueOf(inObj.getString("totalCount"));
				JSONArray lineArrObj = inObj.getJSONArray("data");
				int len = lineArrObj.length();
				// An empty first page sends the user back to the detail search and finishes this
				// screen. The code below still runs and builds an empty adapter.
				if(len==0){//明细列表为空，回到查询界面
					Toast.makeText(MileageDetail_result.this, "未获取到相关明细数据",
							Toast.LENGTH_LONG).show();
					Intent intent = new Intent();
					intent.setClass(MileageDetail_result.this,
							MileageDetail_search.class);
					startActivity(intent);
					finish();
				}
				List<MileageDetailBean> linesArry = new ArrayList<MileageDetailBean>();
				// Each start place is BPlaceName and BRoadName joined with no separator, and the
				// end place is built the same way. A missing key throws JSONException, which
				// abandons the whole page.
				for (int i = 0; i < lineArrObj.length(); i++) {
					MileageDetailBean lines = new MileageDetailBean();
					String Bplace = lineArrObj.getJSONObject(i).getString("BPlaceName");
					String Broad = lineArrObj.getJSONObject(i).getString("BRoadName");
					String Eplace = lineArrObj.getJSONObject(i).getString("EPlaceName");
					String Eroad = lineArrObj.getJSONObject(i).getString("ERoadName");
										
					lines.setCpmc(lineArrObj.getJSONObject(i).getString("RegName"));
					lines.setXslc(lineArrObj.getJSONObject(i).getString("DiffOdometer"));
					lines.setCpid(lineArrObj.getJSONObject(i).getString("ObjID"));
					lines.setYh(lineArrObj.getJSONObject(i).getString("OilWastage"));
					
					lines.setQssj(lineArrObj.getJSONObject(i).getString("BGPSTime"));
					lines.setQslc(lineArrObj.getJSONObject(i).getString("BOdometer"));
					lines.setQsdd(Bplace+Broad);
					
					lines.setJssj(lineArrObj.getJSONObject(i).getString("EGPSTime"));
					lines.setJslc(lineArrObj.getJSONObject(i).getString("EOdometer"));
					lines.setJsdd(Eplace+Eroad);
					linesArry.add(lines);
				}
				adapter = new MilDetailPaginationAdapter(linesArry,MileageDetail_result.this);
				
			} else {
				// A status of "2" shows a timeout message. The msgDesc codes "0" and "1" are
				// turned into text, and any other msgDesc is shown as it is, so both toasts can
				// appear.
				if(inObj.has("status")&&"2".equals(inObj.getString("status")))
					Toast.makeText(MileageDetail_result.this,"连接超时，请检查网络连接",Toast.LENGTH_LONG).show();
				if(inObj.has("msgDesc")){
				String msgDesc = inObj.getString("msgDesc");
					if("0".equals(msgDesc)){
						msgDesc = "连接串验证失败";
					}else if("1".equals(msgDesc)){
						msgDesc = "数据库执行错误";
					}
					Toast.makeText(MileageDetail_result.this,msgDesc,Toast.LENGTH_LONG).show();
				}
			}
		} catch (JSONException e) {
			// Malformed JSON is only logged, so adapter stays null and neither the list nor
			// load-more gets any rows.
			Log.e("msg", e.getMessage());
		}

	}

	/**
	 * Discription：加载下页数据
	 * @param ids
	 * @param startTime
	 * @param endTime
	 */
	private void loadMoreData(String ids, String startTime, String endTime) {
		// The adapter count excludes the footer. The page number is count / perPage + 1, so 5 rows
		// request page 2 and 10 rows request page 3.
		int count = adapter.getCount();
		String pageSize = String.valueOf(count / perPage + 1);
		// The user name is the first comma-separated field of the stored userInfo.
		String userName = userInfo.split(",")[0];
		String dbFileName = ((pubParamsApplication) getApplicationContext())
			.getDbFileName();
		// Fields in the same order as the search screen's first request, with the page number
		// last.
		String instr = userName+","+ids+","+startTime+","+endTime+","+dbFileName+","+pageSize;
		Map<String, String> map = HttpClientHander.getParasMap("msg",instr);
		String postStr = HttpClientHander.MethodPostResponse(urlPrex, map);
		try {
			JSONObject inObj = new JSONObject(postStr);
			if (inObj.has("result") && "1".equals(inObj.getString("result"))) {
				JSONArray lineArrObj = inObj.getJSONArray("data");
				for (int i = 0; i < lineArrObj.length(); i++) {
					MileageDetailBean lines = new MileageDetailBean();
					String Bplace = lineArrObj.getJSONObject(i).getString("BPlaceName");
					String Broad = lineArrObj.getJSONObject(i).getString("BRoadName");
					String Eplace = lineArrObj.getJSONObject(i).getString("EPlaceName");
					String Eroad = lineArrObj.getJSONObject(i).getString("ERoadName");
										
					lines.setCpmc(lineArrObj.getJSONObject(i).getString("RegName"));
					lines.setXslc(lineArrObj.getJSONObject(i).getString("DiffOdometer"));
					lines.setCpid(lineArrObj.getJSONObject(i).getString("ObjID"));
					lines.setYh(lineArrObj.getJSONObject(i).getString("OilWastage"));
					
					lines.setQssj(lineArrObj.getJSONObject(i).getString("BGPSTime"));
					lines.setQslc(lineArrObj.getJSONObject(i).getString("BOdometer"));
					lines.setQsdd(Bplace+Broad);
					
					lines.setJssj(lineArrObj.getJSONObject(i).getString("EGPSTime"));
					lines.setJslc(lineArrObj.getJSONObject(i).getString("EOdometer"));
					lines.setJsdd(Eplace+Eroad);
					// Rows are appended to the existing adapter; the caller is responsible for
					// notifying the list.
					adapter.addNewsItem(lines);
				}
			} else {
				if(inObj.has("status")&&"2".equals(inObj.getString("status")))
					Toast.makeText(MileageDetail_result.this,"连接超时，请检查网络连接",Toast.LENGTH_LONG).show();
				if(inObj.has("msgDesc")){
				String msgDesc = inObj.getString("msgDesc");
					if("0".equals(msgDesc)){
						msgDesc = "连接串验证失败";
					}else if("1".equals(msgDesc)){
						msgDesc = "数据库执行错误";
					}
					Toast.makeText(MileageDetail_result.this,msgDesc,Toast.LENGTH_LONG).show();
				}
			}
		} catch (JSONException e) {
			Log.e("msg", e.getMessage());
		}
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.visibleItemCount = visibleItemCount;
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
		// totalItemCount includes the footer, so datasize + 1 means every row is loaded. With
		// totalCount 12 this fires at 13 items. After removal the total is 12, so it does not
		// match again.
		if(totalItemCount==datasize+1){
			mDetailView.removeFooterView(loadMoreView);
			Toast.makeText(MileageDetail_result.this, "数据加载完毕", Toast.LENGTH_LONG).show();
		}
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		int itemsLastIndex = mDetailView.getCount() - 1; // 数据集最后一项的索引
		int lastIndex = itemsLastIndex + 1; // 加上底部的loadMoreView项
	}

	@Override
	protected void onDestroy() {
		// Drops a load still waiting out its 2 s delay, so it never reaches a closed screen.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
}
