/*
 * Shows a paged list of cargo records for a route, using a query prefix and start and end line IDs
 * taken from the launching intent's extras. onCreate waits two seconds behind a progress dialog,
 * then fetches page 1 through SearchResult.query and builds the adapter. The footer button fetches
 * the next page the same way and appends it to that adapter. onScroll removes the footer once the
 * list holds every record the server counted. For a user found logged in through the application
 * object, tapping a row sends an application request and, when CheckTelNum yields a number, also
 * places a call; otherwise the tap offers the login screen.
 */
package com.elvoRa;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.CheckTelNum;
import util.TimeBean;

public class Cargo2Activity extends Activity implements
		AbsListView.OnScrollListener {
	 /**
	  * The page number is appended to this prefix as text, so page 1 sends msg followed by "1".
	  */
	 public String msg="";//查询请求的消息参数
	//初始化分页查询条件
	 public PaginationAdapterCargo2 adapterCargo2;
	 /**
	  * Only the first load reads this; later pages are derived from the adapter's item count
	  * instead.
	  */
	 public int pageNo = 1;// 页码
	 /**
	  * Total record count from the server's "count" field on the first load; onScroll compares it
	  * with the list size to decide when everything is loaded.
	  */
	 private int datasize = 0; // 数据实际获取条数
	 private int visibleLastIndex = 0; // 最后的可视项索引
	 private int visibleItemCount; // 当前窗口可见项总数
	 private Handler handler = new Handler();
	 private ProgressDialog proDialog;
	 private ListView lines_lstView;
	 /**
	  * The start and end route IDs from the extras, copied into every application request.
	  */
	 private String sLine="";
	 private String eLine="";
	 private LinearLayout cargo2BottomLay; 
	 /**
	  * Set to true in onCreate only when the application's user info is non-empty; it decides
	  * which path a row tap takes.
	  */
	 public boolean isLogin = false; // 表示登录情况的标志
	 private String user_Inf = ""; // 以逗号分隔，第一项为用户名
	 private String user_Name = "";
	 /**
	  * These are filled from the tapped row's views before a dialog opens, so the dialog handlers
	  * act on the most recently tapped row.
	  */
	 public String temp_contacttel = ""; // 申请请求的电话号码
	 public String temp_infoid = ""; // 申请请求的ID
	    @Override
		public void onCreate(Bundle savedInstanceState) {
				super.onCreate(savedInstanceState);
				setContentView(R.layout.cargo2_view);
				cargo2BottomLay = (LinearLayout) findViewById(R.id.cargo2Bottom);
				cargo2BottomLay.addView(new BottomItemBuilder(this)
						.getBottomItemView());
				ActivityManager.getScreenManager().pushActivity(this);
				// The launching intent is expected to carry extras under the keys "msg", "sLineId"
				// and "eLineId".
				Bundle bundle = getIntent().getExtras();
				msg = bundle.getString("msg");
				sLine = bundle.getString("sLineId");
				eLine = bundle.getString("eLineId");
				/**
				 * 底部加载更多按钮加入
				 */
				loadMoreView = getLayoutInflater()
						.inflate(R.layout.loadmore, null);
				loadMoreButton = (Button) loadMoreView
						.findViewById(R.id.loadMoreButton);
				loadMoreButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String title = "请稍等";
						String message = "正在获取数据";
						proDialog = new ProgressDialog(Cargo2Activity.this);
						proDialog.setTitle(title);
						proDialog.setMessage(message);
						proDialog.setCancelable(true);
						proDialog.show();
						 // The handler posts to the main thread, so after two seconds the fetch,
						 // the list refresh and the dismissal run in that order.
						 handler.postDelayed(new Runnable() {
				            @Override
				            public void run() {
				            	loadMoreDataCargo2(msg);
								// Redraws the list after loadMoreDataCargo2 has appended the new
								// page's rows to the adapter.
								adapterCargo2.notifyDataSetChanged();
								proDialog.dismiss();
				            }
				        }, 2000);						
					}
				});
				
				//获取列表并启动滚动监听
				lines_lstView = (ListView) findViewById(R.id.searchResult);
			    //先加入加载按钮
				lines_lstView.addFooterView(loadMoreView);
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
		            		// A null argument is what makes initializeAdapterCargo2 query page
		            		// pageNo.
		            		initializeAdapterCargo2(null);
							// The footer was added before this setAdapter call, which older
							// ListView versions require for footers to appear.
							lines_lstView.setAdapter(adapterCargo2);
							lines_lstView.setOnScrollListener(Cargo2Activity.this);
							proDialog.dismiss();
		           		}
		        	}, 2000);
		        	
					lines_lstView.setOnScrollListener(this);
					lines_lstView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							// 如果用户已经登录，直接申请
							if (isLogin) {
								// 从列表项获取电话号码和记录ID
								temp_contacttel = ((TextView) view.findViewById(R.id.contacttel)).getText().toString();
								temp_infoid = ((TextView) view.findViewById(R.id.infoid)).getText().toString();
								// checkPhone's result chooses the branch: a null or empty value
								// leads to the apply-only dialog.
								temp_contacttel = CheckTelNum.checkPhone(temp_contacttel);
								// 包含电话号码
								if (temp_contacttel != null&& !"".equals(temp_contacttel)) {
									new AlertDialog.Builder(Cargo2Activity.this)
										.setMessage("您确定要电话联系?!")
										.setPositiveButton("是",new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog,int which) {
													// The request runs on its own thread while the call
													// intent starts at once, so dialing does not wait
													// for the server's reply.
													new Thread() {
														@Override
														public void run() {
															String time = TimeBean.getCurrentTime();// 操作时间
															String sign = "appginfo";// 请求标记
															String sLineId = sLine;// 起点线路ID
															String eLineId = eLine;// 终点线路ID
															String username = user_Name; // 拨打电话的用户
															String gInfoId = temp_infoid;// 记录的ID
															String phoneNum = "13500000000"; // 申请的电话号码
															// The request has seven comma-joined fields: time,
															// sign, start line, end line, user name, record ID
															// and phone number. This local msg shadows the
															// field.
															String msg = time + "," + sign
																	+ "," + sLineId+ "," + eLineId+ "," + username+ "," + gInfoId+ "," + phoneNum;
															try {
																String ret = SearchResult.query(msg);
																JSONObject inObj = new JSONObject(ret);
																// A result of "0" means failure, "1" success and "2"
																// a duplicate request; any other or missing result
																// prints nothing, and outcomes only reach standard
																// output.
																if (inObj.has("result") && "0".equals(inObj.getString("result"))) {
																	System.out.println("--->申请失败");
																} else if (inObj.has("result")&& "1".equals(inObj.getString("result"))) {
																	System.out.println("--->申请成功");
																} else if (inObj.has("result")&& "2".equals(inObj.getString("result"))) {
																	System.out.println("--->重复申请");
																}
															} catch (JSONException e) {
																Log.e("msg",
																		e.getMessage());
															}
														};
													}.start();
													// 电话拨打
													Intent intent = new Intent(
															Intent.ACTION_CALL,
															Uri.parse("tel:" + temp_contacttel));
													// ACTION_CALL dials directly, which Android allows
													// only with the CALL_PHONE permission.
													startActivity(intent);
												}
											})
										.setNegativeButton("否",new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,int which) {
													// 非确认，取消
													dialog.cancel();
												}
											}).show();
								} else {// 不包含电话号码，只有申请的情况
									new AlertDialog.Builder(Cargo2Activity.this)
										.setMessage("您确定要申请?!")
										.setPositiveButton("是",new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog,int which) {// 直接提交申请
													String time = TimeBean.getCurrentTime();// 操作时间
													String sign = "appginfo";// 请求标记
													String sLineId = sLine;// 起点线路ID
													String eLineId = eLine;// 终点线路ID
													String username = user_Name; // 拨打电话的用户
													String gInfoId = temp_infoid;// 记录的ID
													String phoneNum = "13500000000"; // 申请的电话号码
													// Same message format as the calling branch, but
													// here the query runs directly inside the click
													// handler.
													String msg = time + "," + sign + ","+ sLineId + "," + eLineId + ","+ username + "," + gInfoId + ","+ phoneNum;
													try {
														String ret = SearchResult.query(msg);
														 JSONObject inObj = new JSONObject(ret);
														 if (inObj.has("result") && "0".equals(inObj.getString("result"))) {
															System.out.println("--->申请失败");
														 } else if (inObj.has("result")&& "1".equals(inObj.getString("result"))) {
														 System.out.println("--->申请成功");
														 } else if (inObj.has("result")&& "2".equals(inObj.getString("result"))) {System.out.println("--->重复申请");
														 }
													} catch (JSONException e) {
														Log.e("msg", e.getMessage());
													}
												}
											})
										.setNegativeButton("否",new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,int which) {
													// 非确认，取消
													dialog.cancel();
												}
											}).show();
								}
							} else {
								// 如果用户没有登录，跳转登录
								new AlertDialog.Builder(Cargo2Activity.this)
										.setMessage("您还没有登录!!")
										.setPositiveButton("登录",new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,int which) {
														Intent intent = new Intent(Cargo2Activity.this,Logon.class);
														startActivity(intent);
														// Closing this list means that leaving the login
														// screen does not return to it.
														finish();
													}
												})
										.setNegativeButton("取消",new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog,int which) {
													// 非确认，取消
													dialog.cancel();
												}
											}).show();

							}
						}
					});
					// 初始化获取登录信息
					user_Inf = ((pubParamsApplication) 
							 getApplicationContext()).getUserInfo();
					user_Name = "";
					// "".equals is false for null, so the null check is what keeps a missing user
					// info from being split.
					if (!"".equals(user_Inf) && user_Inf != null) {
						// Only the first comma-separated field is used, as the user name.
						String[] temp = user_Inf.split(",");
						user_Name = temp[0];
						isLogin = true;
					}
		}	
		//初始化Adapter
		private  void initializeAdapterCargo2(String s) {
				String returnStr = "";
				// Only a null argument sends a query; otherwise returnStr stays empty and goes
				// straight to the JSON parse.
				if (s == null) {
					returnStr=SearchResult.query(msg+pageNo);
				}	
				
				try {
					JSONObject inObj = new JSONObject(returnStr);
					// A result other than "1" shows a network toast for status "2" and also a
					// toast with msgDesc when present, so both toasts can appear.
					if (inObj.has("result")&& "1".equals(inObj.getString("result")))
						{
						 datasize=Integer.valueOf(inObj.getString("count"));
						 JSONArray jsonArr = inObj.getJSONArray("data");
						 List<CargoMsg> arr = new ArrayList<CargoMsg>();
						 for (int i=0;i<jsonArr.length(); i++) {
							 CargoMsg cargoMsg = new CargoMsg();
							 cargoMsg.setGinfocontent(jsonArr.getJSONObject(i).getString("ginfocontent"));;
							 cargoMsg.setInfoid(jsonArr.getJSONObject(i).getString("infoid"));
							 cargoMsg.setContactname(jsonArr.getJSONObject(i).getString("contactname"));
							 cargoMsg.setContacttel(jsonArr.getJSONObject(i).getString("contacttel"));
							 arr.add(cargoMsg);
						 }
					   // The adapter is replaced only on success; on any other result
					   // adapterCargo2 stays unchanged.
					   adapterCargo2= new PaginationAdapterCargo2(arr,this);
				    }else{
					  	if (inObj.has("status") && "2".equals(inObj.getString("status"))) {
							Toast.makeText(Cargo2Activity.this,"网络连接失败，请检查网络", Toast.LENGTH_LONG).show();
					  	}
					  	if (inObj.has("msgDesc")) {
							Toast.makeText(Cargo2Activity.this,(inObj.getString("msgDesc")),Toast.LENGTH_LONG).show();
					  	}
				    }
				} catch (JSONException e) {
					Log.e("msg", e.getMessage());
				}
		}
						
			/**
			 * 加载更多数据
			 */
			private  void loadMoreDataCargo2(String msg) {
				int count = adapterCargo2.getCount();
				// Assumes 15 rows per page: 15 rows ask for page "2" and 30 for "3", while a
				// partial 20 rows ask for page "2" again.
				String pageNo= String.valueOf((count/15)+1);
				// This uses the parameter msg, which shadows the field of the same name.
				String queryMsg=msg+pageNo;
				String returnStr=SearchResult.query(queryMsg);
				try {
					JSONObject inObj = new JSONObject(returnStr);		
					if (inObj.has("result")&& "1".equals(inObj.getString("result"))) {
						 JSONArray jsonArr = inObj.getJSONArray("data");
						 for (int i=0;i<jsonArr.length(); i++) {
							 CargoMsg cargoMsg = new CargoMsg();
							 cargoMsg.setGinfocontent(jsonArr.getJSONObject(i).getString("ginfocontent"));;
							 cargoMsg.setInfoid(jsonArr.getJSONObject(i).getString("infoid"));
							 cargoMsg.setContactname(jsonArr.getJSONObject(i).getString("contactname"));
							 cargoMsg.setContacttel(jsonArr.getJSONObject(i).getString("contacttel"));
							 // Rows are appended in server order after the existing ones.
							 adapterCargo2.addNewsItem(cargoMsg); // 增加到ListView的Item中
						}
					}else{
						if (inObj.has("status") && "2".equals(inObj.getString("status"))) {
							Toast.makeText(Cargo2Activity.this,"网络连接失败，请检查网络",Toast.LENGTH_LONG).show();
						}
						if (inObj.has("msgDesc")) {
							Toast.makeText(Cargo2Activity.this,(inObj.getString("msgDesc")),Toast.LENGTH_LONG).show();
						}
					}
				} catch (JSONException e) {
					Log.e("msg", e.getMessage());
				}
			}
		
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				int itemsLastIndex = adapterCargo2.getCount() - 1; // 数据集最后一项的索引
				int lastIndex = itemsLastIndex + 1; // 加上底部的loadMoreView项
			}
		
			/**
			 * 列表滚动时调用
			 */
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				this.visibleItemCount = visibleItemCount;
				visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
				// 数据全部加载后移除底部的加载按钮
				if ((totalItemCount) == datasize+1 ) {
					lines_lstView.removeFooterView(loadMoreView);
					Toast.makeText(Cargo2Activity.this,"数据全部加载完!",Toast.LENGTH_LONG).show();
				}
			}
		
			/**
			 * Both are created in onCreate, and the view is attached as the list footer.
			 */
			private Button loadMoreButton;
			private View loadMoreView;
}
