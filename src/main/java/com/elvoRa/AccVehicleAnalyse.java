/*
 * Lets the user pick a vehicle plate and a date range, checks them, and opens AccVehicleChart with
 * a comma-joined request string in the "msg" extra. onCreate builds a plate-to-ObjID map from the
 * application's cached vehicle JSON and wires up the autocomplete box, the two date buttons and
 * the voice button. The date buttons set timeEditNo before opening the one shared date dialog, so
 * its listener knows which field to fill. Voice input runs through onActivityResult in two steps:
 * the recognizer's results go to VoiceLstActivity, and the string picked there fills the plate
 * box. The static query helpers post a message to a URL; AccVehicleChart calls them.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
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

import util.HttpClientHander;
import util.TimeBean;

public class AccVehicleAnalyse extends Activity {
	
	private static final String url = new UrlBean().getUrlPrex_code() + "/accanalyse";
	
	private String user_Name = "";//用户姓名
	public boolean isLogin = false;
	private AutoCompleteTextView autocomplete;
	private String vehicle_id;
	private String vehicle_name;
	/**
	 * Maps each plate name (RegName) to its ObjID; filled once in onCreate and read on every
	 * search, so a plate missing here can never be searched.
	 */
	public Map map;
	private Button searchBtn;
	//选择日期  
	private EditText startDate,endDate;//开始日期，结束日期
	private static final int DATE_DIALOG=0;
	/**
	 * 0 means the start field and 1 the end field; while it is still -1 the date dialog's listener
	 * writes to neither field.
	 */
	private int timeEditNo = -1;//日期输入框的标识
	private Button startDateBtn,endDateBtn;//开始日期，结束日期输入框按钮
	
	//语音识别
	public static final int voice = 0x1008;
                    public static final int voicelst = 0x1024;
	private Button voiceBt;
	
	//底部导航
	private LinearLayout bottom; 

                   private String user_Inf = "";
	private ProgressDialog proDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acc_vehicle_analyse);
		// Registering with ActivityManager lets AppExit's popAllActivity close this screen as
		// well.
		ActivityManager.getScreenManager().pushActivity(this);
		
		//底部导航
		bottom = (LinearLayout) this.findViewById(R.id.bottom);
	    bottom.addView(new BottomItemTruckBuilder(this).getBottomItemView());
                   
     //取得用户登录信息
        user_Inf = ((pubParamsApplication)getApplicationContext()).getUserInfo();
        user_Name = "";
        // The user info is comma separated with the name first; isLogin becomes true only for a
        // non-empty string, so a null or "" value leaves the name "" and isLogin false.
        if(!"".equals(user_Inf) && user_Inf != null){
        	user_Name = user_Inf.split(",")[0]; //取得用户名称
        	isLogin = true;
        }
		
		
        //自动匹配输入框
        String regNames = "";
        map = new HashMap<String, String>();
        try{
		    // If the cached string is not valid JSON, the exception below is logged and the map
		    // and list stay empty.
		    String str=((pubParamsApplication)getApplicationContext()).getAllTrucksObjRegName();
		    JSONObject obj = new JSONObject(str);
    		// Only a reply with result "1" fills the list; any other reply leaves regNames empty.
    		if(obj.has("result") && "1".equals(obj.getString("result"))){
    			JSONArray arr = obj.getJSONArray("data");
    			for(int i=0;i<arr.length();i++){
    				// Example: data [{RegName:"A1",ObjID:"7"},{RegName:"B2",ObjID:"9"}] gives
    				// regNames "A1,B2," and map A1→7, B2→9; a repeated RegName shows twice in the
    				// list but the map keeps its last ObjID.
    				regNames = regNames + arr.getJSONObject(i).getString("RegName") +",";
    				map.put(arr.getJSONObject(i).getString("RegName"), arr.getJSONObject(i).getString("ObjID"));
    			}
    			// Drops the trailing comma, so "A1,B2," becomes "A1,B2" and the split yields no
    			// empty last entry.
    			if(regNames.length() > 0){
    				regNames = regNames.substring(0, regNames.length()-1);
    			}
    		}
        }catch (JSONException e1) {
    		Log.e("msg", e1.getMessage());
    	}
        // With no vehicles regNames is "", and the split gives a single empty entry rather than an empty
        // array.
        final String[] autoString = regNames.split(",");

        ArrayAdapter<String> adapterVehicle = new ArrayAdapter<String>(AccVehicleAnalyse.this,
  				android.R.layout.simple_spinner_item, autoString); 		
        autocomplete = (AutoCompleteTextView)this.findViewById(R.id.vehicle_auto);
        autocomplete.setAdapter(adapterVehicle);
        
        //点击空白处提示框也刷新 
        autocomplete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opening the list on a tap shows every plate even before anything is typed, and
				// hiding the keyboard keeps the list uncovered.
				autocomplete.showDropDown();
				InputMethodManager imm =  (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(autocomplete.getWindowToken(), 0);
			}
        	
        }); 
        //判断如果点击下拉项，软键盘应该隐藏
        autocomplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(autocomplete.getWindowToken(),
                        0);
                String name = autocomplete.getText().toString();
                // The search looks vehicle_id up again from the box's text, typed or voice-filled.
                vehicle_id = (String) map.get(name);
                vehicle_name = name;
            }
        });
                
                
        searchBtn= (Button) findViewById(R.id.searchBtn);
        searchBtn.setBackgroundResource(R.drawable.search_btn);
        searchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The search needs a plate from the list in the box.
				vehicle_id = (String) map.get(autocomplete.getText().toString());
				// The lookup needs an exact key, so partly typed or misspelled text gives null and
				// only the toast appears.
				if(vehicle_id == null || "".equals(vehicle_id)){
					Toast msg = Toast.makeText(AccVehicleAnalyse.this, "车牌不可为空", Toast.LENGTH_LONG);
                    msg.setGravity(Gravity.CENTER, msg.getXOffset() / 2, msg.getYOffset() / 2);
                    msg.show();
				}else{					 
				  String strTime = TimeBean.getCurrentTime();//查询时间
				  String strUser = user_Name;//用户id
				  String strVehicle = vehicle_id;//车辆id
				  // Start and end get day-start and day-end times for the server; the yyyy-MM-dd
				  // parse below reads only the leading date, so num counts whole calendar days.
				  String strStartTime = startDate.getText().toString().trim()+" 00:00:00";//起始时间
			      String strStopTime = endDate.getText().toString().trim()+" 23:59:59";//结束时间
				  String strDbFileName = ((pubParamsApplication)getApplicationContext()).getDbFileName();//客户标识
				  //最大时间不超过10天,时间范围为1~10天
				  long num = 0;
			  		 SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");    
                   	 Date dt0;
					try {
						dt0 = formatter.parse(strStartTime);
						Date dt1 = formatter.parse(strStopTime);
						// Example: start on day 1 and end on day 11 of one month give num 10 and
						// are accepted, while day 12 gives 11 and is refused; if either parse
						// fails, num stays 0 and the request goes ahead.
						num = (dt1.getTime() - dt0.getTime()) / (24 * 60 * 60 * 1000);
					} catch (ParseException e) {e.printStackTrace();}
				 if(num >10){
					 Toast.makeText(AccVehicleAnalyse.this, "时间范围为1~10天！", Toast.LENGTH_LONG).show();
				 }else if(num <0){
					 Toast.makeText(AccVehicleAnalyse.this, "开始时间必须小于结束时间！", Toast.LENGTH_LONG).show();
				 }else{	 				  
					// Field order is time, user, vehicle, start, stop, customer file name;
					// AccVehicleChart posts this string to the server unchanged.
					String msg = strTime+","+strUser+","+strVehicle+","+strStartTime+","+strStopTime+","+strDbFileName;
					Intent intent=new Intent(); 
			        Bundle bundle=new Bundle(); 
			        bundle.putString("msg",msg);
			        intent.setClass(AccVehicleAnalyse.this, AccVehicleChart.class);
			        intent.putExtras(bundle);
			        startActivity(intent);
			    }
				}	
			};										
		});

		startDate = (EditText) this.findViewById(R.id.startDate);
		endDate = (EditText) this.findViewById(R.id.endDate);
		startDateBtn = (Button) this.findViewById(R.id.startDateBtn);
		endDateBtn = (Button) this.findViewById(R.id.endDateBtn);	
		//开始日期默认设置为当前时间的前10天
		try {
			// The default range is ten days back to today, which gives num 10, the largest span
			// the search accepts.
			startDate.setText(TimeBean.getFormerDate(TimeBean.getCurrentDateDay(), 10));
		} catch (android.net.ParseException e) {
			Log.e("msg", e.getMessage());
		} catch (ParseException e) {
			Log.e("msg", e.getMessage());
		}
		// Both fields are disabled, so dates can only come from the picker and always have the
		// yyyy-MM-dd form.
		startDate.setEnabled(false);	
		
		endDate.setText(TimeBean.getCurrentDateDay());
		endDate.setEnabled(false);

		//点击按钮，弹出选择时间框
		startDateBtn.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View arg0) {	
					// timeEditNo must be set before showDialog, because the dialog's listener
					// reads it when a date is chosen.
					timeEditNo = 0;
					// showDialog calls onCreateDialog only the first time for this id and reuses
					// that dialog afterwards, so the picker opens on the date it was created with
					// or last set to.
					showDialog(DATE_DIALOG);
				}
		});
			
		endDateBtn.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View arg0) {
					timeEditNo = 1;
					showDialog(DATE_DIALOG);
				}
			 });		 
                        
        //语音识别
        voiceBt= (Button) findViewById(R.id.voiceButton);
        voiceBt.setOnClickListener(new View.OnClickListener() {
        		public void onClick(View v) {
        			// Asks whether any installed app handles speech recognition; if none does,
        			// MyAutoUpdate.loadVoiceApk is called instead of starting the recognizer.
        			PackageManager pm = getPackageManager();
        			List< ResolveInfo > activities=pm.
        			queryIntentActivities(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
        			if (activities.size()!=0) {
        				Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        				intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        				intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "语音识别");
        				startActivityForResult(intent, voice);
        			}
        			else{
        				//检测本地没有语音识别应用
        				//提示用户安装语音识别应用
        				MyAutoUpdate up=new MyAutoUpdate(AccVehicleAnalyse.this);
        				up.loadVoiceApk();
        			}
        		}
         });
                
    }
	
    @Override    
	protected Dialog onCreateDialog(int id){    
	    Dialog dialog=null;    
	    switch(id){    
	    case DATE_DIALOG:    
	   	    Calendar c=Calendar.getInstance();  
	  	    dialog=new DatePickerDialog(
	  		this,    
	  				new DatePickerDialog.OnDateSetListener() {   
	  					//重写onDataSet方法   
	  					@Override    
	   				public void onDateSet(DatePicker dp,int year,int month,int dayOfMonth) {    
	   					String sMonth = "";
	   				String sDay = "";
	   				// DatePicker months are zero-based, so month < 9 covers months 1–9, which need
	   				// a leading zero: month 2 gives 0 + "3" = "03", and month 10 gives "11".
	   				if (month < 9) {
	   					 sMonth = 0
	   							+  ((month + 1) + "");
	   				} else {
	   					sMonth = ((month + 1)+"");
	   				}
	   				if (dayOfMonth < 10) {
	   					// Day 5 becomes "05", so the text matches the yyyy-MM-dd pattern that the
	   					// search parses.
	   					sDay=  0+(dayOfMonth+"");
	   				} else {
	   					sDay=(dayOfMonth+"");
	   				}
	   				String time = year + "-" + sMonth + "-" + sDay;
	   				// 将日期赋给输入框
	   				if(timeEditNo == 0){
	   					startDate.setText(time);
	   				}else if(1 == timeEditNo){
	   					endDate.setText(time);
	   				}
	   		        }},  
	   		        c.get(Calendar.YEAR),c.get(Calendar.MONTH),c.get(Calendar.DAY_OF_MONTH)
	   		);
	  	    break;    
	    }    
	    return dialog;    
	}
    
    
	/**
	 * Handles the two-step voice flow; results with any other request code or a non-OK result
	 * change nothing here.
	 */
	protected void onActivityResult(int requestCode,int resultCode,Intent data) {
		switch (requestCode) {
		case AccVehicleAnalyse.voice:
			if (resultCode==RESULT_OK) {
				ArrayList<String> results=
						data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
				((pubParamsApplication)this.
						getApplicationContext()).setVoiceStr(results);
				// The recognizer's candidate list is stored on the application object before
				// VoiceLstActivity starts, which then returns one pick under the voicelst request
				// code.
				Intent intent=new Intent();
				intent.setClass(this, VoiceLstActivity.class);
				startActivityForResult(intent, AccVehicleAnalyse.voicelst);
			}
			break;
		case AccVehicleAnalyse.voicelst:
			if (resultCode==RESULT_OK) {
				// Expects the pick under the "voiceStr" extra.
				String voiceStr=data.getExtras().getString("voiceStr");
				// Fills only the text; the search looks vehicle_id up from it.
				autocomplete.setText(voiceStr);
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	 /******************** HTTP Access *******************/
    
    /**
	 * Http Post a message to server; get a return.(Debug output disabled)
	 */
	public static String query(String url, String msg) {
		// Wraps msg as the single "msg" form parameter and returns whatever HttpClientHander's
		// POST returns.
		Map<String, String> map = HttpClientHander.getParasMap("msg", msg);
		return HttpClientHander.MethodPostResponse(url, map);
	}
	
	/**
	 * Http Post a message to server; get a return. Prints the request and
	 * response when dbg is true.
	 */
	public static String query(String url, String msg, boolean dbg) {
		Map<String, String> map = HttpClientHander.getParasMap("msg", msg);
		String result = HttpClientHander.MethodPostResponse(url, map);
		// With dbg set, the sent message, the posted parameter and the reply are printed to
		// standard output.
		if (dbg)
			System.out.println(msg + "------->" + map.get("msg")
					+ "------->" + result);
		return result;
	}
}
