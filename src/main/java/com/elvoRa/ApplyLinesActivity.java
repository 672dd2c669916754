/*
 * Lists line applications page by page. Each request posts a "msg" parameter of the form
 * time,mycorpappsend,user name,page to the URL prefix from UrlBean through HttpClientHander, and
 * the JSON reply is parsed into ApplyLinesBean rows for AplyPaginationAdapter. onCreate shows a
 * progress dialog and, 2 seconds later, loads page 1, sets the adapter and registers the scroll
 * listener. The footer button calls loadMoreData for the next page, worked out from the rows
 * already held, then refreshes the list. onScroll removes the footer once the row count equals the
 * server total plus the footer.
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
import android.widget.Toast;

import entity.ApplyLinesBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.HttpClientHander;
import util.TimeBean;

public class ApplyLinesActivity extends Activity implements AbsListView.OnScrollListener{
	private LinearLayout myAplyLineBottomLay;
	private ListView aplyView;
	private AplyPaginationAdapter adapter;
	private String user_Inf;
	/**
	 * Server total from page 1's "count" field; stays 0 if that request fails.
	 */
	private int datasize = 0;//数据真实大小
	private int visibleItemCount;// 当前窗口可见项总数  
	private int visibleLastIndex = 0;//最后的可视项索引 
	/**
	 * Page size used to turn the current row count into the next page number.
	 */
	private int perPage = 15;
	private final String urlPrex = new UrlBean().getUrlPrex_e6yun();
	private Button loadMoreButton;
	private View loadMoreView;
	private ProgressDialog proDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.apply_lines_list);
		myAplyLineBottomLay  =(LinearLayout)findViewById(R.id.myAplyLineBottom);	  
		BottomItemBuilder bib = new BottomItemBuilder(this);
		myAplyLineBottomLay.addView(bib.getBottomItemView());
		
		
		// Comma-separated user info; its first field is sent as the user name in every request.
		user_Inf = ((pubParamsApplication)getApplicationContext()).getUserInfo();
		// 添加Activity到堆栈
		ActivityManager.getScreenManager().pushActivity(this);
		
		loadMoreView = getLayoutInflater().inflate(R.layout.loadmore, null);  
		loadMoreButton = (Button) loadMoreView.findViewById(R.id.loadMoreButton);  
		loadMoreButton.setOnClickListener(new View.OnClickListener() {  
			@Override 
			public void onClick(View v) { 
				// adapter is only set by a successful first load, so until then the button does
				// nothing.
				if(adapter == null){
					return;
				}
		   		String title = "请稍等";
		   		String message = "正在获取更多车辆列表";  
		   		proDialog = new ProgressDialog(ApplyLinesActivity.this);  
		   		proDialog.setTitle(title);  
		   		proDialog.setMessage(message);  
		   		proDialog.setCancelable(true);  
		   		proDialog.show(); 
		   		// A new Handler is made on each click in the click's thread, so the fetch runs
		   		// there 2 seconds later, followed by notifyDataSetChanged.
		   		new Handler().postDelayed(new Runnable() {
	                @Override  
	                public void run() {  
	               	 loadMoreData();
	                    adapter.notifyDataSetChanged();  
	                    proDialog.dismiss();  
	                }  
	            }, 2000); 
         } 
     }); 
		
		aplyView = (ListView) findViewById(R.id.myAplyLinesView);
		// Added before setAdapter, so the footer is in the list from the start and adds one to its
		// row count.
		aplyView.addFooterView(loadMoreView);
		
		// 添加初始化数据适配器
	  	String title = "请稍等";
	   	String message = "正在获取车辆列表";  
	   	proDialog = new ProgressDialog(this);  
	   	proDialog.setTitle(title);  
	   	proDialog.setMessage(message);  
	   	proDialog.setCancelable(true);  
	   	proDialog.show(); 
	   		
	   	new Handler().postDelayed(new Runnable() {  
	  
            @Override  
            public void run() {  
            	// Fills adapter only on success; otherwise setAdapter receives null.
            	initializeAdapter();
    			aplyView.setAdapter(adapter);
    			aplyView.setOnScrollListener(ApplyLinesActivity.this);
	   		  
				proDialog.dismiss();  
            }  
        }, 2000); 
		
	}
	
	/**
	 * 加载数据
	 * 
	 */
	private void initializeAdapter()
	{
		 String currTime = TimeBean.getCurrentTime();
		 String userName = user_Inf.split(",")[0];
		 // Page 1 request, for example time,mycorpappsend,name,1, with the time taken from
		 // TimeBean.
		 String instr = currTime+",mycorpappsend,"+userName+","+"1";
		 
		 Map<String,String> map = HttpClientHander.getParasMap("msg", instr );
	     String postStr = HttpClientHander.MethodPostResponse(urlPrex, map);
	     try {
			JSONObject inObj = new JSONObject(postStr);
			// Success requires "result" equal to "1"; each "data" object maps linename, corpname,
			// corpid, appdate, contactname and contacttel onto the bean's setters.
			if(inObj.has("result") && ("1".equals(inObj.getString("result")))){
				this.datasize = Integer.valueOf(inObj.getString("count"));
				JSONArray lineArrObj = inObj.getJSONArray("data");
				List<ApplyLinesBean> linesArry = new ArrayList<ApplyLinesBean>();
				for (int i = 0; i < lineArrObj.length(); i++) {
					ApplyLinesBean lines = new ApplyLinesBean();
					lines.setXlmc(lineArrObj.getJSONObject(i).getString("linename"));
					lines.setGsmc(lineArrObj.getJSONObject(i).getString("corpname"));
					lines.setGsid(lineArrObj.getJSONObject(i).getString("corpid"));
					lines.setSqsj(lineArrObj.getJSONObject(i).getString("appdate"));
					lines.setLxr(lineArrObj.getJSONObject(i).getString("contactname"));
					lines.setLxrdh(lineArrObj.getJSONObject(i).getString("contacttel"));
					linesArry.add(lines);
				}
				adapter=new AplyPaginationAdapter(linesArry, this);
				
			}else {
				if(inObj.has("status") &&("2".equals(inObj.getString("status")))){
					Toast.makeText(this, "网络连接失败，请检查网络", Toast.LENGTH_LONG).show();
				}
				// A msgDesc of "0" becomes a connection-string check failure message and "1" a
				// database error message; any other value is shown unchanged.
				if(inObj.has("msgDesc")){
					String s = inObj.getString("msgDesc");
					String msg = s;
					if("0".equals(s)) {
						msg="连接串验证失败";
					}else if("1".equals(s)){
						msg="数据库执行错误";
					}
					Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
					
				}
				
			}
			
		} catch (JSONException e) {
			Log.e("msg", e.getMessage());
		}
				
	}
	
	/**
	 * 加载下一页数据
	 */
	private void loadMoreData() {
		// 获取已追加的总项数
		int count = adapter.getCount();
		// 按照当前项数和分页显示的每页最大数来计算分页
        String pageNo = String.valueOf((count / perPage) + 1);
        
        // With perPage 15, both 15 and 29 rows give page 2 and 30 rows give page 3; each call
        // rebuilds the request with a fresh time.
        String currTime = TimeBean.getCurrentTime();
		 String userName = user_Inf.split(",")[0];
		 String instr = currTime+",mycorpappsend,"+userName+","+pageNo;
		 Map<String,String> map = HttpClientHander.getParasMap("msg", instr );
	     String postStr = HttpClientHander.MethodPostResponse(urlPrex, map);
	     
        try {
			JSONObject inObj = new JSONObject(postStr);
			if(inObj.has("result") && ("1".equals(inObj.getString("result")))){
				
				JSONArray lineArrObj = inObj.getJSONArray("data");
				for (int i = 0; i < lineArrObj.length(); i++) {
					ApplyLinesBean lines = new ApplyLinesBean();
					lines.setXlmc(lineArrObj.getJSONObject(i).getString("linename"));
					lines.setGsmc(lineArrObj.getJSONObject(i).getString("corpname"));
					lines.setGsid(lineArrObj.getJSONObject(i).getString("corpid"));
					lines.setSqsj(lineArrObj.getJSONObject(i).getString("appdate"));
					lines.setLxr(lineArrObj.getJSONObject(i).getString("contactname"));
					lines.setLxrdh(lineArrObj.getJSONObject(i).getString("contacttel"));
					// Appends straight to the adapter; the footer click handler calls
					// notifyDataSetChanged afterwards.
					adapter.addNewsItem(lines);
	            
                 } 

			}else {
				if(inObj.has("status") &&("2".equals(inObj.getString("status")))){
					Toast.makeText(this, "网络连接失败，请检查网络", Toast.LENGTH_LONG).show();
				}
				// Uses the same msgDesc mapping as the first load.
				if(inObj.has("msgDesc")){
					String s = inObj.getString("msgDesc");
					String msg = s;
					if("0".equals(s)) {
						msg="连接串验证失败";
					}else if("1".equals(s)){
						msg="数据库执行错误";
					}
					Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
					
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
		visibleLastIndex = firstVisibleItem + visibleItemCount -1;
		// totalItemCount counts the footer, so a server total of 42 matches at 43 rows; the footer
		// is then removed and a toast says all data is loaded.
		if (totalItemCount==datasize+1) {
			aplyView.removeFooterView(loadMoreView);
			Toast.makeText(this, "数据全部加载完!", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		int itemsLastIndex = aplyView.getCount() -1;  //列表最后一项的索引  
        int lastIndex = itemsLastIndex + 1;
		
	}
	
}
