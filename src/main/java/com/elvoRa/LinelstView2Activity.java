/*
 * Shows a paged list of companies that serve a chosen route and vehicle type, fetched from a
 * remote service, and opens a detail screen for the company the user taps. onCreate reads the
 * route and vehicle type from the launching intent. After a two-second delay, initializeAdapter
 * requests page 1 and builds the adapter. The footer button calls loadMoreData for each later
 * page, and onScroll removes the footer once the server's total row count is on screen. Both
 * loaders share the adapter, the datasize total and the user name taken from the application's
 * user info. bottomMenu separately fetches vehicle and goods data into the application object and
 * then opens another screen.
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

import entity.CorpBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.HttpClientHander;
import util.TimeBean;

public class LinelstView2Activity extends Activity implements  AbsListView.OnScrollListener {
	private int visibleLastIndex = 0;
	private int visibleItemCount;
	/**
	 * Total row count reported in the first page's response; onScroll compares the list size
	 * against it, and it stays 0 if that first request fails.
	 */
	private int datasize = 0;
	private View loadMoreView;
	private Button loadMoreButton;
	private Handler handler = new Handler();
	/**
	 * Start, end and vehicle type ids come from the intent extras; they go into every list request
	 * and are passed on to the detail screen.
	 */
	private String startId;
	private String endId;
	private String vehicleTypeId;
	private Lt2PaginationAdapter adapter;
	private ListView lstView2;
	/**
	 * Comma-separated user info from the application; its first field is the user name sent with
	 * requests, and an empty name is sent when this is null or empty.
	 */
	private String userInf;
	private LinearLayout line2BottomLay;
	/**
	 * Holds the most recently shown loading dialog; each delayed task dismisses whichever dialog
	 * this field refers to when the task runs.
	 */
	private ProgressDialog proDialog;
	/**
	 * Rows per page, used only to derive the next page number in loadMoreData.
	 */
	private int perPage = 15;
    private final String urlPrex = new UrlBean().getUrlPrex_e6yun();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.line_view2);
		pubParamsApplication appParam = (pubParamsApplication)getApplicationContext();
		this.userInf = appParam.getUserInfo();
		ActivityManager.getScreenManager().pushActivity(this);
		// The launching intent must carry extras with sLineId, eLineId and VehicleTypeId; if it
		// has no extras, the bundle is null and the getString call throws.
		Bundle bundle = this.getIntent().getExtras();
		this.startId = bundle.getString("sLineId");
		this.endId = bundle.getString("eLineId");
		this.vehicleTypeId = bundle.getString("VehicleTypeId");
		this.line2BottomLay = (LinearLayout) this.findViewById(R.id.lineBottom2);
		this.line2BottomLay.addView(new BottomItemBuilder(LinelstView2Activity.this).getBottomItemView());
		// The footer row is inflated without a parent because the ListView takes ownership of it
		// in addFooterView.
		loadMoreView = getLayoutInflater().inflate(R.layout.loadmore,null);
		loadMoreButton = (Button) loadMoreView.findViewById(R.id.loadMoreButton);
		loadMoreButton.setOnClickListener(new View.OnClickListener()
		{
			
			public void onClick(View v) {
			// Ignores taps made before the first page has loaded, or after that load failed,
			// because the adapter is still null then.
			if(adapter == null){
				return;
			}
			String title = "请稍等";
			String message = "正在获取更多线路下的公司列表";
			proDialog = new ProgressDialog(LinelstView2Activity.this);
            proDialog.setTitle(title);
            proDialog.setMessage(message);
            proDialog.setCancelable(true);
            proDialog.show();	
				// After 2000 ms on the looper of the thread that created this handler, fetches the
				// next page, refreshes the list and closes the dialog, in that order.
				new Handler().postDelayed(new Runnable()
			    {
			      public void run()
			      {
			        LinelstView2Activity.this.loadMoreData();
			        LinelstView2Activity.this.adapter.notifyDataSetChanged();
			        proDialog.dismiss();
			      }
			    }, 
				2000L);
			}
		});
		String title = "请稍等";
		String message = "正在获取线路下的城市列表";
		proDialog = new ProgressDialog(this);
        proDialog.setTitle(title);
        proDialog.setMessage(message);
        proDialog.setCancelable(true);
        proDialog.show();	
		lstView2 = (ListView) this.findViewById(R.id.line_View2);
		// The footer is added before setAdapter, because ListView on older platform versions
		// accepts footers only before an adapter is set.
		lstView2.addFooterView(loadMoreView);
		// The delay lets the loading dialog appear before the first request runs on the same
		// thread.
		new Handler().postDelayed(new Runnable()
	    {
	      public void run()
	      {
	        LinelstView2Activity.this.initializeAdapter();
	        LinelstView2Activity.this.lstView2.setAdapter(LinelstView2Activity.this.adapter);
	        // The scroll listener is attached only after the adapter exists, so onScroll sees
	        // datasize as set by the first page.
	        LinelstView2Activity.this.lstView2.setOnScrollListener(LinelstView2Activity.this);
	        proDialog.dismiss();
	      }
	    },
		2000L);
		lstView2.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Row values are read back from the tapped row's TextViews, so the row layout must
				// contain these ids.
				String corpName = ((TextView)view.findViewById(R.id.corp_name)).getText().toString();
				String corpId = ((TextView)view.findViewById(R.id.corp_id)).getText().toString();
				String conTel = ((TextView)view.findViewById(R.id.tvcontactTel)).getText().toString();
				String conTelName = ((TextView)view.findViewById(R.id.tvcontactName)).getText().toString();
				String stLineId = startId;
				String edLineId = endId;
				Bundle bundle = new Bundle();
				bundle.putString("startId", startId);
				bundle.putString("endId", endId);
				bundle.putString("corpName", corpName);
				bundle.putString("corpId", corpId);
				bundle.putString("VehicleTypeId", vehicleTypeId);
				bundle.putString("conTel", conTel);
				bundle.putString("conTelName", conTelName);
				Intent intent = new Intent();
				intent.setClass(LinelstView2Activity.this, LinelstView3Activity.class);
				intent.putExtras(bundle);
				startActivity(intent); 
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}
		});
	}
	
	/**
	 * Stores the tab tag, then on a new thread sends two requests: first vehicle info, then goods
	 * info. The responses are saved in the application object through setLinesData and
	 * setSourceData before ListViewTestActivity is started.
	 */
	public void bottomMenu(String tabString) {
		pubParamsApplication papp = (pubParamsApplication)getApplicationContext();
		papp.setYunTabTag(tabString);
		String title = "请稍等";
		String message = "正在获取运力货源数据";
		proDialog = new ProgressDialog(this);
		proDialog.setTitle(title);
		proDialog.setMessage(message);
		proDialog.setCancelable(true);
		proDialog.show();
		new Thread() {
            public void run() {
            		// A missing lon or lat entry is concatenated into the request as the text
            		// null.
            		Map<String, Double> localLatLonMap = new GetLocalLonLat().getLocalLonLat(LinelstView2Activity.this);
            		Double localLon = localLatLonMap.get("lon");
            		Double localLat = localLatLonMap.get("lat");
    				String user_Inf = ((pubParamsApplication) getApplicationContext()).getUserInfo();
    				String currTime = TimeBean.getCurrentTime();
    				String instr = currTime + ",localvinfo,"+localLon+","+localLat+",1";
    				// A logged-in user gets the commvinfo command with the user name; otherwise
    				// the localvinfo command with the location is kept. Both request page 1.
    				if(user_Inf != null){
    					if(!"".equals(user_Inf)){
    						String userName = user_Inf.split(",")[0];
    						instr = currTime + ",commvinfo,"+userName+",1";
    					}
    				}
    				Map<String,String> map = HttpClientHander.getParasMap("msg", instr);
    				String postStr = HttpClientHander.MethodPostResponse(urlPrex, map);
    				pubParamsApplication localPapp = (pubParamsApplication)getApplicationContext();
    				localPapp.setLinesData(postStr);
    				// The goods request follows the same rule, choosing between commginfo and
    				// localginfo.
    				instr = currTime + ",localginfo,"+localLon+","+localLat+",1";
    				if(user_Inf != null){
    					if(!"".equals(user_Inf)){
    						String userName = user_Inf.split(",")[0];
    						instr = currTime + ",commginfo,"+userName+",1";
    					}
    				}
    				map = HttpClientHander.getParasMap("msg", instr);
    				postStr = HttpClientHander.MethodPostResponse(urlPrex, map);
    				pubParamsApplication papp1 = (pubParamsApplication)getApplicationContext();
    				papp1.setSourceData(postStr);
    				Intent intent = new Intent();
    				intent.setClass(LinelstView2Activity.this, ListViewTestActivity.class);
    				startActivity(intent);
    				proDialog.dismiss();
    			}
            }.start();
	}
	
	/**
	 * Requests page 1 of the company list, stores the server's total in datasize and creates the
	 * adapter from the returned rows. On failure it shows a message instead and leaves the adapter
	 * null.
	 */
	private void initializeAdapter()
    {
		
		String currTime = TimeBean.getCurrentTime();
		String userName = "";
		if(userInf != null){
			if(!"".equals(userInf)){
				userName = userInf.split(",")[0];
			}
		}
		// For example, with start 12, end 34, type 5 and user u1, the message is the current time
		// followed by ,vcomlist,12,34,5,u1,1.
		String instr = currTime + ",vcomlist,"+startId+","+endId+","+vehicleTypeId+","+userName+",1";
		Map<String,String> map = HttpClientHander.getParasMap("msg", instr);
		String postStr = HttpClientHander.MethodPostResponse(urlPrex, map);
		try {
			JSONObject inObj = new JSONObject(postStr);
			if (inObj.has("result")) {
			    if ("1".equals(inObj.getString("result"))) {
			    	// The count field is the total across all pages, not the size of this page.
			    	this.datasize = Integer.valueOf(inObj.getString("count"));
			    	JSONArray lineArrObj = inObj.getJSONArray("data");
			    	CorpBean lines = null;
			        List<CorpBean> linesArry = new ArrayList<CorpBean>();
			    	for(int i=0; i<lineArrObj.length(); i++){
			    		lines= new CorpBean();
			    		lines.setCorpName(lineArrObj.getJSONObject(i).getString("corpname"));
			    		lines.setCorpId(lineArrObj.getJSONObject(i).getString("corpid"));
			    		// The three counts are wrapped in parentheses for display, the first two
			    		// with a trailing space.
			    		lines.setStartCnt("("+lineArrObj.getJSONObject(i).getString("startcnt")+") ");
			    		lines.setTotalCnt("("+lineArrObj.getJSONObject(i).getString("vehiclecnt")+") ");
			    		lines.setApplyCnt("("+lineArrObj.getJSONObject(i).getString("vpublishcnt")+")");
			    		lines.setContactTel(lineArrObj.getJSONObject(i).getString("contacttel"));
			    		lines.setContactName(lineArrObj.getJSONObject(i).getString("contactname"));
			    		linesArry.add(lines);
			    	}
			    	adapter = new Lt2PaginationAdapter(linesArry,this);
	        		// A successful response returns here, so the messages below appear only when
	        		// result is missing or not "1".
	        		return;
			    }
			}
			if(inObj.has("status")){
				if("2".equals(inObj.getString("status"))){
					Toast.makeText(this, "网络连接失败，请检查网络", Toast.LENGTH_LONG).show();
				}
			}
    		// A msgDesc of "0" or "1" maps to a fixed message; any other value is shown as it is.
    		if(inObj.has("msgDesc")){
    			String retMsg = inObj.getString("msgDesc");
    			String msgDescStr = "";
	    		if("0".equals(retMsg)){
	    			msgDescStr = "连接串验证失败";
	    		}else if("1".equals(retMsg)){
	    			msgDescStr = "数据库执行错误";
	    		}else{
	    			msgDescStr = retMsg;
	    		}
	    		Toast.makeText(this, msgDescStr, Toast.LENGTH_LONG).show();
    		}
      	} catch (JSONException e1) {
      		Log.e("msg", e1.getMessage());
      	} 
    }

	private void loadMoreData()
    {
		int count = this.adapter.getCount();
		// The page number is derived from the rows already held: 15 rows give 15/15+1 = 2, and 22
		// rows also give page 2 because integer division drops the remainder.
		String pageNo = String.valueOf(count/perPage+1);
		String currTime = TimeBean.getCurrentTime();
		String userName = "";
		if(userInf != null){
			if(!"".equals(userInf)){
				userName = userInf.split(",")[0];
			}
		}
		String instr = currTime + ",vcomlist,"+startId+","+endId+","+vehicleTypeId+","+userName+","+pageNo;
		Map<String,String> map = HttpClientHander.getParasMap("msg", instr);
		String postStr = HttpClientHander.MethodPostResponse(urlPrex, map);
		try {
			JSONObject inObj = new JSONObject(postStr);
			if (inObj.has("result")) {
			    if ("1".equals(inObj.getString("result"))) {
			    	JSONArray lineArrObj = inObj.getJSONArray("data");
			    	CorpBean lines = null;
			    	for(int i=0; i<lineArrObj.length(); i++){
			    		lines= new CorpBean();
			    		lines.setCorpName(lineArrObj.getJSONObject(i).getString("corpname"));
			    		lines.setCorpId(lineArrObj.getJSONObject(i).getString("corpid"));
			    		lines.setStartCnt("("+lineArrObj.getJSONObject(i).getString("startcnt")+") ");
			    		lines.setTotalCnt("("+lineArrObj.getJSONObject(i).getString("vehiclecnt")+") ");
			    		lines.setApplyCnt("("+lineArrObj.getJSONObject(i).getString("vpublishcnt")+")");
			    		lines.setContactTel(lineArrObj.getJSONObject(i).getString("contacttel"));
			    		lines.setContactName(lineArrObj.getJSONObject(i).getString("contactname"));
			    		// Rows are appended straight to the adapter; the caller runs
			    		// notifyDataSetChanged afterwards.
			    		adapter.addNewsItem(lines);
			    	}
	        		return;
			    }
			}
			if(inObj.has("status")){
				if("2".equals(inObj.getString("status"))){
					Toast.makeText(this, "网络连接失败，请检查网络", Toast.LENGTH_LONG).show();
				}
			}
    		if(inObj.has("msgDesc")){
    			String retMsg = inObj.getString("msgDesc");
    			String msgDescStr = "";
	    		if("0".equals(retMsg)){
	    			msgDescStr = "连接串验证失败";
	    		}else if("1".equals(retMsg)){
	    			msgDescStr = "数据库执行错误";
	    		}else{
	    			msgDescStr = retMsg;
	    		}
	    		Toast.makeText(this, msgDescStr, Toast.LENGTH_LONG).show();
    		}
      	} catch (JSONException e1) {
      		Log.e("msg", e1.getMessage());
      	} 
    }

	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.visibleItemCount = visibleItemCount;
		// The index of the last visible position, counting the footer; for example, first 10 with
		// 6 visible gives 15.
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
		// The footer counts as one list item, so with datasize 40 the footer is removed when the
		// list reports 41 items.
		if (totalItemCount == this.datasize+1 ) {
			this.lstView2.removeFooterView(this.loadMoreView);
			Toast.makeText(this, "数据全部加载完!", Toast.LENGTH_LONG).show();
		}
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
        // -1 when no adapter exists yet, otherwise the index of the last data row.
        int itemsLastIndex = this.adapter == null ? -1 : this.adapter.getCount() - 1;    //数据集最后一项的索引
        // One past the last data row, which is the footer's position.
        int lastIndex = itemsLastIndex + 1;             //加上底部的loadMoreView项
        
	}
}
