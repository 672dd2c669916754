/*
 * Fetches the day-by-day ACC times for the request string from AccVehicleAnalyse and draws them as
 * a bar chart. onCreate shows a progress dialog and, 2000 ms later, runs the POST and parsing
 * through a Handler built on the activity's thread, so views and the dialog are touched from that
 * thread. A reply with result "1" is turned into AccVehicleMsg rows and handed to CustomChartUtil.
 * Other replies close the dialog and may show a toast.
 */
package com.elvoRa;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.CustomChartUtil;

public class AccVehicleChart extends Activity {
	private static final String url = new UrlBean().getUrlPrex_code() + "/accanalyse";
	public LinearLayout backBtn;//返回按钮
	public LinearLayout chart;
	
	private ProgressDialog proDialog;
	private Handler handler = new Handler();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acc_vehicle_chart);		
        // The activity expects the "msg" extra that AccVehicleAnalyse puts in its Intent.
        final String msg = this.getIntent().getExtras().getString("msg");
        
        chart = (LinearLayout) this.findViewById(R.id.chart);
        
		String title = "请稍等";
		String message = "正在获取数据";
		proDialog = ProgressDialog.show(AccVehicleChart.this, title, message, true);
        
		handler.postDelayed(new Runnable() {
            public void run() {
            	String result = AccVehicleAnalyse.query(url,msg,true);
            	List<AccVehicleMsg> arr= new ArrayList<AccVehicleMsg>();//用于存放数据的
            	boolean hasData =false;
            	try{
                	JSONObject inObj = new JSONObject(result);        			
                	if(inObj.has("result") && "1".equals(inObj.getString("result"))) {
                		JSONArray jsonArr = inObj.getJSONArray("data");
                		for(int i=0;i<jsonArr.length();i++){
		                	AccVehicleMsg accVehicleMsg = new AccVehicleMsg();
		                	accVehicleMsg.setDayAccTime(jsonArr.getJSONObject(i).getDouble("DayAccTime"));
		                	// Only the first ten characters of StatTime, the date part, are kept
		                	// for the bar labels; a shorter string throws
		                	// StringIndexOutOfBoundsException, which the JSONException catch does
		                	// not handle.
		                	accVehicleMsg.setGPSTime(jsonArr.getJSONObject(i).getString("StatTime").substring(0,10));		        
		                	arr.add(accVehicleMsg);
                		}
                		// hasData is set only for a result "1" reply, even when its data array is
                		// empty.
                		hasData=true;
                	}
                	else if(inObj.has("status") && "2".equals(inObj.getString("status"))){
		   			    proDialog.dismiss();
		   			    Toast.makeText(AccVehicleChart.this, "网络连接失败，请检查网络", Toast.LENGTH_LONG).show();
		   			    
			   	    }else if(inObj.has("msgDesc")){
		   		    	proDialog.dismiss();
		   			    Toast.makeText(AccVehicleChart.this, inObj.getString("msgDesc"), Toast.LENGTH_LONG).show();
			   	    }else{
		   			    proDialog.dismiss();
			   	    }  			        			
        			
        		}catch(JSONException e){
        			proDialog.dismiss();
        			Log.e("msg",e.getMessage());
        		}
                
        		 if(arr.size() != 0){
        	        //存放表头
        	        String[] datasetTitles = new String[]{"ACC工作时间"};
        	        //存放数据
        	        List<double[]> xValues = new ArrayList<double[]>();
        	        List<double[]> yValues = new ArrayList<double[]>();
        	        String[] renderTitles = new String[] { "", "时长（小时）", "时间"}; 	      
        	        // Bars go at x = 0..count-1 with dates as labels: three rows give x {0,1,2}, y
        	        // the three DayAccTime values, and three date labels.
        	        int count = arr.size();
        	        double[] y0 = new double[count];
        	        double[] x =  new double[count];
        	        String[] renderVehicle = new  String[count];
        	        for (int i = 0; i < count; i++) {
        	        	x[i] = i;
        	        	y0[i] = arr.get(i).getDayAccTime();  
        	        	renderVehicle[i] = arr.get(i).getGPSTime();
        	        }
        	        xValues.add(x);
        	        yValues.add(y0);
        	        int type = 1;
        	        View view = CustomChartUtil.getBarChartView(AccVehicleChart.this, 
        	    		datasetTitles, xValues, yValues, renderTitles,renderVehicle,type); 
        	        chart.addView(view);//将图表图加入布局中
        	        proDialog.dismiss();
                }else{
        			// Only an empty result "1" reply shows the no-data toast and goes back; the
        			// failure branches above have already closed the dialog.
        			if(hasData){
        				proDialog.dismiss();
        				Toast.makeText(AccVehicleChart.this, "没有数据", Toast.LENGTH_LONG).show();
        				AccVehicleChart.this.onBackPressed();
        			}
        		 }
            }
        }, 2000);	
        
		backBtn = (LinearLayout) this.findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				AccVehicleChart.this.onBackPressed();
			}
		});		
	}
	
	
}
