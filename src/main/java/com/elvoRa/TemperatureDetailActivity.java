/*
 * Query form for the temperature history of one vehicle. onCreate fills the start time with five
 * minutes ago and the end time with now. It loads registration names and object ids from the
 * application's JSON into an autocomplete list and a lookup map. The four date and time buttons
 * set timeEditNo before opening a picker, so the shared picker callbacks know which field to
 * rewrite. The voice button runs speech recognition, then VoiceLstActivity, and puts the chosen
 * text into the plate field. Submit joins the form values into one comma-separated string and
 * starts TemperatureDetailResult with it.
 */
package com.elvoRa;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TimePicker;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.TimeBean;

public class TemperatureDetailActivity extends Activity {

	/**
	 * Request codes that tell the two results apart in onActivityResult.
	 */
	public static final int voice = 0x1008;
	public static final int voicelst = 0x1024;

	private EditText startTimeEditText;
	private EditText endTimeEditText;
	private EditText spantime;
	private AutoCompleteTextView acTextView;
	private Button startDateBt;
	private Button startTimeBt;
	private Button endDateBt;
	private Button endTimeBt;

	private Button voiceBt;
	private Button submitBtn;

	private Calendar c = null;
	private String[] selectItem = null;

	private ArrayAdapter<String> licenseAdapter;

	private ProgressDialog proDialog;
	private LinearLayout bottom;
	private String userInf;

	/**
	 * Maps each registration name shown in the dropdown to its object id; filled once in onCreate.
	 */
	private Map<String, String> regNameObjIdMap = new HashMap<String, String>();
	private final String urlPrex = new UrlBean().getUrlPrex_code()
			+ "/getTemperatureDetail";

	private static final int DATE_DIALOG = 0;
	private static final int TIME_DIALOG = 1;
	/**
	 * 1 means the start field, 2 the end field, and -1 means no picker has been opened yet.
	 */
	private int timeEditNo = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.temperature_detail);
		ActivityManager.getScreenManager().pushActivity(this);
		bottom = (LinearLayout) this.findViewById(R.id.bottom);// 显示底部条目

		// 底部按钮
		bottom.addView(new BottomItemTruckBuilder(this).getBottomItemView());

		this.submitBtn = (Button) this.findViewById(R.id.queryButton);
		this.startTimeEditText = (EditText) this.findViewById(R.id.startTime);
		// 默认开始时间是五分钟前
		String curTime = TimeBean.getCurrentTime(System.currentTimeMillis()
				- 5 * 1000 * 60);
		this.startTimeEditText.setText(curTime);

		this.endTimeEditText = (EditText) this.findViewById(R.id.endTime);
		String cTime = TimeBean.getCurrentTime();
		this.endTimeEditText.setText(cTime);

		this.spantime = (EditText) this.findViewById(R.id.spantime);

		this.acTextView = (AutoCompleteTextView) findViewById(R.id.truckCompleteTextView);

		this.startDateBt = (Button) findViewById(R.id.startDateButton);
		this.startTimeBt = (Button) findViewById(R.id.startTimeButton);

		this.endDateBt = (Button) findViewById(R.id.endDateButton);
		this.endTimeBt = (Button) findViewById(R.id.endTimeButton);

		this.voiceBt = (Button) findViewById(R.id.voiceButton);

		this.startTimeEditText.setEnabled(true);
		this.endTimeEditText.setEnabled(true);

		this.startDateBt.setEnabled(true);
		this.startTimeBt.setEnabled(true);

		this.endDateBt.setEnabled(true);
		this.endTimeBt.setEnabled(true);

		voiceBt.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				PackageManager pm = getPackageManager();
				List<ResolveInfo> activities = pm.queryIntentActivities(
						new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
				// Launches recognition only when some installed activity handles the speech
				// intent; otherwise it shows a toast.
				if (activities.size() != 0) {
					Intent intent = new Intent(
							RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
					intent.putExtra(
							RecognizerIntent.EXTRA_LANGUAGE_MODEL,
							RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
					intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "语音识别");

					startActivityForResult(intent, voice);
				} else {
					Toast.makeText(TemperatureDetailActivity.this,
							"没有安装 Google Search Engine", Toast.LENGTH_LONG).show();
				}
			}
		});

		// A comma-separated string; only its first field, the user name, is used on submit.
		this.userInf = ((pubParamsApplication) getApplicationContext())
				.getUserInfo();

		// 从application里获取车辆名和objid,获取车队基本信息数据
		String objReg = ((pubParamsApplication) getApplicationContext())
				.getAllTrucksObjRegName();

		try {
			// Expects an object whose "result" is "1" and whose "data" is an array of objects with
			// RegName and ObjID. Any other result leaves the field without an adapter, and a parse
			// error is only logged.
			JSONObject inObj = new JSONObject(objReg);
			if (inObj != null) {

				if (inObj.has("result")) {
					if ("1".equals(inObj.getString("result"))) {
						JSONArray arrObj = inObj.getJSONArray("data");
						selectItem = new String[arrObj.length()];

						for (int i = 0; i < arrObj.length(); i++) {
							JSONObject obj = arrObj.getJSONObject(i);
							// If a RegName appears twice, both entries show in the list but the
							// map keeps the later ObjID.
							regNameObjIdMap.put(obj.getString("RegName"),
									obj.getString("ObjID"));
							selectItem[i] = obj.getString("RegName");
						}

						licenseAdapter = new ArrayAdapter<String>(this,
								android.R.layout.simple_spinner_item,
								selectItem);
						licenseAdapter
								.setDropDownViewResource(android.R.layout.simple_spinner_item);
						acTextView.setAdapter(licenseAdapter);
					}
				}

			}
		} catch (JSONException e) {
			Log.e("msg", e.getMessage());
		}

		// Opens the full list on a tap, without any typing.
		this.acTextView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				acTextView.showDropDown();
			}
		});

		// 點擊後,自動縮回軟鍵盤
		acTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(acTextView.getWindowToken(), 0);

			}
		});

		// 开始日期按钮
		this.startDateBt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				timeEditNo = 1;
				showDialog(DATE_DIALOG);

			}
		});
		// 开始时间按钮
		this.startTimeBt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				timeEditNo = 1;
				showDialog(TIME_DIALOG);
			}
		});

		// 结束日期按钮
		this.endDateBt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				timeEditNo = 2;
				showDialog(DATE_DIALOG);
			}
		});
		// 结束时间按钮
		this.endTimeBt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				timeEditNo = 2;
				showDialog(TIME_DIALOG);
			}
		});

		// 提交按钮
		this.submitBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Only an exactly empty field is rejected; text made only of spaces passes.
				if ("".equals(acTextView.getText().toString())) {
					Toast msg = Toast.makeText(TemperatureDetailActivity.this,
							"车牌不可为空", Toast.LENGTH_LONG);
					msg.setGravity(Gravity.CENTER,
							msg.getXOffset() / 2, msg.getYOffset() / 2);
					msg.show();
				} else {
					String userName = userInf.split(",")[0];
					String dbFileName = ((pubParamsApplication)
							getApplicationContext()).getDbFileName();
					String regName = acTextView.getText().toString();
					// A typed name that is not in the list yields null here, which the
					// concatenation below writes as the text "null".
					String objId = regNameObjIdMap.get(regName);
					String startTime = startTimeEditText.getText().toString();
					String endTime = endTimeEditText.getText().toString();
					String spantimes = spantime.getText().toString();
					// A blank interval is sent as "1".
					if(spantimes == null ||"".equals(spantimes))
						spantimes = "1"; //默认间隔为1
					// The field order is user name, object id, start, end, interval, database file
					// name, for example "user,42,<start>,<end>,1,<db>".
					String inStr = userName + "," + objId + "," + startTime
							+ "," +endTime + "," + spantimes + ","
									+ dbFileName;

					Bundle bundle = new Bundle();
					Intent intent = new Intent();
					bundle.putString("inStr", inStr);
					intent.putExtras(bundle);
					intent.setClass(TemperatureDetailActivity.this,
							TemperatureDetailResult.class);
					startActivity(intent);

				}
			}
		});

	}

	private String endTimeSel;
	private String startTimeSel;
	private String startTime;
	private String endTime;

	/**
	 * The voice result passes its candidate list through the application object and opens
	 * VoiceLstActivity for a choice. The voicelst result copies the chosen string into the plate
	 * field.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Bundle bundle;

		switch (requestCode) {
		case voice:
			if (resultCode == RESULT_OK) {

				ArrayList<String> results = data
						.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
				pubParamsApplication appContext = ((pubParamsApplication) this
						.getApplicationContext());
				appContext.setVoiceStr(results);

				Intent intent = new Intent();
				intent.setClass(this, VoiceLstActivity.class);
				this.startActivityForResult(intent, voicelst);

			}
			break;
		case voicelst:

			// 取消返回时没有数据
			if (resultCode == RESULT_OK && data != null
					&& data.getExtras() != null) {

				bundle = data.getExtras();
				String voiceStr = bundle.getString("voiceStr");
				this.acTextView.setText(voiceStr);

			}
			break;

		default:
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	// 设定开始时间和结束时间
	public void setStartEndTime(int itemId) {
		String curTime = TimeBean.getCurrentDate();
		this.endTimeSel = TimeBean.addMinuteRetFormat(curTime, 0);// 当前时间

		int minute = 0;
		// Item ids 0 to 8 map to 30 min, 1 h, 2 h, 3 h, 5 h, 10 h, 1 day, 2 days and 3 days; for
		// example, id 6 gives -60*24 = -1440 minutes.
		if (itemId == 0) {
			minute = -30;
		} else if (itemId == 1) {
			minute = -60;
		} else if (itemId == 2) {
			minute = -120;
		} else if (itemId == 3) {
			minute = -180;
		} else if (itemId == 4) {
			minute = -300;
		} else if (itemId == 5) {
			minute = -600;
		} else if (itemId == 6) {
			minute = -60 * 24;
		} else if (itemId == 7) {
			minute = -2 * 60 * 24;
		} else if (itemId == 8) {
			minute = -3 * 60 * 24;
		}

		switch (itemId) {
		case 0:
			this.startTimeSel = TimeBean.addMinuteRetFormat(curTime, minute);
			break;
		case 1:
			this.startTimeSel = TimeBean.addMinuteRetFormat(curTime, minute);
			break;
		case 2:
			this.startTimeSel = TimeBean.addMinuteRetFormat(curTime, minute);
			break;
		case 3:
			this.startTimeSel = TimeBean.addMinuteRetFormat(curTime, minute);
			break;
		case 4:
			this.startTimeSel = TimeBean.addMinuteRetFormat(curTime, minute);
			break;
		case 5:
			this.startTimeSel = TimeBean.addMinuteRetFormat(curTime, minute);
			break;
		case 6:
			this.startTimeSel = TimeBean.addMinuteRetFormat(curTime, minute);
			break;
		case 7:
			this.startTimeSel = TimeBean.addMinuteRetFormat(curTime, minute);
			break;
		case 8:
			this.startTimeSel = TimeBean.addMinuteRetFormat(curTime, minute);
			break;

		// Any other id gives a zero-length range, with the start equal to the end.
		default:
			this.startTimeSel = this.endTimeSel;
			break;
		}

		// Copies the results into the fields read elsewhere in the class.
		this.startTime = this.startTimeSel;
		this.endTime = this.endTimeSel;

	}

	// 时间控件
	protected Dialog onCreateDialog(int id) {
		// Activity.showDialog caches the dialog per id, so each picker is built once and starts at
		// the time of its first opening. Its callback reads timeEditNo when it fires, which lets
		// one dialog serve both fields.
		Dialog dialog = null;
		switch (id) {
		case DATE_DIALOG:
			c = Calendar.getInstance();
			dialog = new DatePickerDialog(this,
					new DatePickerDialog.OnDateSetListener() {
						public void onDateSet(DatePicker dp, int year,
								int month, int dayOfMonth) {
							String m;
							// DatePicker months are zero-based, so month 2 becomes "03" and month
							// 9 becomes "10".
							if (month < 9)
								m = "0" + (month + 1);
							else
								m = "" + (month + 1);
							String d;
							if (dayOfMonth < 10)
								d = "0" + dayOfMonth;
							else
								d = "" + dayOfMonth;

							String date = year + "-" + m + "-" + d;

							if (timeEditNo == 1) {
								String startTime = startTimeEditText.getText()
										.toString().trim();
								// Replaces only the leading date part and keeps the rest of the
								// text. This assumes the field starts with a date of the same
								// length; a shorter text makes substring throw.
								startTime = date
										+ startTime.substring(date.length());
								startTimeEditText.setText(startTime);
							} else if (timeEditNo == 2) {
								String endTime = endTimeEditText.getText()
										.toString().trim();
								endTime = date
										+ endTime.substring(date.length());
								endTimeEditText.setText(endTime);
							}
						}
					}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c
							.get(Calendar.DAY_OF_MONTH));
			break;
		case TIME_DIALOG:
			c = Calendar.getInstance();
			// The trailing true selects a 24-hour picker.
			dialog = new TimePickerDialog(this,
					new TimePickerDialog.OnTimeSetListener() {
						public void onTimeSet(TimePicker view, int hourOfDay,
								int minute) {
							String h;
							if (hourOfDay < 10)
								h = "0" + hourOfDay;
							else
								h = "" + hourOfDay;

							String m;
							if (minute < 10)
								m = "0" + minute;
							else
								m = "" + minute;

							// Always 8 characters with seconds reset to 00; the code below
							// replaces the last 8 characters of the field. For example, 9:05 gives
							// "09:05:00".
							String time = h + ":" + m + ":00";
							if (timeEditNo == 1) {
								String startTime = startTimeEditText.getText()
										.toString().trim();
								startTime = startTime.substring(0,
										startTime.length() - time.length())
										+ time;
								startTimeEditText.setText(startTime);
							} else if (timeEditNo == 2) {
								String endTime = endTimeEditText.getText()
										.toString().trim();
								endTime = endTime.substring(0, endTime.length()
										- time.length())
										+ time;
								endTimeEditText.setText(endTime);
							}
						}
					}, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE),
					true);
			break;
		default:
			break;
		}
		return dialog;
	}

}
