/*
 * Builds a five-tab bottom menu bar for a host Activity and connects each tab to a navigation
 * action. getBottomItemView inflates the bar, caches the user string from the application object,
 * sizes each tab to a fifth of screen width, and attaches click listeners. Each listener
 * highlights the tapped tab and clears the others before acting. Three tabs branch on whether the
 * cached user string is empty. The search tab calls toSearch, which runs two server requests after
 * a delay, stores both replies in the application object and opens the list screen. Every tab that
 * opens another screen also finishes the host Activity.
 */
package com.elvoRa;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;

import java.util.Map;

import util.HttpClientHander;
import util.TimeBean;

public class BottomItemBuilder {
	
	/**
	 * The host Activity, used to inflate the layout, read screen metrics, reach the application
	 * object and act as the context for every Intent and dialog; it is also the Activity finished
	 * after navigation.
	 */
	private Activity activity;
	
	//底部菜单
	private LinearLayout txMainMenu;
	private LinearLayout txYunSearch;
	private LinearLayout txYunMenu;
	private LinearLayout txCodeMenu;
	private LinearLayout txExitMenu;
	
	/**
	 * Copied from the application object on each getBottomItemView call; empty or null means not
	 * logged in. toSearch also reads it, so calling toSearch before getBottomItemView takes the
	 * not-logged-in branch with the initial empty string.
	 */
	private String userInf = "";
	private Handler handler = new Handler();
	/**
	 * Endpoint for both toSearch posts, read once when the builder is constructed.
	 */
	private final String urlPrex = new UrlBean().getUrlPrex_e6yun();
	
	public BottomItemBuilder(Activity activity){
		this.activity = activity;
	}
	
	/**
	 * Must run before any tab is tapped, since it fills the tab fields the listeners use. The
	 * listeners read userInf at click time, so a later call refreshes the login state they see.
	 * The returned view is inflated with a null parent and is left for the caller to attach.
	 */
	public View getBottomItemView(){
		//读取应用级的用户信息
		userInf = ((pubParamsApplication)activity.getApplicationContext()).getUserInfo();
		View view = activity.getLayoutInflater().inflate(R.layout.bottom_item, null);
		txMainMenu = (LinearLayout)view.findViewById(R.id.tvMainMenu);
		txYunSearch = (LinearLayout)view.findViewById(R.id.tvYunSearch);
		txYunMenu = (LinearLayout)view.findViewById(R.id.tvYunMenu);
		txCodeMenu = (LinearLayout)view.findViewById(R.id.tvCodeMenu);
		txExitMenu = (LinearLayout)view.findViewById(R.id.tvExitMenu);
		
		//按分辨率来进行布局
		DisplayMetrics dm=new DisplayMetrics ();
		int w, h;
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int wPixels = dm.widthPixels;
		int hPixels = dm.heightPixels;
		float den = dm.density;
		
		w = (int)(wPixels*den);
		h = (int)(hPixels*den);
		
		// Integer division gives every tab the same width: a 1080-pixel-wide screen gives 216 per
		// tab, and a 1082-pixel screen also gives 216, leaving 2 pixels unused. Each tab's height
		// fills its parent.
		txMainMenu.setLayoutParams(new LinearLayout.LayoutParams(wPixels / 5, LinearLayout.LayoutParams.FILL_PARENT));
		txYunSearch.setLayoutParams(new LinearLayout.LayoutParams(wPixels / 5, LinearLayout.LayoutParams.FILL_PARENT));
		txYunMenu.setLayoutParams(new LinearLayout.LayoutParams(wPixels / 5, LinearLayout.LayoutParams.FILL_PARENT));
		txCodeMenu.setLayoutParams(new LinearLayout.LayoutParams(wPixels / 5, LinearLayout.LayoutParams.FILL_PARENT));
		txExitMenu.setLayoutParams(new LinearLayout.LayoutParams(wPixels / 5, LinearLayout.LayoutParams.FILL_PARENT));
		
		txMainMenu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// All five listeners follow this pattern: the tapped tab gets the pressed
				// drawable, and the other four get a colour whose 00 alpha byte makes it fully
				// transparent.
				txMainMenu.setBackgroundResource(R.drawable.bg_bottom_down);
				txYunSearch.setBackgroundColor(Color.parseColor("#00323232"));
				txYunMenu.setBackgroundColor(Color.parseColor("#00323232"));
				txCodeMenu.setBackgroundColor(Color.parseColor("#00323232"));				
				txExitMenu.setBackgroundColor(Color.parseColor("#00323232"));
				
				Intent intent = new Intent();
				// "".equals returns false for null, so both an empty and a null userInf count as
				// not logged in. Logged-out users go to MainItemActivity and logged-in users go to
				// MainMenuActivity.
				if("".equals(userInf)||userInf==null){
					intent.setClass(activity, MainItemActivity.class);
					activity.startActivity(intent);
				}else{
					intent.setClass(activity, MainMenuActivity.class);
					activity.startActivity(intent);
				}
				// Runs on both branches, so the host screen is removed only after the new one has
				// been started.
				activity.finish();
			}
		});
		
		txYunSearch.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					txYunSearch.setBackgroundResource(R.drawable.bg_bottom_down);
					txMainMenu.setBackgroundColor(Color.parseColor("#00323232"));
					txYunMenu.setBackgroundColor(Color.parseColor("#00323232"));
					txCodeMenu.setBackgroundColor(Color.parseColor("#00323232"));
					txExitMenu.setBackgroundColor(Color.parseColor("#00323232"));
					
					// toSearch saves the "search" tag in the application object before the
					// requests start.
					toSearch("search");
				}
		});
		
		txYunMenu.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						txYunMenu.setBackgroundResource(R.drawable.bg_bottom_down);
						txYunSearch.setBackgroundColor(Color.parseColor("#00323232"));
						txMainMenu.setBackgroundColor(Color.parseColor("#00323232"));
						txCodeMenu.setBackgroundColor(Color.parseColor("#00323232"));
						txExitMenu.setBackgroundColor(Color.parseColor("#00323232"));
						
						Intent intent = new Intent();
						// When not logged in, nothing opens yet. The dialog's login button starts
						// Logon and finishes the host, while cancel only closes the dialog and
						// leaves the current screen in place.
						if("".equals(userInf)||userInf==null){
							new AlertDialog.Builder(activity).setMessage("您还没有登录!!")
							.setPositiveButton("登录", new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									Intent intent = new Intent(activity, Logon.class);
									activity.startActivity(intent);
									activity.finish();
								}
							})
							.setNegativeButton("取消", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {   
				                    // 取消 
									dialog.cancel();
				                }   
								}).show();
							
						}else{
							intent.setClass(activity, YunlstViewActivity.class);
							activity.startActivity(intent);
							activity.finish();
						}
					}
		});
		
		txCodeMenu.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						txCodeMenu.setBackgroundResource(R.drawable.bg_bottom_down);
						txYunSearch.setBackgroundColor(Color.parseColor("#00323232"));
						txYunMenu.setBackgroundColor(Color.parseColor("#00323232"));
						txMainMenu.setBackgroundColor(Color.parseColor("#00323232"));
						txExitMenu.setBackgroundColor(Color.parseColor("#00323232"));
						
						Intent intent = new Intent();
						// Same login gate as the txYunMenu listener, but a logged-in user is sent
						// to LenglstViewActivity.
						if("".equals(userInf)||userInf==null){
							new AlertDialog.Builder(activity).setMessage("您还没有登录!!")
							.setPositiveButton("登录", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {   
				                    // 确定   
									Intent intent = new Intent(activity, Logon.class);
									activity.startActivity(intent);
									activity.finish();
				                }  
							})
							.setNegativeButton("取消", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {   
				                    // 取消 
									dialog.cancel();
				                }   
								}).show();
						}else{
							intent.setClass(activity, LenglstViewActivity.class);
							activity.startActivity(intent);
							activity.finish();
						}
					}
		});
		
		txExitMenu.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						txExitMenu.setBackgroundResource(R.drawable.bg_bottom_down);
						txYunSearch.setBackgroundColor(Color.parseColor("#00323232"));
						txYunMenu.setBackgroundColor(Color.parseColor("#00323232"));
						txCodeMenu.setBackgroundColor(Color.parseColor("#00323232"));
						txMainMenu.setBackgroundColor(Color.parseColor("#00323232"));
						
						//退出当前应用
						new AppExit(activity).close();
					}
		});
		
		return view;
	}
	
	/**
	 * Saves tabString as the tab tag and shows a progress dialog. After 2000 ms, a Handler bound
	 * to the calling thread runs two POSTs: first the vinfo query, stored with setLinesData, then
	 * the ginfo query, stored with setSourceData. Only after both does it start
	 * ListViewTestActivity, finish the host and dismiss the dialog.
	 */
	public void toSearch(String tabString){
		((pubParamsApplication) activity.getApplicationContext()).setYunTabTag(tabString);
        String title="请稍等", message="正在获取运力货源数据";
		
		proDialog = new ProgressDialog(activity);
		proDialog.setTitle(title);
		proDialog.setMessage(message);
		// The user can dismiss the dialog with back, but the delayed runnable is not removed, so
		// the requests and navigation still run.
		proDialog.setCancelable(true);
		proDialog.show();
		//延时请求货源线路数据
		(new Handler()).postDelayed(new Runnable(){
	    	 public void run(){
	    		 //实时的经纬度
	    		  GetLocalLonLat getter = new GetLocalLonLat();
			      Map<String, Double> localMap = getter.getLocalLonLat(activity);
			      // If the map lacks a key, the Double is null, and string concatenation then
			      // writes "null" into the query.
			      Double localLon = localMap.get("lon");
			      Double localLat = localMap.get("lat");

			      String currTime = TimeBean.getCurrentTime();
			      //公共运力的条件串
			      String instr = currTime+",localvinfo,"+localLon+","+localLat+",1";
				  if(!"".equals(userInf)&&userInf!=null){
			    	  // A logged-in user switches the query to commvinfo, keyed by the first
			    	  // comma-separated field of userInf, so "u01,x" yields "T,commvinfo,u01,1"
			    	  // and no coordinates are sent.
			    	  String userName = userInf.split(",")[0];
			    	  instr = currTime+",commvinfo,"+userName+",1";
				  }
				  //公共
				  Map<String,String> map = HttpClientHander.getParasMap("msg", instr);
				  // Sent as a single form parameter named msg; the reply string is stored in the
				  // application object as returned.
				  String postStr = HttpClientHander.MethodPostResponse(urlPrex, map);
				  			  
				  ((pubParamsApplication) activity.getApplicationContext()).setLinesData(postStr);
				  
				  //公共货源的条件串
				  instr = currTime+",localginfo,"+localLon+","+localLat+",1";
				  if(!"".equals(userInf)&&userInf!=null){
					    String userName = userInf.split(",")[0];
					  	instr = currTime+",commginfo,"+userName+",1";
				  }
				 //公共
				 map = HttpClientHander.getParasMap("msg", instr);
				 postStr = HttpClientHander.MethodPostResponse(urlPrex, map);
				  			  
				 ((pubParamsApplication) activity.getApplicationContext()).setSourceData(postStr);
				  
				  Intent intent=new Intent();
				  intent.setClass(activity, ListViewTestActivity.class);
				  activity.startActivity(intent);
				  activity.finish();
				  
				  // Dismissed only after finish() has been called on the host Activity.
				  proDialog.dismiss();
	    	 }
		 }, 2000);
	}
	
	/**
	 * Created anew on each toSearch call and read by the delayed runnable when it fires. If
	 * toSearch is called twice before the first runnable fires, that runnable dismisses the newer
	 * dialog.
	 */
	private ProgressDialog proDialog;
}
