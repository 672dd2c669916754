/*
 * An Android dashboard screen that fetches counts of orders, waybills and trucks from a server and
 * shows them on tiles that open filtered list screens. onCreate builds the layout and bottom bar,
 * shows a cancelable progress dialog and posts a delayed task. That task runs initData, which
 * posts the user name and database file name to the server and writes the returned counts into
 * TextViews, then dismisses the dialog and calls addClick to attach the tile listeners. Every
 * listener reuses the shared intent and bundle fields. onDestroy drops the pending task if the
 * screen closes before it runs.
 */
package com.elvoRa;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import util.HttpClientHander;

public class LenglstViewActivity extends Activity implements AbsListView.OnScrollListener {

	/**
	 * Comma-separated user string read from the application object in onCreate; initData uses only
	 * its first field, as the user name.
	 */
	private String user_Inf;
	/**
	 * Endpoint that initData posts to, formed from the UrlBean prefix plus the collection-data
	 * path.
	 */
	private final String url=new UrlBean().getUrlPrex_code()+"/getCodeCollectionData";
	private LinearLayout codeLstBottomLay;
	/**
	 * Scratch reference that addClick reassigns for each tile; each listener is attached before
	 * the next lookup, so the field ends up holding the last tile.
	 */
	private LinearLayout lay;
	private ProgressDialog proDialog;
	private Handler handler=new Handler();
	/**
	 * Shared by every tile listener: setClass retargets it on each click, and putExtras merges the
	 * bundle into its existing extras.
	 */
	Intent intent = new Intent();
	/**
	 * Also shared, so keys pile up across clicks; after tapping an order tile and then a waybill
	 * tile, the bundle carries both "orderStatus" and "status".
	 */
	Bundle bundle=new Bundle();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// This layout must contain every tile id used in addClick and every count id used in
		// initData, or findViewById returns null and the calls on it throw.
		setContentView(R.layout.leng_list_item);
		codeLstBottomLay=(LinearLayout)findViewById(R.id.codeLstBottom);
		codeLstBottomLay.addView(new BottomItemBuilder(LenglstViewActivity.this).getBottomItemView());
		// Works only if the manifest's Application class is pubParamsApplication; any other class
		// makes this cast throw ClassCastException.
		pubParamsApplication pubParams = (pubParamsApplication) getApplicationContext();
		user_Inf = pubParams.getUserInfo();
		ActivityManager.getScreenManager().pushActivity(this);
		proDialog = new ProgressDialog(LenglstViewActivity.this);
		String title="请稍等";
		String message="正在加载冷链列表";
		proDialog.setTitle(title);
		proDialog.setMessage(message);
		// Back can close the dialog early, but the delayed task still runs, and dismissing an
		// already closed dialog does nothing.
		proDialog.setCancelable(true);
		proDialog.show();
		// load the counts and wire up the entries after a short delay
		// The Handler posts to the main thread, so the request in initData and all view updates
		// run there, 2000 ms after onCreate. Click listeners are attached only after the counts
		// load, so taps before then do nothing.
		handler.postDelayed(new Runnable(){
			@Override
			public void run() {
				// Counts are filled before the dialog closes; the listeners are attached last, so
				// they are bound only after initData returns.
				initData();
				proDialog.dismiss();
				addClick();
			}
		}, 2000);
		
	}


	/**
	 * Binds sixteen tiles: six order tiles send "orderStatus" to CodeOrderInfActivity, six waybill
	 * tiles send "status" to WayBillResult, and four truck tiles send "trucksStatus" to
	 * TrucksInfoActivity, each also sending "headTile" as the heading. Status codes are passed as
	 * strings exactly as written, for example "58" for completed waybills.
	 */
	public void addClick(){	
		lay=(LinearLayout)findViewById(R.id.lay_zdd);
		lay.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
                bundle.putString("orderStatus", "-1");
                bundle.putString("headTile", "总订单");
				// The target class must be set on each click because a tile from another group may
				// have retargeted the shared intent.
				intent.setClass(LenglstViewActivity.this, CodeOrderInfActivity.class);	    
				intent.putExtras(bundle);
				startActivity(intent);
			}				
		});
		//待审核
		lay=(LinearLayout)findViewById(R.id.lay_dsh);
		lay.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
		                bundle.putString("orderStatus", "1");
		                bundle.putString("headTile", "待审核订单");
				intent.setClass(LenglstViewActivity.this, CodeOrderInfActivity.class);	    
				intent.putExtras(bundle);
				startActivity(intent);	
			
			}	
			
		});
		//已审核
		lay=(LinearLayout)findViewById(R.id.lay_ysh);
		lay.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
		                bundle.putString("orderStatus", "2");
		                bundle.putString("headTile", "已审核订单");
				intent.setClass(LenglstViewActivity.this, CodeOrderInfActivity.class);	    
				intent.putExtras(bundle);
				startActivity(intent);	
			
			}				
			
		});
		//待运输
		lay=(LinearLayout)findViewById(R.id.lay_dys);
		lay.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
		                bundle.putString("orderStatus", "3");
		                bundle.putString("headTile", "待运输订单");
				intent.setClass(LenglstViewActivity.this, CodeOrderInfActivity.class);	    
				intent.putExtras(bundle);
				startActivity(intent);	
			
			}
			
		});
		//正运输
		lay=(LinearLayout)findViewById(R.id.lay_zys);
		lay.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
		                bundle.putString("orderStatus", "5");
		                bundle.putString("headTile", "正常运输订单");
				intent.setClass(LenglstViewActivity.this, CodeOrderInfActivity.class);	    
				intent.putExtras(bundle);
				startActivity(intent);	
			
			}
			
		});
		//已完成
		lay=(LinearLayout)findViewById(R.id.lay_ywc);
		lay.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
		                bundle.putString("orderStatus", "6");
		                bundle.putString("headTile", "已完成订单");
				intent.setClass(LenglstViewActivity.this, CodeOrderInfActivity.class);	    
				intent.putExtras(bundle);
				startActivity(intent);	
			
			}
			
		});
		//总运单
		lay=(LinearLayout)findViewById(R.id.lay_zyd);
		lay.setOnClickListener(new View.OnClickListener(){
	
				@Override
				public void onClick(View v) {
			                // Waybill tiles use the key "status" rather than "orderStatus", so the
			                // next screen reads a different extra.
			                bundle.putString("status", "-1");
			                bundle.putString("headTile", "总运单");
					intent.setClass(LenglstViewActivity.this, WayBillResult.class);	    
					intent.putExtras(bundle);
					startActivity(intent);	
				
				}
				
			});
		//待派车
		lay=(LinearLayout)findViewById(R.id.lay_dpc);
		lay.setOnClickListener(new View.OnClickListener(){
	
				@Override
				public void onClick(View v) {
			                bundle.putString("status", "1");
			                bundle.putString("headTile", "待派车运单");
					intent.setClass(LenglstViewActivity.this, WayBillResult.class);	    
					intent.putExtras(bundle);
					startActivity(intent);	
				
				}
				
			});
		//已派车
		lay=(LinearLayout)findViewById(R.id.lay_ypc);
		lay.setOnClickListener(new View.OnClickListener(){
	
				@Override
				public void onClick(View v) {
			                bundle.putString("status", "2");
			                bundle.putString("headTile", "已派车运单");
					intent.setClass(LenglstViewActivity.this, WayBillResult.class);	    
					intent.putExtras(bundle);
					startActivity(intent);	
				
				}
				
			});
		//已接受
		lay=(LinearLayout)findViewById(R.id.lay_yjs);
		lay.setOnClickListener(new View.OnClickListener(){
	
				@Override
				public void onClick(View v) {
			                bundle.putString("status", "3");
			                bundle.putString("headTile", "已接受运单");
					intent.setClass(LenglstViewActivity.this, WayBillResult.class);	    
					intent.putExtras(bundle);
					startActivity(intent);	
				
				}
				
			});
		//已执行
		lay=(LinearLayout)findViewById(R.id.lay_yzx);
		lay.setOnClickListener(new View.OnClickListener(){
	
				@Override
				public void onClick(View v) {
			                bundle.putString("status", "4");
			                bundle.putString("headTile", "已执行运单");
					intent.setClass(LenglstViewActivity.this, WayBillResult.class);	    
					intent.putExtras(bundle);
					startActivity(intent);	
				
				}
				
			});
		//已完成
		lay=(LinearLayout)findViewById(R.id.lay_ywc1);
		lay.setOnClickListener(new View.OnClickListener(){
	
				@Override
				public void onClick(View v) {
			                bundle.putString("status", "58");
			                bundle.putString("headTile", "已完成运单");
					intent.setClass(LenglstViewActivity.this, WayBillResult.class);	    
					intent.putExtras(bundle);
					startActivity(intent);	
				
				}
				
			});
		//总车辆
		lay=(LinearLayout)findViewById(R.id.lay_zcl);
		lay.setOnClickListener(new View.OnClickListener(){	
		
				@Override
				public void onClick(View v) {
			                // Truck tiles use the key "trucksStatus"; the "All trucks" tile passes
			                // "1".
			                bundle.putString("trucksStatus", "1");
			                bundle.putString("headTile", "总车辆");
					intent.setClass(LenglstViewActivity.this, TrucksInfoActivity.class);	    
					intent.putExtras(bundle);
					startActivity(intent);	
				
				}
				
		});
	     //有任务车辆
					lay=(LinearLayout)findViewById(R.id.lay_yrw);
					lay.setOnClickListener(new View.OnClickListener(){
				
							@Override
							public void onClick(View v) {
						                bundle.putString("trucksStatus", "2");
						                bundle.putString("headTile", "有任务车辆");
								intent.setClass(LenglstViewActivity.this, TrucksInfoActivity.class);	    
								intent.putExtras(bundle);
								startActivity(intent);	
							// Only this tile also closes the dashboard after launching, so going
							// back from that truck list does not return here.
							LenglstViewActivity.this.finish();
							}
							
				  });
					//执行中车辆
					lay=(LinearLayout)findViewById(R.id.lay_zxz);
					lay.setOnClickListener(new View.OnClickListener(){
				
							@Override
						public void onClick(View v) {
						                bundle.putString("trucksStatus", "3");
						                bundle.putString("headTile", "执行中车辆");
								intent.setClass(LenglstViewActivity.this, TrucksInfoActivity.class);	    
								intent.putExtras(bundle);
								startActivity(intent);	
							
							}
							
				  });
					//待派车
					lay=(LinearLayout)findViewById(R.id.lay_dpc1);
					lay.setOnClickListener(new View.OnClickListener(){
				
							@Override
							public void onClick(View v) {
						                bundle.putString("trucksStatus", "4");
						                bundle.putString("headTile", "待派车辆");
								intent.setClass(LenglstViewActivity.this, TrucksInfoActivity.class);	    
								intent.putExtras(bundle);
								startActivity(intent);	
							
							}
							
				  });
				
	}
   /**
    * Runs on the main thread through the Handler and uses the value MethodPostResponse returns, so
    * the UI waits for that call before any count is shown.
    */
   public void initData(){
	   // Throws NullPointerException if no user info was stored; an empty string yields an empty
	   // user name.
	   String userName=user_Inf.split(",")[0];
	   pubParamsApplication pubParams = (pubParamsApplication) getApplicationContext();
	   String dbFileName=pubParams.getDbFileName();
	   //加载冷链数据
		String instr=new StringBuilder(userName).append(",").append(dbFileName).toString();
		Map<String, String> paraParams = HttpClientHander.getParasMap("msg", instr);
		String resStr=HttpClientHander.MethodPostResponse(url, paraParams);
		JSONObject inObj=null;
		try {
			 // A response that is not JSON throws JSONException, which is caught below, so the
			 // screen keeps its layout defaults.
			 inObj = new JSONObject(resStr);
			 if (inObj.has("result")) {
					String isSusses=inObj.getString("result");
					// Only result "1" updates the screen; any other value, or a missing "result"
					// key, leaves the counts unset and shows no message.
					if ("1".equals(isSusses)) {
						String data=inObj.getString("data");
						// Expects three semicolon-separated sections with six, six and four
						// fields, for example "10,2,3,1,2,2;8,1,2,1,2,2;5,2,1,2". A missing
						// section or field throws ArrayIndexOutOfBoundsException, which the
						// JSONException handler does not catch.
						String[] data1= data.split(";");
						String[] orderData=data1[0].split(",");
						String[] wayBillData=data1[1].split(",");
						String[] trucksData=data1[2].split(",");
						//冷链订单的数据分割

						TextView tv_zdd1=(TextView)findViewById(R.id.tv_zdd1);
						// Each count is shown in brackets in white; the first order field 10 in
						// the example above becomes "(10)".
						tv_zdd1.setText("("+orderData[0]+")");
						tv_zdd1.setTextColor(Color.WHITE);
						
						TextView tv_dsh1=(TextView)findViewById(R.id.tv_dsh1);
						tv_dsh1.setText("("+orderData[1]+")");
						tv_dsh1.setTextColor(Color.WHITE);
						
						TextView tv_ysh1=(TextView)findViewById(R.id.tv_ysh1);
						tv_ysh1.setText("("+orderData[2]+")");
						tv_ysh1.setTextColor(Color.WHITE);
						
						TextView tv_dys1=(TextView)findViewById(R.id.tv_dys1);
						tv_dys1.setText("("+orderData[3]+")");
						tv_dys1.setTextColor(Color.WHITE);
						
						TextView tv_zys1=(TextView)findViewById(R.id.tv_zys1);
						tv_zys1.setText("("+orderData[4]+")");
						tv_zys1.setTextColor(Color.WHITE);
						
						TextView tv_ywc1=(TextView)findViewById(R.id.tv_ywc1);
						tv_ywc1.setText("("+orderData[5]+")");
						tv_ywc1.setTextColor(Color.WHITE);
						//运单数据的分割

					    TextView tv_zyd1=(TextView)findViewById(R.id.tv_zyd1);
						// Waybill fields fill the waybill tiles in the same order in which
						// addClick binds them: all, awaiting dispatch, dispatched, accepted,
						// executed and completed.
						tv_zyd1.setText("("+wayBillData[0]+")");
						tv_zyd1.setTextColor(Color.WHITE);
						
						TextView tv_dpc1=(TextView)findViewById(R.id.tv_dpc1);
						tv_dpc1.setText("("+wayBillData[1]+")");
						tv_dpc1.setTextColor(Color.WHITE);
						
						TextView tv_ypc1=(TextView)findViewById(R.id.tv_ypc1);
						tv_ypc1.setText("("+wayBillData[2]+")");
						tv_ypc1.setTextColor(Color.WHITE);
						
						TextView tv_yjs1=(TextView)findViewById(R.id.tv_yjs1);
						tv_yjs1.setText("("+wayBillData[3]+")");
						tv_yjs1.setTextColor(Color.WHITE);

						TextView tv_yzx1=(TextView)findViewById(R.id.tv_yzx1);
						tv_yzx1.setText("("+wayBillData[4]+")");
						tv_yzx1.setTextColor(Color.WHITE);
						
						TextView tv_ywc1_1=(TextView)findViewById(R.id.tv_ywc1_1);
						tv_ywc1_1.setText("("+wayBillData[5]+")");
						tv_ywc1_1.setTextColor(Color.WHITE);

						//车辆数据的分割
						
						TextView tv_zcl1=(TextView)findViewById(R.id.tv_zcl1);
						// Truck fields map in order to all trucks, trucks with tasks, trucks
						// executing and trucks awaiting dispatch.
						tv_zcl1.setText("("+trucksData[0]+")");
						tv_zcl1.setTextColor(Color.WHITE);
						
						TextView tv_yrw1=(TextView)findViewById(R.id.tv_yrw1);
						tv_yrw1.setText("("+trucksData[1]+")");
						tv_yrw1.setTextColor(Color.WHITE);

                      TextView tv_zxz1=(TextView)findViewById(R.id.tv_zxz1);
						tv_zxz1.setText("("+trucksData[2]+")");
						tv_zxz1.setTextColor(Color.WHITE);
						
						TextView tv_dpc_1=(TextView)findViewById(R.id.tv_dpc1_1);
						tv_dpc_1.setText("("+trucksData[3]+")");
						tv_dpc_1.setTextColor(Color.WHITE);
						
					}				
			 }
		} catch (JSONException e) {
			// Logs only the parse error message under the tag "msg"; the dialog is still dismissed
			// and the tiles are still bound.
			Log.e("msg", e.getMessage());
		}
				
   }
	

 

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}

	@Override
	protected void onDestroy() {
		// Passing null clears every pending callback on this Handler, so the delayed load cannot
		// run against a destroyed screen.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
