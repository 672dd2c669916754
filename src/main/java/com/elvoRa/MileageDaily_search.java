/*
 * Lets the user pick a truck plate and a start and end time, then fetches daily mileage for them
 * and opens MileageDaily_result with the response. onCreate fills the plate autocomplete from the
 * application's stored truck list and keeps a RegName-to-ObjID map, which the submit handler uses
 * to turn the chosen plate into an id. The date and time buttons set timeEditNo before showing the
 * shared picker dialogs, and the dialog callbacks read it to decide which field to edit. Voice
 * results pass through onActivityResult to a list screen and back into the plate field.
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
import android.net.ParseException;
import android.os.Bundle;
import android.os.Looper;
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

import util.HttpClientHander;
import util.TimeBean;

public class MileageDaily_search extends Activity {
	private AutoCompleteTextView acTextView;
	private ArrayAdapter<String> licenseAdapter;
	private String[] selectItem;
	private Button startTimeBt;
	private Button endTimeBt;
	private Button startDateBt;
	private Button endDateBt;
	private Button voiceBt;
	private Button submitBtn;
	/**
	 * Set to the current time each time a picker dialog is created, to seed the picker's initial
	 * value.
	 */
	private Calendar c = null;
	private static final int DATE_DIALOG = 0;
	private static final int TIME_DIALOG = 1;
	/**
	 * Selects the field the next picker result edits: 1 for start, 2 for end. It stays -1 until a
	 * button is pressed, and while it is -1 neither field changes.
	 */
	private int timeEditNo = -1;
	private EditText startTimeEditText;
	private EditText endTimeEditText;
	private String startTimeSel;
	private String endTimeSel;
	private String startTime;
	private String endTime;
	private String userInf;
	private ProgressDialog proDialog;

	// 声明本地或远程的URL
	private final String urlPrex = new StringBuilder().append(new UrlBean().getUrlPrex_code()).append("/GetMileageDaily").toString();
	
	// 定义车牌名称与ID的Map
	private Map<String, String> regNameObjIdMap = new HashMap<String, String>();



	// 底部按钮
	private LinearLayout bottom;
		

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mileage_daily);
		
		ActivityManager.getScreenManager().pushActivity(this);
		
        bottom = (LinearLayout) findViewById(R.id.bottom);
		bottom.addView(new BottomItemTruckBuilder(MileageDaily_search.this).getBottomItemView());
		
		submitBtn = (Button) findViewById(R.id.queryButton);

		startTimeEditText = (EditText) findViewById(R.id.startTime);
		// 获取系统时间
		String curTime = TimeBean.getCurrentTime();
		try {
			// 设置默认开始时间
			startTimeEditText.setText(TimeBean.getFormerDate(curTime, 5) + " 00:00:00");
		} catch (ParseException e) {
			Log.e("msg", e.getMessage());
		} catch (java.text.ParseException e) {
			Log.e("msg", e.getMessage());
		}

		endTimeEditText = (EditText) findViewById(R.id.endTime);

		// The end default is the first ten characters of the current time string followed by
		// 23:59:59, while the start default gets 00:00:00 appended.
		String cTime = curTime.substring(0, 10);

		endTimeEditText.setText(cTime + " 23:59:59");

		acTextView = (AutoCompleteTextView) findViewById(R.id.truckCompleteTextView);

		startDateBt = (Button) findViewById(R.id.startDateButton);

		startTimeBt = (Button) findViewById(R.id.startTimeButton);

		endDateBt = (Button) findViewById(R.id.endDateButton);

		endTimeBt = (Button) findViewById(R.id.endTimeButton);
		
		voiceBt = (Button)findViewById(R.id.voiceButton);


		startTimeEditText.setEnabled(true);
		endTimeEditText.setEnabled(true);
		startDateBt.setEnabled(true);
		startTimeBt.setEnabled(true);
		endDateBt.setEnabled(true);
		endTimeBt.setEnabled(true);

		// Voice识别
		voiceBt.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				PackageManager pm = getPackageManager();
				// Speech recognition starts only if some installed activity handles the intent;
				// otherwise a toast is shown.
				List<ResolveInfo> activities = pm.queryIntentActivities(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
				if(activities.size() != 0){
					Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
					
					intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
					intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "语音识别");
					startActivityForResult(intent, voice);
				}
				else{
					Toast.makeText(MileageDaily_search.this, "没有安装 Google Search Engine", Toast.LENGTH_LONG).show();
				}
			}
		});

		// 从公共参数类中获取用户信息、车牌名称与ID
		userInf = ((pubParamsApplication) getApplicationContext()).getUserInfo();
		
		String objReg = ((pubParamsApplication) getApplicationContext()).getAllTrucksObjRegName();
		
		
		try {
			JSONObject inObj = new JSONObject(objReg);

			// The truck list is used only when it holds result "1". Otherwise, or on a JSON error,
			// the autocomplete gets no adapter and no plates are mapped.
			if(inObj.has("result")){
				if("1".equals(inObj.getString("result"))){

					JSONArray arrObj = inObj.getJSONArray("data");
					
					selectItem = new String[arrObj.length()];
					
					for (int i=0; i<arrObj.length(); i++){
						JSONObject obj = arrObj.getJSONObject(i);
						
						regNameObjIdMap.put(obj.getString("RegName"), obj.getString("ObjID"));
						
						// selectItem keeps the server order, so the drop-down lists plates as
						// received, duplicates included.
						selectItem[i] = arrObj.getJSONObject(i).getString("RegName");
					}
					
					licenseAdapter = new ArrayAdapter<String>(
							this,
							android.R.layout.simple_spinner_item,
							selectItem);
					licenseAdapter
							.setDropDownViewResource(android.R.layout.simple_spinner_item);
					acTextView.setAdapter(licenseAdapter);
				}
			}
		} catch (JSONException e1) {
			Log.e("msg", e1.getMessage());
		}

		
	
		// 点击时显示下拉列表
		acTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicking the field opens the full suggestion list without typing.
				acTextView.showDropDown();
			}
		});

		// 选中车牌后关闭键盘
		acTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(acTextView.getWindowToken(), 0);

			}

		});

		startDateBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Each button sets timeEditNo before showDialog, and the callback reads it when
				// the user confirms, so one cached dialog serves both the start and end fields.
				timeEditNo = 1;
				showDialog(DATE_DIALOG);
			}
		});

		startTimeBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				timeEditNo = 1;
				showDialog(TIME_DIALOG);
			}
		});

		endDateBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				timeEditNo = 2;
				showDialog(DATE_DIALOG);
			}
		});

		endTimeBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				timeEditNo = 2;
				showDialog(TIME_DIALOG);
			}
		});

		submitBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Only an empty plate is rejected. Text not found in the suggestion list passes,
				// and the map lookup below then gives null.
				if ("".equals(acTextView.getText().toString())) { // 车牌不能为空
					Toast msg = Toast.makeText(MileageDaily_search.this, "车牌不可为空", Toast.LENGTH_LONG);
					// Centers the toast and halves its default offsets.
					msg.setGravity(Gravity.CENTER,
							msg.getXOffset() / 2, msg.getYOffset() / 2);
					msg.show();
				} else {

					String title = "请稍等";
					String message = "正在获取里程日報列表";

					proDialog = new ProgressDialog(MileageDaily_search.this);
					proDialog.setTitle(title);
					proDialog.setMessage(message);
					proDialog.setCancelable(true);
					proDialog.show();

					// The HTTP request runs off the main thread, and the progress dialog stays up
					// until the result activity has been started.
					new Thread() {
						public void run() {
							// The looper is quit before Looper.loop() below, so this thread ends
							// after the request and the start of the result screen.
							Looper.prepare();
							
							// The user name is the first comma-separated field of the stored user
							// info; a string with no comma is used whole.
							String userName = userInf.split(",")[0];
							
							String dbFileName = ((pubParamsApplication) getApplicationContext()).getDbFileName();
							
							// 获得车牌名称
							String regName = acTextView.getText().toString();
							
							// 获得车牌对应的ObjID
							String objId = regNameObjIdMap.get(regName);
							
							String startTime = startTimeEditText.getText().toString();
							
							String endTime = endTimeEditText.getText().toString();
							
							// The message joins five fields with commas, in this order: user name,
							// ObjID, start, end, database file name. A null ObjID is written as
							// the text "null".
							String inStr = userName + "," + objId + "," + startTime + "," + endTime + "," + dbFileName;
							
							Map<String, String> map = HttpClientHander.getParasMap("msg", inStr);
							
							// The response text is handed to the result screen as it is, and that
							// screen does all parsing and error reporting.
							String postStr = HttpClientHander.MethodPostResponse(urlPrex, map);

							Bundle bundle = new Bundle();
							Intent intent = new Intent();
							bundle.putString("postStr", postStr);
							intent.putExtras(bundle);
							intent.setClass(MileageDaily_search.this,
									MileageDaily_result.class);
							startActivity(intent);

							proDialog.dismiss();

							Looper.myLooper().quit();
							Looper.loop();

						}
					}.start();

				}

			}
		});

	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch(requestCode){
		case voice:
			if(resultCode == RESULT_OK){				
				// Recognized phrases are stored on the application object through setVoiceStr, and
				// then VoiceLstActivity is started with request code voicelst.
				ArrayList<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
				
				pubParamsApplication op = ((pubParamsApplication)getApplicationContext());
				
				op.setVoiceStr(results);
				Intent intent = new Intent();
				intent.setClass(MileageDaily_search.this, VoiceLstActivity.class);
				startActivityForResult(intent, voicelst);
			}
			break;
		case voicelst:			
			if(resultCode == RESULT_OK){			
				Bundle extras = data.getExtras();
				// The phrase chosen on that screen comes back as the "voiceStr" extra and replaces
				// the plate text.
				String voiceStr = extras.getString("voiceStr");

				acTextView.setText(voiceStr);
			}
			break;
		default:
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	
	/**
	 * Request codes for the two-step voice flow; onActivityResult tells the two results apart by
	 * them, so they must differ.
	 */
	public static final int voice = 0x1008;	
	public static final int voicelst = 0x1024;

	/**
	 * Sets the end to the current date string shifted by zero minutes and the start to that date
	 * shifted back by a preset span. Id 0 is 30 minutes; ids 1 to 5 are 1, 2, 3, 5 and 10 hours;
	 * ids 6 to 8 are 1, 2 and 3 days. For example, id 4 gives minute -300. Results are stored in
	 * both the *Sel fields and the plain startTime and endTime fields.
	 */
	public void setStartEndTime(int itemId) {
		// 先获取系统时间作为截止时间
		String curTime = TimeBean.getCurrentDate();
		endTimeSel = TimeBean.addMinuteRetFormat(curTime, 0);
		// 获取minute分钟数
		int minute = 0;
		if (itemId == 0)
			minute = -30;
		else if (itemId == 1)
			minute = -60;
		else if (itemId == 2)
			minute = -60 * 2;
		else if (itemId == 3)
			minute = -60 * 3;
		else if (itemId == 4)
			minute = -60 * 5;
		else if (itemId == 5)
			minute = -60 * 10;
		else if (itemId == 6)
			minute = -60 * 24;
		else if (itemId == 7)
			minute = -60 * 24 * 2;
		else if (itemId == 8)
			minute = -60 * 24 * 3;
		// 获取起始时间
		switch (itemId) {
		case 0:
			startTimeSel = TimeBean.addMinuteRetFormat(curTime, minute);
			break;
		case 1:
			// 获取起始时间
			startTimeSel = TimeBean.addMinuteRetFormat(curTime, minute);

			break;
		case 2:
			startTimeSel = TimeBean.addMinuteRetFormat(curTime, minute);
			break;
		case 3:
			startTimeSel = TimeBean.addMinuteRetFormat(curTime, minute);
			break;
		case 4:
			startTimeSel = TimeBean.addMinuteRetFormat(curTime, minute);
			break;
		case 5:
			startTimeSel = TimeBean.addMinuteRetFormat(curTime, minute);
			break;
		case 6:
			startTimeSel = TimeBean.addMinuteRetFormat(curTime, minute);
			break;
		case 7:
			startTimeSel = TimeBean.addMinuteRetFormat(curTime, minute);
			break;
		case 8:
			startTimeSel = TimeBean.addMinuteRetFormat(curTime, minute);
			break;
		default:
			// For ids outside 0 to 8 minute stays 0, and start is copied from end instead of being
			// computed.
			startTimeSel = endTimeSel;
			break;
		}

		startTime = startTimeSel;
		endTime = endTimeSel;
	}



	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		switch (id) {
		case DATE_DIALOG:
			// Android calls onCreateDialog once per id and then reuses the dialog, so the initial
			// picker value reflects the first opening.
			c = Calendar.getInstance();
			dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker dp, int year, int month,
						int dayOfMonth) {
					// The picker's month is zero-based, so month + 1 is shown, padded when below
					// 10; month 2 and day 5 give "-03-05" after the year.
					String m = (month < 9) ? "0" + (month + 1) : ""
							+ (month + 1);
					String d = (dayOfMonth < 10) ? "0" + dayOfMonth : ""
							+ dayOfMonth;
					String date = year + "-" + m + "-" + d;
					if (timeEditNo == 1) {
						String startTime = startTimeEditText.getText()
								.toString().trim();
						// Replaces the leading "yyyy-MM-dd" and keeps the rest. A field of fewer
						// than 10 characters becomes the picked date alone.
						startTime = date + startTime.substring(Math.min(date.length(), startTime.length()));
						startTimeEditText.setText(startTime);
					} else if (timeEditNo == 2) {
						String endTime = endTimeEditText.getText().toString()
								.trim();
						endTime = date + endTime.substring(Math.min(date.length(), endTime.length()));
						endTimeEditText.setText(endTime);
					}
				}
			}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c
					.get(Calendar.DAY_OF_MONTH));
			break;
		case TIME_DIALOG:
			c = Calendar.getInstance();
			dialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
				@Override
				public void onTimeSet(TimePicker view, int hourOfDay,
						int minute) {
					// Hours and minutes are zero-padded to two digits, so the time string always
					// has the eight characters that the slice below replaces.
					String h = (hourOfDay < 10) ? "0" + hourOfDay : ""
							+ hourOfDay;
					String m = (minute < 10) ? "0" + minute : "" + minute;
					String time = h + ":" + m + ":00";
					if (timeEditNo == 1) {
						String startTime = startTimeEditText.getText()
								.toString().trim();
						// Replaces the trailing "HH:mm:ss" and resets the seconds to 00. For
						// example, 7:05 gives "07:05:00". A shorter field becomes the time alone.
						startTime = startTime.substring(0, Math.max(0, startTime.length()
								- time.length()))
								+ time;
						startTimeEditText.setText(startTime);
					} else if (timeEditNo == 2) {
						String endTime = endTimeEditText.getText().toString()
								.trim();
						endTime = endTime.substring(0, Math.max(0, endTime.length()
								- time.length()))
								+ time;
						endTimeEditText.setText(endTime);
					}
				}
			}, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true);
			break;

		default:
			break;
		}

		// Ids other than DATE_DIALOG and TIME_DIALOG return null.
		return dialog;
	}
}
