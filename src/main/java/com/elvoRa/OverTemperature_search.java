/*
 * Lets the user pick vehicles and a time range, then opens the over-temperature result screen with
 * a first-page request string. The start field defaults to the date from
 * TimeBean.getFormerDate(curTime, 5) at 00:00:00 and the end field to today at 23:59:59. Each date
 * and time button sets timeEditNo before showing a shared picker from onCreateDialog, so the
 * picker's callback knows which field to edit. Vehicle ids and names arrive from
 * MultiVehicleSelect through onActivityResult, and submit goes no further until ids are present.
 */
package com.elvoRa;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.net.ParseException;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import java.util.Calendar;

import util.TimeBean;

public class OverTemperature_search extends Activity {
	private Button submitBtn;

	private EditText startTimeEditText;
	private EditText endTimeEditText;
	
	private Button startDateBt;
	private Button startTimeBt;
	private Button endDateBt;
	private Button endTimeBt;
	private TextView vehicle_names;
	
	/**
	 * Ids passed to showDialog and matched in onCreateDialog.
	 */
	private static final int DATE_DIALOG = 0;	
    private static final int TIME_DIALOG = 1;
    
	private Calendar c = null;
	/**
	 * 1 selects the start field, 2 the end field, -1 neither. The picker callbacks read it at pick
	 * time, because a managed dialog is built once per id and reused on later showDialog calls.
	 */
	private int timeEditNo = -1;
	private LinearLayout bottom;
	/**
	 * Written only by setStartEndTime, together with startTime and endTime.
	 */
	private String startTimeSel;
	private String endTimeSel;
	
	private ProgressDialog proDialog;
	
	private String startTime;
	private String endTime;
	/**
	 * Selected vehicle ids, joined with backticks by onActivityResult; null until a selection
	 * returns.
	 */
	private String vehicle_ids;  //车辆id
	
	private final String  urlPrex  = new UrlBean().getUrlPrex_code() + "/GetOverTemperature";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.over_temperature_search);
		//将此activity加入到管理容器
		ActivityManager.getScreenManager().pushActivity(OverTemperature_search.this);
		
		bottom = (LinearLayout)this.findViewById(R.id.bottom);
		bottom.addView(new BottomItemTruckBuilder(this).getBottomItemView());
		
		submitBtn = (Button)this.findViewById(R.id.queryButton);
		
		startTimeEditText = (EditText)this.findViewById(R.id.startTime);			
		String curTime = TimeBean.getCurrentTime();	
		// android.net.ParseException is unchecked and java.text.ParseException is checked; on
		// either, the start field keeps its layout text.
		try {
			startTimeEditText.setText(TimeBean.getFormerDate(curTime, 5) + " 00:00:00");
		} catch (ParseException e1) {
			Log.e("msg", e1.getMessage());
		} catch (java.text.ParseException e1) {
			Log.e("msg", e1.getMessage());
		}
		
		endTimeEditText = (EditText)this.findViewById(R.id.endTime);
		// The first 10 characters of the current time are taken as the date part, which then gets
		// the end-of-day time.
		String cTime = curTime.substring(0, 10);
		endTimeEditText.setText(cTime + " 23:59:59");
		startDateBt = (Button)this.findViewById(R.id.startDateButton);
		startTimeBt = (Button)this.findViewById(R.id.startTimeButton);
		endDateBt = (Button)this.findViewById(R.id.endDateButton);
		endTimeBt = (Button)this.findViewById(R.id.endTimeButton);	
		
		startTimeEditText.setEnabled(true);
		endTimeEditText.setEnabled(true);
		startDateBt.setEnabled(true);
		startTimeBt.setEnabled(true);
		endDateBt.setEnabled(true);
		endTimeBt.setEnabled(true);
		
		vehicle_names = (TextView)this.findViewById(R.id.vehicle_name);				
		vehicle_names.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(OverTemperature_search.this, MultiVehicleSelect.class);
				// Request code 0 is not checked in onActivityResult; only the result code is.
				startActivityForResult(intent, 0);				
			}
		});
				
		submitBtn.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Both null and empty ids stop the submit with a centred toast.
				if((vehicle_ids != null) && ((!"".equals(vehicle_ids)))) {

					startTime = startTimeEditText.getText().toString();
					endTime = endTimeEditText.getText().toString();
					
					try {
						// startTime is passed through TimeBean.getFormerDate1 with 1; if parsing
						// fails, the typed text is sent unchanged.
						startTime = TimeBean.getFormerDate1(startTime, 1);
					} catch (ParseException e) {
						Log.e("msg", e.getMessage());
					} catch (java.text.ParseException e) {
						Log.e("msg", e.getMessage());
					}
					
					String ids = vehicle_ids;
					System.out.println("ids: " + ids);
					System.out.println("startTime: " + startTime);
					System.out.println("endTime: " + endTime);
					
					// The user name is the first comma field of the stored user record.
					String userName = ((pubParamsApplication) getApplicationContext()).getUserInfo().split(",")[0];	
					String dbFileName = ((pubParamsApplication) getApplicationContext()).getDbFileName();
					// Fields are user, start, end, ids, db file and page; "1" asks for the first
					// page, and the result screen rebuilds the same order with later page numbers.
					String instr = userName + "," + startTime + "," + endTime +  "," + ids + "," + dbFileName + ",1";
			
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("inStr", instr);
					bundle.putString("startTime", startTime);
					bundle.putString("endTime", endTime);
					bundle.putString("ids", ids);
					
					intent.setClass(OverTemperature_search.this, OverTemperature_result.class);
					intent.putExtras(bundle);
					startActivity(intent);
					// This screen finishes, and the result screen starts a new one when nothing is
					// found.
					OverTemperature_search.this.finish();
				}
				else {
					Toast msg = Toast.makeText(
							OverTemperature_search.this, "车牌不可为空", Toast.LENGTH_LONG);
					msg.setGravity(Gravity.CENTER, msg.getXOffset() / 2,
							msg.getYOffset() / 2);
					msg.show();
				}
			}
		});
		
		startDateBt.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {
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
	}
	
	/**
	 * Maps preset index 0 to 8 to minutes before now (30, 60, 120, 180, 300, 600, 1440, 2880,
	 * 4320); itemId 6 gives -1440, a start 24 hours before the end. Any other index makes the
	 * start equal the end. The submit handler overwrites startTime and endTime from the text
	 * fields.
	 */
	public void setStartEndTime(int itemId) {
		String curTime = TimeBean.getCurrentDate();
		
		endTimeSel = TimeBean.addMinuteRetFormat(curTime, 0);
		int minute = 0;
		
		if(itemId == 0)
			minute = -30;
		else if(itemId == 1)
			minute = -60;
		else if(itemId == 2)
			minute = -120;
		else if(itemId == 3)
			minute = -180;
		else if(itemId == 4)
			minute = -300;
		else if(itemId == 5)
			minute = -600;
		else if(itemId == 6)
			minute = -1440;
		else if(itemId == 7)
			minute = -2880;
		else if(itemId == 8)
			minute = -4320;
		
		// Cases 0 to 8 make the same call with the offset chosen above; only the default case
		// differs.
		switch (itemId) {
		case 0:
			startTimeSel = TimeBean.addMinuteRetFormat(curTime, minute);				
			break;
		case 1:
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
		case DATE_DIALOG:// 创建DatePickerDialog
			// 使用Calendar对象获取日期
			c = Calendar.getInstance();
			dialog = new DatePickerDialog(
					this,				
					new DatePickerDialog.OnDateSetListener() {
						public void onDateSet(DatePicker dp, int year,int month, int dayOfMonth) {
							String m = null;
							// DatePicker months are zero-based, so month 8 becomes "09" and month
							// 9 becomes "10".
							if (month < 9)
								m = "0" + (month + 1);
							else
								m = (month + 1) + "";
							String d = null;
							if (dayOfMonth < 10)
								d = "0" + dayOfMonth;
							else
								d = dayOfMonth + "";

							// Always ten characters in yyyy-MM-dd form for a four-digit year,
							// which the prefix replacement below relies on.
							String date = year + "-" + m + "-" + d;

							if (timeEditNo == 1) {
								String startTime = startTimeEditText.getText()
										.toString().trim();
								// Replaces only the leading yyyy-MM-dd part and keeps the time.
								// A field shorter than that becomes the picked date alone.
								startTime = date
										+ startTime.substring(Math.min(date.length(), startTime.length()));
								startTimeEditText.setText(startTime);
							} else if (timeEditNo == 2) {
								String endTime = endTimeEditText.getText()
										.toString().trim();
								endTime = date + endTime.substring(Math.min(date.length(), endTime.length()));
								endTimeEditText.setText(endTime);
							}
						}
					},
					// 设置初始日期
					c.get(Calendar.YEAR), 
					c.get(Calendar.MONTH),
					c.get(Calendar.DAY_OF_MONTH));
			break;
		case TIME_DIALOG:// 创建TimePickerDialog
			c = Calendar.getInstance();
			// Opens at the current hour and minute in 24-hour mode.
			dialog = new TimePickerDialog(
					this,
					new TimePickerDialog.OnTimeSetListener() {// 创建对象时需要传入一个TimePickerDialog.
																// OnTimeSetListener对象，用于设置时间并处理操作
						public void onTimeSet(TimePicker view, int hourOfDay,
								int minute) {
							String h = null;
							// Hour and minute are zero-padded so the time string below always has
							// eight characters, e.g. 7:5 becomes "07:05:00".
							if (hourOfDay < 10) {
								h = "0" + hourOfDay;
							} else {
								h = hourOfDay + "";
							}

							String m = null;

							if (minute < 10) {
								m = "0" + minute;
							} else {
								m = minute + "";
							}

							// Always 8 characters with the seconds set to 00. The last 8
							// characters of the field are replaced; a shorter field becomes the
							// picked time alone.
							String time = h + ":" + m + ":00";

							if (timeEditNo == 1) {
								String startTime = startTimeEditText.getText()
										.toString().trim();
								startTime = startTime.substring(0,
										Math.max(0, startTime.length() - time.length()))
										+ time;
								startTimeEditText.setText(startTime);
							} else if (timeEditNo == 2) {
								String endTime = endTimeEditText.getText()
										.toString().trim();
								endTime = endTime.substring(0,
										Math.max(0, endTime.length() - time.length()))
										+ time;
								endTimeEditText.setText(endTime);
							}
						}
					}, 			
					c.get(Calendar.HOUR_OF_DAY),
					c.get(Calendar.MINUTE), 
					true);
			break;
		}
		return dialog;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Only RESULT_OK is handled; a cancelled selection keeps the previous ids and names. On
		// OK, data is expected to carry extras.
		switch (resultCode) {
		case RESULT_OK:
			Bundle bundle = data.getExtras();
			String ids = bundle.getString("ids");
			String names = bundle.getString("names");
			
			if(ids != null && !"".equals(ids))
				ids = ids.replace(",", "`");
			vehicle_ids = ids;	
			
			// Names longer than 15 characters are cut to 15 and followed by "...".
			if(names != null && names.length() > 15)
				vehicle_names.setText(names.substring(0,15) + "...");
			else
				vehicle_names.setText(names);
			
			break;

		default:  
            break;  
		}
	}
}
