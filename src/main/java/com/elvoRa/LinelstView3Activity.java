/*
 * Shows a paged list of vehicles for one company on a route picked on the previous screen, and
 * lets a signed-in user send a contact request to that company. onCreate reads the route, company
 * and contact extras, wires the bottom bar and the contact button, adds a "load more" footer, then
 * after a two-second delay calls initializeAdapter to fetch page 1 and bind it to the list. The
 * footer button runs loadMoreData, which appends the next page to the same adapter, and onScroll
 * compares the list's item total with the server count held in datasize to drop the footer once
 * every row is present. Each server call posts one comma-joined string under the key "msg" to
 * urlPrex and reads a JSON reply in which a "result" of "1" means success. applyCorp either
 * records the request and dials the stored number, or first asks the user to type a number when
 * none is usable.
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
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import entity.TrucksDesBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.CheckTelNum;
import util.HttpClientHander;
import util.TimeBean;

public class LinelstView3Activity extends Activity implements AbsListView.OnScrollListener{
	private String corpId;
	private String startId;
	private String endId;
	private String corpName;
	private String vehicleTypeId;//车型
	private String conTel;
	private String conTelName;
	private TextView tvCorpId;
	private TextView tvCorpName;
	private TextView tvTelPho;
	private TextView tvContactName;
	private TextView tvTel;
	private TextView tvReTel;
	private EditText etTel;
	private EditText etReTel;
	private int visibleLastIndex = 0;
	private int visibleItemCount;//当前一页显示多少行
	/**
	 * Total vehicle count from the server's first successful reply; it stays 0 until
	 * initializeAdapter succeeds, and onScroll compares the list size against it.
	 */
	private int datasize = 0;
	/**
	 * loadMoreData divides the current row count by this to pick the next page number, which
	 * assumes the server returns this many rows per page.
	 */
	private int perPage = 15;//每页显示数量
	/**
	 * Comma-separated user info from the application object; its first field is the user name sent
	 * to the server, and a null or empty value is treated as not logged in.
	 */
	private String user_Inf;
	/**
	 * Shared by every loading step; each step replaces the reference, so a delayed task dismisses
	 * whichever dialog is current when it runs.
	 */
	private ProgressDialog proDialog;
	private ViewGroup.LayoutParams params;
	private LinearLayout telLayout;
	private LinearLayout reTelLayout;
	private LinearLayout panelLayout;
	private Button loadMoreButton;
	private View loadMoreView;
	private ListView lstView3;
	private LinearLayout line3BottomLay;
	private Button BtAplyCorp;
	private Handler handler = new Handler();
	private Lt3PaginationAdapter adapter;
	private final String urlPrex = new UrlBean().getUrlPrex_e6yun();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.line_view3);
		//底部菜单
		line3BottomLay = (LinearLayout) findViewById(R.id.lineBottom3);
		line3BottomLay.addView(new BottomItemBuilder(LinelstView3Activity.this).getBottomItemView());
		//获取用户信息
		user_Inf = ((pubParamsApplication)getApplicationContext()).getUserInfo();
		 //将Activity放入集合中统一管理
		ActivityManager.getScreenManager().pushActivity(this);
		 //接受上一页面的传值
		Bundle bundle = getIntent().getExtras();
		// The extras bundle is read without a null check, so this screen has to be started with an
		// extras bundle carrying these keys.
		corpId = bundle.getString("corpId");
		corpName = bundle.getString("corpName");
		startId = bundle.getString("startId");
		endId = bundle.getString("endId");
		vehicleTypeId = bundle.getString("VehicleTypeId");
		conTel = bundle.getString("conTel");
		conTelName = bundle.getString("conTelName");
		//初始化控件
		tvCorpName = (TextView) findViewById(R.id.corp_name3);
		tvCorpName.setText(corpName);
		tvCorpId = (TextView) findViewById(R.id.corp_id3);
		tvCorpId.setText(corpId);
		tvTelPho = (TextView) findViewById(R.id.tvTelNo);
		// Shows the number as received, before it is normalised below.
		tvTelPho.setText(conTel);
		tvContactName = (TextView) findViewById(R.id.tvTelName);
		tvContactName.setText(conTelName);
		BtAplyCorp = (Button) findViewById(R.id.aplyCorpBt);
		//判断是否有电话
		conTel = CheckTelNum.checkPhone(conTel);
		if(conTel != null){
			BtAplyCorp.setBackgroundResource(R.drawable.pic_phone);
		}
		BtAplyCorp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//连接按钮提交信息，并拨打电话
				applyCorp();
			}
		});
		//创建可重用listView底部view
		loadMoreView = getLayoutInflater().inflate(R.layout.loadmore, null);
		loadMoreButton = (Button) loadMoreView.findViewById(R.id.loadMoreButton);
		loadMoreButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps before a first page has loaded are ignored, because loadMoreData reads the
				// adapter's row count.
				if(adapter == null){
					return;
				}
				//请等待
				String title ="请稍等";
				String message ="正在获取更多车辆列表";
				proDialog = new ProgressDialog(LinelstView3Activity.this);
				proDialog.setTitle(title);
				proDialog.setMessage(message);
				proDialog.setCancelable(true);
				proDialog.show();
				//加载数据
				Handler handler = new Handler();
				// This handler is created on the main thread, so after 2000 ms the fetch, the
				// refresh and the dismissal all run there, in that order.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						loadMoreData();
						adapter.notifyDataSetChanged();
						proDialog.dismiss();
					}
				},2000);
			}
		});
		lstView3 = (ListView) findViewById(R.id.line_View3);
		// Added before setAdapter is called below, which older Android versions require for footer
		// views.
		lstView3.addFooterView(loadMoreView);//添加底部到列表底部
		//请等待
		String title ="请稍等";
		String message ="正在获取车辆列表";
		proDialog = new ProgressDialog(LinelstView3Activity.this);
		proDialog.setTitle(title);
		proDialog.setMessage(message);
		proDialog.setCancelable(true);
		proDialog.show();
		//加载数据
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				initializeAdapter();
				lstView3.setAdapter(adapter);
				// The scroll listener is set only after the first fetch, so onScroll never
				// compares against datasize before that fetch has run.
				lstView3.setOnScrollListener(LinelstView3Activity.this);
				proDialog.dismiss();
			}
		},2000);
		
	}
	
	/**
	 * 提交连接保存并拨打电话
	 * */
	public void applyCorp(){
		// Logged in means user info is present and not empty.
		if(!"".equals(user_Inf) && user_Inf != null){
			//判断是否有电话
			if(conTel != null){
				// With a usable number: after confirmation the request is sent and the number is
				// called straight away with ACTION_CALL rather than opened in the dialer.
				new AlertDialog.Builder(LinelstView3Activity.this).setMessage("您确定要电话联系?!")
				.setPositiveButton("是", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						//提交申请
						new Thread(){
							public void run() {
								// The phone field is empty here because the company's own number
								// is being used.
								String inStr = getAplyStr(user_Inf,"");
								//将要提交的字符串传递给服务器
								Map<String, String> map =  HttpClientHander.getParasMap("msg", inStr);
								HttpClientHander.MethodPostResponse(urlPrex, map);
							}	
						}.start();
						// 直接拨打号码
						Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:" + conTel));
						startActivity(intent);
					}
				})
				.setNegativeButton("否", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				}).show();
			}else{//无号码
				//alert()添加视图
				params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				panelLayout = new LinearLayout(LinelstView3Activity.this);
				telLayout = new LinearLayout(LinelstView3Activity.this);
				reTelLayout = new LinearLayout(LinelstView3Activity.this);
				panelLayout.setOrientation(LinearLayout.VERTICAL);
				telLayout.setOrientation(LinearLayout.HORIZONTAL);
				reTelLayout.setOrientation(LinearLayout.HORIZONTAL);
				panelLayout.setGravity(Gravity.CENTER);
				tvTel = new TextView(LinelstView3Activity.this);
				tvReTel = new TextView(LinelstView3Activity.this);
				tvTel.setText("号码: ");
				tvReTel.setText("确认: ");
				etTel = new EditText(LinelstView3Activity.this);
				etReTel = new EditText(LinelstView3Activity.this);
				etTel.setWidth(200);
				etReTel.setWidth(200);
				telLayout.addView(tvTel,params);
				telLayout.addView(etTel,params);
				reTelLayout.addView(tvReTel,params);
				reTelLayout.addView(etReTel,params);
				panelLayout.addView(telLayout,params);
				panelLayout.addView(reTelLayout,params);
				new AlertDialog.Builder(LinelstView3Activity.this).setTitle("请您留下联系方式,方便联系!")
				.setView(panelLayout)
				.setPositiveButton("是", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						//提交申请
						String telno = etTel.getText().toString();
						String reTelno = etReTel.getText().toString();
						// Both entries must be non-empty, identical and accepted by CheckTelNum;
						// for example "123" and "124" fail the equality check and only the error
						// toast appears.
						if(telno != null&&reTelno != null&&!"".equals(telno) && !"".equals(reTelno) && telno.equals(reTelno) && CheckTelNum.checkPhone(telno)!= null){
							//请等待
							String title ="请稍等";
							String message ="正在提交运力申请";
							proDialog = new ProgressDialog(LinelstView3Activity.this);
							proDialog.setTitle(title);
							proDialog.setMessage(message);
							proDialog.setCancelable(true);
							proDialog.show();
							//提交申请
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									String inStr = getAplyStr(user_Inf,etTel.getText().toString());
									//将要提交的字符串传递给服务器
									Map<String, String> map =  HttpClientHander.getParasMap("msg", inStr);
									String postStr = HttpClientHander.MethodPostResponse(urlPrex, map);
									proDialog.dismiss();	
									try {
										JSONObject inObj = new JSONObject(postStr);
										if(inObj.has("result")&& "1".equals(inObj.getString("result"))){
											Toast.makeText(LinelstView3Activity.this, "运力申请成功，请查看运力列表！",Toast.LENGTH_LONG).show();
										}else if(inObj.has("result")&& "2".equals(inObj.getString("result"))){
											Toast.makeText(LinelstView3Activity.this, "您已经申请过该运力！",Toast.LENGTH_LONG).show();
										}else{
											String errorMsg="";
											// A status of "2" means a timeout, but a msgDesc, if
											// present, overwrites this text because it is checked
											// afterwards.
											if(inObj.has("status")&& "2".equals(inObj.getString("status"))){
												errorMsg = "连接超时,请检查网络";
											}
											if(inObj.has("msgDesc")){			
												String s = inObj.getString("msgDesc");
												// msgDesc codes "0" and "1" get fixed texts; any
												// other value is shown as it came.
												if("0".equals(s)){
													errorMsg = "连接串验证失败";
												}else if("1".equals(s)){
													errorMsg = "数据库执行错误";
												}else{
													errorMsg = s;
												}
											}
											Toast.makeText(LinelstView3Activity.this, "申请失败！|"+errorMsg, Toast.LENGTH_LONG).show();
										}
									} catch (JSONException e) {
										Log.e("msg", e.getMessage());
									} 
								}
							},2000);
							
						}else{
							Toast.makeText(LinelstView3Activity.this, "电话号码有误！",Toast.LENGTH_LONG).show();
						}
						
					}
				})
				.setNegativeButton("否", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				}).show();
			}
		}else{
			new AlertDialog.Builder(LinelstView3Activity.this).setMessage("您还没有登录!!")
			.setPositiveButton("登录", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Going to login finishes this screen, so it is not left underneath the login
					// screen.
					Intent intent = new Intent(LinelstView3Activity.this,Logon.class);
					startActivity(intent);
					LinelstView3Activity.this.finish();
				}
			})
			.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			}).show();	
		}
	}
	/**
	 * 获取申请字符串
	 * **/
	public String getAplyStr(String userInf,String tel){
		// The user name is the first comma field; applyCorp calls this only after checking that
		// user info is present.
		String userName = userInf.split(",")[0];
		String currTime = TimeBean.getCurrentTime();
		//提交格式   时间,appcorp,起点,终点,用户名,公司编号,电话
		String inStr = currTime+","+"appcorp,"+startId+","+endId+","+userName+","+corpId+","+tel;
		return inStr;
	}
	/**
	 * 首页获取所有车辆列表
	 * **/
	private void initializeAdapter(){
		// A guest gets an empty user name, so the list still loads without a login.
		String currTime = TimeBean.getCurrentTime();
		String userName = "";
		if(!"".equals(user_Inf) && user_Inf != null){
			userName = user_Inf.split(",")[0];
		}
		// Fields are time, vinfolist, start, end, company, vehicle type, user name and page
		// number; page is fixed at 1 here and computed in loadMoreData.
		String instr = currTime+","+"vinfolist,"+startId+","+endId+","+corpId+","+vehicleTypeId+","+ userName+","+"1";
		//将要提交的字符串传递给服务器
		Map<String, String> map =  HttpClientHander.getParasMap("msg", instr);
		String postStr = HttpClientHander.MethodPostResponse(urlPrex, map);
		//将服务器获取的信息转换成listView能够处理的数据类型
		try {
			JSONObject inObj = new JSONObject(postStr);
			if(inObj.has("result")&& "1".equals(inObj.getString("result"))){
				// count is the total across all pages, not the size of this page.
				datasize = Integer.valueOf(inObj.getString("count"));
				JSONArray lineArrObj = inObj.getJSONArray("data");
				List<TrucksDesBean> linesArry = new ArrayList<TrucksDesBean>();
				// Each element becomes one TrucksDesBean with six string fields; a missing field
				// throws JSONException, and since the adapter is created only after the loop, the
				// whole page is dropped.
				for (int i=0;i<lineArrObj.length();i++){
					TrucksDesBean lines=new TrucksDesBean();
					lines.setRegname(lineArrObj.getJSONObject(i).getString("regname"));
					lines.setWeight(lineArrObj.getJSONObject(i).getString("weight"));
					lines.setVlength(lineArrObj.getJSONObject(i).getString("vlength"));
					lines.setWidth(lineArrObj.getJSONObject(i).getString("width"));
					lines.setHeight(lineArrObj.getJSONObject(i).getString("height"));
					lines.setVolume(lineArrObj.getJSONObject(i).getString("volume"));
					linesArry.add(lines);
				}
				adapter = new Lt3PaginationAdapter(linesArry,LinelstView3Activity.this);
			}else{
				// On failure both checks can fire, so a network toast and a msgDesc toast may both
				// appear.
				if(inObj.has("status")&& "2".equals(inObj.getString("status"))){
					Toast.makeText(LinelstView3Activity.this, "网络连接失败，请检查网络",Toast.LENGTH_LONG).show();
				}
				if(inObj.has("msgDesc")){			
					String s = inObj.getString("msgDesc");
					String msg="";
					if("0".equals(s)){
						msg = "连接串验证失败";
					}else if("1".equals(s)){
						msg = "数据库执行错误";
					}else{
						msg = s;
					}
					Toast.makeText(LinelstView3Activity.this, msg, Toast.LENGTH_LONG).show();
				}
			}
			
		} catch (JSONException e) {
			Log.e("msg", e.getMessage());
		}
	}
	/**
	 * 加载更多
	 * **/
	private void loadMoreData(){
        //当前列表中已有的记录数
	    int count = adapter.getCount();
	    // The next page number: with 15 rows shown it asks for page 2,
	    // and with 30 rows page 3.
	    String pageNo = String.valueOf((count / perPage)+1);
	    String currTime = TimeBean.getCurrentTime();
		String userName = "";
		if(!"".equals(user_Inf) && user_Inf != null){
			userName = user_Inf.split(",")[0];
		}
		String instr = currTime+","+"vinfolist,"+startId+","+endId+","+corpId+","+vehicleTypeId+","+ userName+","+pageNo;
		//将要提交的字符串传递给服务器
		Map<String, String> map =  HttpClientHander.getParasMap("msg", instr);
		String postStr = HttpClientHander.MethodPostResponse(urlPrex, map);
		//将服务器获取的信息转换成listView能够处理的数据类型
		try {
			JSONObject inObj = new JSONObject(postStr);
			if(inObj.has("result")&& "1".equals(inObj.getString("result"))){
				JSONArray lineArrObj = inObj.getJSONArray("data");
				// Rows are appended one at a time, so if a later element lacks a field, the
				// earlier rows of this page stay in the adapter.
				for (int i=0;i<lineArrObj.length();i++){
					TrucksDesBean lines=new TrucksDesBean();
					lines.setRegname(lineArrObj.getJSONObject(i).getString("regname"));
					lines.setWeight(lineArrObj.getJSONObject(i).getString("weight"));
					lines.setVlength(lineArrObj.getJSONObject(i).getString("vlength"));
					lines.setWidth(lineArrObj.getJSONObject(i).getString("width"));
					lines.setHeight(lineArrObj.getJSONObject(i).getString("height"));
					lines.setVolume(lineArrObj.getJSONObject(i).getString("volume"));
					adapter.addNewsItem(lines);
				}
			}else{
				if(inObj.has("status")&& "2".equals(inObj.getString("status"))){
					Toast.makeText(LinelstView3Activity.this, "网络连接失败，请检查网络",Toast.LENGTH_LONG).show();
				}
				if(inObj.has("msgDesc")){			
					String s = inObj.getString("msgDesc");
					String msg="";
					if("0".equals(s)){
						msg = "连接串验证失败";
					}else if("1".equals(s)){
						msg = "数据库执行错误";
					}else{
						msg = s;
					}
					Toast.makeText(LinelstView3Activity.this, msg, Toast.LENGTH_LONG).show();
				}
			}
			
		} catch (JSONException e) {
			Log.e("msg", e.getMessage());
		}
	}
	/***
	 * 列表滚动时触发，记录可见位置，全部加载完时移除底部视图
	 * **/
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// 当前页面最后一个Item的序数，当前页面可以看做是一个ListView对象
		this.visibleItemCount = visibleItemCount;
        // Zero-based index of the last row on screen.
        visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
        //如果所有的记录选项等于数据集的条数，则移除列表底部视图 
        if(totalItemCount == datasize+1){
        	lstView3.removeFooterView(loadMoreView);
        	Toast.makeText(LinelstView3Activity.this, "数据全部加载完!",Toast.LENGTH_LONG).show();
        }
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		int itemsLastIndex = adapter == null ? -1 : adapter.getCount() - 1;
		int itemsCount = itemsLastIndex + 1;
	}
	
}
