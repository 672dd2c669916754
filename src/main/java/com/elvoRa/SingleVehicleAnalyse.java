/*
 * Form for choosing one vehicle and a date range, which then opens SingleVehicleChart with a
 * comma-joined request message. onCreate fills the autocomplete box from the application's cached
 * truck list and keeps a registration-name-to-ID map for resolving the typed text. Both date
 * buttons share one date dialog, and timeEditNo tells its listener which field to fill. The voice
 * button runs speech recognition, then VoiceLstActivity, and the string chosen there is put into
 * the vehicle box. The search button resolves that text to an ID, checks the day span and starts
 * the chart screen.
 */
package com.elvoRa;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.update.MyAutoUpdate;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.TimeBean;

public class SingleVehicleAnalyse extends Activity {

	/**
	 * Raw map from RegName to ObjID, filled in onCreate and read by the item-click and search
	 * listeners.
	 */
	public Map map;

	private String vehicle_id;
	private String vehicle_name;
	private AutoCompleteTextView autocomplete;
	private Button startDateBtn;
	private Button endDateBtn;
	private Button searchBtn;
	private EditText startDate;
	private EditText endDate;
	private ProgressDialog proDialog;

	// 创建对话框的常量
	private static final int DATE_DIALOG = 0;

	// 包含请求URL和调用的方法名
	private static final String url = new UrlBean().getUrlPrex_code() + "/singleanalyse";

	/**
	 * Which field the date dialog fills: -1 none yet, 0 start, 1 end; set just before showDialog.
	 */
	private int timeEditNo = -1;

	private String user_Name = "";

	/**
	 * True when the application holds non-empty user info.
	 */
	public boolean isLogin = false;
	private String user_Inf = "";

	// 定义全局变量，用于跳转到语音识别界面的动作返回时
	public static final int voice = 0x1008;

	private Button voiceBt;
	public static final int voicelst = 0x1020;

	private LinearLayout bottom;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.single_vehicle_analyse);
		ActivityManager.getScreenManager().pushActivity(this);

		bottom = (LinearLayout) findViewById(R.id.bottom);
		
		bottom.addView(new BottomItemTruckBuilder(this).getBottomItemView());
		
		user_Inf = ((pubParamsApplication) getApplicationContext()).getUserInfo();
		// A null user info fails the first test and is caught by the second, so user_Name stays
		// empty.
		if ("".equals(user_Inf) || user_Inf == null) {
			user_Name = "";
		} else {
			user_Name = user_Inf.split(",")[0];
			isLogin = true;
		}
		map = new HashMap();
		String vehicles = "";
		String toStr = "";

		try {
			String allTrucksStr = ((pubParamsApplication) getApplicationContext()).getAllTrucksObjRegName();

			JSONObject inObj = new JSONObject(allTrucksStr);

			if (inObj.has("result")) {
				if ("1".equals(inObj.getString("result"))) {
					JSONArray jsonArr = inObj.getJSONArray("data");
					for (int i = 0; i < jsonArr.length(); i++) {
						toStr = jsonArr.getJSONObject(i).getString("RegName");
						// Names are joined with commas and split again below, so a name that
						// contains a comma would become several entries.
						vehicles += (toStr + ",");
						map.put(jsonArr.getJSONObject(i).getString("RegName"), jsonArr.getJSONObject(i).getString("ObjID"));
					}
					// 去掉末尾的逗号
					if (vehicles.length() > 0) {
						vehicles = vehicles.substring(0, vehicles.length() - 1);
					}
				}
			}
		} catch (JSONException e1) {
			Log.e("msg", e1.getMessage());
		}

		// With no trucks, vehicles is empty and split yields one empty string, so the adapter
		// holds a single blank entry.
		String[] strings = vehicles.split(",");

		ArrayAdapter<String> adapterVehicle = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
				strings);
		autocomplete = (AutoCompleteTextView) findViewById(R.id.vehicle_auto);
		autocomplete.setAdapter(adapterVehicle);
		// A tap opens the full suggestion list and hides the keyboard, so picking from the list
		// works without typing.
		autocomplete.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				autocomplete.showDropDown();
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(autocomplete.getWindowToken(), 0);
			}
		});

		autocomplete.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(autocomplete.getWindowToken(),0);
				String name = autocomplete.getText().toString();
				// The search looks vehicle_id up again from the box's text, typed or set by voice.
				vehicle_id = (String) map.get(name);
				vehicle_name = name;
			}
		});

		searchBtn = (Button) findViewById(R.id.searchBtn);
		searchBtn.setBackgroundResource(R.drawable.search_btn);
		searchBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Text that matches no name exactly gives a null ID and leads to the empty-plate
				// toast below.
				vehicle_id = (String) map.get(autocomplete.getText().toString());
				if (vehicle_id != null && !"".equals(vehicle_id)) {
					String time = TimeBean.getCurrentTime();
					String user = user_Name;
					String id = vehicle_id;
					// The fields hold "yyyy-MM-dd" text; appending these times makes the request
					// cover the start day from midnight through the end of the end day.
					String date0 = startDate.getText().toString().trim() + " 00:00:00";
					String date1 = endDate.getText().toString().trim() + " 23:59:59";
					String dbFileName = ((pubParamsApplication) getApplicationContext()).getDbFileName();

					long days = 0;
					// 计算选择时间段的天数
					try {
						// Parsing with "yyyy-MM-dd" ignores the trailing time text, so both dates
						// are midnights and the division gives whole days. For example, the
						// default start five days before the end gives 5. If parsing fails, days
						// stays 0 and the request is still sent.
						SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd");
						Date begin = dfs.parse(date0);
						Date end = dfs.parse(date1);
						days = (end.getTime() - begin.getTime()) / (24 * 60 * 60 * 1000);
					} catch (ParseException e2) {
						e2.printStackTrace();
					}

					// Spans from 0 to 10 days pass; 0 means start and end are the same day.
					if (days > 10) {
						Toast.makeText(SingleVehicleAnalyse.this, "时间范围为1~10天！", Toast.LENGTH_LONG).show();
					} else {
						// Negative when the end date is before the start date.
						if (days < 0) {
							Toast.makeText(SingleVehicleAnalyse.this, "开始时间必须小于结束时间！", Toast.LENGTH_LONG).show();
						} else {
							// Field order for the chart screen: time, user name, object ID, start,
							// end, database file name.
							String msg = time + "," + user + "," + id + "," + date0 + "," + date1 + ","
									+ dbFileName;
							Intent intent = new Intent();
							Bundle bundle = new Bundle();
							bundle.putString("msg", msg);
							intent.setClass(SingleVehicleAnalyse.this, SingleVehicleChart.class);
							intent.putExtras(bundle);
							startActivity(intent);
						}
					}
				} else {
					Toast msg = Toast.makeText(SingleVehicleAnalyse.this, "车牌不可为空", Toast.LENGTH_LONG);
					// Centers the toast, halving its default offsets.
					msg.setGravity(Gravity.CENTER, msg.getXOffset() / 2, msg.getYOffset() / 2);
					msg.show();
				}
			}
		});

		startDate = (EditText) findViewById(R.id.startDate);
		endDate = (EditText) findViewById(R.id.endDate);
		startDateBtn = (Button) findViewById(R.id.startDateBtn);
		endDateBtn = (Button) findViewById(R.id.endDateBtn);
		
		//默认显示五天前的数据
		try {
			startDate.setText(TimeBean.getFormerDate(TimeBean.getCurrentDateDay(), 5));
		} catch (android.net.ParseException e1) {
			Log.e("msg", e1.getMessage());
		} catch (ParseException e1) {
			Log.e("msg", e1.getMessage());
		}
		// Disabled so the dates change only through the date dialog.
		startDate.setEnabled(false);

		endDate.setText(TimeBean.getCurrentDateDay());
		endDate.setEnabled(false);

		startDateBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				// 弹出日期及时间 对话框
				timeEditNo = 0;
				// Activity keeps the dialog built by onCreateDialog and reuses it for this ID; the
				// shared listener reads timeEditNo only when a date is set, so one dialog serves
				// both fields.
				showDialog(DATE_DIALOG);
			}
		});

		endDateBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				// 弹出日期及时间 对话框
				timeEditNo = 1;
				showDialog(DATE_DIALOG);
			}
		});

		// 语音功能按钮
		voiceBt = (Button) findViewById(R.id.voiceButton);
		voiceBt.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {

				PackageManager pm = getPackageManager();
				List<ResolveInfo> activities = pm.queryIntentActivities(new Intent(
						RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
				// With no activity that handles speech recognition, the button hands off to
				// MyAutoUpdate.loadVoiceApk.
				if (activities.size() != 0) {
					// 启动语音识别功能
					Intent it = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
					it.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
					it.putExtra(RecognizerIntent.EXTRA_PROMPT, "语音识别");
					startActivityForResult(it, voice);
				} else {
					MyAutoUpdate up = new MyAutoUpdate(SingleVehicleAnalyse.this);
					up.loadVoiceApk();
				}
			}
		});
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DATE_DIALOG:
			// 创建一个默认的时间
			Calendar c = Calendar.getInstance();
			// The initial date is today's date at the time the dialog is first built.
			dialog = new DatePickerDialog(this,
					// 设置监听器
					new DatePickerDialog.OnDateSetListener() {

						@Override
						public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
							// 显示当前设置的日期
							String m = "";
							String d = "";
							// month is zero-based, so values 0 to 8 (January to September) get a
							// leading zero: month 2 and day 7 give "-03-07".
							if (month < 9) {
								m = "0" + (month + 1);
							} else {
								m = "" + (month + 1);
							}
							if (dayOfMonth < 10) {
								d = "0" + (dayOfMonth);
							} else {
								d = "" + (dayOfMonth);
							}

							String date = year + "-" + m + "-" + d;

							if (timeEditNo == 0) {
								startDate.setText(date);
							} else if (1 == timeEditNo) {
								endDate.setText(date);
							}
						}
					},
					// 传入年份
					c.get(Calendar.YEAR),
					// 传入月份
					c.get(Calendar.MONTH),
					// 传入天数
					c.get(Calendar.DAY_OF_MONTH));
			break;
		}
		return dialog;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 调用语音识别API
		switch (requestCode) {
		case voice:
			if (resultCode == RESULT_OK) {
				ArrayList<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
				((pubParamsApplication) getApplicationContext()).setVoiceStr(results);
				Intent intent = new Intent();
				intent.setClass(SingleVehicleAnalyse.this, VoiceLstActivity.class);
				startActivityForResult(intent, voicelst);
			}

			break;
		case voicelst:
			if (resultCode == RESULT_OK && data != null && data.getExtras() != null) {
				Bundle b = data.getExtras();
				String voiceStr = b.getString("voiceStr");
				// The chosen string becomes the box text, which the search button resolves through
				// map.
				autocomplete.setText(voiceStr);
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
