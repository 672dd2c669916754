/*
 * Shows a paged list of the logged-in user's orders for the order status passed in the launching
 * intent. onCreate sets the title and adds a "load more" footer, then after a 2-second delay on
 * the main handler calls initializeAdapter, which posts page 1 to the getOrderInf service and
 * builds the adapter. Each footer click waits 2 seconds, calls loadMoreData to request the next
 * page and append its rows, then refreshes the list. onScroll compares the list's item count with
 * the server's totalCount and drops the footer once every row is present. onDestroy clears any
 * runnables still pending on the handler.
 */
package com.elvoRa;

import android.app.Activity;
import android.app.ProgressDialog;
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

import entity.CodeOrderBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.HttpClientHander;

public class CodeOrderInfActivity extends Activity implements AbsListView.OnScrollListener {
	private View loadMoreView;
	private Button loadMoreButton;
	private CodeOrderPaginationAdapter adapter;
	private ProgressDialog proDialog;
	/**
	 * Created during construction on the main thread, so it uses the main looper and the delayed
	 * runnables below may touch views.
	 */
	private Handler handler = new Handler();
	private ListView codeOrderView;
	private LinearLayout codeOrderBottomLay;
	
	private int visibleLastIndex = 0;		// 最后的可视项索引   	
	private int visibleItemCount;			// 当前窗口可见项总数	
	/**
	 * Set from the first response's totalCount. onScroll compares against it. It stays 0 if the
	 * first request does not return result "1".
	 */
	private int datasize = 0;				// 数据集的条数
	/**
	 * Converts the number of loaded rows into the next page number: 15 rows loaded gives page 2.
	 */
	private int perPage = 15;				//每页的数据条数
	
	private String user_Inf;				//用户信息
	private String orderStatus;				//订单状态
	
	/**
	 * Built once per activity instance. The first load and every "load more" post to this same
	 * address.
	 */
	private final String urlPrex = new UrlBean().getUrlPrex_code() + "/getOrderInf";		// 获取服务的地址

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		
		this.setContentView(R.layout.code_order_list);
		
		codeOrderBottomLay = (LinearLayout)findViewById(R.id.codeOrderBottom);
		codeOrderBottomLay.addView(new BottomItemBuilder(this).getBottomItemView());
		
		//接收传参
		Bundle bundle = this.getIntent().getExtras();
		// orderStatus goes into every request, while headTile is used only in the title.
		orderStatus = bundle.getString("orderStatus");
		String tempStr = bundle.getString("headTile");
		
		// Appends to the layout's title text, so a layout title "A" with headTile "B" becomes
		// "A->B".
		tempStr = ((TextView)findViewById(R.id.codeOrderTitle)).getText().toString() + "->" + tempStr;
		((TextView)findViewById(R.id.codeOrderTitle)).setText(tempStr);
		
		//获取用户登录信息
		pubParamsApplication userInfoApplication = (pubParamsApplication) getApplicationContext();
		// Later split on commas, and its first field is taken as the user name for each request.
		user_Inf = userInfoApplication.getUserInfo();
		
		ActivityManager.getScreenManager().pushActivity(this);
		
		loadMoreView = getLayoutInflater().inflate(R.layout.loadmore, null);    
        
        loadMoreButton = (Button)loadMoreView.findViewById(R.id.loadMoreButton);
        
        // 添加底部加载更多按钮事件
        loadMoreButton.setOnClickListener(new View.OnClickListener(){
        	@Override
        	public void onClick(View v) {
				String title = "请稍等";
		        String message = "正在获取更多数据";
		  
		        proDialog = new ProgressDialog(CodeOrderInfActivity.this); 
		        proDialog.setTitle(title);
				proDialog.setMessage(message);
				// 设置ProgressDialog 是否可以按退回按钮取消
				proDialog.setCancelable(true);
				proDialog.show();
				
                // The fetch runs on the UI thread after the 2-second delay. The null check skips
                // it when the first load has not run yet or produced no adapter.
                handler.postDelayed(new Runnable(){
					@Override
					public void run() {
						if (adapter != null) {
							loadMoreData();
							// addNewsItem only appends to the backing list, so the list view sees
							// the new rows only after this notification.
							adapter.notifyDataSetChanged();
						}
						
				        // 取消进度对话框
				        proDialog.dismiss();
					}
				}, 2000);
			}        	
        });
        
        codeOrderView=(ListView)findViewById(R.id.codeOrderView);
        // The footer is added before any adapter is set. The adapter is attached only in the
        // delayed runnable below, so this order holds.
        codeOrderView.addFooterView(loadMoreView);
        
        String title = "请稍等";
        String message = "正在获取数据";
  
        // 通过 progressDialog 显示进度框,并显示给用户。
        proDialog = new ProgressDialog(this); 
        proDialog.setTitle(title);
		proDialog.setMessage(message);
		// 设置ProgressDialog 是否可以按退回按钮取消
		proDialog.setCancelable(true);
		proDialog.show();
		
        // The adapter and the scroll listener are attached together after the first fetch, so
        // datasize is already set when onScroll first compares against it.
        handler.postDelayed(new Runnable(){
			@Override
			public void run() {
				initializeAdapter();
		    	codeOrderView.setAdapter(adapter);
		    	codeOrderView.setOnScrollListener(CodeOrderInfActivity.this);
		    	 
		        // 取消进度对话框
		        proDialog.dismiss();
			}
		}, 2000);  			
	}
	
	/**
	 * Requests page 1, stores totalCount, maps each "data" row into a CodeOrderBean and wraps the
	 * list in a new adapter. On any other result it only shows toasts and leaves adapter
	 * unchanged. JSON errors are logged and nothing else happens.
	 */
	private void initializeAdapter() {	
		try {
			String resStr = "";
			JSONArray lineArrObj;
			JSONObject ro;		
			
			String pageNum = "1";
			String userName = user_Inf.split(",")[0];  //登录用户
			String dbFileName = ((pubParamsApplication) getApplicationContext()).getDbFileName();   //二维码生成的数据库文件
			String inParasStr = "";
			
			pageNum = "1";
			inParasStr = userName + "," + orderStatus + "," + dbFileName + "," + pageNum;   //参数包含：用户名、订单状态、数据库文件名、页码
			Map<String, String> maps = HttpClientHander.getParasMap("msg", inParasStr);
			resStr = HttpClientHander.MethodPostResponse(urlPrex, maps);
			
			ro = new JSONObject(resStr);
			
			//判断是否返回结果，正常格式："result":"1"
			if(ro.has("result") && "1".equals(ro.getString("result"))) {	
				//获取数据行数				
				datasize = Integer.valueOf(ro.getString("totalCount"));	
				
				lineArrObj = ro.getJSONArray("data");
				
				List<CodeOrderBean> linesArry = new ArrayList<CodeOrderBean>();
				
				for (int i = 0; i < lineArrObj.length(); i++) {
					CodeOrderBean lines = new CodeOrderBean();
					
					lines.setDdbh(lineArrObj.getJSONObject(i).getString("OrderNo"));
					lines.setZdr(lineArrObj.getJSONObject(i).getString("CaretedUser"));
					lines.setDdlx(lineArrObj.getJSONObject(i).getString("OrderType"));
					lines.setDdzt(lineArrObj.getJSONObject(i).getString("StrStatus"));
					lines.setZhqy(lineArrObj.getJSONObject(i).getString("LoadGoodsArea"));
					lines.setXhqy(lineArrObj.getJSONObject(i).getString("UnLoadGoodsArea"));
					lines.setZgwd(lineArrObj.getJSONObject(i).getString("MaxTemperature"));
					lines.setZdwd(lineArrObj.getJSONObject(i).getString("MinTemperature"));
					lines.setZgsd(lineArrObj.getJSONObject(i).getString("MaxHumidity"));
					lines.setZdsd(lineArrObj.getJSONObject(i).getString("MinHumidity"));
					lines.setDdsj(lineArrObj.getJSONObject(i).getString("ModifiedDate"));
					
					linesArry.add(lines);
				}		
				
				// The adapter keeps this list as its backing store, so loadMoreData's addNewsItem
				// calls append to it.
				adapter = new CodeOrderPaginationAdapter(linesArry, this);
			} else {   
				//服务返回异常为：status:2, 表示连接失败，网络异常
				if(ro.has("status") && "2".equals(ro.getString("status"))) {
					Toast.makeText(this, "网络连接失败，请检查网络", Toast.LENGTH_LONG).show();
				}
				
				//服务返回异常为：msgDesc:0, 表示连接串验证失败
				//服务返回异常为：msgDesc:1, 表示数据库执行错误
				if(ro.has("msgDesc")) {
					// Codes "0" and "1" are replaced with messages. Any other msgDesc is shown as
					// received. A response carrying both status "2" and msgDesc shows two toasts.
					String tempStr = ro.getString("msgDesc");
					
					if("0".equals(tempStr)) {
						tempStr = "连接串验证失败";
					} else if("1".equals(tempStr)) {
						tempStr = "数据库执行错误";
					}
					
					Toast.makeText(this, tempStr, Toast.LENGTH_LONG).show();
				}
			}		
		} catch (JSONException ex) {
			Log.e("msg", ex.getMessage());
		}
	}
	
	/**
	 * Requests the page after the rows already held and appends each returned row to the adapter.
	 * The caller must notify the adapter afterwards. Failures are handled as in initializeAdapter,
	 * and nothing is appended.
	 */
	private void loadMoreData() {
		try{
			String resStr = "";
			JSONArray lineArrObj;
			JSONObject ro;		
			
			int count = adapter.getCount();		//返回适配器中数据项总个数
			// Integer division: 15 rows loaded gives 15/15+1 = page 2, and 30 gives page 3.
			String pageNum = String.valueOf(count / perPage + 1);		//获取之后最后查询的一页的页码
			
			String userName = user_Inf.split(",")[0];  //登录用户
			String dbFileName = ((pubParamsApplication) getApplicationContext()).getDbFileName();   //二维码生成的数据库文件
			String inParasStr = "";
			
			inParasStr = userName + "," + orderStatus + "," + dbFileName + "," + pageNum;   //参数包含：用户名、订单状态、数据库文件名、页码
			Map<String, String> maps = HttpClientHander.getParasMap("msg", inParasStr);
			resStr = HttpClientHander.MethodPostResponse(urlPrex, maps);
			
			ro = new JSONObject(resStr);
			
			//判断是否返回结果，正常格式："result":"1"
			if(ro.has("result") && "1".equals(ro.getString("result"))) {	
				
				lineArrObj = ro.getJSONArray("data");
				
				for (int i = 0; i < lineArrObj.length(); i++) {
					CodeOrderBean lines = new CodeOrderBean();
					
					lines.setDdbh(lineArrObj.getJSONObject(i).getString("OrderNo"));
					lines.setZdr(lineArrObj.getJSONObject(i).getString("CaretedUser"));
					lines.setDdlx(lineArrObj.getJSONObject(i).getString("OrderType"));
					lines.setDdzt(lineArrObj.getJSONObject(i).getString("StrStatus"));
					lines.setZhqy(lineArrObj.getJSONObject(i).getString("LoadGoodsArea"));
					lines.setXhqy(lineArrObj.getJSONObject(i).getString("UnLoadGoodsArea"));
					lines.setZgwd(lineArrObj.getJSONObject(i).getString("MaxTemperature"));
					lines.setZdwd(lineArrObj.getJSONObject(i).getString("MinTemperature"));
					lines.setZgsd(lineArrObj.getJSONObject(i).getString("MaxHumidity"));
					lines.setZdsd(lineArrObj.getJSONObject(i).getString("MinHumidity"));
					lines.setDdsj(lineArrObj.getJSONObject(i).getString("ModifiedDate"));
					
					adapter.addNewsItem(lines);
				}		
				
			} else {   
				//服务返回异常为：status:2, 表示连接失败，网络异常
				if(ro.has("status") && "2".equals(ro.getString("status"))) {
					Toast.makeText(this, "网络连接失败，请检查网络", Toast.LENGTH_LONG).show();
				}
				
				//服务返回异常为：msgDesc:0, 表示连接串验证失败
				//服务返回异常为：msgDesc:1, 表示数据库执行错误
				if(ro.has("msgDesc")) {
					String tempStr = ro.getString("msgDesc");
					
					if("0".equals(tempStr)) {
						tempStr = "连接串验证失败";
					} else if("1".equals(tempStr)) {
						tempStr = "数据库执行错误";
					}
					
					Toast.makeText(this, tempStr, Toast.LENGTH_LONG).show();
				}
			}		
		} catch (JSONException ex) {
			Log.e("msg", ex.getMessage());
		}	
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,  
            int visibleItemCount, int totalItemCount) {    
        
		this.visibleItemCount = visibleItemCount;
		// With firstVisibleItem 3 and 10 visible rows, the last visible index is 12.
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
              
    	// 判断数据项分页是否全部加载完，是的话移除底部“加载更多”
    	if(totalItemCount == (datasize + 1)) {
    		codeOrderView.removeFooterView(loadMoreView);
    		
    		Toast.makeText(this, "数据全部加载完!", Toast.LENGTH_LONG).show();
    	}
    }     
        
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    	int itemsLastIndex = codeOrderView.getCount() - 1;    //数据集最后一项的索引
        int lastIndex = itemsLastIndex + 1;             //加上底部的loadMoreView项
    }

	@Override
	protected void onDestroy() {
		// Drops the pending delayed fetches so none runs after the activity is destroyed.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
