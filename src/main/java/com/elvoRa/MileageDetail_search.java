/*
 * Collects a mileage detail query: start and end times typed or picked into two text fields, plus
 * a vehicle set chosen on a separate screen. onActivityResult stores the chosen vehicle ids. The
 * date and time picker dialogs rewrite only the date part or the time part of whichever field
 * timeEditNo names. Submitting posts page 1 to the GetMileageDetail endpoint on a background
 * thread and hands the raw response and query parameters to MileageDetail_result, which fetches
 * later pages with the same parameters. setStartEndTime computes preset ranges into the startTime
 * and endTime fields from an item index.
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
import java.util.Map;

import util.HttpClientHander;
import util.TimeBean;

/**
 * 里程明细。条件筛选界面
 *
 */
public class MileageDetail_search extends Activity {
	private EditText startTimeEditText, endTimeEditText;
	private Button submitBtn,startDateBt,endDateBt,startTimeBt,endTimeBt;
	private ProgressDialog proDialog;
	private TextView vehicle_names;
	/**
	 * Backtick-separated ids from the vehicle selector; null until a vehicle is chosen, and submit
	 * refuses to run while it is null or empty.
	 */
	private String vehicle_ids;
	private LinearLayout bottom ;
	
	private final String urlPrex = (new UrlBean()).getUrlPrex_code()+"/GetMileageDetail";
	/**
	 * Written by the submit thread and by setStartEndTime; the picker listeners use locals of the
	 * same name instead.
	 */
	private String startTime;
	private String startTimeSel;
    private String endTime;
    private String endTimeSel;
	
	private static final int DATE_DIALOG = 0;
	private static final int TIME_DIALOG = 1;
	private Calendar c = null;
	/**
	 * 1 selects the start field and 2 the end field. Each of the four buttons sets it before
	 * showDialog, so the shared listeners know which field to edit; at -1 they edit nothing.
	 */
	private int timeEditNo = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mileage_detail);
		ActivityManager.getScreenManager().pushActivity(MileageDetail_search.this);
		
		bottom = (LinearLayout)findViewById(R.id.bottom);
		bottom.addView(new BottomItemTruckBuilder(this)
				.getBottomItemView());
		
		submitBtn = (Button)findViewById(R.id.queryButton);
		
		// 起始时间初始值设置为前推日期的00:00:00
        startTimeEditText = (EditText)findViewById(R.id.startTime);
        String curTime = TimeBean.getCurrentTime();
        try {
			// The default start is the date TimeBean.getFormerDate returns for now and 5, at
			// 00:00:00. Both ParseException types are only logged, leaving the field as the layout
			// set it.
			startTimeEditText.setText(TimeBean.getFormerDate(curTime, 5)+" 00:00:00");
		} catch (ParseException e1) {
			Log.e("msg",e1.getMessage());
		} catch (java.text.ParseException e1) {
			Log.e("msg",e1.getMessage());
		}
        endTimeEditText = (EditText)findViewById(R.id.endTime);
        //结束时间初始值设置为当天23:59:59
        String cTime = curTime.substring(0, 10);
        endTimeEditText.setText(cTime+" 23:59:59");
        
        startDateBt=(Button)findViewById(R.id.startDateButton);
        startTimeBt=(Button)findViewById(R.id.startTimeButton);
        endDateBt=(Button)findViewById(R.id.endDateButton);
        endTimeBt=(Button)findViewById(R.id.endTimeButton);
        startTimeEditText.setEnabled(true);
		endTimeEditText.setEnabled(true);
		startDateBt.setEnabled(true);
		startTimeBt.setEnabled(true);
		endDateBt.setEnabled(true);
		endTimeBt.setEnabled(true);
        //车辆选择
		vehicle_names = (TextView)findViewById(R.id.vehicle_name);
		vehicle_names.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				Intent intent = new Intent();
				intent.setClass(MileageDetail_search.this, MultiVehicleSelect.class);
				// Request code 0 is not checked later; onActivityResult switches on resultCode
				// only.
				startActivityForResult(intent, 0);
			}
		});
		
		/** 提交查询 */
		submitBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(vehicle_ids==null||"".equals(vehicle_ids)){
					Toast msg = Toast.makeText(MileageDetail_search.this, "车牌不可为空",Toast.LENGTH_LONG);
					// Centers the toast and halves its default offsets.
					msg.setGravity(Gravity.CENTER,msg.getXOffset()/2,msg.getYOffset()/2);
					msg.show();
				}else{
					// 获取里程明细列表。此处使用线程，以便使progDialog正常更新
					String title = "请稍等";
					String message = "正在获取里程明细列表";
					MileageDetail_search.this.proDialog = new ProgressDialog(MileageDetail_search.this);
					proDialog.setTitle(title);
					proDialog.setMessage(message);
					proDialog.setCancelable(true);
					proDialog.show(); // 设置ProgressDialog 提示信息
					// The request runs off the UI thread. The thread reads the text fields, starts
					// the result screen itself and dismisses the dialog only after startActivity.
					new Thread() {
						public void run() {
			
							startTime = startTimeEditText.getText().toString();
							endTime = endTimeEditText.getText().toString();
							String ids = vehicle_ids;
							String userName = ((pubParamsApplication) getApplicationContext())
									.getUserInfo().split(",")[0];
							String dbFileName = ((pubParamsApplication) getApplicationContext())
									.getDbFileName();
							// Field order is user name, ids, start, end, db file name, page; it
							// must match loadMoreData in the result screen. The page here is
							// always 1.
							String instr = userName+","+ids+","+startTime+","+endTime+","+dbFileName+","+1;
							Map<String, String> map = HttpClientHander.getParasMap("msg",instr);
							// The response is passed on unparsed, and the result screen decides
							// whether it was a success.
							String postStr = HttpClientHander.MethodPostResponse(urlPrex, map);		
							Intent intent = new Intent();
							Bundle bundle = new Bundle();
							bundle.putString("postStr", postStr);
							bundle.putString("startTime", startTime);
							bundle.putString("endTime", endTime);
							bundle.putString("ids", ids);
							intent.setClass(MileageDetail_search.this,MileageDetail_result.class);
							intent.putExtras(bundle);
							startActivity(intent);
							proDialog.dismiss(); // 关闭ProgressDialog
						}
					}.start();
				}
			}
		});
		
		// showDialog builds each dialog id once through onCreateDialog and then reuses it. The
		// same picker therefore serves both start and end, and timeEditNo picks the target when it
		// fires.
		startDateBt.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				timeEditNo = 1;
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
	
	/**
    *设置起始和结束时间
    */
   public void setStartEndTime(int itemId){
   	//获取当前时间
   	int minute = 0;
   	String curTime = TimeBean.getCurrentDate();
   	// End of the preset range is the current date formatted with a zero-minute offset.
   	endTimeSel = TimeBean.addMinuteRetFormat(curTime, 0);
   	//start time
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
       minute = -1440;
   } else if (itemId == 7) {
       minute = -2880;
   } else if (itemId == 8) {
       minute = -4320;
   }
   // All nine cases make the same call with the minute chosen above; only the default differs,
   // making start equal end for any other index.
   switch (itemId) {
       case 0://半小时内
           startTimeSel = TimeBean.addMinuteRetFormat(curTime,
                   minute);
           break;
       case 1://1小时内
           startTimeSel = TimeBean.addMinuteRetFormat(curTime,
                   minute);
           break;
       case 2://2小时内
           startTimeSel = TimeBean.addMinuteRetFormat(curTime,
                   minute);
           break;
       case 3://3小时内
           startTimeSel = TimeBean.addMinuteRetFormat(curTime,
                   minute);
           break;
       case 4://5小时内
           startTimeSel = TimeBean.addMinuteRetFormat(curTime,
                   minute);
           break;
       case 5://10小时内
           startTimeSel = TimeBean.addMinuteRetFormat(curTime,
                   minute);
           break;
       case 6://24小时内
           startTimeSel = TimeBean.addMinuteRetFormat(curTime,
                   minute);
           break;
       case 7://2日内
           startTimeSel = TimeBean.addMinuteRetFormat(curTime,
                   minute);
           break;
       case 8://3日内
           startTimeSel = TimeBean.addMinuteRetFormat(curTime,
                   minute);
           break;                
       default:
           startTimeSel = endTimeSel;
           break;
       }
   // Only the fields are set here; the text fields are untouched, and submit overwrites these
   // fields from the text fields.
   startTime = startTimeSel;
   endTime = endTimeSel;
}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DATE_DIALOG:
			c = Calendar.getInstance();
			dialog = new DatePickerDialog(this,
					new DatePickerDialog.OnDateSetListener() {
						public void onDateSet(DatePicker dp, int year, int month,
								int dayOfMonth) {
							String m,d,date;
							// DatePicker months are zero-based: month 8 becomes "09" and month 9
							// becomes "10".
							if (month < 9) {
								m = "0" + (month + 1);
							}else{
								m = "" + (month + 1);
							}
							if (dayOfMonth < 10) {
								d = "0" + dayOfMonth;
							}else{
								d = "" + dayOfMonth;
							}
							date = year + "-" + m + "-" + d;
							if(timeEditNo==1){//起始日期
								String startTime = startTimeEditText.getText().toString().trim();
								// Replaces the leading "yyyy-MM-dd" and keeps the time part. A field
								// shorter than that becomes the picked date alone.
								startTime = date + startTime.substring(Math.min(date.length(), startTime.length()));
								startTimeEditText.setText(startTime);
							}else if(timeEditNo==2){//结束日期
								String endTime = endTimeEditText.getText().toString().trim();
								endTime = date + endTime.substring(Math.min(date.length(), endTime.length()));
								endTimeEditText.setText(endTime);
							}
						}
					}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c
							.get(Calendar.DAY_OF_MONTH));
			break;
		case TIME_DIALOG:
			c = Calendar.getInstance();
			dialog = new TimePickerDialog(this,
					new TimePickerDialog.OnTimeSetListener() {
						public void onTimeSet(TimePicker view, int hourOfDay,
								int minute) {
							String h,m,time;
							if (hourOfDay < 10) {
								h = "0" + hourOfDay;
							}else{
								h = "" + hourOfDay;
							}
							if (minute < 10) {
								m = "0" + minute;
							}else{
								m = "" + minute;
							}
							time = h + ":" + m + ":00";
							if(timeEditNo==1){//起始时间
								String startTime = startTimeEditText.getText().toString().trim();
								// Replaces the trailing eight characters (HH:mm:ss). For example,
								// "yyyy-MM-dd 08:15:30" with 9:05 picked becomes "yyyy-MM-dd
								// 09:05:00"; seconds are always reset to 00.
								startTime = startTime.substring(0,Math.max(0,startTime.length()-time.length())) + time;
								startTimeEditText.setText(startTime);
							}else if(timeEditNo==2){//结束时间
								String endTime = endTimeEditText.getText().toString().trim();
								endTime = endTime.substring(0,Math.max(0,endTime.length()-time.length())) + time;
								endTimeEditText.setText(endTime);
							}
						}
					}, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true);
			break;
		}
		return dialog;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled, so a cancelled selection keeps the previous vehicles.
		switch (resultCode) {
		// 车牌选择返回
		case RESULT_OK:
			Bundle bundle = data.getExtras();
			String ids = bundle.getString("ids");
			String names = bundle.getString("names");
			if(ids!=null&&!"".equals(ids)){
				// Commas become backticks because the request body is itself comma-separated; a
				// raw comma would shift every following field.
				ids = ids.replace(",", "`");
			}
			vehicle_ids = ids;
			// Names longer than 15 characters are cut to 15 and followed by "...".
			if(names!=null&&names.length()>15){
				vehicle_names.setText(names.substring(0, 15)+"...");
			}else{
				vehicle_names.setText(names);
			}
			break;
		default:
			break;
		}
	}

}
