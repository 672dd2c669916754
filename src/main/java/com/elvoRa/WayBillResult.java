/*
 * Shows a paged list of waybills fetched from a backend by HTTP POST, with a footer button that
 * loads more rows. onCreate builds a comma-separated request prefix in msg, and each request
 * appends a page number to it. After a 2-second delay posted on handler, initWayBillAdapter
 * fetches page 1, sets datasize from the server's count and creates the adapter. The footer button
 * later calls loadMoreWayBill, which works out the next page from the adapter's row count and
 * appends the rows. onScroll removes the footer once every counted row is in the list.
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.HttpClientHander;
import util.TimeBean;

public class WayBillResult extends Activity implements AbsListView.OnScrollListener {
	/**
	 * 货单信息
	 */
	public WayBillAdapter wayBillAdapter;
	private ListView lines_lstView;

	/**
	 * Request prefix ending in a comma, such as "<time>,<status>,<user>,<db>,". Page 1 is then
	 * sent as "<time>,<status>,<user>,<db>,1".
	 */
	public String msg = "";
	/**
	 * Used only for the first request; loadMoreWayBill works out its own page number from the
	 * adapter's count.
	 */
	public int pageNo = 1;
	/**
	 * Total row count reported by the server's "count" field on the first page. onScroll compares
	 * against it to decide when everything is loaded.
	 */
	private int datasize = 0;

	private View loadMoreView;
	private Button loadMoreButton;
	private ProgressDialog proDialog;
	private int visibleLastIndex = 0; // 最后的可视项索引
	private int visibleItemCount; // 当前窗口可见项总数
	/**
	 * Static, so it is built once, when the class is initialised, from the UrlBean prefix plus
	 * "/waybill".
	 */
	private static final String urlCold = new UrlBean().getUrlPrex_code() + "/waybill";

	/**
	 * Carries the delayed load runnables; onDestroy clears it so they cannot run after the
	 * activity is gone.
	 */
	private Handler handler = new Handler();
	public boolean isLogin = false;
	private String user_Inf = "";
	private String user_Name = "";
	private LinearLayout wayBillBottomLay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.waybill_view);

		wayBillBottomLay = (LinearLayout) this.findViewById(R.id.wayBillBottom);

		wayBillBottomLay.addView(new BottomItemBuilder(this).getBottomItemView());

		ActivityManager.getScreenManager().pushActivity(this);

		// 判断用户是否已经登陆，用户信息存在全局变量中
		user_Inf = ((pubParamsApplication) this.getApplicationContext()).getUserInfo();
		user_Name = "";
		// A missing or empty user info string leaves user_Name empty and isLogin false. Otherwise
		// the first comma-separated field is taken as the user name.
		if (!"".equals(user_Inf) && (user_Inf != null)) {
			user_Name = user_Inf.split(",")[0];
			isLogin = true;
		}
		// 将上个页面的title显示出来
		Bundle bundle = this.getIntent().getExtras();
		// With no extras, headTile is null, and the concatenation below appends the text "null" to
		// the title.
		String headTile = bundle != null ? bundle.getString("headTile") : null;
		TextView tvCodeOrderTile = (TextView) findViewById(R.id.waybillTitle);
		String heads = tvCodeOrderTile.getText().toString();
		heads = heads + "->" + headTile;
		tvCodeOrderTile.setText(heads);
		String dbFileName = ((pubParamsApplication) this.getApplicationContext()).getDbFileName();
		if (bundle != null) {
			String status = bundle.getString("status");
			msg = TimeBean.getCurrentTime() + "," + status + "," + user_Name + "," + dbFileName + ",";
		} else {
			// Without extras the prefix falls back to status "-1" and user "testuser".
			msg = TimeBean.getCurrentTime() + "," + "-1" + "," + "testuser" + "," + dbFileName + ",";
		}
		loadMoreView = getLayoutInflater().inflate(R.layout.loadmore, null);

		loadMoreButton = (Button) loadMoreView.findViewById(R.id.loadMoreButton);
		loadMoreButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String title = "请稍等";
				String message = "正在获取数据";
				proDialog = new ProgressDialog(WayBillResult.this);
				proDialog.setTitle(title);
				proDialog.setMessage(message);
				proDialog.setCancelable(true);
				proDialog.show();
				// The null check skips fetching when the first page never produced an adapter. The
				// dialog is dismissed either way.
				handler.postDelayed(new Runnable() {
					public void run() {
						if (wayBillAdapter != null) {
							loadMoreWayBill(msg);// get the next 15 records
							wayBillAdapter.notifyDataSetChanged();
						}
						proDialog.dismiss();
					}
				}, 2000);
			}
		});

		lines_lstView = (ListView) findViewById(R.id.waybill);
		// The footer is added here, before the delayed setAdapter call, because older ListView
		// versions only accept footers added before an adapter is set.
		lines_lstView.addFooterView(loadMoreView);

		String title = "请稍等";
		String message = "正在获取数据";
		proDialog = new ProgressDialog(WayBillResult.this);
		proDialog.setTitle(title);
		proDialog.setMessage(message);
		proDialog.setCancelable(true);
		proDialog.show();
		// The adapter and the scroll listener are attached only after the first fetch, so onScroll
		// sees datasize already set from the response.
		handler.postDelayed(new Runnable() {
			public void run() {
				initWayBillAdapter(null);
				lines_lstView.setAdapter(wayBillAdapter);
				lines_lstView.setOnScrollListener(WayBillResult.this);
				proDialog.dismiss();
			}
		}, 2000);
	}

	/*
	 * 加载货单信息
	 */
	private void initWayBillAdapter(String val) {
		// When val is non-null, no query runs and returnStr stays empty. new JSONObject("") then
		// throws a JSONException, which is logged.
		String returnStr = "";
		// get the latest 15 records from pageNo 1,2,3,4......
		if (val == null) {
			returnStr = query(msg + pageNo);
		}

		try {
			JSONObject inObj = new JSONObject(returnStr);
			// Success needs result == "1". On success the method returns early, so the error
			// toasts below run only on failure.
			if (inObj.has("result") && "1".equals(inObj.getString("result"))) {
				datasize = Integer.valueOf(inObj.getString("count"));
				JSONArray jsonArr = inObj.getJSONArray("data");
				List<WayBillMsg> arr = new ArrayList<WayBillMsg>();
				for (int i = 0; i < jsonArr.length(); i++) {
					WayBillMsg cargoMsg = new WayBillMsg();
					cargoMsg.setWaybillNo(jsonArr.getJSONObject(i).getString("WaybillNo"));
					cargoMsg.setStrStatus(jsonArr.getJSONObject(i).getString("StrStatus"));
					cargoMsg.setAreaCount(jsonArr.getJSONObject(i).getString("AreaCount"));
					cargoMsg.setCaretedUser(jsonArr.getJSONObject(i).getString("CaretedUser"));
					cargoMsg.setCreatedDate(jsonArr.getJSONObject(i).getString("CreatedDate"));
					cargoMsg.setModifiedUser(jsonArr.getJSONObject(i).getString("ModifiedUser"));
					arr.add(cargoMsg);
				}
				wayBillAdapter = new WayBillAdapter(arr, this);
				return;
			} else if (inObj.has("status") && "2".equals(inObj.getString("status"))) {
				Toast.makeText(this, "网络连接失败，请检查网络", Toast.LENGTH_LONG).show();
			}
			if (inObj.has("msgDesc")) {
				String msgDesc = inObj.getString("msgDesc");
				String msgText;
				// msgDesc "0" means connection-string check failed and "1" means a database error;
				// any other value is shown as the text itself.
				if ("0".equals(msgDesc)) {
					msgText = "连接串验证失败";
				} else if ("1".equals(msgDesc)) {
					msgText = "数据库执行错误";
				} else {
					msgText = msgDesc;
				}
				Toast.makeText(this, msgText, Toast.LENGTH_LONG).show();
			}

		} catch (JSONException e) {
			Log.e("msg", e.getMessage());
		}
	}

	// 响应点击加载更多按钮
	private void loadMoreWayBill(String instr) {
		// Assumes pages of 15 rows. With 30 rows loaded, 30 / 15 + 1 = 3, so page 3 is requested.
		int count = wayBillAdapter.getCount();
		String pageNo = String.valueOf(count / 15 + 1);
		String returnStr = query(instr + pageNo);

		try {
			JSONObject inObj = new JSONObject(returnStr);
			if (inObj.has("result") && "1".equals(inObj.getString("result"))) {
				JSONArray jsonArr = inObj.getJSONArray("data");
				List<WayBillMsg> arr = new ArrayList<WayBillMsg>();
				for (int i = 0; i < jsonArr.length(); i++) {
					WayBillMsg cargoMsg = new WayBillMsg();
					cargoMsg.setWaybillNo(jsonArr.getJSONObject(i).getString("WaybillNo"));
					cargoMsg.setStrStatus(jsonArr.getJSONObject(i).getString("StrStatus"));
					cargoMsg.setAreaCount(jsonArr.getJSONObject(i).getString("AreaCount"));
					cargoMsg.setCaretedUser(jsonArr.getJSONObject(i).getString("CaretedUser"));
					cargoMsg.setCreatedDate(jsonArr.getJSONObject(i).getString("CreatedDate"));
					cargoMsg.setModifiedUser(jsonArr.getJSONObject(i).getString("ModifiedUser"));
					arr.add(cargoMsg);
				}

				int size = arr.size();
				for (int i = 0; i < size; i++) {
					// Rows are added to the adapter's list only; the button's runnable calls
					// notifyDataSetChanged afterwards.
					wayBillAdapter.addNewsItem(arr.get(i));
				}
				return;
			} else if (inObj.has("status") && "2".equals(inObj.getString("status"))) {
				Toast.makeText(this, "网络连接失败，请检查网络", Toast.LENGTH_LONG).show();
			}
			if (inObj.has("msgDesc")) {
				String msgDesc = inObj.getString("msgDesc");
				String msgText;
				if ("0".equals(msgDesc)) {
					msgText = "连接串验证失败";
				} else if ("1".equals(msgDesc)) {
					msgText = "数据库执行错误";
				} else {
					msgText = msgDesc;
				}
				Toast.makeText(this, msgText, Toast.LENGTH_LONG).show();
			}
		} catch (JSONException e) {
			Log.e("msg", e.getMessage());
		}
	}

	// 获取货单数据
	public static String query(String instr) {
		// 将请求拼装后与后台数据交互，获取返回值
		Map<String, String> map = HttpClientHander.getParasMap("msg", instr);
		// Sends instr as the form field "msg" and returns whatever response string
		// HttpClientHander produces.
		return HttpClientHander.MethodPostResponse(urlCold, map);
	}

	// 当滑动改变时
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Example: firstVisibleItem 3 with 5 visible gives visibleLastIndex 7.
		this.visibleItemCount = visibleItemCount;
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
		// totalItemCount includes the footer, so 40 counted rows give 41 here. After the footer is
		// removed the total becomes 40, so the toast does not repeat. With datasize 0 and only the
		// footer shown, the footer is removed at once.
		if (totalItemCount == datasize + 1) {
			lines_lstView.removeFooterView(loadMoreView);// 到最大长度，移除按钮
			Toast.makeText(this, "数据全部加载完!", Toast.LENGTH_LONG).show();
		}
	}

	// 当滑动状态改变时
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Counts the footer as one extra item past the adapter's last index; with no adapter the
		// last index is -1.
		int itemsLastIndex = (wayBillAdapter == null ? 0 : wayBillAdapter.getCount()) - 1; // 数据集最后一项的索引
		int lastIndex = itemsLastIndex + 1; // 加上底部的loadMoreView项
	}

	@Override
	protected void onDestroy() {
		// Drops pending delayed loads so they cannot touch views or the dialog after destruction.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
