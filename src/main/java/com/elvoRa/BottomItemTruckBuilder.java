/*
 * Builds the five-tab bottom bar for the truck screens of a host Activity, with the same width
 * split and tab highlighting as the other bottom bar but no login check. getBottomItemView
 * inflates the bar, sizes each tab to a fifth of screen width and attaches the listeners. Four
 * tabs open MainMenuActivity, MapbarDemo, TruckHisLocus or TruckCollections and finish the host,
 * and the exit tab hands off to AppExit. Before navigating, the TruckCollections tab posts the
 * user code and database file name on a new thread, stores the reply, and resets the truck date
 * flag and tab tag in the application object.
 */
package com.elvoRa;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;

import java.util.Map;

import util.HttpClientHander;

public class BottomItemTruckBuilder {
	
	private Activity activity;
	
	//底部菜单
	private LinearLayout txMainMenu;
	private LinearLayout txSingleCarMonitor;
	private LinearLayout txTruckHistory;
	private LinearLayout txTrucksCllect;
	private LinearLayout txExitMenu;
	
	private String userInf = "";
	private Handler handler = new Handler();
	/**
	 * The truck-collection request endpoint is the code prefix with the GetLocationDate path
	 * appended, built once at construction.
	 */
	private final String urlPrex = new UrlBean().getUrlPrex_code()+"/GetLocationDate";
	
	public BottomItemTruckBuilder(Activity activity){
		this.activity = activity;
	}
	
	/**
	 * Inflates bottom_item_truck and must run before any tap, since it fills the tab fields the
	 * listeners use. The returned view is not attached to any parent.
	 */
	public View getBottomItemView(){
		//读取应用级的用户信息
		userInf = ((pubParamsApplication)activity.getApplicationContext()).getUserInfo();
		View view = activity.getLayoutInflater().inflate(R.layout.bottom_item_truck, null);
		txMainMenu = (LinearLayout)view.findViewById(R.id.tvMainMenu);
		txSingleCarMonitor = (LinearLayout)view.findViewById(R.id.tvSingleCarMonitor);
		txTruckHistory = (LinearLayout)view.findViewById(R.id.tvTruckHistory);
		txTrucksCllect = (LinearLayout)view.findViewById(R.id.tvTrucksCllect);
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
		
		// Integer division gives every tab the same width, e.g. a 720-pixel-wide screen gives 144
		// per tab; each tab's height fills its parent.
		txMainMenu.setLayoutParams(new LinearLayout.LayoutParams(wPixels / 5, LinearLayout.LayoutParams.FILL_PARENT));
		txSingleCarMonitor.setLayoutParams(new LinearLayout.LayoutParams(wPixels / 5, LinearLayout.LayoutParams.FILL_PARENT));
		txTruckHistory.setLayoutParams(new LinearLayout.LayoutParams(wPixels / 5, LinearLayout.LayoutParams.FILL_PARENT));
		txTrucksCllect.setLayoutParams(new LinearLayout.LayoutParams(wPixels / 5, LinearLayout.LayoutParams.FILL_PARENT));
		txExitMenu.setLayoutParams(new LinearLayout.LayoutParams(wPixels / 5, LinearLayout.LayoutParams.FILL_PARENT));
		
		txMainMenu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The tapped tab gets the pressed drawable, and the other four get a fully
				// transparent colour (alpha byte 00). Each listener repeats this with its own tab
				// first.
				txMainMenu.setBackgroundResource(R.drawable.bg_bottom_down);
				txSingleCarMonitor.setBackgroundColor(Color.parseColor("#00323232"));
				txTruckHistory.setBackgroundColor(Color.parseColor("#00323232"));
				txTrucksCllect.setBackgroundColor(Color.parseColor("#00323232"));
				txExitMenu.setBackgroundColor(Color.parseColor("#00323232"));
				
				Intent intent = new Intent();
				// Unlike the other bottom bar, this tab always opens MainMenuActivity without
				// checking the login state.
				intent.setClass(activity, MainMenuActivity.class);
				activity.startActivity(intent);
				activity.finish();
			}
		});
		
		txSingleCarMonitor.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					txSingleCarMonitor.setBackgroundResource(R.drawable.bg_bottom_down);
					txMainMenu.setBackgroundColor(Color.parseColor("#00323232"));
					txTruckHistory.setBackgroundColor(Color.parseColor("#00323232"));
					txTrucksCllect.setBackgroundColor(Color.parseColor("#00323232"));
					txExitMenu.setBackgroundColor(Color.parseColor("#00323232"));
					
					Intent intent = new Intent();
					intent.setClass(activity, MapbarDemo.class);
					activity.startActivity(intent);
					activity.finish();
				}
		});
		
		txTruckHistory.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						txTruckHistory.setBackgroundResource(R.drawable.bg_bottom_down);
						txSingleCarMonitor.setBackgroundColor(Color.parseColor("#00323232"));
						txMainMenu.setBackgroundColor(Color.parseColor("#00323232"));
						txTrucksCllect.setBackgroundColor(Color.parseColor("#00323232"));
						txExitMenu.setBackgroundColor(Color.parseColor("#00323232"));
						
						Intent intent = new Intent();
						intent.setClass(activity, TruckHisLocus.class);
						activity.startActivity(intent);
						activity.finish();
					}
		});
		
		txTrucksCllect.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						txTrucksCllect.setBackgroundResource(R.drawable.bg_bottom_down);
						txSingleCarMonitor.setBackgroundColor(Color.parseColor("#00323232"));
						txTruckHistory.setBackgroundColor(Color.parseColor("#00323232"));
						txMainMenu.setBackgroundColor(Color.parseColor("#00323232"));
						txExitMenu.setBackgroundColor(Color.parseColor("#00323232"));
						
				        String title="请稍等", message="正在获取车辆统计数据";
						
						proDialog = new ProgressDialog(activity);
						proDialog.setTitle(title);
						proDialog.setMessage(message);
						proDialog.setCancelable(true);
						// The dialog is shown on the click thread before the worker starts. It is
						// cancelable, but cancelling does not stop the worker or its navigation.
						proDialog.show();
						// The POST runs on a separate thread so the click handler returns at once.
						new Thread(){
							public void run(){
								//车辆统计的条件串：用户编码,数据库文件名
								String userCode = ((pubParamsApplication) activity.getApplicationContext()).getUserCode();
								String dbFileName = ((pubParamsApplication) activity.getApplicationContext()).getDbFileName();
								// The query is the user code and database file name joined by a
								// comma, e.g. "c01,db1", sent as the msg form parameter.
								Map<String,String> map = HttpClientHander.getParasMap("msg", userCode+","+dbFileName);
								String postStr = HttpClientHander.MethodPostResponse(urlPrex, map);
								

								((pubParamsApplication) activity.getApplicationContext()).setTruckCollection(postStr);
								((pubParamsApplication) activity.getApplicationContext()).setTruckDateFlag(0);
								//初始化tab标识
								((pubParamsApplication) activity.getApplicationContext()).setTabTag("");
								
								  Intent intent=new Intent();
								  intent.setClass(activity, TruckCollections.class);
								  activity.startActivity(intent);
								  // Dismissed after startActivity and before finish. It reads the
								  // field, so it dismisses the dialog from the latest tap.
								  proDialog.dismiss();
								  activity.finish();
							}
						}.start();
					}
		});
		
		txExitMenu.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						txExitMenu.setBackgroundResource(R.drawable.bg_bottom_down);
						txSingleCarMonitor.setBackgroundColor(Color.parseColor("#00323232"));
						txTruckHistory.setBackgroundColor(Color.parseColor("#00323232"));
						txTrucksCllect.setBackgroundColor(Color.parseColor("#00323232"));
						txMainMenu.setBackgroundColor(Color.parseColor("#00323232"));
						
						//退出当前应用
						AppExit exit = new AppExit(activity);
						// Exit is handed to AppExit for this Activity; no screen is started here.
						exit.close();
					}
		});
		
		return view;
	}
	
	/**
	 * Assigned on each tap of the collection tab and read by the worker thread when it finishes.
	 */
	private ProgressDialog proDialog;
}
