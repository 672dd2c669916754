/*
 * Shows a paged list of trucks, filtered by the status passed in by the previous screen, for the
 * logged-in user. onCreate sets up the header, the bottom menu and a "load more" footer, then
 * after a 2-second delay fetches page 1 through initializeAdapter and attaches the adapter and
 * scroll listener. Each footer click waits 2 seconds, then calls loadMoreData, which requests the
 * page after the rows already held and appends them to the same adapter. onScroll removes the
 * footer once the list holds the server-reported total. Both delayed loads share the handler, the
 * progress dialog field and the adapter.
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

import entity.TrucksBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.HttpClientHander;

public class TrucksInfoActivity extends Activity implements AbsListView.OnScrollListener{
	private ListView trucksView;
	/**
	 * Stays null until a first-page response with result "1" arrives; the load-more runnable
	 * checks for null before using it.
	 */
	private TrucksPaginationAdapter adapter;
	private LinearLayout trucksBottomLay;
	private int visibleLastIndex = 0;   //最后的可视项索引  
    private int visibleItemCount;       // 当前窗口可见项总数  
    private View loadMoreView;				//"加载更多..."布局视图
    private Button loadMoreButton;			//加载更多按钮
    /**
     * Taken from the "count" field of the first-page response only; later pages do not update it.
     */
    private int datasize = 0;				//车辆总数
    /**
     * Used only to derive the next page number, so it has to equal the number of rows the server
     * returns per page.
     */
    private int perPage = 15;				//每页显示记录数
    /**
     * Comma-separated login info from the application object; only its first field, the user name,
     * is sent to the server.
     */
    private String user_Inf ;
    private String trucksStatus;
    /**
     * Shared by the initial load and every load-more click; each one creates a new dialog and
     * overwrites this field before its delayed task dismisses it.
     */
    private ProgressDialog proDialog;
    /**
     * Created with the activity on the main thread, so the delayed runnables run on the UI thread.
     */
    private Handler handler = new Handler();
    
    private final String urlPrex = new UrlBean().getUrlPrex_code()+"/getTruckInf";
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.trucks_view);
		
		//显示底部菜单
		trucksBottomLay = (LinearLayout) findViewById(R.id.trucksBottom);
		trucksBottomLay.addView(new BottomItemBuilder(this).getBottomItemView());
		
		//获取上一页面传来的参数
		Bundle  bundle =getIntent().getExtras();
		// The launching intent must carry extras, or getExtras returns null here; the status is
		// sent with every page request.
		this.trucksStatus = bundle.getString("trucksStatus");
		//显示所选车辆分类
		String headTile = bundle.getString("headTile");
		TextView tvCodeOrderTile = (TextView) findViewById(R.id.trucksTile);
		String Head = tvCodeOrderTile.getText().toString();
		// Appends the chosen category to the layout's title, e.g. "Trucks" becomes "Trucks->Idle".
		Head=Head+ "->" + headTile;
		tvCodeOrderTile.setText(Head);
		
		//获取用户登录信息
		pubParamsApplication pubParams=(pubParamsApplication)getApplicationContext(); 
		user_Inf=pubParams.getUserInfo();
		
		//Activity入栈
		ActivityManager.getScreenManager().pushActivity(this);
		
		//加载更多功能
		loadMoreView = getLayoutInflater().inflate(R.layout.loadmore, null); 
		loadMoreButton = (Button) loadMoreView.findViewById(R.id.loadMoreButton);

		// Shows a dialog, waits 2 seconds, then fetches and shows the next page in one pass on the
		// UI thread.
		loadMoreButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {	
				final String  title = "请稍等";
	            final String  message = "正在获取更多数据";
		        proDialog = new ProgressDialog(TrucksInfoActivity.this);
		        proDialog.setTitle(title);    
		        proDialog.setMessage(message);
		        proDialog.setCancelable(true);
		        proDialog.show();
				
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
				        // If the first page failed, the adapter is still null, so the click only
				        // shows and dismisses the dialog.
				        if (adapter != null) {
				            loadMoreData();
				            // Needed because loadMoreData appends straight into the adapter's
				            // list; without it the list view would not redraw the new rows.
				            adapter.notifyDataSetChanged();
				        }
				        proDialog.dismiss();						
					}
				}, 2000);
			}
		});
		
		trucksView = (ListView) findViewById(R.id.trucksView);      //获取车辆信息视图对象
		// The footer counts as one extra item in the list view's total, which is why onScroll
		// compares against datasize + 1.
		trucksView.addFooterView(loadMoreView);
		
		
		final String  title = "请稍等";
        final String  message = "正在获取数据";
        proDialog = new ProgressDialog(TrucksInfoActivity.this);
        proDialog.setTitle(title);    
        proDialog.setMessage(message);
        proDialog.setCancelable(true);
        proDialog.show();
		
		//延迟2000毫秒加载数据
		// The scroll listener is attached only after the first page has set datasize, so the
		// end-of-data check never runs against the initial 0.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
		        // The HTTP request inside initializeAdapter runs synchronously within this
		        // runnable.
		        initializeAdapter();
				trucksView.setAdapter(adapter);
				trucksView.setOnScrollListener(TrucksInfoActivity.this);
				proDialog.dismiss();      
			}
		}, 2000);
	}
	
	
	//获取服务器传来的数据
    private void initializeAdapter(){
    	// Only the first comma-separated field is used; the user info must contain at least one
    	// field.
    	String []userinfs=user_Inf.split(",");
		String userName=userinfs[0];
		String dbName = ((pubParamsApplication)getApplicationContext()).getDbFileName();
		
		// Builds a comma-joined request string such as "user,status,db.db,1"; the final 1 asks for
		// the first page.
		String jsonParms = userName + "," + trucksStatus + "," + dbName + "," +1;
    			
    	Map<String, String> requestParams = HttpClientHander.getParasMap("msg", jsonParms) ; 
		String resStr= HttpClientHander.MethodPostResponse(urlPrex, requestParams) ; 
		JSONObject jsonObject = null;
		
    	try {
			jsonObject = new JSONObject(resStr);
			// Only a "result" of the string "1" counts as success; any other value falls to the
			// error branch.
			if(jsonObject.has("result")&&"1".equals(jsonObject.getString("result"))) {
				datasize  = Integer.valueOf(jsonObject.getString("count"));
				JSONArray lineArrObj = jsonObject.getJSONArray("data");
				
	    		List<TrucksBean> linesArry = new ArrayList<TrucksBean>();
	    		
				for(int i=0; i<lineArrObj.length(); i++) {
					TrucksBean lines = new TrucksBean();
					lines.setCphm(lineArrObj.getJSONObject(i).getString("RegName"));	//车牌号码
					lines.setSjxm(lineArrObj.getJSONObject(i).getString("Driver_Name"));	    //司机姓名
					lines.setSjdh(lineArrObj.getJSONObject(i).getString("Driver_Mob"));  //司机电话
					
					linesArry.add(lines);
				}
		    	
		    	// The adapter keeps this list and appends later pages to it through addNewsItem.
		    	adapter = new TrucksPaginationAdapter(linesArry, TrucksInfoActivity.this);
			}else {
				//访问服务器失败，输出错误信息
				if(jsonObject.has("status") && "2".equals(jsonObject.getString("status"))) {
					Toast.makeText(TrucksInfoActivity.this, "网络连接超时，请检查网络", Toast.LENGTH_LONG).show();
				}	
				
				if(jsonObject.has("msgDesc")) {
					String msgDesc = jsonObject.getString("msgDesc");
					if("0".equals(msgDesc)) {
						msgDesc = "连接串验证失败";
					}else if ("1".equals(msgDesc)) {
						msgDesc = "数据库执行错误";
					}
					
					Toast.makeText(TrucksInfoActivity.this, msgDesc, Toast.LENGTH_LONG).show();
				}
			}
			
			
		} catch (JSONException e) {
			// Malformed JSON is only logged; the adapter keeps its previous value, which is null
			// on the first load.
			Log.e("msg", e.getMessage());
		}
    }
	
	 // 滚动状态改变时调用
    @Override  
    public void onScrollStateChanged(AbsListView view, int scrollState) {  
        int itemsLastIndex = trucksView.getCount() - 1;   //数据集最后一项的索引  
        int lastIndex = itemsLastIndex + 1;               //加上底部的loadMoreView项  
    } 
  
    //滚动时一直回调
    @Override  
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,  
            int totalItemCount) {   
          
        // Records the visible window, e.g. first visible 10 with 6 visible gives a last visible
        // index of 15.
        this.visibleItemCount = visibleItemCount;  
        visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
        
        // With datasize 40 and 40 rows loaded, the total is 41 including the footer, so the footer
        // is removed; after that the total is 40, so the check stops matching.
        if(totalItemCount==datasize+1){
        	trucksView.removeFooterView(loadMoreView);
        	Toast.makeText(TrucksInfoActivity.this, "数据全部加载完!", Toast.LENGTH_LONG).show();
        }
    } 
	
    
    //加载更多数据
    private void loadMoreData(){
    	int count = adapter.getCount();

    	// Next page from rows already held, e.g. 15 rows gives page 2 and 30 rows gives page 3.
    	String pageNum = String.valueOf(count/perPage + 1);
    	
		String []userinfs=user_Inf.split(",");
		String userName=userinfs[0];
		String dbName = ((pubParamsApplication)getApplicationContext()).getDbFileName();
		
    	String jsonParms = userName + "," + trucksStatus + "," + dbName + "," + pageNum;
    			
    	Map<String, String> requestParams = HttpClientHander.getParasMap("msg", jsonParms) ; 
		String resStr= HttpClientHander.MethodPostResponse(urlPrex, requestParams) ; 
		JSONObject jsonObject = null;
		
    	try {
			jsonObject = new JSONObject(resStr);
			// On success each row is appended to the adapter; the caller then calls
			// notifyDataSetChanged.
			if(jsonObject.has("result")&&"1".equals(jsonObject.getString("result"))) {
					
					JSONArray lineArrObj = jsonObject.getJSONArray("data");

					for(int i=0; i<lineArrObj.length(); i++) {
						TrucksBean lines = new TrucksBean();
						lines.setCphm(lineArrObj.getJSONObject(i).getString("RegName"));	//车牌号码
						lines.setSjxm(lineArrObj.getJSONObject(i).getString("Driver_Name"));	    //司机姓名
						lines.setSjdh(lineArrObj.getJSONObject(i).getString("Driver_Mob"));  //司机电话
						
						adapter.addNewsItem(lines);
					}
			}else {
				//访问服务器失败，输出错误信息
				if(jsonObject.has("status") && "2".equals(jsonObject.getString("status"))) {
					Toast.makeText(TrucksInfoActivity.this, "连接超时，请检查网络连接", Toast.LENGTH_LONG).show();
				}	
				
				if(jsonObject.has("msgDesc")) {
					String msgDesc = jsonObject.getString("msgDesc");
					if("0".equals(msgDesc)) {
						msgDesc = "连接串验证失败";
					}else if ("1".equals(msgDesc)) {
						msgDesc = "数据库执行错误";
					}
					
					Toast.makeText(TrucksInfoActivity.this, msgDesc, Toast.LENGTH_LONG).show();
				}
			}
		} catch (JSONException e) {
			Log.e("msg", e.getMessage());
		}
    }

	@Override
	protected void onDestroy() {
		// Drops any pending delayed load so it cannot run and touch views or the dialog after the
		// activity is destroyed.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
