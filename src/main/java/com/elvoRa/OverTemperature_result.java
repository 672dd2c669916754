/*
 * Shows a paged list of over-temperature records for a query built by the search screen. onCreate
 * runs initData, which waits 2 s through the activity's handler, posts the request string to the
 * GetOverTemperature endpoint and builds the adapter from the first page. initMoreData then adds a
 * "load more" footer whose click fetches the next page and appends it to that same adapter. Both
 * loads share the adapter, proDialog and handler fields, and onScroll removes the footer once the
 * list holds datasize rows plus the footer.
 */
package com.elvoRa;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import entity.OverTemperatureBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.HttpClientHander;

public class OverTemperature_result extends Activity implements AbsListView.OnScrollListener {

	private OverTemperaturePaginationAdapter adapter;
	/**
	 * Comma-separated user record; only its first field, the user name, is used, when later page
	 * requests are built.
	 */
	private String userInfo;
	private ListView overTemView;
	private View loadMoreView; //加载更多页脚视图	
	private Button loadMoreButton; //“加载更多”按钮
	private LinearLayout overTemBottomLay;
	/**
	 * Raw response of the first-page request only; loadMoreData keeps its response in a local of
	 * the same name.
	 */
	private String postStr;
	
	/**
	 * These three query values come from the search screen and are kept so loadMoreData can
	 * rebuild the request for later pages.
	 */
	private String startTime;
	private String endTime;
	private String ids;
	/**
	 * Replaced by a new dialog on each load; a delayed runnable dismisses whichever dialog the
	 * field holds when it runs.
	 */
	private ProgressDialog proDialog;
	//用来表示更新ListView的ListView可视区域最后一个Item的索引
    private int visibleLastIndex = 0;   
    //代表ListView总共的数据源  中data 
    private int datasize = 0;
    
    private int visibleItemCount;  
	/**
	 * Page size used to derive the next page number from the number of rows the adapter already
	 * holds.
	 */
	private int perPage = 15; 
	
	private final String  urlPrex = new UrlBean().getUrlPrex_code() + "/GetOverTemperature";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.over_temperature_list);
		//将此activity加入到管理容器
		ActivityManager.getScreenManager().pushActivity(OverTemperature_result.this);
		
		// initData must run first, because initMoreData attaches its footer to overTemView, which
		// initData looks up.
		initData();		
		initMoreData();	
	}
	
	/**
	 * 初始化数据
	 */
	public void initData() {
		overTemBottomLay = (LinearLayout)this.findViewById(R.id.overTemperatureBottom);
		overTemBottomLay.addView(new BottomItemBuilder(this).getBottomItemView());
		
		overTemView = (ListView) this.findViewById(R.id.overTemperatureView);		

		pubParamsApplication application = (pubParamsApplication) getApplicationContext();
		userInfo = application.getUserInfo();
		
		//以下参数从OverTemperature_search传过来 		
		Bundle bundle = getIntent().getExtras();
		
		// inStr is the complete first-page request built by the search screen, ending in page 1;
		// the other three values are kept for later pages.
		final String inStr = bundle.getString("inStr");
		startTime = bundle.getString("startTime");
		endTime = bundle.getString("endTime");
		ids = bundle.getString("ids");
		
		String title = "请稍等";
		String message = "正在获取超温报表数据";
		proDialog = new ProgressDialog(OverTemperature_result.this);
		proDialog.setTitle(title);
		proDialog.setMessage(message);		
		proDialog.setCancelable(true); 
		proDialog.show();	
		
		//延迟2秒执行 
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// The whole comma-joined request string is sent under the single parameter name
				// msg.
				Map<String, String> map  = HttpClientHander.getParasMap("msg", inStr);				
				postStr = HttpClientHander.MethodPostResponse(urlPrex, map);
				//根据返回的结果初始化超温数据适配器
				initializeAdapter(postStr);		
				// adapter is still null here when the response was not a success or could not be
				// parsed.
				overTemView.setAdapter(adapter);
				// The scroll listener is attached only after the first page is parsed, so onScroll
				// compares against the datasize just read.
				overTemView.setOnScrollListener(OverTemperature_result.this); 
				proDialog.dismiss(); 
			}		
		}, 2000); 	
	}
	
	/**
	 * 初始化加载更多内容
	 */
	public void initMoreData() {
		loadMoreView = getLayoutInflater().inflate(R.layout.loadmore, null);
		loadMoreButton = (Button) loadMoreView.findViewById(R.id.loadMoreButton);
		
		loadMoreButton.setOnClickListener(new View.OnClickListener() {   
            @Override  
            public void onClick(View v) { 
            	final String title = "请稍等";
        		final String message = "正在获取更多超温数据";
        		// A new dialog per click, stored in the shared field so the delayed runnable
        		// dismisses this one.
        		proDialog = new ProgressDialog(OverTemperature_result.this);
        		proDialog.setTitle(title);
        		proDialog.setMessage(message);
        		proDialog.setCancelable(true); 
            	proDialog.show();
            	
            	handler.postDelayed(new Runnable() {
    				@Override
    				public void run() {
    					// Runs on the main thread after the 2000 ms delay. The rows it appends
    					// only appear after the notifyDataSetChanged call that follows. adapter
    					// is null when the first page could not be read.
    					if (adapter != null) {
    						loadMoreData(startTime, endTime, ids);
    		        		adapter.notifyDataSetChanged();
    					}
    		            proDialog.dismiss(); 
    				}		
    			}, 2000);  
            }
        });  
		
		// The footer is added here, before the delayed setAdapter call in initData, since older
		// Android versions reject a footer added after an adapter is set.
		overTemView.addFooterView(loadMoreView);
	}

	/**
	 * 初始化适配器
	 * @param postStrInp
	 */
	private void initializeAdapter(String postStrInp) {
		// Status "1" parses the rows and returns; status "2" shows a timeout toast; for any other
		// outcome a msgDesc field, if present, is shown, with codes "0" and "1" mapped to fixed
		// texts. A JSONException is only logged and leaves adapter as it was.
		try {
			JSONObject inObj = new JSONObject(postStrInp);
			if(inObj.has("status") && "1".equals(inObj.getString("status")))
			{				
				// totalCount is the total across all pages, not the rows in this response;
				// onScroll uses it to tell when every row is loaded.
				datasize = Integer.valueOf(inObj.getString("totalCount"));  //总数目
				JSONArray lineArrObj = inObj.getJSONArray("data");
				int len = lineArrObj.length();
				// On an empty result the search screen is started and this one finishes, but
				// execution continues, so an empty adapter is still built below.
				if(len == 0)
				{
					Toast.makeText(this, "未获取到相关超温数据", Toast.LENGTH_LONG).show();
					Intent intent = new Intent();
					intent.setClass(OverTemperature_result.this, OverTemperature_search.class);
					startActivity(intent);						
					OverTemperature_result.this.finish();
				}

				List<OverTemperatureBean> otArry = new ArrayList<OverTemperatureBean>();
				int i = 0; 
				// Each row maps RegName, T1 to T4 and GPSTime onto a bean; a row missing any key
				// throws JSONException, which aborts the whole page, so no adapter is built.
				while(i < lineArrObj.length()) {
					OverTemperatureBean otBean = new OverTemperatureBean(); 
					otBean.setCpmc(lineArrObj.getJSONObject(i).getString("RegName"));
					otBean.setProbe1(lineArrObj.getJSONObject(i).getString("T1"));
					otBean.setProbe2(lineArrObj.getJSONObject(i).getString("T2"));
					otBean.setProbe3(lineArrObj.getJSONObject(i).getString("T3"));
					otBean.setProbe4(lineArrObj.getJSONObject(i).getString("T4"));	
					otBean.setCwsj(lineArrObj.getJSONObject(i).getString("GPSTime"));
								
					otArry.add(otBean);
					i++;
				}
				adapter = new OverTemperaturePaginationAdapter(otArry, OverTemperature_result.this);
				return;
			}
			else if(inObj.has("status") && "2".equals(inObj.getString("status"))){
				Toast.makeText(this, "连接超时，请检查网络连接", Toast.LENGTH_LONG).show();					
			}
							
			if(inObj.has("msgDesc")){
				String s = inObj.getString("msgDesc");
				if("0".equals(s))
					s = "连接串验证失败";
				else if("1".equals(s))
					s = "数据库执行错误";
				Toast.makeText(this, s, Toast.LENGTH_LONG).show();
			}
					
		} catch (JSONException e) {
			Log.e("msg", e.getMessage());
		}   
	}
	
	/**
	 * 加载更多数据
	 */
	private void loadMoreData(String startTime, String endTime, String ids) {	 
		// The next page number comes from rows already held: 15 rows give 15/15+1 = 2, 30 rows
		// give 3, and 20 rows also give 20/15+1 = 2.
		int count = adapter.getCount();
		String pageSize = String.valueOf((count / perPage) + 1);
		
		pubParamsApplication application = (pubParamsApplication) getApplicationContext();
		// Fields follow the same order as the first-page string from the search screen, with the
		// page number last.
		String userName = userInfo.split(",")[0];
		String dbFileName = application.getDbFileName();
		String instr = userName + "," + startTime + "," + endTime +  "," + ids + "," + dbFileName + "," + pageSize;
		
		Map<String,String> map  = HttpClientHander.getParasMap("msg", instr);  
		
		// Runs synchronously on the thread that runs the handler's runnable, and the dialog stays
		// up until it returns.
		String postStr = HttpClientHander.MethodPostResponse(urlPrex, map);
		
		try {
			JSONObject inObj = new JSONObject(postStr);
			// Same status and msgDesc handling as initializeAdapter, except that rows are appended
			// to the existing adapter and datasize is not reread.
			if(inObj.has("status") && "1".equals(inObj.getString("status")))
			{				
				JSONArray lineArrObj = inObj.getJSONArray("data");
				int i = 0; 
				while(i < lineArrObj.length()) {
					OverTemperatureBean otBean = new OverTemperatureBean(); 
					otBean.setCpmc(lineArrObj.getJSONObject(i).getString("RegName"));
					otBean.setProbe1(lineArrObj.getJSONObject(i).getString("T1"));
					otBean.setProbe2(lineArrObj.getJSONObject(i).getString("T2"));
					otBean.setProbe3(lineArrObj.getJSONObject(i).getString("T3"));
					otBean.setProbe4(lineArrObj.getJSONObject(i).getString("T4"));	
					otBean.setCwsj(lineArrObj.getJSONObject(i).getString("GPSTime"));
					
					adapter.addNewsItem(otBean); 
					
					i++;
				}
				return;
			}
			else if(inObj.has("status") && "2".equals(inObj.getString("status"))){
				Toast.makeText(this, "连接超时，请检查网络连接", Toast.LENGTH_LONG).show();					
			}
							
			if(inObj.has("msgDesc")){
				String s = inObj.getString("msgDesc");
				if("0".equals(s))
					s = "连接串验证失败";
				else if("1".equals(s))
					s = "数据库执行错误";
				Toast.makeText(this, s, Toast.LENGTH_LONG).show();
			}
					
		} catch (JSONException e) {
			Log.e("msg", e.getMessage());
		}   
	}
	
	/** 
	 * 剩余处理函数，放在handler中  
	 */   
	    Handler handler = new Handler() {   
	  
	        // Adds nothing to the base class; the handler is used only to post delayed runnables,
	        // which run on the thread that created the activity.
	        @Override  
	        public void handleMessage(Message msg) {
	        			        	
	        	super.handleMessage(msg);  
	        }  
	};  	

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.visibleItemCount = visibleItemCount;   
		
        //当totalItemCount等于datasize + 1时宣布数据已经全部加载完毕，没有更多的数据可以加载，隐藏加载布局 
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
		
		// totalItemCount counts the footer, so with datasize 40 the footer goes when 40 rows plus
		// the footer make 41 items. datasize stays 0 until the first page is parsed.
		if(totalItemCount == datasize + 1) { 
			overTemView.removeFooterView(loadMoreView);					
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		int itemsLastIndex = overTemView.getCount() - 1;  
        int lastIndex = itemsLastIndex + 1;
	}

	@Override
	protected void onDestroy() {
		// Drops a load still waiting out its 2 s delay, so it never reaches a closed screen.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
