/*
 * Collects the query for the mileage summary report: a start and end timestamp in two text fields,
 * edited in place through date and time pickers, and a vehicle list picked on MultiVehicleSelect.
 * Submitting checks that vehicles were chosen. A background thread then posts page 1 to
 * GetMileageSummary and hands the raw response, with the times and ids, to MileageSummary_result,
 * which parses it and fetches later pages with the same values. The shared timeEditNo field tells
 * the picker callbacks which field to rewrite.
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
 * 里程汇总的查询页面
 */
public class MileageSummary_search extends Activity{
	private LinearLayout bottom;
	/**
	 * vehicle_ids holds the chosen ids joined by backticks and is set only by onActivityResult;
	 * startTime and endTime hold the values last sent or computed.
	 */
	private String startTimeSel, endTimeSel, startTime, endTime, vehicle_ids;
	private EditText startTimeEditText, endTimeEditText;
	private Button startDateBt, startTimeBt, endDateBt, endTimeBt, submitBtn;
	private TextView vehicle_names;
	/**
	 * Set when a picker dialog is built and used only for the picker's starting value.
	 */
	private Calendar c=null;// 日期和时间控件调用
	/**
	 * Dialog ids passed to showDialog and resolved in onCreateDialog.
	 */
	private static final int DATE_DIALOG=0;
	private static final int TIME_DIALOG=1;
	private int timeEditNo = -1; // 1表示为开始时间，2表示为结束时间，-1是初始值
	private ProgressDialog proDialog;
	private final String urlPrex = new UrlBean().getUrlPrex_code() + "/GetMileageSummary";// 显示里程汇总数据
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mileage_summary);// 查询界面显示
		ActivityManager.getScreenManager().pushActivity(MileageSummary_search.this);// 将当前activity加入管理栈
		bottom = (LinearLayout) findViewById(R.id.bottom); // 底部的布局
        bottom.addView(new BottomItemTruckBuilder(this).getBottomItemView()); // 底部的布局
		submitBtn = (Button) findViewById(R.id.queryButton); //提交按钮
		
		// 开始时间输入框
		startTimeEditText = (EditText) findViewById(R.id.startTime);
		String curTime = TimeBean.getCurrentTime(); // 获取时间对象格式化之后的格式
		try {
			// If the date arithmetic throws, the field keeps its layout text and only a log entry
			// records the failure.
			startTimeEditText.setText(TimeBean.getFormerDate(curTime, 5) + " 00:00:00");// 默认前五天
		} catch (ParseException e1) {
			Log.e("msg", e1.getMessage());
		} catch (java.text.ParseException e1) {
			Log.e("msg", e1.getMessage());
		}
		
		// 结束时间输入框
		endTimeEditText = (EditText) findViewById(R.id.endTime);
		// Takes the first 10 characters of curTime as the date and appends the last second of that
		// day.
		String cTime = curTime.substring(0, 10);
		endTimeEditText.setText(cTime +" 23:59:59");
		
		startDateBt = (Button) findViewById(R.id.startDateButton);// 开始日期按钮
		startTimeBt = (Button) findViewById(R.id.startTimeButton); // 开始时间按钮
		endDateBt = (Button) findViewById(R.id.endDateButton); // 结束日期按钮
		endTimeBt = (Button) findViewById(R.id.endTimeButton); // 结束时间按钮
		startTimeEditText.setEnabled(true);
		endTimeEditText.setEnabled(true);
		startDateBt.setEnabled(true);
		startTimeBt.setEnabled(true);
		endDateBt.setEnabled(true);
		endTimeBt.setEnabled(true);
		
		//查询车辆
		vehicle_names = (TextView) findViewById(R.id.vehicle_name);
				
		// Request code 0 is not checked in onActivityResult, which reacts only to resultCode.
		vehicle_names.setOnClickListener(new View.OnClickListener(){
		    @Override
			public void onClick(View v) {
				Intent intent = new Intent();   
				intent.setClass(MileageSummary_search.this, MultiVehicleSelect.class);   
				startActivityForResult(intent, 0);   
			}
		});
		
		//查询按钮事件
		submitBtn.setOnClickListener(new View.OnClickListener() {		
			public void onClick(View v) {
				// An empty selection stops here with a centred toast; the times are not validated.
				if(vehicle_ids == null || "".equals(vehicle_ids)) {
					Toast msg = Toast.makeText(MileageSummary_search.this, "车牌不可为空", Toast.LENGTH_LONG);   
			        msg.setGravity(Gravity.CENTER, msg.getXOffset() / 2, msg.getYOffset() / 2);   
			        msg.show(); 
				} else {
					String title = "请稍等";
					String message = "正在获取里程汇总列表";
					proDialog = new ProgressDialog(MileageSummary_search.this);
					proDialog.setTitle(title); 
					proDialog.setMessage(message); 
					proDialog.setCancelable(true);//允许取消进度条  
					proDialog.show();
					
					// Network work runs off the main thread. The dialog is shown first and
					// dismissed once the result screen has been started, whether or not the
					// request succeeded.
					new Thread() {
						public void run() {
							startTime = startTimeEditText.getText().toString();
							endTime = endTimeEditText.getText().toString();
							try {
								// The typed start time is passed through TimeBean.getFormerDate1
								// with 1 before sending; if that throws, the typed text is sent
								// unchanged.
								startTime = TimeBean.getFormerDate1(startTime, 1);
							} catch (ParseException e) {
								Log.e("msg", e.getMessage());
							} catch (java.text.ParseException e) {
								Log.e("msg", e.getMessage());
							}
							String ids = vehicle_ids;
							String userName = ((pubParamsApplication)getApplicationContext()).getUserInfo().split(",")[0]; 
							String dbFileName = ((pubParamsApplication)getApplicationContext()).getDbFileName();
							
							// Fields are comma-joined in the order user, start, end, ids, database
							// file, page. The trailing 1 asks for the first page, and the result
							// screen repeats this order for later pages.
							String instr = userName + "," + startTime + "," + endTime + "," + ids + "," + dbFileName + ",1";
							Map<String, String> map = HttpClientHander.getParasMap("msg", instr);// 添加到一个map映射
							String postStr = HttpClientHander.MethodPostResponse(urlPrex, map);
							Intent intent = new Intent();
							Bundle bundle = new Bundle();
							// The result screen reads these four keys by name, so they must match
							// its getString calls.
							bundle.putString("postStr",postStr);// 查询的结果信息
							bundle.putString("startTime",startTime);// 查询的开始时间
							bundle.putString("endTime",endTime);// 查询的结束时间
							bundle.putString("ids",ids);// 查询的车辆编号id
							intent.setClass(MileageSummary_search.this, MileageSummary_result.class);
							intent.putExtras(bundle);							
							startActivity(intent);
							proDialog.dismiss();
						}
					}.start(); // 启动线程的操作				
				}
			}
		});
		
		//开始时间日期按钮
		startDateBt.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View arg0) {
				timeEditNo = 1; // 表示为开始时间
				showDialog(DATE_DIALOG);
			}
		});
		
		//开始时间时间按钮
		startTimeBt.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View arg0) {
				timeEditNo = 1; // 表示为开始时间
				showDialog(TIME_DIALOG);
			}
		});
		
		//结束时间日期按钮
		endDateBt.setOnClickListener(new View.OnClickListener() {		
			public void onClick(View arg0) {
				timeEditNo = 2; // 表示为结束时间
				showDialog(DATE_DIALOG);
			}
		});
		
		//结束时间时间按钮
		endTimeBt.setOnClickListener(new View.OnClickListener() {		
			public void onClick(View arg0) {
				timeEditNo = 2; //  表示为结束时间
				showDialog(TIME_DIALOG);
			}
		});
	}
	
	/**
     * 设置开始时间、结束时间
     * @Title: setStartEndTime
     * @param itemId
     * @return void
     */
    public void setStartEndTime(int itemId) {
    	// Derives a start and end pair ending now from a preset index: items 0 to 8 step back 30
    	// minutes, then 1, 2, 3, 5, 10, 24, 48 and 72 hours. Example: itemId 4 gives minute -300,
    	// so startTime is five hours before endTime. Any other index gives a start equal to the
    	// end.
    	String curTime = TimeBean.getCurrentDate();// 获取系统当前时间
		endTimeSel = TimeBean.addMinuteRetFormat(curTime, 0);
		int minute = 0;
		if(itemId == 0) {
			minute = -30;
		} else if(itemId == 1) {
			minute = -60;
		} else if(itemId == 2) {
			minute = -2 * 60;
		} else if(itemId == 3) {
			minute = -3 * 60;
		} else if(itemId == 4) {
			minute = -5 * 60;
		} else if(itemId == 5) {
			minute = -10 * 60;
		} else if(itemId == 6) {
			minute = -24 * 60;
		} else if(itemId == 7) {
			minute = -48 * 60;
		} else if(itemId == 8) {
			minute = -72 * 60;
		}
		
		switch(itemId) {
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
		}
		startTime = startTimeSel;
		endTime = endTimeSel;
    }
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog=null;
		
		// showDialog builds each id once and reuses that dialog afterwards. One picker therefore
		// serves both fields, reads timeEditNo only when a value is set, and starts from the time
		// it was first opened.
		switch(id){
		case DATE_DIALOG:
			c=Calendar.getInstance();
			dialog=new DatePickerDialog(this,new DatePickerDialog.OnDateSetListener() {				
				public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
					String m="", d="";
					// DatePicker months are 0-based: month 8 becomes "09" and month 9 becomes
					// "10".
					if(month < 9) {
						m = "0" + (month + 1);
					} else {
						m = "" + (month + 1);
					}
					
					if(dayOfMonth < 10) {
						d = "0" + dayOfMonth;
					} else {
						d = "" + dayOfMonth;
					}
					
					// With a four-digit year, date is 10 characters. It replaces the first 10
					// characters of the field and keeps the time part, so the field must hold at
					// least 10 characters or substring throws.
					String date = year + "-" + m + "-" + d;					
					if(timeEditNo == 1) {
						String startTime = startTimeEditText.getText().toString().trim();
						startTime = date + startTime.substring(date.length());
						startTimeEditText.setText(startTime);
					} else if(timeEditNo == 2) {
						String endTime = endTimeEditText.getText().toString().trim();
						endTime = date + endTime.substring(date.length());
						endTimeEditText.setText(endTime);
					}
				}	
			}
			, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
			break;
		case TIME_DIALOG:
			c=Calendar.getInstance();
			dialog=new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
				
				public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
					String h = "", m = "";  
					if (hourOfDay < 10) {
						h = "0" + hourOfDay;
					} else {
						h = "" + hourOfDay;
					}
					
					if (minute < 10) {
						m = "0" + minute;
					} else {
						m = "" + minute;
					}	
					// time is 8 characters; for example, 9:05 becomes "09:05:00". It replaces the
					// last 8 characters of the field, so a "date HH:mm:ss" value keeps its date,
					// and seconds are reset to 00.
					String time = h + ":" + m + ":" + "00";
					if(timeEditNo == 1) {
						String startTime = startTimeEditText.getText().toString().trim();
						startTime = startTime.substring(0, startTime.length()-time.length()) + time;
						startTimeEditText.setText(startTime);
					} else if(timeEditNo == 2) {
						String endTime = endTimeEditText.getText().toString().trim();
						endTime = endTime.substring(0, endTime.length()-time.length()) + time;
						endTimeEditText.setText(endTime);
					}
					
				}
			}
			, c.get(Calendar.HOUR_OF_DAY),c.get(Calendar.MINUTE),true);
			break;
		default:
			break;
		}
		return dialog;
	}
	
	// 车牌
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_OK leaves the previous selection unchanged.
		switch (resultCode) {
		    case Activity.RESULT_OK:   
		    Bundle bundle = data.getExtras();   
		    String ids = bundle.getString("ids");// 选择车辆的id
		    String names = bundle.getString("names");// 选择车辆的名称
		    		    
		    if(ids != null && !"".equals(ids)) {
		    	// Commas are swapped for backticks because the request string uses commas between
		    	// its fields.
		    	ids = ids.replace(",", "`"); // 多车辆内部分隔符是`
		    }
		    vehicle_ids = ids;
		    // Names longer than 15 characters are cut to 15 and get "..." appended.
		    if(names != null && names.length() > 15) {
		       vehicle_names.setText(names.substring(0, 15) + "...");
		    } else {
		       vehicle_names.setText(names);
		    }
		    default:
		}
	}
}
