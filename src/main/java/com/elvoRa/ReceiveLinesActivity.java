/*
 * Shows a paged list of records fetched as JSON from the server at urlPrex, with a footer button
 * that appends the next page. onCreate waits 2000 ms and then calls initializeAdapter, which
 * requests page 1, stores the server's total count in datasize and builds the adapter. Each button
 * press waits 2000 ms, then loadMoreData requests the next page and appends its rows to that
 * adapter. onScroll compares the list size against datasize to detect when every record is shown,
 * then drops the footer.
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

import entity.ReceiveLinesBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.HttpClientHander;
import util.TimeBean;

public class ReceiveLinesActivity extends Activity implements AbsListView.OnScrollListener {  
	private int visibleLastIndex = 0;  
	/**
	 * Total record count from the first response's "count" field; onScroll checks it to decide
	 * when loading is complete.
	 */
	private int datasize = 0;
	private int visibleItemCount;
    private LinearLayout myRecLinesBottomLay;
	private ProgressDialog proDialog;
	
	private RecPaginationAdapter adapter;  
	private ListView recView;	
	private String user_Inf;
	private View loadMoreView;  
	private Button loadMoreButton;  
	/**
	 * Page size used to derive the next page number: with 30 rows loaded, 30 / 15 + 1 requests
	 * page 3.
	 */
	private int perPage = 15;
	
	private final String urlPrex=new UrlBean().getUrlPrex_e6yun();
	
	 @Override  
	 protected void onCreate(Bundle savedInstanceState) {  
	 	super.onCreate(savedInstanceState);  
	 	setContentView(R.layout.receive_lines_list);	 

	 	myRecLinesBottomLay= (LinearLayout)findViewById(R.id.myRecLinesBottom);	 
 	    myRecLinesBottomLay.addView(new BottomItemBuilder(this).getBottomItemView());
 	    
 	    // Only the first comma-separated field of this string is used, sent as the third field of
 	    // every request message.
 	    user_Inf = ((pubParamsApplication) getApplicationContext()).getUserInfo();  
 	    
		//将当前窗口加入堆栈
		ActivityManager.getScreenManager().pushActivity(this);
	 	
	 	loadMoreView = getLayoutInflater().inflate(R.layout.loadmore, null);
	    loadMoreButton = (Button) loadMoreView.findViewById(R.id.loadMoreButton);  
	  
	    // 添加点击按钮去加载更多数据的逻辑  
	    loadMoreButton.setOnClickListener(new View.OnClickListener() {  
	  
	        @Override  
	        public void onClick(View v) {
	        	// The adapter stays null until the initial load succeeds, so presses before then
	        	// do nothing.
	        	if(adapter == null){
	        		return;
	        	}
	        	String title = "请稍等";
				String message = "正在获取更多车辆列表";
				proDialog = new ProgressDialog(ReceiveLinesActivity.this);
				proDialog.setTitle(title);
				proDialog.setMessage(message);
				proDialog.setCancelable(true);
				proDialog.show();
	            // The handler is created on the UI thread, so the request, the append and the
	            // refresh all run there once the delay passes.
	            new Handler().postDelayed(new Runnable() {  
	                public void run() {  
	                	loadMoreData();  
	                	adapter.notifyDataSetChanged();  
	                	proDialog.dismiss();
	                }  
	            }, 2000);
	        }  
	    });  
	        recView = (ListView) findViewById(R.id.myRecLinesView);
	        // The footer is added here, before the adapter is attached later in onCreate, because
	        // older ListView versions reject addFooterView after setAdapter.
	        recView.addFooterView(loadMoreView);// 设置列表底部视图  		       
	      
	        {  		  
		        String title = "请稍等";
				String message = "正在获取车辆列表";
				proDialog = new ProgressDialog(this);
				proDialog.setTitle(title);
				proDialog.setMessage(message);
				proDialog.setCancelable(true);
				proDialog.show();
		    	// The scroll listener is registered only after initializeAdapter has run, so
		    	// onScroll never compares against datasize before it has been read. If
		    	// initializeAdapter fails, setAdapter receives null.
		    	new Handler().postDelayed(new Runnable() {  
		                public void run() {  
			        		initializeAdapter();   
			    	        recView.setAdapter(adapter);   
			    	        recView.setOnScrollListener(ReceiveLinesActivity.this);
			    	        proDialog.dismiss();  
		                }  
		        }, 2000);
	      }
	}  
	 
	/**
	 * Builds a message like "<time>,vehicleapprecieved,<user field>,1" for page 1 and posts it as
	 * the "msg" parameter. On success it sets datasize and replaces the adapter with the parsed
	 * rows.
	 */
	private void initializeAdapter(){
        String srvMsg="";
        //构造请求字符串
        srvMsg=TimeBean.getCurrentTime()+",vehicleapprecieved,"+(user_Inf.split(",")[0])+",1";
        // 构造map
        Map<String, String> map=HttpClientHander.getParasMap("msg", srvMsg);
        String postStr=HttpClientHander.MethodPostResponse(urlPrex,map);
         
        try {
			JSONObject inObj=new JSONObject(postStr);
			
			// Only a "result" equal to the string "1" counts as success; any other response leaves
			// the adapter unchanged.
			if (inObj.has("result") && "1".equals(inObj.getString("result"))){
					datasize=Integer.valueOf(inObj.getString("count"));
			    	JSONArray lineArrObj = inObj.getJSONArray("data");
			    	
			    	List<ReceiveLinesBean> linesArry=new ArrayList<ReceiveLinesBean>();
			    	
				    for (int i = 0; i < lineArrObj.length(); i++) {				    		
				    		ReceiveLinesBean lines=new ReceiveLinesBean();
				    		lines.setXlmc(lineArrObj.getJSONObject(i).getString("linename"));;
				    		lines.setSqrmc(lineArrObj.getJSONObject(i).getString("usname"));;
				    		lines.setSqrid(lineArrObj.getJSONObject(i).getString("userid"));
				    		lines.setSqsj(lineArrObj.getJSONObject(i).getString("appdate"));
				    		lines.setLxrdh(lineArrObj.getJSONObject(i).getString("contacttel"));
				    		linesArry.add(lines);    		
				     } 	    	
					adapter = new RecPaginationAdapter(linesArry, this); 		
			}
			else{
				// Both checks run independently, so a response can show a timeout toast and a
				// msgDesc toast together. msgDesc codes "0" and "1" map to fixed texts, and any
				// other value is shown as received.
				if (inObj.has("status") && "2".equals(inObj.getString("status")) ){          		
					Toast.makeText(this, "连接超时，请检查网络连接",Toast.LENGTH_LONG).show();
				}
				
				if (inObj.has("msgDesc")) {
					String msgDesc="";
					msgDesc=inObj.getString("msgDesc");
					if ("0".equals(msgDesc)) {
						msgDesc="连接串验证失败";						
					} else if ("1".equals(msgDesc)) {
						msgDesc="数据库执行错误";						
					}					
					Toast.makeText(this, msgDesc,Toast.LENGTH_LONG).show();
				}
			}			
        }catch (JSONException e) {
        	// A response that is not valid JSON, or a row missing a field, is only logged. The
        	// adapter stays as it was, and rows already parsed are discarded.
        	Log.e("msg", e.getMessage());
		}   
	}
	 
	private void loadMoreData() {  
		int count = adapter.getCount();  
		// Assumes full pages of perPage rows. With 17 rows, 17 / 15 + 1 requests page 2 again.
		String pageNo=String.valueOf(count / perPage + 1);
		
	    String srvMsg="";
        //构造请求字符串
        srvMsg=TimeBean.getCurrentTime()+",vehicleapprecieved,"+(user_Inf.split(",")[0])+","+pageNo;
        // 构造map
        Map<String, String> map=HttpClientHander.getParasMap("msg", srvMsg);
        String postStr=HttpClientHander.MethodPostResponse(urlPrex,map);
         
        try {
			JSONObject inObj=new JSONObject(postStr);
			
			if (inObj.has("result") && "1".equals(inObj.getString("result"))){
			    	JSONArray lineArrObj = inObj.getJSONArray("data");
			    	
				    for (int i = 0; i < lineArrObj.length(); i++) {				    		
				    		ReceiveLinesBean lines=new ReceiveLinesBean();
				    		lines.setXlmc(lineArrObj.getJSONObject(i).getString("linename"));;
				    		lines.setSqrmc(lineArrObj.getJSONObject(i).getString("usname"));;
				    		lines.setSqrid(lineArrObj.getJSONObject(i).getString("userid"));
				    		lines.setSqsj(lineArrObj.getJSONObject(i).getString("appdate"));
				    		lines.setLxrdh(lineArrObj.getJSONObject(i).getString("contacttel"));
				    		// Rows are appended one by one; the click handler calls
				    		// notifyDataSetChanged afterwards.
				    		adapter.addNewsItem(lines);					
				     } 
				    
			} else{
				if (inObj.has("status") && "2".equals(inObj.getString("status")) ){          		
					Toast.makeText(this, "连接超时，请检查网络连接",Toast.LENGTH_LONG).show();
				}
				
				if (inObj.has("msgDesc")) {
					String msgDesc="";
					msgDesc=inObj.getString("msgDesc");
					if ("0".equals(msgDesc)) {
						msgDesc="连接串验证失败";						
					} else if ("1".equals(msgDesc)) {
						msgDesc="数据库执行错误";						
					}					
					Toast.makeText(this, msgDesc,Toast.LENGTH_LONG).show();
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
	        // totalItemCount includes the footer, hence the +1. With datasize 20, this fires at 21
	        // items. Removing the footer makes the total 20, so the toast is not repeated.
	        if(totalItemCount==datasize+1){
	        	recView.removeFooterView(loadMoreView);
	        	Toast.makeText(this, "数据全部加载完!", Toast.LENGTH_LONG).show();  
	        }
	        
	    }


	 
	@Override  
	public void onScrollStateChanged(AbsListView view, int scrollState) {  
	        int itemsLastIndex = recView.getCount() - 1; // 列表最后一项的索引  
	        int lastIndex = itemsLastIndex + 1;  	  
	}
	
}
