/*
 * Shows a paged list of cargo entries, fetched as JSON through SearchResult.query and drawn by
 * ApplyCargoAdapter. onCreate builds the request prefix in msg and shows a progress dialog. After
 * a 2-second delay on the handler, it fetches page 1 and installs the adapter and the scroll
 * listener. The footer button repeats the dialog-and-delay pattern: loadMoreApplyCargo works out
 * the next page from the adapter's current size, appends the rows, and the list is refreshed.
 * onScroll compares the list's row count with the server total kept in datasize, and drops the
 * footer once everything is shown.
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.TimeBean;

public class ApplyCargo extends Activity implements AbsListView.OnScrollListener
{
	private LinearLayout applyCargoBottomLay;
	private ListView lines_lstView;
	/**
	 * Stays null until a response with result "1" arrives, which is why the footer click checks it
	 * before loading more.
	 */
	public  ApplyCargoAdapter applyCargoAdapter;
	private Handler handler;
	/**
	 * Request prefix without a page number; callers append the page, so for user name u it ends in
	 * ",ginfoappsend,u," and page 1 gives ",ginfoappsend,u,1".
	 */
	public String msg="";
	public int pageNo = 1;
	private Button loadMoreButton;
	private View loadMoreView;
	private ProgressDialog proDialog;
	/**
	 * Total reported in the first page's "count" field; onScroll compares it with the list's rows.
	 */
	private int datasize = 0;//数据真实大小
	private int visibleItemCount;// 当前窗口可见项总数  
	private int visibleLastIndex = 0;
	public boolean isLogin = false;
	private String user_Inf= "";
	private String user_Name = "";
	public ApplyCargo()
	{
		// Created in the constructor, so it is bound to the looper of the thread that builds the
		// activity, and the delayed fetches run on that thread.
		handler = new Handler();
		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.applycargo_view);
		applyCargoBottomLay  =(LinearLayout)findViewById(R.id.applyCargoBottom);	  
		BottomItemBuilder bib = new BottomItemBuilder(this);
		applyCargoBottomLay.addView(bib.getBottomItemView());
		// 添加Activity到堆栈
		ActivityManager.getScreenManager().pushActivity(this);
		
		// User info is a comma-separated string whose first field is the user name; when it is
		// empty or null, the name stays empty and isLogin stays false.
		user_Inf = ((pubParamsApplication)getApplicationContext()).getUserInfo();
		user_Name ="";
		if (!"".equals(user_Inf) && user_Inf!=null)
		{
			user_Name = user_Inf.split(",")[0];
			isLogin = true;
		}
		
		// Only built while msg is still null or empty, so a prefix set before onCreate is kept.
		if (msg ==null || "".equals(msg))
		{
			msg = TimeBean.getCurrentTime()+","+"ginfoappsend"+","+user_Name+",";
		}
		 
		loadMoreView = getLayoutInflater().inflate(R.layout.loadmore, null);  
		loadMoreButton = (Button) loadMoreView.findViewById(R.id.loadMoreButton);  
		loadMoreButton.setOnClickListener(new View.OnClickListener() {  
             @Override 
             public void onClick(View v) { 
            	 if (applyCargoAdapter == null) {
            		 return;
            	 }
            	 String title = "请稍等";
 		   		 String message = "正在获取数据";  
 		   		proDialog = new ProgressDialog(ApplyCargo.this);  
 		   		proDialog.setTitle(title);  
 		   	    proDialog.setMessage(message);  
 		   		proDialog.setCancelable(true);  
 		   		proDialog.show();  
             
               // After 2 seconds the next page is fetched and appended; notifyDataSetChanged then
               // makes the list show the new rows before the dialog closes.
               handler.postDelayed(new Runnable() {  
  
                 @Override  
                 public void run() {  
                	 loadMoreApplyCargo(msg);
                     applyCargoAdapter.notifyDataSetChanged();  
                     proDialog.dismiss();  
                 }  
             }, 2000);  
            
         }  
     });  
		//添加Footer 
		this.lines_lstView = (ListView)this.findViewById(R.id.applyCargo);
		// The footer is added before setAdapter runs in the delayed runnable, and it counts as one
		// extra row in the list's total.
		this.lines_lstView.addFooterView(loadMoreView);
		// 添加初始化数据适配器
		String title = "请稍等";
	   	String message = "正在获取数据";  
	   	proDialog = new ProgressDialog(this);  
	   	proDialog.setTitle(title);  
	   	proDialog.setMessage(message);  
	   	proDialog.setCancelable(true);  
	   	proDialog.show(); 
	   		
	   	handler.postDelayed(new Runnable() {  
	  
            @Override  
            public void run() {  
            	// A null argument makes it query the current pageNo; if the response fails, the
            	// adapter stays null and setAdapter receives null.
            	initApplyCargoAdapter(null);  
				lines_lstView.setAdapter(applyCargoAdapter); 
				lines_lstView.setOnScrollListener(ApplyCargo.this);
	   		  
				proDialog.dismiss();  
            }  
        }, 2000); 
	   			
	}
	/**
	 * 获取配货信息列表
	 * 
	 */
	private void initApplyCargoAdapter(String postStr) {
		String returnStr = "";
		if (postStr == null )
		{
			// Only a null argument sends a query, built as the prefix plus pageNo, so page 1
			// appends "1".
			returnStr = SearchResult.query(this.msg+this.pageNo);
		}
		try {
			JSONObject inObj = new JSONObject(returnStr);
			// Success means "result" is the string "1"; then "count" gives the total and each
			// object in "data" is copied field by field into an ApplyCargoMsg.
			if(inObj.has("result") && ("1".equals(inObj.getString("result")))){
				this.datasize = Integer.valueOf(inObj.getString("count"));
				JSONArray jsonArr = inObj.getJSONArray("data");
				List<ApplyCargoMsg> arr = new ArrayList<ApplyCargoMsg>();
				for (int i = 0; i < jsonArr.length(); i++) {  
					ApplyCargoMsg cargoMsg = new ApplyCargoMsg();
					cargoMsg.setGinfoid(jsonArr.getJSONObject(i).getString("ginfoid"));
					cargoMsg.setGInfoContent(jsonArr.getJSONObject(i).getString("ginfocontent"));
					cargoMsg.setContactName(jsonArr.getJSONObject(i).getString("contactname"));
					cargoMsg.setContactTel(jsonArr.getJSONObject(i).getString("contacttel"));
					cargoMsg.setLineName(jsonArr.getJSONObject(i).getString("linename"));
					cargoMsg.setAppDate(jsonArr.getJSONObject(i).getString("appdate"));
					arr.add(cargoMsg);
                 } 
				this.applyCargoAdapter=new ApplyCargoAdapter(arr, this);
			}else {
				// On failure, a "status" of "2" shows a network-failure toast, and any "msgDesc"
				// is shown as a second toast.
				if(inObj.has("status") &&("2".equals(inObj.getString("status")))){
					Toast.makeText(this, "网络连接失败，请检查网络", Toast.LENGTH_LONG).show();
				}
				if(inObj.has("msgDesc")){
					Toast.makeText(this, inObj.getString("msgDesc"), Toast.LENGTH_LONG).show();
				}
				
			}
			
		} catch (JSONException e) {
			Log.e("msg", e.getMessage());
		}
	}	
	
private void loadMoreApplyCargo(String msg) 
{
		// The page number comes from the rows already held, at 15 per page: 15 or 20 rows give
		// page 2, and 30 rows give page 3.
		int count = applyCargoAdapter.getCount();
		// 按照当前项数和分页显示的每页最大数来计算分页
        String pageNo = String.valueOf((count / 15) + 1);
        // Appends to the local parameter only, so the msg field keeps its page-free prefix for
        // later calls.
        msg +=pageNo;
        String result = SearchResult.query(msg);
        try {
			JSONObject inObj = new JSONObject(result);
			if(inObj.has("result") && ("1".equals(inObj.getString("result")))){
				
				JSONArray jsonArr = inObj.getJSONArray("data");
				for (int i = 0; i < jsonArr.length(); i++) {  
					ApplyCargoMsg cargoMsg = new ApplyCargoMsg();
					cargoMsg.setGinfoid(jsonArr.getJSONObject(i).getString("ginfoid"));
					cargoMsg.setGInfoContent(jsonArr.getJSONObject(i).getString("ginfocontent"));
					cargoMsg.setContactName(jsonArr.getJSONObject(i).getString("contactname"));
					cargoMsg.setContactTel(jsonArr.getJSONObject(i).getString("contacttel"));
					cargoMsg.setLineName(jsonArr.getJSONObject(i).getString("linename"));
					cargoMsg.setAppDate(jsonArr.getJSONObject(i).getString("appdate"));

					// Rows go straight into the adapter's list; the caller's notifyDataSetChanged
					// makes them visible.
					applyCargoAdapter.addNewsItem(cargoMsg);

                 } 

			}else {
				if(inObj.has("status") &&("2".equals(inObj.getString("status")))){
					Toast.makeText(this, "网络连接失败，请检查网络", Toast.LENGTH_LONG).show();
				}
				if(inObj.has("msgDesc")){
					Toast.makeText(this, inObj.getString("msgDesc"), Toast.LENGTH_LONG).show();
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
		// totalItemCount includes the footer row, so with a server count of 42 the end is reached
		// at 43 rows; the footer is then removed and a toast says all data is loaded.
		if (totalItemCount==datasize+1) {
			lines_lstView.removeFooterView(loadMoreView);
			Toast.makeText(this, "数据全部加载完!", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState){
		
		int itemsLastIndex = applyCargoAdapter == null ? -1 : applyCargoAdapter.getCount() - 1;  //数据集最后一项的索引  
        int lastIndex = itemsLastIndex + 1;             //加上底部的loadMoreView项 
	}

}
