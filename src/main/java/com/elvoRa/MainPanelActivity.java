/*
 * Four-tab panel: tapping a tab bar layout turns it orange and the other three grey, and shows its
 * content layout while hiding the other three with INVISIBLE. The two middle tabs also set the
 * click handler of a button inside their content on every tap. One button fetches two lists over
 * HTTP on a worker thread, stores them in pubParamsApplication and opens ListViewTestActivity; the
 * other opens Logon. Until its tab has been tapped, a button gets no handler from this code. The
 * back key goes through AppExit.
 */
package com.elvoRa;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.Map;

import util.HttpClientHander;
import util.TimeBean;

public class MainPanelActivity extends Activity {
	private Button e6yunBt;
	private Button webGisBt;

	private LinearLayout menuIndexLay;
	private LinearLayout menuE6yunLay;
	private LinearLayout menuWebGisLay;
	private LinearLayout menuMoreLay;
	private LinearLayout contentIndexLay;
	private LinearLayout contentE6yunLay;
	private LinearLayout contentWebGisLay;
	private LinearLayout contentMoreLay;

	private View e6yunView;
	private View webGisView;
	private View moreView;
	private ViewGroup.LayoutParams params;

	private ProgressDialog proDialog;

	/**
	 * Endpoint for both requests posted from the e6yun button.
	 */
	private final String urlPrex = new UrlBean().getUrlPrex_e6yun();

	// 主页面界面
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main_panel);
		ActivityManager.getScreenManager().pushActivity(MainPanelActivity.this);
		
		
		
		params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		// Tab bar layouts that take the taps and carry the highlight colour.
		menuIndexLay = (LinearLayout) findViewById(R.id.menuIndex);
		menuE6yunLay = (LinearLayout) findViewById(R.id.menuE6yun);
		menuWebGisLay = (LinearLayout) findViewById(R.id.menuWebGis);
		menuMoreLay = (LinearLayout) findViewById(R.id.menuMore);

		// Content layouts; each tab listener leaves exactly one of them visible.
		contentIndexLay = (LinearLayout) findViewById(R.id.contentIndex);
		contentE6yunLay = (LinearLayout) findViewById(R.id.contentE6yun);
		contentWebGisLay = (LinearLayout) findViewById(R.id.contentWebGis);
		contentMoreLay = (LinearLayout) findViewById(R.id.contentMore);

		// 导航栏------------------------------
		// 主页-----------------------
		menuIndexLay.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Every listener sets all four colours, so the result does not depend on which tab
				// was selected before.
				menuIndexLay.setBackgroundColor(Color.parseColor("#FF9900"));
				menuE6yunLay.setBackgroundColor(Color.parseColor("#808080"));
				menuWebGisLay.setBackgroundColor(Color.parseColor("#808080"));
				menuMoreLay.setBackgroundColor(Color.parseColor("#808080"));

				// INVISIBLE rather than GONE, so hidden panels still keep their layout space.
				contentIndexLay.setVisibility(View.VISIBLE);
				contentE6yunLay.setVisibility(View.INVISIBLE);
				contentWebGisLay.setVisibility(View.INVISIBLE);
				contentMoreLay.setVisibility(View.INVISIBLE);
			}
		});
		
		
		//易流云操作面板
		menuE6yunLay.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				menuIndexLay.setBackgroundColor(Color.parseColor("#808080"));
				menuE6yunLay.setBackgroundColor(Color.parseColor("#FF9900"));
				menuWebGisLay.setBackgroundColor(Color.parseColor("#808080"));
				menuMoreLay.setBackgroundColor(Color.parseColor("#808080"));

				// Looked up again on every tap; setOnClickListener replaces any earlier handler,
				// so repeated taps still leave one handler.
				e6yunBt = (Button) findViewById(R.id.btE6yun);

				e6yunBt.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {//主页面上货源查询按钮处理方法
						
						String title = "请稍等";
						String message = "正在获取运力货源数据";

						proDialog = new ProgressDialog(MainPanelActivity.this);
						proDialog.setTitle(title);
						proDialog.setMessage(message);
						proDialog.setCancelable(true);
						proDialog.show();

						// A worker thread keeps both HTTP posts off the UI thread; unlike the menu
						// screen, no yun tab tag is set before this fetch.
						new Thread() {
							public void run() {
								// Device position from GetLocalLonLat, keyed "lon" and "lat".
								Map<String, Double> mapInfo = new GetLocalLonLat()
										.getLocalLonLat(MainPanelActivity.this);
								Double local_lon = mapInfo.get("lon");
								Double local_lat = mapInfo.get("lat");

								String user_Inf = ((pubParamsApplication) (MainPanelActivity.this
										.getApplicationContext())).getUserInfo();
								String currTime = TimeBean.getCurrentTime();
								// 运力:
								String instr = currTime + ",localvinfo,"
										+ local_lon + ","
										+ local_lat + ",1";
								// Non-empty user info switches to the user-name form: user info
								// "u1,x" at time T gives "T,commvinfo,u1,1" instead of
								// "T,localvinfo,<lon>,<lat>,1".
								if (!"".equals(user_Inf) && user_Inf != null) {
									String userName = user_Inf.split(",")[0];
									instr = currTime + ",commvinfo," + userName
											+ ",1";
								}
								Map<String, String> map = HttpClientHander
										.getParasMap("msg", instr);
								String postStr = HttpClientHander
										.MethodPostResponse(urlPrex, map);
								((pubParamsApplication) getApplicationContext()).setLinesData(postStr);

								// 货源:
								instr = currTime + ",localginfo,"
										+ local_lon + ","
										+ local_lat + ",1";
								// Same choice for the second request, with "commginfo" against
								// "localginfo".
								if (!"".equals(user_Inf) && user_Inf != null) {
									String userName = user_Inf.split(",")[0];
									instr = currTime + ",commginfo," + userName
											+ ",1";
								}

								map = HttpClientHander.getParasMap("msg", instr);
								postStr = HttpClientHander.MethodPostResponse(
										urlPrex, map);
								((pubParamsApplication) getApplicationContext()).setSourceData(postStr);

								// 跳转到页面
								Intent intent = new Intent();
								// Both responses are stored through setLinesData and setSourceData
								// before ListViewTestActivity starts.
								intent.setClass(MainPanelActivity.this,
										ListViewTestActivity.class);
								startActivity(intent);
								proDialog.dismiss();

							}
						}.start();

					}
				});

				contentIndexLay.setVisibility(View.INVISIBLE);
				contentE6yunLay.setVisibility(View.VISIBLE);
				contentWebGisLay.setVisibility(View.INVISIBLE);
				contentMoreLay.setVisibility(View.INVISIBLE);
			}
		});
		
		
		
		//用户管理
		menuWebGisLay.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				menuIndexLay.setBackgroundColor(Color.parseColor("#808080"));
				menuE6yunLay.setBackgroundColor(Color.parseColor("#808080"));
				menuWebGisLay.setBackgroundColor(Color.parseColor("#FF9900"));
				menuMoreLay.setBackgroundColor(Color.parseColor("#808080"));

				// Same re-lookup and replacement of the handler as for the e6yun button.
				webGisBt = (Button) findViewById(R.id.btWebGis);

				webGisBt.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {//用户管理按钮处理方法
						Intent intent = new Intent();
						// Opens Logon with no extras.
						intent.setClass(MainPanelActivity.this, Logon.class);
						startActivity(intent);
					}
				});
				contentIndexLay.setVisibility(View.INVISIBLE);
				contentE6yunLay.setVisibility(View.INVISIBLE);
				contentWebGisLay.setVisibility(View.VISIBLE);
				contentMoreLay.setVisibility(View.INVISIBLE);
			}
		});
		
		//更多界面
		menuMoreLay.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				menuIndexLay.setBackgroundColor(Color.parseColor("#808080"));
				menuE6yunLay.setBackgroundColor(Color.parseColor("#808080"));
				menuWebGisLay.setBackgroundColor(Color.parseColor("#808080"));
				menuMoreLay.setBackgroundColor(Color.parseColor("#FF9900"));

				contentIndexLay.setVisibility(View.INVISIBLE);
				contentE6yunLay.setVisibility(View.INVISIBLE);
				contentWebGisLay.setVisibility(View.INVISIBLE);
				contentMoreLay.setVisibility(View.VISIBLE);
			}
		});
		
	}

	// 系统退出
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key goes to AppExit(...).close() first.
		if (keyCode == KeyEvent.KEYCODE_BACK) new AppExit(MainPanelActivity.this).close();

		return super.onKeyDown(keyCode, event);
	}
}
