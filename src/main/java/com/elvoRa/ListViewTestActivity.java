/*
 * Shows two paged lists of recommended routes, one for transport capacity and one for cargo, plus
 * a search form, each on its own tab. The first page of each list is a JSON string held by the
 * application object: initializeAdapter and initializeAdapterCargo parse it into the adapters. The
 * "load more" footer buttons post a comma-joined request to urlPrex, and loadMoreData or
 * loadMoreDataCargo appends the parsed rows. onScroll removes a footer once the list holds the
 * server's total count, and it uses tabId to tell the lists apart. City pickers return through
 * onActivityResult keyed by request codes 0 to 3, and the search button builds a request string
 * that it hands to SearchResult.
 */
package com.elvoRa;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.HttpClientHander;
import util.TimeBean;

/**
 * One scroll listener instance serves both lists, so its callbacks pick the list through tabId
 * rather than through the view argument.
 */
public class ListViewTestActivity extends Activity implements AbsListView.OnScrollListener{

    private View loadMoreView;			//推荐加载更多容器
	private Button loadMoreButton;		//推荐加载更多按钮
	private View sourceLoadMoreView;	//货源推荐加载更多容器
	private Button sourceLoadMoreButton;//货源推荐加载更多按钮
    private Handler handler = new Handler();
    private TabHost myTab;				//标签页
    private TextView linesTabLabel;		//推荐运力标签
    private TextView sourceTabLabel;	//货源推荐标签
    private TextView searchTabLabel;	//相关搜索标签
    private LinearLayout line1BottomLay;		//链接按钮布局
    private LinearLayout vehicle_search;	//运力相关搜索容器
    private LinearLayout cargo_search;		//货源相关搜索容器
    private ListView lines_lstView;		//推荐运力容器
    private ListView source_lstView;	//货源推荐容器
    private AutoCompleteTextView autocomplete;	//自动完成车辆类型
    private ArrayAdapter<CharSequence> adapterSearchType;	//搜索类型
	private Spinner spinnerSearchType;	//搜索类型
	private TextView vehicle_city_start;//运力相关搜索：起始地
	private TextView vehicle_cityId_start;//运力相关搜索：起始id
	private TextView vehicle_city_end;	//运力相关搜索：目地地
	private TextView vehicle_cityId_end;//运力相关搜索：目地地id
	private EditText vehicle_key;	//运力相关搜索：关键字搜索
	private EditText cargo_key;		//货源相关搜索：关键字搜索	
	private TextView cargo_city_start;	//货源相关搜索：起始地
	private TextView cargo_cityId_start;	//货源相关搜索：起始地id
	private TextView cargo_city_end;		//货源相关搜索：目地地			
	private TextView cargo_cityId_end;		//货源相关搜索：目地地id			
    private Button searchBtn;			//相关搜索提交按钮
    private PaginationAdapter adapter;		//推荐运力适配器
    private PaginationAdapterCargo sourceAdapter;		//货源推荐适配器
	private int visibleLastIndex = 0;   	//最后的可视项索引  
    private int visibleItemCount;       	// 当前窗口可见项总数  
    /**
     * Total row count reported by the server's "count" field for the capacity list. It stays 0
     * when the first page fails to parse. It decides whether the footer is removed at start and in
     * onScroll.
     */
    private int datasize = 0;	//推荐运力数据量
    /**
     * Page size used to turn the row count into the next page number and to decide whether a
     * second page can exist.
     */
    private int perPage = 15;	//分页数
    /**
     * Cargo counterpart of datasize, filled by initializeAdapterCargo.
     */
    private int datasizeCargo = 0;	//货源推荐数据量
    /**
     * Comma-separated user record; only its first field, the user name, is used. Null or empty
     * selects the anonymous, location-based requests.
     */
    private String userInf;			//登录用户数据
    /**
     * Tag of the visible tab: "lines", "source" or "search". Kept in step by the tab listener and
     * read by both scroll callbacks.
     */
    private String tabId;			//选择标签id
    //选择车型集合
    public String vehicleType = "{vehicleType:[{\"id\":1,\"name\":\"集装箱半挂车\"},{\"id\":2,\"name\":\"车辆运输半挂车\"},{\"id\":3,\"name\":\"高栏半挂车\"},{\"id\":4,\"name\":\"平板半挂车\"},{\"id\":5,\"name\":\"冷藏运输半挂车\"},{\"id\":6,\"name\":\"厢式运输半挂车\"},{\"id\":7,\"name\":\"油罐半挂车\"},{\"id\":8,\"name\":\"散装水泥运输半挂车厢式吨车\"},{\"id\":9,\"name\":\"厢式吨车\"},{\"id\":10,\"name\":\"高栏吨车\"},{\"id\":11,\"name\":\"厢式轻卡\"},{\"id\":12,\"name\":\"高栏轻卡\"},{\"id\":13,\"name\":\"微型厢货\"},{\"id\":14,\"name\":\"微型货车\"},{\"id\":15,\"name\":\"冷藏吨车\"}]}";
    /**
     * Filled from the "lon" and "lat" entries of the location map and concatenated as they are
     * into the anonymous load-more requests.
     */
    private Double localLon;	//经度
    private Double localLat;	//纬度
    private ViewGroup.LayoutParams params;
    private ProgressDialog proDialog;
    /**
     * Single endpoint for every load-more post made by this screen.
     */
    private final String urlPrex = new UrlBean().getUrlPrex_e6yun();
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_view);	//指定布局文件
        line1BottomLay = (LinearLayout) findViewById(R.id.lineBottom1);
        line1BottomLay.addView(new BottomItemBuilder(this).getBottomItemView());
        
        lines_lstView = (ListView) findViewById(R.id.lines_lstView);
        source_lstView = (ListView) findViewById(R.id.source_lstView);
        
        //获取用户登录数据
        pubParamsApplication inputData = (pubParamsApplication) getApplicationContext();
        // Read once here, so a login made while this activity lives is not seen until it is
        // created again.
        userInf =inputData.getUserInfo();
        
        vehicle_search = (LinearLayout)findViewById(R.id.vehicle_search);
        vehicle_city_start = (TextView)findViewById(R.id.vehicle_city_start);
        vehicle_cityId_start = (TextView)findViewById(R.id.vehicle_cityId_start);
        vehicle_city_end = (TextView)findViewById(R.id.vehicle_city_end);
        vehicle_cityId_end = (TextView)findViewById(R.id.vehicle_cityId_end);
        vehicle_key = (EditText)findViewById(R.id.vehicle_key);
        
        cargo_search = (LinearLayout)findViewById(R.id.cargo_search);
        cargo_city_start = (TextView)findViewById(R.id.cargo_city_start);
        cargo_cityId_start = (TextView)findViewById(R.id.cargo_cityId_start);
        cargo_city_end = (TextView)findViewById(R.id.cargo_city_end);
        cargo_cityId_end = (TextView)findViewById(R.id.cargo_cityId_end);
        cargo_key = (EditText)findViewById(R.id.cargo_key);
        
        
        searchBtn = (Button)findViewById(R.id.searchBtn);
        //定义下拉框
        spinnerSearchType = (Spinner)findViewById(R.id.spinnerSearchType);  
        //初始化ArrayAdapter 
        adapterSearchType = ArrayAdapter.createFromResource(this, R.array.searchType, R.layout.spinner_item_print);   
        //设置下拉列表的风格 
        adapterSearchType.setDropDownViewResource(R.layout.spinner_dropdown_item_print); 
        //将adapter 添加到spinner中 
        spinnerSearchType.setAdapter(adapterSearchType);
        spinnerSearchType.setVisibility(View.VISIBLE); 
        //设置选择类型事件
        spinnerSearchType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
        	public void onItemSelected( AdapterView  <  ?  >  parent,   View  view,   int  position,   long  id ){
        		// Position 0 shows the capacity search panel and 1 the cargo one. INVISIBLE rather
        		// than GONE keeps the hidden panel's space in the layout.
        		if(0 == spinnerSearchType.getSelectedItemPosition()){
        			//显示运力相关搜索
        			vehicle_search.setVisibility(LinearLayout.VISIBLE);
        			cargo_search.setVisibility(LinearLayout.INVISIBLE);
        		}else if(1 == spinnerSearchType.getSelectedItemPosition()){
        			//显示货源相关搜索
        			vehicle_search.setVisibility(LinearLayout.INVISIBLE);
        			cargo_search.setVisibility(LinearLayout.VISIBLE);
        		}
        	}
        	public void onNothingSelected(AdapterView<?> parent) {
        		// With no selection the capacity panel is shown, the same as position 0.
        		vehicle_search.setVisibility(LinearLayout.VISIBLE);
    			cargo_search.setVisibility(LinearLayout.INVISIBLE);
        	}
        });
        
        //取得定位当前经纬度座标
        GetLocalLonLat localLonLat = new GetLocalLonLat();
        // The returned map is expected to carry "lon" and "lat" keys.
        Map<String,Double> localMap = localLonLat.getLocalLonLat(this);
        
        localLon = localMap.get("lon");
    	localLat = localMap.get("lat");
    	params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
    	
    	//压入栈控制
    	ActivityManager.getScreenManager().pushActivity(this);

    	//初始化标签页元素
        myTab = (TabHost) findViewById(R.id.tabhost);
        // setup() must run before addTab when the TabHost comes from a layout rather than from a
        // TabActivity.
        myTab.setup();
        linesTabLabel = new TextView(this);
        linesTabLabel.setGravity(Gravity.CENTER);
        linesTabLabel.setTextColor(Color.WHITE);
        linesTabLabel.setText("推荐运力");
        linesTabLabel.setBackgroundResource(R.drawable.minitab1);
        sourceTabLabel = new TextView(this);
        sourceTabLabel.setGravity(Gravity.CENTER);
        sourceTabLabel.setTextColor(Color.WHITE);
        sourceTabLabel.setText("货源推荐");
        sourceTabLabel.setBackgroundResource(R.drawable.minitab1);
        searchTabLabel = new TextView(this);
        searchTabLabel.setGravity(Gravity.CENTER);
        searchTabLabel.setTextColor(Color.WHITE);
        searchTabLabel.setText("相关搜索");
        searchTabLabel.setBackgroundResource(R.drawable.minitab1);
        
        // These three tags are the only values tabId and the stored tab tag take from this code.
        // The content ids point at the two list views and the search layout.
        myTab.addTab(myTab.newTabSpec("lines").setIndicator(linesTabLabel).setContent(R.id.lines_lstView));
        myTab.addTab(myTab.newTabSpec("source").setIndicator(sourceTabLabel).setContent(R.id.source_lstView));
        myTab.addTab(myTab.newTabSpec("search").setIndicator(searchTabLabel).setContent(R.id.linearLayout_search));
        
        // This listener is registered before the default tab is chosen. Restoring the first tab's
        // tag does not call it, so tabId is also set by hand below.
        myTab.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			
			public void onTabChanged(String tab_id) {
				tabId = tab_id;
				((pubParamsApplication) getApplicationContext()).setYunTabTag(tab_id);			
			}
		});
        //设置默认显示标签
        String ytabFlag = ((pubParamsApplication) getApplicationContext()).getYunTabTag();
        // Restores the tag the tab listener last saved in the application object, so returning to
        // this screen reopens the same tab. Null or empty falls back to "lines".
        if("".equals(ytabFlag) || null == ytabFlag){
        	myTab.setCurrentTabByTag("lines");
        	tabId = "lines";
        }else{
        	myTab.setCurrentTabByTag(ytabFlag);
        	tabId = ytabFlag;
        }
        
        //初始化“加载更多”按钮-------------推荐运力
        loadMoreView = getLayoutInflater().inflate(R.layout.loadmore, null);
        loadMoreButton = (Button) loadMoreView.findViewById(R.id.loadMoreButton);	//根据加载更多的id，动态加载
    	
        loadMoreButton.setOnClickListener(new View.OnClickListener() {

		        public void onClick(View v) {
		        	// The adapter is null when the first page failed to parse; the button then
		        	// does nothing.
		        	if(adapter == null){
		        		return;
		        	}
		        	
		        	//更新ListItem，点击加载更多时显示的文字
		        	final String title = "请稍等";
		    		final String message = "正在获取更多运力数据";
		    		
		    		//采用ProgressDialog
		        	proDialog = new ProgressDialog(ListViewTestActivity.this);
		    		proDialog.setTitle(title);
		    		proDialog.setMessage(message);
		    		
		    		proDialog.setCancelable(true);// true可以用回退键消除dialog，false不可以用回退键消除dialog
		    		proDialog.show();
		    		
		            // The request runs two seconds later, on the thread that created this Handler,
		            // which here is the main thread, after the dialog is already on screen.
		            new Handler().postDelayed(new Runnable() {   
		                @Override   
		               public void run() {   
		                   //加载更多：向服务器请求下一页数据
		                   
		            	   int curViewCount = adapter.getCount();	//已显示的项数
		            	   // Integer division gives the next page. For example, 15 shown rows give
		            	   // 15/15+1 = 2, 30 give 3, and 20 give 20/15+1 = 2.
		            	   int pageNo = curViewCount/perPage + 1;	//页码
		            	   String page = String.valueOf(pageNo);	//页码
		            	   String instr = "";		//发送服务请求
		            	   
		            	   String timeStamp = TimeBean.getCurrentTime();	//获取当前时间戳
		            	   
		        		   // Anonymous form: timestamp,localvinfo,lon,lat,page.
		        		   instr = timeStamp + "," + "localvinfo" + "," + localLon + "," + localLat + "," + page;//默认发送串
		        		   
		            	   // A logged-in user replaces the location form with
		            	   // timestamp,commvinfo,userName,page. For example, userInf "u1,x" sends
		            	   // user "u1".
		            	   if(!"".equals(userInf) && userInf != null){
		            		   String userName = userInf.split(",")[0];
		            		   instr = timeStamp + "," + "commvinfo" + "," + userName + "," + page;
		            	   }
		        		   
		        		   // The whole comma string travels as the single form parameter "msg".
		        		   Map<String,String> map = HttpClientHander.getParasMap("msg", instr);
		        		   String linesMoreData = HttpClientHander.MethodPostResponse(urlPrex,map);
		        		   // Rows are appended to the adapter first and the list is refreshed
		        		   // after, so the new rows appear at once; the dialog closes last.
		        		   loadMoreData(linesMoreData);
		        		   
		        		   adapter.notifyDataSetChanged(); 

		        		   proDialog.dismiss();
		            	   
		               }   
		           }, 2000);
		        }
		    });
        
        //初始化“加载更多”按钮-------------货源推荐
        sourceLoadMoreView = getLayoutInflater().inflate(R.layout.loadmore, null);
        sourceLoadMoreButton = (Button) sourceLoadMoreView.findViewById(R.id.loadMoreButton);	//根据加载更多的id，动态加载
    	
        sourceLoadMoreButton.setOnClickListener(new View.OnClickListener() {
        	 public void onClick(View v) {
 		        	// Same flow as the capacity button, but against sourceAdapter and with the
 		        	// goods request flags.
 		        	if(sourceAdapter == null){
 		        		return;
 		        	}
 		        	
 		        	//更新ListItem，点击加载更多时显示的文字
 		        	final String title = "请稍等";
 		    		final String message = "正在获取更多货源数据";
 		    		
 		    		//采用ProgressDialog
 		        	proDialog = new ProgressDialog(ListViewTestActivity.this);
 		    		proDialog.setTitle(title);
 		    		proDialog.setMessage(message);
 		    		
 		    		proDialog.setCancelable(true);// true可以用回退键消除dialog，false不可以用回退键消除dialog
 		    		proDialog.show();
 		    		
 		            new Handler().postDelayed(new Runnable() {   
 		                @Override   
 		               public void run() {   
 		                   //加载更多：向服务器请求下一页数据
 		                   
 		            	   int curViewCount = sourceAdapter.getCount();	//已显示的项数
 		            	   // Same page arithmetic as the capacity list.
 		            	   int pageNo = curViewCount/perPage + 1;	//页码
 		            	   String page = String.valueOf(pageNo);	//页码
 		            	   String instr = "";		//发送服务请求
 		            	   
 		            	   String timeStamp = TimeBean.getCurrentTime();	//获取当前时间戳
 		            	   
 		        		   // Anonymous cargo form: timestamp,localginfo,lon,lat,page. Logged-in
 		        		   // users send timestamp,commginfo,userName,page.
 		        		   instr = timeStamp + "," + "localginfo" + "," + localLon + "," + localLat + "," + page;//默认发送串
 		        		   
 		            	   if(!"".equals(userInf) && userInf != null){
 		            		   String userName = userInf.split(",")[0];
 		            		   instr = timeStamp + "," + "commginfo" + "," + userName + "," + page;
 		            	   }
 		        		   
 		        		   Map<String,String> map = HttpClientHander.getParasMap("msg", instr);
 		        		   String sourceMoreData = HttpClientHander.MethodPostResponse(urlPrex,map);
 		        		   // Appends the cargo rows; its error toasts follow the same rules as the
 		        		   // first-page parse.
 		        		   loadMoreDataCargo(sourceMoreData);
 		        		   
 		        		   sourceAdapter.notifyDataSetChanged(); 

 		        		   proDialog.dismiss();
 		            	   
 		               }   
 		           }, 2000);
 		        }
 		    });
        
        //为推荐运力ListView增加底部加载更多栏
        lines_lstView.addFooterView(loadMoreView);	//在开是加载时，添加“加载更多”按钮
        
    	initializeAdapter();	//初始化适配器
    	lines_lstView.setAdapter(adapter);	//推荐运力绑定适配器
        lines_lstView.setOnScrollListener(this);	//监听滚动事件
        
        // A total of 12 fits one page of 15, so the footer is dropped. A total of 0, as left by a
        // failed parse, also drops it.
        if(datasize <= perPage){
        	lines_lstView.removeFooterView(loadMoreView);
        }
        
        //为ListView添加选择事件
		lines_lstView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			// The start and end ids come from hidden text views in the clicked row, so the row
			// layout must contain sLine_id and eLine_id.
			public void onItemClick(AdapterView<?> parent, View main, int position,long id) 
			{
				TextView tvLine_Name = (TextView)main.findViewById(R.id.line_Name);
				String line_name = tvLine_Name.getText().toString();
				TextView sLine_id = (TextView)main.findViewById(R.id.sLine_id);
				String startid = sLine_id.getText().toString();
				TextView eLine_id = (TextView)main.findViewById(R.id.eLine_id);
				String endid = eLine_id.getText().toString();
				
				Bundle bundle=new Bundle();
				bundle.putString("sLineId",startid);
				bundle.putString("eLineId",endid);
				// The route list opens with no vehicle type filter.
				bundle.putString("VehicleTypeId","");
					Intent intent = new Intent();
					intent.setClass(ListViewTestActivity.this, LinelstView2Activity.class);
					intent.putExtras(bundle);
					startActivity(intent);
					//画面切换
					overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}
		});
		
        
        //为货源推荐ListView增加底部加载更多栏
        source_lstView.addFooterView(sourceLoadMoreView);
        
    	initializeAdapterCargo();	//初始化适配器
    	source_lstView.setAdapter(sourceAdapter);	//货源推荐绑定适配器
        source_lstView.setOnScrollListener(this);	//监听滚动事件
        
        if(datasizeCargo <= perPage){
        	source_lstView.removeFooterView(sourceLoadMoreView);
        }
        
        //为ListView添加选择事件
		source_lstView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			public void onItemClick(AdapterView<?> parent, View main, int position,long id) 
			{
				// Reads the same hidden start and end ids as the capacity list, so the cargo rows
				// must use those view ids too.
				TextView tvLine_Name = (TextView)main.findViewById(R.id.line_Name);
				String line_name = tvLine_Name.getText().toString();
				TextView sLine_id = (TextView)main.findViewById(R.id.sLine_id);
				String startid = sLine_id.getText().toString();
				TextView eLine_id = (TextView)main.findViewById(R.id.eLine_id);
				String endid = eLine_id.getText().toString();
				
				//发送请求货源明细请求ginfolist
				String timeStamp = TimeBean.getCurrentTime();	//获取当前时间戳
				String instr = "";
        		String flag = "ginfolist";
        		String username = "";
        		if(!"".equals(userInf) && userInf != null){
        			username = userInf.split(",")[0];
        		}
        		Intent intent = new Intent();
				Bundle bundle=new Bundle();
        		// Format: timestamp,ginfolist,startid,endid,username, with a trailing comma. The
        		// user name is empty when no one is logged in.
        		instr = timeStamp + "," + flag + "," + startid + "," + endid + "," + username + ",";
				intent.setClass(ListViewTestActivity.this, Cargo2Activity.class);
				// Cargo2Activity gets the ready-made request string and the two route ids.
				bundle.putString("msg", instr);
				bundle.putString("sLineId", startid);
				bundle.putString("eLineId", endid);
				intent.putExtras(bundle);
				startActivity(intent);
				//画面切换
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}
		});
		
		//相关搜索选择城市
		vehicle_city_start.setOnClickListener(new View.OnClickListener() {
		    // The four city fields share one picker activity. Request codes 0 to 3 tell
		    // onActivityResult which name/id pair to fill.
		    public void onClick(View v) {
		    	//收键盘
		    	InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		    	// Closes the soft keyboard before the picker opens over this screen.
		    	imm.hideSoftInputFromWindow(vehicle_city_start.getWindowToken(), 0);
		    	
		    	Intent intent = new Intent();
				intent.setClass(ListViewTestActivity.this, ExpandableActivity.class);
				ListViewTestActivity.this.startActivityForResult(intent, 0);
		    }
		});
		vehicle_city_end.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		    	//收键盘
		    	InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		    	imm.hideSoftInputFromWindow(vehicle_city_end.getWindowToken(), 0);
		    	
		    	Intent intent = new Intent();
				intent.setClass(ListViewTestActivity.this, ExpandableActivity.class);
				ListViewTestActivity.this.startActivityForResult(intent, 1);
		    }
		});
		
		// Codes 2 and 3 belong to the cargo panel's start and end cities.
		cargo_city_start.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		    	//收键盘
		    	InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		    	imm.hideSoftInputFromWindow(cargo_city_start.getWindowToken(), 0);
		    	
		    	Intent intent = new Intent();
				intent.setClass(ListViewTestActivity.this, ExpandableActivity.class);
				ListViewTestActivity.this.startActivityForResult(intent, 2);
		    }
		});
		cargo_city_end.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		    	//收键盘
		    	InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		    	imm.hideSoftInputFromWindow(cargo_city_end.getWindowToken(), 0);
		    	
		    	Intent intent = new Intent();
				intent.setClass(ListViewTestActivity.this, ExpandableActivity.class);
				ListViewTestActivity.this.startActivityForResult(intent, 3);
		    }
		});
		
		//自动完成车辆类型
		List<Vehicle> list = jsonToJavaBeanVehicle();
		String[]  autoString = new String[list.size()];
		for(int i=0;i<list.size();i++){
			autoString[i] = list.get(i).getName();
		}
		ArrayAdapter<String> adapterVehicle = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, autoString);
		autocomplete = (AutoCompleteTextView)findViewById(R.id.vehicle_auto);
		autocomplete.setAdapter(adapterVehicle);
		// A tap opens the full suggestion list without typing, so the field also works as a
		// picker.
		autocomplete.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		    	autocomplete.showDropDown();
		    }
		});
		//为autocomplete添加选择事件，当选择时，收键盘
		autocomplete.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			public void onItemClick(AdapterView<?> parent, View main, int position,long id) 
			{
				//选中后收键盘
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(autocomplete.getWindowToken(), 0);
			}
		});
		
		//相关搜索提交按钮
		searchBtn.setBackgroundResource(R.drawable.search_btn);	//设置相关搜索页按钮图片
		searchBtn.setOnClickListener(new View.OnClickListener() {
		    // Builds a search request from the panel chosen in the spinner and opens SearchResult
		    // with it.
		    public void onClick(View v) {
		    	
		    	String timeStamp = "";		//时间戳
		    	String flag = "";	//标志
		    	String instr = "";//发送串
		    	
		    	Intent intent = new Intent();
		    	Bundle bundle=new Bundle();
				String user_Name = "";
				// The user name is the first comma field of userInf, or empty when no one is
				// logged in.
				if(!"".equals(userInf) && userInf != null){
					user_Name = userInf.split(",")[0];
				}
		    	// For an ArrayAdapter the item id is the position, so 0 is capacity search and 1
		    	// is cargo search. Any other id leaves instr empty.
		    	if(0==spinnerSearchType.getSelectedItemId()){	//运力相关搜索schvinfo
		    		timeStamp = TimeBean.getCurrentTime();	//获取当前时间戳
		    		flag = "schvinfo";
		    		String start_cityid = vehicle_cityId_start.getText().toString();
		            String end_cityid = vehicle_cityId_end.getText().toString();
		            String vehicleTypeName;
		            // The vehicle type is taken from the autocomplete field's text.
		            vehicleTypeName = autocomplete.getText().toString();	//车辆类型
		            // The name is looked up exactly; text not in the table gets null from the map,
		            // and the null goes into both the request and the bundle.
		            String VehicleTypeId = jsonToMapVehicle().get(vehicleTypeName);
		            String key_words = vehicle_key.getText().toString();	//关键字
		            String username = user_Name;
		            // Capacity format:
		            // timestamp,schvinfo,startCityId,endCityId,vehicleTypeId,keywords,username,
		            // with a trailing comma.
		            instr = timeStamp + "," + flag + "," + start_cityid + "," + end_cityid + "," + VehicleTypeId + "," + key_words + "," + username + ",";
		    		bundle.putString("type", "0");
		    		bundle.putString("VehicleTypeId",VehicleTypeId);
		    	}else if(1==spinnerSearchType.getSelectedItemId()){	//货源相关搜索schginfo
		    		timeStamp = TimeBean.getCurrentTime();	//获取当前时间戳
		    		flag = "schginfo";
		            String start_cityid = cargo_cityId_start.getText().toString();
		            String end_cityid = cargo_cityId_end.getText().toString();
		            String key_words = cargo_key.getText().toString();	//关键字
		            String username = user_Name;
		            // Cargo format: timestamp,schginfo,startCityId,endCityId,keywords,username,
		            // with a trailing comma; it has no vehicle type field.
		            instr = timeStamp + "," + flag + "," + start_cityid + "," + end_cityid + "," + key_words + "," + username + ",";
		            bundle.putString("type", "1");
		    	}
		    	
		    	// SearchResult gets "msg" in every case and gets "type" only when one of the two
		    	// branches ran.
		    	intent.setClass(ListViewTestActivity.this, SearchResult.class);
				
				bundle.putString("msg", instr);
				intent.putExtras(bundle);
				startActivity(intent);
				//画面切换
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		    }
		});
    }
    
    //返回车型列表
  	public List<Vehicle> jsonToJavaBeanVehicle(){	
  		// The JSON is parsed on each call. On a JSONException the rows parsed so far are returned
  		// and the error is logged.
  		List<Vehicle> lst = new ArrayList<Vehicle>();
  		try{
  			JSONObject inObj = new JSONObject(vehicleType);
  			JSONArray datas = inObj.getJSONArray("vehicleType");
  			
  			for (int i = 0; i < datas.length(); i++)
  		    {
  				Vehicle p = new Vehicle();
  				// Numeric ids are read back as strings.
  				p.setId(datas.getJSONObject(i).getString("id"));
  		        p.setName(datas.getJSONObject(i).getString("name"));
  		        lst.add(p);
  		    }
  		}catch(JSONException ex){
			Log.e("msg", ex.getMessage());
		}
  		return lst;
  	}
  	//返回车型名称到车型id的映射
  	public Map<String,String> jsonToMapVehicle(){	
  		// Builds a name-to-id map for the search lookup; a repeated name would keep the last id.
  		Map<String,String> map = new HashMap<String, String>();
  		try{
  			JSONObject inObj = new JSONObject(vehicleType);
  			JSONArray datas = inObj.getJSONArray("vehicleType");
  			
  			for (int i = 0; i < datas.length(); i++)
  		    {
  		        map.put(datas.getJSONObject(i).getString("name"),datas.getJSONObject(i).getString("id"));
  		    }
  		}catch(JSONException ex){
			Log.e("msg", ex.getMessage());
		}
  		return map;
  	}
    //选择城市回调函数
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {

	  // Only RESULT_OK reads the extras; any other result leaves the fields unchanged.
	  switch (resultCode) 
	  {
	  		case RESULT_OK://选择城市时返回城市名称和id
	  			// The picker is expected to return "city_name" and "city_id" extras.
	  			Bundle bundle = data.getExtras();
	  			String city_name = bundle.getString("city_name");
	  			String city_id = bundle.getString("city_id");
	  			// Each request code fills one display field and its hidden id field, and the
	  			// search button later reads the hidden id field.
	  			if(requestCode==0){
	  				vehicle_city_start.setText(city_name);
	  				vehicle_cityId_start.setText(city_id);
	  			}else if(1==requestCode){
	  				vehicle_city_end.setText(city_name);
	  				vehicle_cityId_end.setText(city_id);
	  			}else if(2==requestCode){
	  				cargo_city_start.setText(city_name);
	  				cargo_cityId_start.setText(city_id);
	  			}else if(3==requestCode){
	  				cargo_city_end.setText(city_name);
	  				cargo_cityId_end.setText(city_id);
	  			}
	  			break;
	  		//RESULT_CANCELED，这里什么也不做
	  		default:
	  			break;
	  }
   }
    
    //初始化adapter,从application取推荐运力数据
    private void initializeAdapter(){

    	// The first page was fetched before this screen opened and cached in the application
    	// object as a JSON string.
    	String postStr = ((pubParamsApplication) getApplicationContext()).getLinesData();
        
    	JSONObject inObj;
		try {
			
			inObj = new JSONObject(postStr);
			
			// Only result "1" counts as success. It sets datasize from "count" and builds a fresh
			// adapter from the "data" array.
			if(inObj.has("result") && "1".equals(inObj.getString("result"))){
				String datasize_result = inObj.getString("count");
	        	datasize = Integer.valueOf(datasize_result);
	        	
				JSONArray lineArrObj = inObj.getJSONArray("data");
				List<Lines> linesArry = new ArrayList<Lines>();
				for (int i = 0; i < lineArrObj.length(); i++){
					Lines lines = new Lines();
					lines.setStart_id(lineArrObj.getJSONObject(i).getString("startid"));
					lines.setEnd_id(lineArrObj.getJSONObject(i).getString("endid"));
					lines.setLine_Name(lineArrObj.getJSONObject(i).getString("linename"));	
					// The company count is shown wrapped, e.g. corpcnt "3" becomes "(3)家  ".
					lines.setCmpcnt("(" + lineArrObj.getJSONObject(i).getString("corpcnt") + ")家  ");	//配货公司
					lines.setsCarcnt(lineArrObj.getJSONObject(i).getString("startcnt"));	//起点车辆数
					lines.settCarcnt(lineArrObj.getJSONObject(i).getString("vehiclecnt"));	//车辆数
					linesArry.add(lines);
				}
				adapter = new PaginationAdapter(linesArry,this);
				// The return skips the error toasts. Every other path leaves adapter null, which
				// disables the load-more button.
				return;
	        }else if(inObj.has("status") && "2".equals(inObj.getString("status"))){
	            //没有连接上
	        	Toast.makeText(ListViewTestActivity.this, "网络连接失败，请检查网络", Toast.LENGTH_LONG).show();
	        }
	        // msgDesc "0" and "1" map to fixed messages; any other value is shown verbatim.
	        if(inObj.has("msgDesc")){
	        	String ret = inObj.getString("msgDesc");
	        	String err="";
	        	if("0".equals(ret)){
	        		err = "连接串验证失败";
	        	}else if("1".equals(ret)){
	        		err = "数据库执行错误";
	        	}else{
	        		err = ret;
				}
	        	Toast.makeText(ListViewTestActivity.this, err, Toast.LENGTH_LONG).show();
	        }

		} catch (JSONException ex) {
			Log.e("msg", ex.getMessage());
		}
    }
    
    /**
     * Same parsing as initializeAdapter, but each row is appended with addNewsItem and datasize is
     * left unchanged.
     */
    private void loadMoreData(String lineJsonData){
    	
    	JSONObject inObj;
		try {
			
			inObj = new JSONObject(lineJsonData);
			if(inObj.has("result") && "1".equals(inObj.getString("result"))){
				
				JSONArray lineArrObj = inObj.getJSONArray("data");
				for (int i = 0; i < lineArrObj.length(); i++){
					Lines lines = new Lines();
					lines.setStart_id(lineArrObj.getJSONObject(i).getString("startid"));
					lines.setEnd_id(lineArrObj.getJSONObject(i).getString("endid"));
					lines.setLine_Name(lineArrObj.getJSONObject(i).getString("linename"));	
					lines.setCmpcnt("(" + lineArrObj.getJSONObject(i).getString("corpcnt") + ")家  ");	//配货公司
					lines.setsCarcnt(lineArrObj.getJSONObject(i).getString("startcnt"));	//起点车辆数
					lines.settCarcnt(lineArrObj.getJSONObject(i).getString("vehiclecnt"));	//车辆数
					adapter.addNewsItem(lines);
				}
				return;
	        }else if(inObj.has("status") && "2".equals(inObj.getString("status"))){
	            //没有连接上
	        	Toast.makeText(ListViewTestActivity.this, "网络连接失败，请检查网络", Toast.LENGTH_LONG).show();
	        }
	        if(inObj.has("msgDesc")){
	        	String ret = inObj.getString("msgDesc");
	        	String err="";
	        	if("0".equals(ret)){
	        		err = "连接串验证失败";
	        	}else if("1".equals(ret)){
	        		err = "数据库执行错误";
	        	}else{
	        		err = ret;
				}
	        	Toast.makeText(ListViewTestActivity.this, err, Toast.LENGTH_LONG).show();
	        }

		} catch (JSONException ex) {
			Log.e("msg", ex.getMessage());
		}
    }
    
    //初始化adapterCargo,从application取货源推荐数据
    private void initializeAdapterCargo(){

    	// Cargo counterpart of initializeAdapter. It reads the cached source data and keeps only
    	// the ids, the route name and ginfocnt for each row.
    	String postStr = ((pubParamsApplication) getApplicationContext()).getSourceData();
        
    	JSONObject inObj;
		try {
			
			inObj = new JSONObject(postStr);
			
			if(inObj.has("result") && "1".equals(inObj.getString("result"))){
				String datasize_result = inObj.getString("count");
	        	// The cargo total drives the cargo footer removal and the end-of-data check in
	        	// onScroll.
	        	datasizeCargo = Integer.valueOf(datasize_result);
	        	
				JSONArray lineArrObj = inObj.getJSONArray("data");
				List<Lines> linesArry = new ArrayList<Lines>();
				for (int i = 0; i < lineArrObj.length(); i++){
					Lines lines = new Lines();
					lines.setStart_id(lineArrObj.getJSONObject(i).getString("startid"));
					lines.setEnd_id(lineArrObj.getJSONObject(i).getString("endid"));
					lines.setLine_Name(lineArrObj.getJSONObject(i).getString("linename"));	
					lines.setGinfocnt(lineArrObj.getJSONObject(i).getString("ginfocnt"));	//货源数
					linesArry.add(lines);
				}
				// On failure sourceAdapter stays null, which makes the cargo load-more button do
				// nothing.
				sourceAdapter = new PaginationAdapterCargo(linesArry,this);
				return;
	        }else if(inObj.has("status") && "2".equals(inObj.getString("status"))){
	            //没有连接上
	        	Toast.makeText(ListViewTestActivity.this, "网络连接失败，请检查网络", Toast.LENGTH_LONG).show();
	        }
	        if(inObj.has("msgDesc")){
	        	String ret = inObj.getString("msgDesc");
	        	String err="";
	        	if("0".equals(ret)){
	        		err = "连接串验证失败";
	        	}else if("1".equals(ret)){
	        		err = "数据库执行错误";
	        	}else{
	        		err = ret;
				}
	        	Toast.makeText(ListViewTestActivity.this, err, Toast.LENGTH_LONG).show();
	        }

		} catch (JSONException ex) {
			Log.e("msg", ex.getMessage());
		}
    }
    
    //加载更多货源推荐数据
    private void loadMoreDataCargo(String lineJsonData){
    	
    	JSONObject inObj;
		try {
			
			inObj = new JSONObject(lineJsonData);
			if(inObj.has("result") && "1".equals(inObj.getString("result"))){
				
				JSONArray lineArrObj = inObj.getJSONArray("data");
				for (int i = 0; i < lineArrObj.length(); i++){
					Lines lines = new Lines();
					lines.setStart_id(lineArrObj.getJSONObject(i).getString("startid"));
					lines.setEnd_id(lineArrObj.getJSONObject(i).getString("endid"));
					lines.setLine_Name(lineArrObj.getJSONObject(i).getString("linename"));	
					lines.setGinfocnt(lineArrObj.getJSONObject(i).getString("ginfocnt"));	//货源数
					sourceAdapter.addNewsItem(lines);
				}
				return;
	        }else if(inObj.has("status") && "2".equals(inObj.getString("status"))){
	            //没有连接上
	        	Toast.makeText(ListViewTestActivity.this, "网络连接失败，请检查网络", Toast.LENGTH_LONG).show();
	        }
	        if(inObj.has("msgDesc")){
	        	String ret = inObj.getString("msgDesc");
	        	String err="";
	        	if("0".equals(ret)){
	        		err = "连接串验证失败";
	        	}else if("1".equals(ret)){
	        		err = "数据库执行错误";
	        	}else{
	        		err = ret;
				}
	        	Toast.makeText(ListViewTestActivity.this, err, Toast.LENGTH_LONG).show();
	        }

		} catch (JSONException ex) {
			Log.e("msg", ex.getMessage());
		}
    	
    }
    
    //滚动，判断是否加载完成
    @Override  
    public void onScroll(AbsListView view, int firstVisibleItem,  int visibleItemCount, int totalItemCount) {  
    	this.visibleItemCount = visibleItemCount;  
        visibleLastIndex = firstVisibleItem + visibleItemCount - 1;  
        
        // tabId, not the view argument, picks the list, so a scroll event is checked only against
        // the list of the visible tab.
        if("lines".equals(tabId) && totalItemCount == datasize+1){
        	lines_lstView.removeFooterView(loadMoreView);
        	Toast.makeText(ListViewTestActivity.this, "数据全部加载完!", Toast.LENGTH_LONG).show();
        }
        if("source".equals(tabId) && totalItemCount == datasizeCargo+1){
        	source_lstView.removeFooterView(sourceLoadMoreView);
        	Toast.makeText(ListViewTestActivity.this, "数据全部加载完!", Toast.LENGTH_LONG).show();
        }
    }  
      
    //滚动状态改变 
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
        // With no adapter the index is -1, so lastIndex below comes out 0.
        int itemsLastIndex = adapter == null ? -1 : adapter.getCount() - 1;    //数据集最后一项的索引
        // On the cargo tab the cargo adapter's count replaces the capacity one.
        if("source".equals(tabId)){
        	itemsLastIndex = sourceAdapter == null ? -1 : sourceAdapter.getCount() - 1;
        }
        
        // One is added for the footer row that follows the data rows.
        int lastIndex = itemsLastIndex + 1;             //加上底部的loadMoreView项
	}
}
