/*
 * Lets the user choose a vehicle registration name (typed, picked from a list held by the
 * application object, or dictated through speech recognition) and a time window, then requests
 * that vehicle's past positions from a server and opens a map screen with them. The window comes
 * either from a preset spinner entry, which computes start and end relative to now and queries at
 * once, or from two text fields edited by date and time picker dialogs and read when the query
 * button is pressed. getHistoryData shows a progress dialog and, two seconds later, posts the
 * request and passes the response to getHisList, which turns it into GeoPoints. The fields
 * startTime and endTime carry the window from whichever input path ran last into the delayed
 * request. timeEditNo tells the picker callbacks which field to edit, and proDialog is shared
 * between getHistoryData and getHisList, which both dismiss it.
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
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TimePicker;
import android.widget.Toast;

import com.mapbar.android.maps.GeoPoint;
import com.mapbar.android.maps.MapController;
import com.mapbar.android.maps.MapView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.HttpClientHander;
import util.TimeBean;

public class TruckHisLocus extends Activity {

	
	private LinearLayout bottom;
	private AutoCompleteTextView acTextView;
	private Button voiceBt;
	private Button submitBtn;
	private CheckBox customTimeCheckBox;
	private EditText startTimeEditText;
	private EditText endTimeEditText;
	private Button startDateBt;
	private Button startTimeBt;
	private Button endDateBt;
	private Button endTimeBt;
	private LinearLayout zdysjLayout;
	private LinearLayout spinnerLayout;
	private ArrayAdapter<String> licenseAdapter;
	private ArrayAdapter<CharSequence> timeIntervalAdapter;
	private Spinner timeIntervalSpinner;
	private MapView mMapView;
	private MapController mMapController;
	/**
	 * Request codes for startActivityForResult; they differ so onActivityResult can tell the
	 * speech result from the voice pick-list result.
	 */
	public static final int voice = 4104;
	public static final int voicelst = 4132;
	/**
	 * Dialog ids passed to showDialog and switched on in onCreateDialog.
	 */
	private static final int DATE_DIALOG = 0;
	private static final int TIME_DIALOG = 1;
	/**
	 * Replaced with a fresh Calendar each time a picker dialog is built, only to supply its
	 * initial date or time.
	 */
	private Calendar c = null;//取得当前日期  
	/**
	 * 1 means the picker dialogs edit the start field, 2 the end field; it stays -1 until a picker
	 * button is pressed, and in that state the picker callbacks change neither field.
	 */
	private int timeEditNo = -1;
	/**
	 * The window actually sent to the server, written either from the text fields on submit or by
	 * setStartEndTime on a spinner choice.
	 */
	private String startTime;
	private String endTime;
	private String startTimeSh;
	private String endTimeSh;
	private ProgressDialog proDialog;
	private String startTimeSel;
	private String endTimeSel;
	private String[] selectItem;
	/**
	 * Endpoint the history request is posted to, built once per activity instance.
	 */
	private final String urlPrex  = new UrlBean().getUrlPrex_code() +"/GetHistoryDate";

	public MapView getmMapView() {
		return mMapView;
	}

	public void setmMapView(MapView mMapView) {
		this.mMapView = mMapView;
	}

	public MapController getmMapController() {
		return mMapController;
	}

	public void setmMapController(MapController mMapController) {
		this.mMapController = mMapController;
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.history_locus);
		
		//添加底部tab项
		bottom = (LinearLayout) findViewById(R.id.bottom);
		BottomItemTruckBuilder bottomItem = new BottomItemTruckBuilder(this);
		bottom.addView(bottomItem.getBottomItemView());

		
		//将 Activity 推入到栈中
		ActivityManager.getScreenManager().pushActivity(this);
		
		timeIntervalSpinner = (Spinner)findViewById(R.id.TimeIntervalSelect);
		
		customTimeCheckBox = (CheckBox)findViewById(R.id.CustomTimeCheckBox);
		submitBtn = (Button)findViewById(R.id.queryButton);
		
		
		startTimeEditText = (EditText) findViewById(R.id.startTime);
		// Both fields start with the same current time, so start and end are equal until one is
		// edited.
		String curTime = TimeBean.getCurrentTime();  //取系统当前时间
		startTimeEditText.setText(curTime);
		endTimeEditText = (EditText) findViewById(R.id.endTime);
		endTimeEditText.setText(curTime);
		
		acTextView = (AutoCompleteTextView) findViewById(R.id.truckCompleteTextView);
		
		startDateBt =  (Button)findViewById(R.id.startDateButton);
		startTimeBt =  (Button)findViewById(R.id.startTimeButton);
		endDateBt =    (Button)findViewById(R.id.endDateButton);
		endTimeBt =    (Button)findViewById(R.id.endTimeButton);
		zdysjLayout =  (LinearLayout)findViewById(R.id.zdysjLay);
		spinnerLayout =  (LinearLayout)findViewById(R.id.spinnerLay);
		
		// Registration names kept by the application object; they feed the autocomplete
		// suggestions.
		selectItem = ((pubParamsApplication)getApplicationContext()).getRegNameList();
		
		licenseAdapter = new ArrayAdapter<String>(TruckHisLocus.this, android.R.layout.simple_spinner_item,
				selectItem);
		licenseAdapter.setDropDownViewResource(android.R.layout.simple_spinner_item);
		acTextView.setAdapter(licenseAdapter);
		
		timeIntervalAdapter = ArrayAdapter.createFromResource(this, R.array.plantes_zdy,
				R.layout.spinner_item_print);
		timeIntervalAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		timeIntervalSpinner.setAdapter(timeIntervalAdapter);
		
		timeIntervalSpinner.setVisibility(View.VISIBLE);
		
		// Clicking shows the whole suggestion list even before anything is typed.
		acTextView.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				acTextView.showDropDown();
			}
		});
		
		voiceBt = (Button)findViewById(R.id.voiceButton);
		voiceBt.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				PackageManager pm = getPackageManager(); 
				List<ResolveInfo> activities = pm.queryIntentActivities(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);    
				// Starting an intent no installed activity can handle throws
				// ActivityNotFoundException, so the speech recognizer is looked up first and a
				// toast is shown if none exists.
				if(activities.size() != 0) {  
					
					Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		    		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,  RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);  
		    		intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "语音识别");  
		    		// The recognized text comes back through onActivityResult under the voice
		    		// request code.
		    		startActivityForResult(intent, voice);  
		    		
				}else { 
					  
					Toast.makeText(TruckHisLocus.this, "没有安装 Google Search Engine", Toast.LENGTH_LONG).show(); 
				}				
				
			}
			});
		
		// Switches between two exclusive modes: the custom fields and picker buttons enabled with
		// the spinner disabled, or the reverse; the state before the first toggle is whatever the
		// layout sets.
		customTimeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isCheckedCustom) {

				if(isCheckedCustom) {
					timeIntervalSpinner.setEnabled(false);
					startTimeEditText.setEnabled(true);
					endTimeEditText.setEnabled(true);
					startDateBt.setEnabled(true);
					startTimeBt.setEnabled(true) ;
					endDateBt.setEnabled(true);
					endTimeBt.setEnabled(true);
				}else {
					startTimeEditText.setEnabled(false);
					endTimeEditText.setEnabled(false);
					startDateBt.setEnabled(false) ;
					startTimeBt.setEnabled(false) ;
					endDateBt.setEnabled(false);
					endTimeBt.setEnabled(false);
					timeIntervalSpinner.setEnabled(true);
				}
			}
			
		});

		submitBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Field text is used exactly as typed; nothing here checks its format before it
				// reaches the request.
				startTime = startTimeEditText.getText().toString();
				endTime = endTimeEditText.getText().toString();
				getHistoryData();
			}
		});
		
		// Position 10 swaps in the custom-time area instead of querying; position 0 does nothing,
		// so the initial selection reported when the adapter is set starts no query; positions 1
		// to 9 compute a window and query at once, without the query button.
		timeIntervalSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				int selPostion = 0;
				selPostion = timeIntervalSpinner.getSelectedItemPosition();
				if(selPostion == 10) {
					zdysjLayout.setVisibility(View.VISIBLE);
					spinnerLayout.setVisibility(View.GONE);
					
				}else if(selPostion != 0) {
					setStartEndTime(selPostion);
					getHistoryData();				
				}
				
			}

			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		
		startDateBt.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				
				// Set before showDialog so the picker callback knows which field to edit.
				timeEditNo = 1;
				// showDialog builds each dialog id through onCreateDialog only on its first use
				// and reuses it afterwards, so the same date picker serves both the start and end
				// buttons.
				showDialog(DATE_DIALOG); 				
				
			}
			
		});
		startTimeBt.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				
				timeEditNo = 1;
				showDialog(TIME_DIALOG);
				
			}
			
		});
		
		endDateBt.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				
				timeEditNo = 2;
				showDialog(DATE_DIALOG);
				
			}
			
		});
		endTimeBt.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				
				timeEditNo = 2;
				showDialog(TIME_DIALOG);
				
			}
			
		});
		
	}
	
	
	public void getHistoryData() {
		
		// Only an empty plate is rejected; text of spaces passes.
		if("".equals(acTextView.getText().toString())) {
			
			Toast msg = Toast.makeText(TruckHisLocus.this, 
					"车牌不可为空", Toast.LENGTH_LONG);
			msg.setGravity(Gravity.CENTER, msg.getXOffset() / 2, msg.getYOffset() / 2);
			msg.show();
			return;
			
		} else {
			
			CharSequence strDialogTitle1 =  "请稍等片刻";
			CharSequence strDialogBody1 =  "正在查询车辆历史轨迹";

			// Indeterminate dialog; each path of the delayed task dismisses it, either here or
			// inside getHisList.
			proDialog = ProgressDialog.show(this, strDialogTitle1,
									strDialogBody1, true);

			
		
			// The Handler posts to the thread that created it, here the main thread, so the HTTP
			// post runs there after 2000 ms; startTime and endTime are read when the task runs,
			// not when the query was started.
			new Handler().postDelayed(new Runnable(){

				@Override
				public void run() {
					
					String licensePlate = "";
					licensePlate = acTextView.getText().toString();
					
					// 组装参数
					// 将String 的值组装起来
					String userInfo = ((pubParamsApplication)
							getApplicationContext()).getUserInfo();
					
					String dbFileName = ((pubParamsApplication)
							getApplicationContext()).getDbFileName();
					
					// Parts are joined with commas in a fixed order; for example userInfo "u",
					// plate "P", start "S", end "E" and database name "D" give "u,P,S,E,D", and a
					// comma inside any part would shift the later parts.
					String instr = userInfo + "," + licensePlate + "," +
					startTime +  "," + endTime  +  "," + dbFileName;
		
					// The joined string is sent as the single form parameter "msg".
					Map<String,String> map = HttpClientHander.
					getParasMap("msg",instr);		
					String postStr = HttpClientHander.
					MethodPostResponse(urlPrex, map);
	
					List<GeoPoint> gpl = getHisList(postStr);
					
					// More than three points are needed; a list of zero to three points is
					// reported as no history.
					if(gpl.size() > 3) {
						
						Bundle bundle = new Bundle();
						
						// The map screen gets the raw response and the plate in the extras, while
						// the parsed point list travels through the application object, set before
						// the activity starts.
						bundle.putString("postStr", postStr);
						bundle.putString("regName", licensePlate);
		
						Intent intent = new Intent();
						
						intent.setClass(TruckHisLocus.this, showHisMap.class);
						intent.putExtras(bundle);
						
						((pubParamsApplication)getApplicationContext()).setGpList(gpl);
						TruckHisLocus.this.startActivity(intent);
						proDialog.dismiss();
						
						// After a successful query the spinner area is shown again and the
						// custom-time area hidden.
						zdysjLayout.setVisibility(View.GONE);
						spinnerLayout.setVisibility(View.VISIBLE);
						
		
					}else{
						// When getHisList met an error status or a parse failure it has already
						// dismissed the dialog and shown its own toast; its empty list still lands
						// here, so the no-history toast follows.
						proDialog.dismiss();
						Toast msg = Toast.makeText(TruckHisLocus.this, 
								"车辆：" + licensePlate + "无历史轨迹", Toast.LENGTH_LONG);
						msg.setGravity(Gravity.CENTER, msg.getXOffset() / 2, msg.getYOffset() / 2);
						msg.show();
					}
		
							
				}
				
			
			},2000);
			
			
		}
		
	}
	/**
	 * Sets the window to end now and start a preset number of minutes earlier; for example itemId
	 * 3 gives minute -120, so start is two hours before end, and itemId 7 gives -1440, one day
	 * earlier. Any id outside 1 to 9 makes start equal to end, though the spinner listener only
	 * passes 1 to 9.
	 */
	public void setStartEndTime(int itemId) {
		
		String curTime = TimeBean.getCurrentDate();
		// Adding zero minutes only formats the current date the same way as the start value.
		endTimeSel = TimeBean.addMinuteRetFormat(curTime,0);
		int minute = 0;
		
		if(itemId == 1) minute = -30;
		else if(itemId == 2) minute = -60;
		else if(itemId == 3) minute = -120;
		else if(itemId == 4) minute = -180;
		else if(itemId == 5) minute = -300;
		else if(itemId == 6) minute = -600;
		else if(itemId == 7) minute = -24 * 60;
		else if(itemId == 8) minute = -48 * 60;
		else if(itemId == 9) minute = -72 * 60;
		
		// Every case from 1 to 9 makes the same call; the switch only separates those ids from the
		// default.
		switch(itemId) {
			
		case 1:startTimeSel = TimeBean.addMinuteRetFormat(curTime, minute);
			break;
		case 2:startTimeSel = TimeBean.addMinuteRetFormat(curTime, minute);
			break;
		case 3:startTimeSel = TimeBean.addMinuteRetFormat(curTime, minute);
			break;
		case 4:startTimeSel = TimeBean.addMinuteRetFormat(curTime, minute);
			break;
		case 5:startTimeSel = TimeBean.addMinuteRetFormat(curTime, minute);
			break;
		case 6:startTimeSel = TimeBean.addMinuteRetFormat(curTime, minute);
			break;
		case 7:startTimeSel = TimeBean.addMinuteRetFormat(curTime, minute);
			break;
		case 8:startTimeSel = TimeBean.addMinuteRetFormat(curTime, minute);
			break;
		case 9:startTimeSel = TimeBean.addMinuteRetFormat(curTime, minute);
			break;
		default:startTimeSel = endTimeSel;
			break;
		}
			// Only the request window changes; the two text fields keep their old text.
			startTime = startTimeSel;
			endTime = endTimeSel;
		
	}
	
	
	//获取语音输入 
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		String voiceStr = "";
		
		switch (requestCode) {
		// Speech candidates are stored in the application object and a list screen opens for the
		// user to choose one; only that screen's result writes text into the plate field.
		case voice:
			if (resultCode == RESULT_OK) {
				ArrayList<String> tmpResult = new ArrayList<String>();
				tmpResult = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

				((pubParamsApplication)getApplicationContext()).setVoiceStr(tmpResult);

				Intent intent = new Intent();
				intent.setClass(TruckHisLocus.this,VoiceLstActivity.class);
				startActivityForResult(intent, voicelst);
			}
			break;
		case voicelst:
			if (resultCode == RESULT_OK) {
				// The chosen text is expected under the extra key "voiceStr".
				voiceStr = data.getExtras().getString("voiceStr");
				this.acTextView.setText(voiceStr);
			}
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/** Create the date or time picker dialog */  
    @Override  
    protected Dialog onCreateDialog(int id) {  
        Dialog dialog = null;  
        switch (id) {  
            case DATE_DIALOG:  
                // The initial value is the moment the dialog is first built; since showDialog
                // reuses built dialogs, later openings start from the values last left in the
                // picker.
                c = Calendar.getInstance();  
                dialog = new DatePickerDialog(  
                        this,   
                        //设置日期监听器 (set date listener) 
                        new DatePickerDialog.OnDateSetListener() {         
                        	
                            public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {  
                               
                            	String m = null;
                            	String d = null;
                            	
                            	// DatePicker months count from 0, so month 8 becomes "09" and
                            	// month 9 becomes "10"; days are padded to two digits, so day 5
                            	// becomes "05".
                            	if (month < 9) m = "0" + (month + 1);
                            	else m = "" + (month + 1);
                            	
                                if (dayOfMonth < 10) d = "0" + dayOfMonth;
                            	else d = "" + dayOfMonth;
                                
                                String date = "" + year + "-" + m + "-" + d;
                                if(timeEditNo == 1){
                                	// This local variable hides the field of the same name; the
                                	// field is only updated on submit.
                                	String  startTime = startTimeEditText.getText().toString().trim();
                                    // The DatePicker value replaces only the leading yyyy-MM-dd
                                    // part (10 characters) and keeps the rest of the field's text;
                                    // a shorter field is replaced by the date alone.
                                    startTime = date+startTime.substring(Math.min(date.length(), startTime.length()));
                                	startTimeEditText.setText(startTime);    
                                }else if (timeEditNo == 2){
                                	String  endTime = endTimeEditText.getText().toString().trim();
                                    endTime = date+endTime.substring(Math.min(date.length(), endTime.length()));
                                	endTimeEditText.setText(endTime);    
                                }
                            }
                        },   
                        //设置初始日期 (set default date)
                        c.get(Calendar.YEAR),   
                        c.get(Calendar.MONTH),   
                        c.get(Calendar.DAY_OF_MONTH));   
                break;  
            case TIME_DIALOG:  
                    c = Calendar.getInstance();  
                    dialog = new TimePickerDialog(this,   
                        new TimePickerDialog.OnTimeSetListener() {  
                    
                    @Override  
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {  
                        
                    	String h = null;
                    	String m = null;
                    	
                    	// Hour and minute are padded to two digits and seconds are fixed at zero,
                    	// so 9:05 becomes "09:05:00".
                    	if (hourOfDay < 10) h = "0" + hourOfDay;
                    	else h = "" + hourOfDay;
                    		
                    	if (minute < 10) m = "0" + minute;
                    	else m = "" + minute;
                    	
                    	String time = h + ":" + m + ":00";
                    	if(timeEditNo == 1){
                    		String  startTime = startTimeEditText.getText().toString().trim();
                        	// The time part is always 8 characters ("HH:mm:00"). Only the last 8
                        	// characters are replaced, so the field should end with a time; a
                        	// shorter field is replaced by the time alone.
                        	startTime = startTime.substring(0, Math.max(0, startTime.length()-time.length()))+time;
                        	startTimeEditText.setText(startTime);
                    	}else if (timeEditNo == 2){
                    		String  endTime = endTimeEditText.getText().toString().trim();
                        	endTime = endTime.substring(0, Math.max(0, endTime.length()-time.length()))+time;
                        	endTimeEditText.setText(endTime);
                    	}
                    }  
                }, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true);  
                
                break;  
        } 
        return dialog;  
    }  
   
    /**
     * Returns the points only when status is "1"; other status values, or a missing status,
     * dismiss the dialog, show a toast and return an empty list.
     */
    public List<GeoPoint> getHisList(String postStr) {

		List<GeoPoint> gpl = new ArrayList<GeoPoint>();
		try {

			// A response that is not a JSON object throws JSONException, which is caught below, so
			// the caller gets an empty list.
			JSONObject inObj = new JSONObject(postStr);

			if (inObj.has("status")
					&& "1".equals(inObj.getString("status"))) {

				JSONArray arrObj = inObj.getJSONArray("truckHisList");
				int len = arrObj.length();
				for (int i=0; i<len; i++) {
					
					// Coordinates in degrees are scaled by 1e6 and truncated to int, as GeoPoint
					// takes latitude first; for example longitude 116.5 becomes 116500000.
					Double longitude = arrObj.getJSONObject(i).getDouble("MapLon");
					Double latitude  = arrObj.getJSONObject(i).getDouble("MapLat");
					
					GeoPoint gp = new GeoPoint(
							(int)(latitude * 1e6),
							(int)(longitude * 1e6));
					
					gpl.add(gp);
				}
				
			} else if (inObj.has("status")
					&& "2".equals(inObj.getString("status"))) {

				proDialog.dismiss();
				Toast msg = Toast.makeText(TruckHisLocus.this, 
						"连接超时，请检查网络连接", Toast.LENGTH_LONG);
				msg.setGravity(Gravity.CENTER, msg.getXOffset() / 2, msg.getYOffset() / 2);
				msg.show();
				
			} else if (inObj.has("status")
					&& "3".equals(inObj.getString("status"))) {
				
				proDialog.dismiss();
				Toast msg = Toast.makeText(TruckHisLocus.this, 
						"登陆失效，请重新登陆", Toast.LENGTH_LONG);
				msg.setGravity(Gravity.CENTER, msg.getXOffset() / 2, msg.getYOffset() / 2);
				msg.show();
				
			} else{
				
				proDialog.dismiss();
				
				Toast msg = Toast.makeText(TruckHisLocus.this, 
						"获取车辆历史轨迹错误", Toast.LENGTH_LONG);
				msg.setGravity(Gravity.CENTER, msg.getXOffset() / 2, msg.getYOffset() / 2);
				msg.show();
				
			}

		} catch (JSONException e) {

			// If an entry fails to parse partway through the loop, the points added before it are
			// still returned.
			Log.e("msg", e.getMessage(), e);
			
			proDialog.dismiss();

		}
		return gpl;

	}
}
