/*
 * A screen where the user picks vehicles and a date range, then opens MultiVehicleChart with one
 * comma-joined query string under the "msg" extra. The vehicle choice comes back from
 * MultiVehicleSelect through onActivityResult, which stores the ids in vehicle_ids with commas
 * turned into backticks. Both date fields are filled by one shared date dialog, and timeEditNo
 * records which field it is for, so each date button sets that flag before calling showDialog. The
 * search handler rejects an empty selection or an end date before the start date before it starts
 * the chart screen.
 */
package com.elvoRa;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import util.TimeBean;

public class MultiVehicleAnalyse extends Activity {

	private static final String url = new UrlBean().getUrlPrex_code() + "/multianalyse"; //请求地址

	private LinearLayout bottom; //底部菜单组件

	private EditText startDate, endDate; //开始时间，结束时间
	private Button startDateBtn, endDateBtn; //选择开始时间，结束时间按钮

	private TextView vehicle_names; //车辆名称
	private String vehicle_ids; //车辆id

	private Button searchBtn; //查询按钮

	private ProgressDialog proDialog; //进度条

	/**
	 * -1 until a date button is pressed; 0 routes the picked date to startDate and 1 to endDate,
	 * and any other value makes onDateSet do nothing.
	 */
	private int timeEditNo = -1; //日期输入框标志

	private String user_Name = ""; //用户名
	/**
	 * Becomes true only when the application returns non-empty user info.
	 */
	public boolean isLogin = false; //判断用户是否已经登录
	private String user_Inf = ""; //用户信息

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.multi_vehicle_analyse);
		
		//保存此activity到堆里
		ActivityManager.getScreenManager().pushActivity(this);
		
		//初始化底部菜单组件
		bottom = (LinearLayout) findViewById(R.id.bottom);
		bottom.addView(new BottomItemTruckBuilder(this).getBottomItemView());

		//判断用户是否已经登录，如果登录则取其用户名
		user_Inf = ((pubParamsApplication) getApplicationContext()).getUserInfo();
		user_Name = "";
		// A null user_Inf passes the first test, because "".equals(null) is false, and is then
		// stopped by the null check.
		if (!("".equals(user_Inf)) && (user_Inf != null)) {
			// The user name is the first comma-separated field, e.g. "u1,abc" gives "u1".
			user_Name = user_Inf.split(",")[0];
			isLogin = true;
		}
		
		//选择车辆信息事件
		vehicle_names = (TextView) findViewById(R.id.vehicle_name);
		vehicle_names.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MultiVehicleAnalyse.this, MultiVehicleSelect.class);
				startActivityForResult(intent, 0);
			}
		});
		
		//点击查询按钮，传入参数到新的页面
		searchBtn = (Button) findViewById(R.id.searchBtn);
		searchBtn.setBackgroundResource(R.drawable.search_btn);
		searchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// vehicle_ids is null until a selection comes back, and empty if the selection
				// screen was confirmed with nothing checked.
				if (null == vehicle_ids || "".equals(vehicle_ids)) {
					Toast msg = Toast.makeText(MultiVehicleAnalyse.this, "车牌不可为空", Toast.LENGTH_LONG);
					msg.setGravity(Gravity.CENTER, msg.getXOffset() / 2, msg.getYOffset() / 2);
					msg.show();
				} else {
					//当前时间
					String currentTime = TimeBean.getCurrentTime();
					
					//当前用户
					String currentUserName = user_Name;

					String vids = vehicle_ids;

					//选择开始时间
					String chooseStartTime = startDate.getText().toString().trim() + " 00:00:00";
					//选择结束时间
					String chooseEndTime = endDate.getText().toString().trim() + " 23:59:59";
					
					String dbfile = ((pubParamsApplication)getApplicationContext()).getDbFileName();

					// 利用字符串拼接传递多个参数
					long day = 0;
					// parse(String) reads only the leading "yyyy-MM-dd" part and ignores the
					// appended time, so both values are midnight and day is a whole-day
					// difference. If parsing fails, day stays 0 and the query still goes ahead.
					try {
						SimpleDateFormat myFmt = new SimpleDateFormat("yyyy-MM-dd");
						Date startDate = myFmt.parse(chooseStartTime);
						Date endDate = myFmt.parse(chooseEndTime);
						// 24*60*60*1000 = 86,400,000 ms per day; equal dates give 0, which is
						// allowed, and only a later start date gives a negative value.
						day = (endDate.getTime() - startDate.getTime())
								/ (24 * 60 * 60 * 1000);
					} catch (ParseException e) {
						e.printStackTrace();
					}
					if ((day < 0)) {
						Toast.makeText(MultiVehicleAnalyse.this,
								"开始时间必须小于结束时间！", Toast.LENGTH_LONG).show();
					} else {
						// Six fields in a fixed order: time, user, ids, start, end, db file.
						// Because the ids use backticks instead of commas, the string always
						// splits into these six fields.
						String queryStr = currentTime + ","
								+ currentUserName + "," + vids + ","
								+ chooseStartTime + "," + chooseEndTime+"," + dbfile;

						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putString("msg", queryStr);
						intent.setClass(MultiVehicleAnalyse.this,
								MultiVehicleChart.class);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				}
			}
		});
		
		//设置日期输入框和输入框按钮
		startDate = (EditText) findViewById(R.id.startDate);
		endDate = (EditText) findViewById(R.id.endDate);
		startDateBtn = (Button) findViewById(R.id.startDateBtn);
		endDateBtn = (Button) findViewById(R.id.endDateBtn);

		// 设置开始时间为当前日期往前推算的日期
		try {
			startDate.setText(TimeBean.getFormerDate(
					TimeBean.getCurrentDateDay(), 5));
		} catch (android.net.ParseException e) {
			Log.e("msg", e.getMessage());
		} catch (ParseException e) {
			Log.e("msg", e.getMessage());
		}
		// The fields are disabled, so their text changes only through the date dialog.
		startDate.setEnabled(false);
		// 结束时间设为当前时间  
		endDate.setText(TimeBean.getCurrentDateDay());
		endDate.setEnabled(false);

		//设置开始时间事件
		startDateBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				timeEditNo = 0;
				showDialog(DATE_DIALOG);
			}
		});
		
		//设置结束时间事件
		endDateBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				timeEditNo = 1;
				showDialog(DATE_DIALOG);
			}
		});
		
	}

	private static final int DATE_DIALOG = 0;
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DATE_DIALOG:
			Calendar calendar = Calendar.getInstance();
			dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
				public void onDateSet(DatePicker dp, int year, int month,
						int dayOfMonth) {
					// 在此设定输入框内的文本
					String monthStr = "";
					// month is zero-based, so values 0–8 are months 1–9 and get a leading zero,
					// e.g. 2 gives "03", while 9 gives "10".
					if (month < 9) {
						monthStr = "0" + (month + 1);
					} else {
						monthStr = "" + (month + 1);
					}
					String dayStr = "";
					// Pads single-digit days, e.g. 7 gives "07", which keeps the "yyyy-MM-dd" form
					// that the search handler parses.
					if (dayOfMonth < 10) {
						dayStr = "0" + dayOfMonth;
					} else {
						dayStr = "" + dayOfMonth;
					}
					String str = year + "-" + monthStr + "-" + dayStr;
					if (timeEditNo == 0) {
						startDate.setText(str);
					} else if (1 == timeEditNo) {
						endDate.setText(str);
					}
				}
			}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH));
			break;
		}
		return dialog;
	}

	// 获取相应的onActivityResult
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Switches on resultCode, not requestCode; a cancelled selection keeps the previous ids
		// and names.
		switch (resultCode) {
		case RESULT_OK:
			Bundle bundle = data.getExtras();

			String ids = bundle.getString("ids");
			String names = bundle.getString("names");

			if (null != ids && !("".equals(ids))) {
				// e.g. "12,34" becomes "12`34", so the ids cannot add commas to the query string.
				ids = ids.replace(",", "`");
			}

			vehicle_ids = ids;

			// Long name lists are cut for display, e.g. a 20-character string shows its first 15
			// characters plus "...".
			if (null != names && names.length() > 15) {
				vehicle_names.setText(names.substring(0, 15)+"...");
			} else {
				vehicle_names.setText(names);
			}

			break;
		default:
			break;
		}
	}
}
