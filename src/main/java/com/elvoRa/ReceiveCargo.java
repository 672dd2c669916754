/*
 * Shows a paged list of cargo info for the logged-in user, fetched as JSON through
 * SearchResult.query. onCreate reads the user name, builds the query prefix in msg and adds a
 * load-more footer. After a two-second delay it loads page one via initReceiveCargoAdapter and
 * attaches the adapter and scroll listener. The footer button appends the next page via
 * loadMoreReceiveCargo, and onScroll removes the footer once every server record is listed.
 */
package com.elvoRa;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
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

public class ReceiveCargo extends Activity implements OnScrollListener {

	/**
	 * Query prefix of the form time,ginfoapprecieved,user name, to which each request appends a
	 * page number.
	 */
	public String msg = "";
	public int pageNo = 1;
	public ReceiveCargoAdapter receiveCargoAdapter;
	private ListView lines_lstView; // 应收货列表的ListView
	public boolean isLogin = false;

	private Button loadMoreButton;

	private View loadMoreView;

	/**
	 * Total record count reported by the server in the first page's count field; onScroll compares
	 * it with the row count.
	 */
	private int datasize = 0;

	private int visibleLastIndex = 0; // 最后的可视项索引

	private int visibleItemCount; // 当前窗口可见项总数
	private Handler handler = new Handler();

	private String user_Inf = ""; //登录用户信息，逗号分隔
	private String user_Name = ""; //登录的用户名称，用于查询
	
	private LinearLayout receiveCargoLay;  //应收货页面底部栏
	
	private ProgressDialog proDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.receivecargo_view);
		
		receiveCargoLay = (LinearLayout)findViewById(R.id.receiveCargoBottom);

		BottomItemBuilder bib = new BottomItemBuilder(this);
		receiveCargoLay.addView(bib.getBottomItemView());	
		// 添加Activity
		ActivityManager.getScreenManager().pushActivity(this);

		user_Inf = ((pubParamsApplication) this.getApplicationContext())
				.getUserInfo();
		user_Name = "";
		// The user info is a comma-separated string whose first field is the user name, so "u01,x"
		// gives "u01". An empty or null value leaves the user logged out with an empty name.
		if (!"".equals(user_Inf) && null != user_Inf) {
			user_Name = user_Inf.split(",")[0];
			isLogin = true;
		}
		
		// msg starts empty, so on a first create it is always built here. With user u01 it ends in
		// ",u01,", and page 1 turns that into ",u01,1".
		if (msg == null || "".equals(msg)) {
			msg = TimeBean.getCurrentTime() + "," + "ginfoapprecieved" + ","+user_Name+",";
		}
		
		// 加载更多数据视图
				loadMoreView = getLayoutInflater().inflate(R.layout.loadmore,
						null);
				loadMoreButton = (Button) loadMoreView
						.findViewById(R.id.loadMoreButton);
				loadMoreButton.setOnClickListener(new OnClickListener() {
					public void onClick(View arg0) {
						// The adapter exists only after a first page has been parsed successfully,
						// so the button does nothing until then.
						if (receiveCargoAdapter == null) {
							return;
						}
						
						// 进度条
						String title = "请稍等";
						String message = "正在获取数据";
						proDialog = new ProgressDialog(ReceiveCargo.this);
						proDialog.setTitle(title);
						proDialog.setMessage(message);
						proDialog.setCancelable(true);
						proDialog.show();
							
						// The fetch runs on the main thread after two seconds. The adapter must be
						// notified after rows are appended, or the ListView will not show them.
						handler.postDelayed(new Runnable() {
							public void run() {
								
								// 在这里先实现数据的加载
								loadMoreReceiveCargo(msg);

								// 修改适配器更新显示
								receiveCargoAdapter.notifyDataSetChanged();
								
								proDialog.dismiss();
							}
						}, 2000);
					}

				});

		// ListView
		lines_lstView = (ListView) findViewById(R.id.receiveCargo);
		// 将加载更多视图作为ListView的脚部对象
		lines_lstView.addFooterView(loadMoreView);

		String title = "请稍等";
		String message = "正在获取数据";
		proDialog = new ProgressDialog(ReceiveCargo.this);
		proDialog.setTitle(title);
		proDialog.setMessage(message);
		proDialog.setCancelable(true);
		proDialog.show();
			
		// The adapter and scroll listener are attached only inside this delayed task, after the
		// first page has been fetched.
		handler.postDelayed(new Runnable() {
			public void run() {
				
				// 初始化加载
				initReceiveCargoAdapter(null);

				// 为ListView绑定适配器
				lines_lstView.setAdapter(receiveCargoAdapter);
				lines_lstView.setOnScrollListener(ReceiveCargo.this);

				proDialog.dismiss();
			}
		}, 2000);

	}

	/**
	 * 初始化ListView适配器adapter
	 * 
	 * @param type
	 *            为null时加载第一页
	 */
	private void initReceiveCargoAdapter(String type) {
		
		String returnStr = "";
		// Only a null type issues a query. Any other value leaves returnStr empty, so the
		// JSONObject constructor throws and the catch below only logs it.
		if (null == type) {
			// 初始化状态第一页
			returnStr = SearchResult.query(msg + pageNo);
		}
		JSONObject inObj;
		try {
			inObj = new JSONObject(returnStr);

			// A result of "1" means success: count gives the server total and data holds this
			// page's rows. The adapter is rebuilt from a fresh list, and the method returns before
			// any error toast.
			if (inObj.has("result") && "1".equals(inObj.getString("result"))) {
				datasize = Integer.valueOf(inObj.getString("count"));
				JSONArray jsonArr = inObj.getJSONArray("data");
				List<ReceiveCargoMsg> arr = new ArrayList<ReceiveCargoMsg>();
				for (int i = 0; i < jsonArr.length(); i++) {
					ReceiveCargoMsg rcBean = new ReceiveCargoMsg();
					
					// 获取货源信息代码
					rcBean.setGinfoid(jsonArr.getJSONObject(i).getString(
							"ginfoid"));
					// 获取货源信息内容
					rcBean.setGInfoContent(jsonArr.getJSONObject(i).getString(
							"ginfocontent"));
					// 获取联系人员名称
					rcBean.setContactName(jsonArr.getJSONObject(i).getString(
							"contactname"));
					// 获取联系方式
					rcBean.setContactTel(jsonArr.getJSONObject(i).getString(
							"contacttel"));
					rcBean.setLineName(jsonArr.getJSONObject(i).getString(
							"linename"));
					rcBean.setAppDate(jsonArr.getJSONObject(i).getString(
							"appdate"));

					arr.add(rcBean);
				}
				receiveCargoAdapter = new ReceiveCargoAdapter(arr, ReceiveCargo.this);
				return;

			} else if (inObj.has("status")
					&& "2".equals(inObj.getString("status"))) {
				Toast.makeText(ReceiveCargo.this, "网络连接失败，请检查网络",
						Toast.LENGTH_LONG).show();
			}
			// On failure msgDesc is shown, with codes 0 and 1 replaced by readable texts. With
			// status 2, two toasts can appear.
			if (inObj.has("msgDesc")) {
				String msgDesc = inObj.getString("msgDesc");
				if ("0".equals(msgDesc)) {
					msgDesc = "连接串验证失败";
				} else if ("1".equals(msgDesc)) {
					msgDesc = "数据库执行错误";
				}
				Toast.makeText(ReceiveCargo.this, msgDesc, Toast.LENGTH_LONG)
						.show();
			}
		} catch (JSONException e) {
			Log.e("msg", e.getMessage());
		}
	}

	/**
	 * 获取更多应收货数据
	 */
	private void loadMoreReceiveCargo(String msg) {

		// 点击加载的时候，得到当前的数量，动态加载
		int count = receiveCargoAdapter.getCount();
		// Pages are taken to hold 15 rows, so the next page is the row count divided by 15, plus
		// one. For example, 15 loaded rows request page 2, and 30 request page 3.
		int pgnumber = (count / 15) + 1;

		// Only the parameter is extended; the field msg keeps its bare prefix, so each call
		// appends exactly one page number.
		msg += (pgnumber + "");
		String returnStr = SearchResult.query(msg);
		JSONObject inObj;
		try {
			inObj = new JSONObject(returnStr);
			if (inObj.has("result") && "1".equals(inObj.getString("result"))) {
				JSONArray jsonArr = inObj.getJSONArray("data");
				for (int i = 0; i < jsonArr.length(); i++) {
					ReceiveCargoMsg rcBean = new ReceiveCargoMsg();
					
					// 获取货源信息代码
					rcBean.setGinfoid(jsonArr.getJSONObject(i).getString(
							"ginfoid"));
					// 获取货源信息内容
					rcBean.setGInfoContent(jsonArr.getJSONObject(i).getString(
							"ginfocontent"));
					// 获取联系人员名称
					rcBean.setContactName(jsonArr.getJSONObject(i).getString(
							"contactname"));
					// 获取联系方式
					rcBean.setContactTel(jsonArr.getJSONObject(i).getString(
							"contacttel"));
					rcBean.setLineName(jsonArr.getJSONObject(i).getString(
							"linename"));
					rcBean.setAppDate(jsonArr.getJSONObject(i).getString(
							"appdate"));

					receiveCargoAdapter.addNewsItem(rcBean);
				}
				return;

			} else if (inObj.has("status")
					&& "2".equals(inObj.getString("status"))) {
				Toast.makeText(ReceiveCargo.this, "网络连接失败，请检查网络",
						Toast.LENGTH_LONG).show();
			}
			if (inObj.has("msgDesc")) {
				String msgDesc = inObj.getString("msgDesc");
				if ("0".equals(msgDesc)) {
					msgDesc = "连接串验证失败";
				} else if ("1".equals(msgDesc)) {
					msgDesc = "数据库执行错误";
				}
				Toast.makeText(ReceiveCargo.this, msgDesc, Toast.LENGTH_LONG)
						.show();
			}
		} catch (JSONException e) {
			Log.e("msg", e.getMessage());
		}
	}

	/**
	 * 滚动时调用,返回三个参数<br>
	 * view -ListView 对象<br>
	 * firstVisibleItem -当前搜到第一个可见项索引<br>
	 * visibleItemCount -当前一屏显示多少项<br>
	 * totalItemCount -ListView中总共有多少项
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		// firstVisibleItem:当前第一个可视item index
		// visibleItemCount:当前一屏可视item 数目
		// totalItemCount：总共item 数目

		// 设置滚动到最后的时候,取消加载更多功能
		this.visibleItemCount = visibleItemCount;
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
		// The footer counts as one list item, so all rows are loaded when the total equals
		// datasize plus one: 32 records give 33. After the footer is removed the total drops back
		// to datasize, so the toast does not repeat. A count of 0 matches at once.
		if (totalItemCount == datasize + 1) {
			lines_lstView.removeFooterView(loadMoreView);
			Toast.makeText(this, "数据全部加载完!", Toast.LENGTH_LONG).show();

		}
	}

	/**
	 * 正在滚动时回调 需要重写的两个方法 非滚动时如果有物理滚动,弹性滚动也会被调用
	 * 
	 * @param view
	 * @param scrollState
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		int itemsLastIndex = receiveCargoAdapter == null ? -1 : receiveCargoAdapter.getCount() - 1; // 数据集最后一项的索引
		int lastIndex = itemsLastIndex + 1; // 加上底部的loadMoreView项
	}
}
