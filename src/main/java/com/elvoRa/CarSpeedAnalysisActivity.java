/*
 * Screen that queries a vehicle's speed analysis for a date range and hands the server's reply to
 * a pie-chart screen. onCreate reads the application's truck JSON into an autocomplete list and a
 * plate-to-ObjID map. The submit handler uses that map both to reject unknown plates and to
 * resolve the ObjID it sends. The two date buttons share one date dialog and set timeEditNo first,
 * so the dialog callback knows which box to fill. The voice button starts speech recognition, then
 * a list screen whose chosen text is written back into the plate box.
 */
package com.elvoRa;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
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
import android.widget.ListView;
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

public class CarSpeedAnalysisActivity extends Activity {
	private LinearLayout bottom;
	private String userInf;

	private final static int DATE_DIALOG = 0;
	private final static int TIME_DIALOG = 1;
	/**
	 * 开始时间，结束时间编辑框编号
	 *
	 */
	private int timeEditNo = -1;
	private EditText startTimeEditText,endTimeEditText;

	private Button startDateBt,endDateBt,submitBtn,voiceBt;
	/**
	 * Recreated with the current time each time a dialog is built, so pickers open at now rather
	 * than at the box's date.
	 */
	private Calendar c = null;

	private AutoCompleteTextView acTextView;

	private ArrayAdapter<String> licenseAdapter;
	/**
	 * Stays null when the truck JSON has no result "1", and then no adapter is attached to the
	 * plate box.
	 */
	private String[] selectItem;
	// 车牌和Objid映射关系
	private Map<String,String> regNameObjIdMap = new HashMap<String,String>();

	private final String urlPrex = new UrlBean().getUrlPrex_code()
			+ "/getSpeedAnalysis";

	private ProgressDialog proDialog;
    /**
     * Request codes that let onActivityResult tell the recognizer's reply from the list screen's
     * reply.
     */
    public static final int voice = 0x1008;
    public static final int voicelst = 0x1024;

    private ListView lv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.speed_analysis_locus);
		bottom = (LinearLayout) findViewById(R.id.bottom);
		bottom.addView(new BottomItemTruckBuilder(CarSpeedAnalysisActivity.this)
				.getBottomItemView());
		ActivityManager.getScreenManager().pushActivity(this);
		submitBtn = (Button) this.findViewById(R.id.queryButton);

		startTimeEditText = (EditText) this.findViewById(R.id.startTime);
		String curDate = TimeBean.getCurrentDateDay();
		try {
			// Any parse failure is only logged, and the start box then keeps whatever text the
			// layout gave it.
			startTimeEditText.setText(TimeBean.getFormerDate(curDate, 5));
		} catch (android.net.ParseException e) {
			Log.e("msg", e.getMessage());
		} catch (java.text.ParseException e) {
			Log.e("msg", e.getMessage());
		}

		endTimeEditText = (EditText) this.findViewById(R.id.endTime);
		endTimeEditText.setText(curDate);
		acTextView = (AutoCompleteTextView) findViewById(R.id.tvSpeedAnalysisCmp);

		startDateBt = (Button)this.findViewById(R.id.startDateButton);
		endDateBt = (Button)this.findViewById(R.id.endDateButton);

		voiceBt = (Button)this.findViewById(R.id.voiceButton);
		voiceBt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Check to see if a recognition activity is present
				PackageManager pm = getPackageManager();
				List<ResolveInfo> activities = pm.queryIntentActivities(
				        new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
				// An empty match list means no speech recognizer is installed; starting the intent
				// anyway would throw ActivityNotFoundException.
				if (activities.size() != 0) {
					Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
			        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
			                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
			        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "语音识别");
			        startActivityForResult(intent, voice);
				}
			    else {
			        Toast.makeText(CarSpeedAnalysisActivity.this, "没有安装 Google Search Engine", Toast.LENGTH_LONG).show();
			    }
			}
		});



		// Comma-separated; only its first field (the user code) is used, in the submit request.
		userInf =((pubParamsApplication)getApplicationContext()).getUserInfo();

		String objReg =((pubParamsApplication)getApplicationContext()).getAllTrucksObjRegName();
		JSONObject inObj;
		try {
			// If parsing fails or result is not "1", the map stays empty, so every submit is
			// rejected by the plate check.
			inObj = new JSONObject(objReg);
			if (inObj.has("result")) {
				if ("1".equals(inObj.getString("result"))) {
					// 查询成功
					JSONArray arrObj = inObj.getJSONArray("data");
					selectItem=new  String[arrObj.length()] ;
					for (int i = 0; i < arrObj.length(); i++) {
						JSONObject obj = arrObj.getJSONObject(i);
						// A repeated RegName overwrites the earlier ObjID (last wins), while
						// selectItem still lists it twice.
						regNameObjIdMap.put(obj.getString("RegName"),
								obj.getString("ObjID"));
						selectItem[i] = obj.getString("RegName");
					}

					licenseAdapter = new ArrayAdapter<String>(this,
							android.R.layout.simple_spinner_item, selectItem);
					licenseAdapter.setDropDownViewResource(android.R.layout.simple_spinner_item);
					acTextView.setAdapter(licenseAdapter);

				}
			}
		} catch (JSONException e) {
			Log.e("msg", e.getMessage());
		}
		// Tapping shows the full list and hides the keyboard, steering the user to pick rather
		// than type.
		acTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				acTextView.showDropDown();
				//隐藏软键盘
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			    imm.hideSoftInputFromWindow(acTextView.getWindowToken() , 0);

			}

		});

		acTextView.setOnItemClickListener(new OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				//隐藏软键盘
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			    imm.hideSoftInputFromWindow(acTextView.getWindowToken() , 0);

			}
		});

		startDateBt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 1 marks the start box and 2 the end box for the shared dialog callbacks.
				timeEditNo = 1;
				showDialog(DATE_DIALOG);
			}
		});
		endDateBt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				timeEditNo = 2;
				showDialog(DATE_DIALOG);
			}
		});

		submitBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A box whose text is not a plate from the list (empty included) is rejected.
				if (regNameObjIdMap.get(acTextView.getText().toString()) == null) {
					Toast msg = Toast.makeText(CarSpeedAnalysisActivity.this,
							"车牌不可为空", Toast.LENGTH_LONG);
					msg.setGravity(Gravity.CENTER, msg.getXOffset() / 2,
							msg.getYOffset() / 2);
					msg.show();
					return;
				}
				CharSequence strDialogTitle1 = "请稍等片刻";
				CharSequence strDialogBody1 = "正在获取数据";

				// Indeterminate and shown on the UI thread; the worker thread dismisses it after
				// starting the chart screen.
				proDialog = ProgressDialog.show(
						CarSpeedAnalysisActivity.this, strDialogTitle1,
						strDialogBody1, true);
				new Thread() {
					@Override
					public void run() {
						// Day boxes are widened to whole-day bounds and joined with commas, e.g.
						// "u1,D1 00:00:00,D2 23:59:59,objId,dbFile", then posted as the "msg"
						// parameter.
						String userCode = userInf.split(",")[0];
						String dbFileName = ((pubParamsApplication)CarSpeedAnalysisActivity.this.getApplicationContext()).getDbFileName();
						String regName = acTextView.getText().toString();
						String objId = regNameObjIdMap.get(regName);
						String startTime = startTimeEditText.getText()
								.toString()
								+ " 00:00:00";
						String endTime = endTimeEditText.getText().toString()
								+ " 23:59:59";

						String inStr = userCode + "," + startTime + ","
								+ endTime + "," + objId+","+dbFileName;

						Map<String, String> map = HttpClientHander
								.getParasMap("msg", inStr);

						// Blocking network call, which is why it runs on this worker thread; the
						// reply is not parsed here but passed as-is under "postStr".
						String postStr = HttpClientHander.MethodPostResponse(
								urlPrex, map);
						Intent intent = new Intent();
						Bundle bundle=new Bundle();
						bundle.putString("postStr", postStr);
						intent.setClass(CarSpeedAnalysisActivity.this,
								SpeedAnalysisPieChartActivity.class);
						intent.putExtras(bundle);
						startActivity(intent);

						proDialog.dismiss();
					}
				}.start();

			}
		});
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		switch (requestCode) {
		case voice:
			if (resultCode == RESULT_OK) {
				// The candidate phrases go on the application object for VoiceLstActivity to read,
				// then a second result is awaited under voicelst.
				ArrayList<String> thingsYouSaid = data
						.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
				((pubParamsApplication)getApplicationContext()).setVoiceStr(thingsYouSaid);
				Intent intent = new Intent();
				intent.setClass(CarSpeedAnalysisActivity.this, VoiceLstActivity.class);
				startActivityForResult(intent, voicelst);
			}
			break;
		case voicelst:
			{
			// A cancelled selection may come back without data
			if (resultCode == RESULT_OK && data != null && data.getExtras() != null) {
				Bundle bundle = data.getExtras();
				String voiceStr = bundle.getString("voiceStr");
				// The chosen phrase passes the submit check only if it exactly matches a plate key
				// in regNameObjIdMap.
				acTextView.setText(voiceStr);
			}
			break;
			}
		}

		// Passed on after local handling so any other result handling still runs.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DATE_DIALOG:
			c = Calendar.getInstance();

			dialog = new DatePickerDialog(
					this,
					new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker dp, int year,
								int month, int dayOfMonth) {
							String m = "";
							String d = "";

							// DatePicker months are zero-based and padded to two digits: month 8
							// gives "09", month 11 gives "12", day 5 gives "05", so the box reads
							// year-09-05.
							if (month < 9) {
								m = "0" + (month + 1);
							} else {
								m += (month + 1);
							}
							if (dayOfMonth < 10) {
								d = "0" + dayOfMonth;
							} else {
								d += dayOfMonth;
							}

							String rectime = year + "-" + m + "-" + d;
							// Any other timeEditNo value, such as the initial -1, leaves both
							// boxes unchanged.
							if (timeEditNo == 1) {
								startTimeEditText.setText(rectime);
							} else if (timeEditNo == 2) {
								endTimeEditText.setText(rectime);
							}

						}
					}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
			break;
		case TIME_DIALOG:
			c = Calendar.getInstance();

			dialog  = new TimePickerDialog(this,
					new TimePickerDialog.OnTimeSetListener() {
						@Override
						public void onTimeSet(TimePicker view, int hourOfDay,
								int minute) {
							String h = "";
							String m = "";
							// Hour 7 and minute 5 give "07:05:00", always eight characters.
							if (hourOfDay < 10) {
								h = "0" + hourOfDay;
							} else {
								h += hourOfDay;
							}
							if (minute < 10) {
								m = "0" + minute;
							} else {
								m += minute;
							}
							String time = h + ":" + m + ":00";
							if (timeEditNo == 1) {
								String startTime = startTimeEditText.getText()
										.toString().trim();
								// Replaces the box's last eight characters with the new time, e.g.
								// "X 08:00:00" with 14:30 becomes "X 14:30:00"; text shorter than
								// eight characters makes substring throw.
								startTime = startTime.substring(0, startTime
										.length()
										- time.length())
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
		}
		// Null for any id other than the two dialog constants.
		return dialog;
	}
}
