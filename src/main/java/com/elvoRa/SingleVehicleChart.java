/*
 * Shows a bar chart of one vehicle's mileage and running hours per record, fetched from the
 * "/singleanalyse" address after a two-second delay. onCreate opens an indeterminate progress
 * dialog and posts a runnable to the activity's Handler. The runnable sends the intent's "msg"
 * extra through AccVehicleAnalyse.query and turns each element of the reply's "data" array into a
 * SingleVehicleMsg. It then hands two value series and one label series to
 * CustomChartUtil.getBarChartView. Every reply shape dismisses the dialog: an error shows a toast,
 * and an empty success shows "no data" and leaves the screen.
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

public class SingleVehicleChart extends Activity {
	 /**
	  * Built during field setup, which happens on the main thread, so the delayed runnable also
	  * runs there; the toasts and chart.addView inside it depend on that.
	  */
	 private Handler handler = new Handler();
	public  LinearLayout backBtn;
	public LinearLayout chart;
	private ProgressDialog proDialog;
	/**
	 * Static, so the address is taken from UrlBean once, when the class is first loaded, and then
	 * shared by every instance.
	 */
	private static final String url=new UrlBean().getUrlPrex_code() + "/singleanalyse";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.single_vehicle_chart);
		
		// The launching intent must carry extras with a "msg" string; it is passed unchanged as
		// the query payload.
		final String msg=this.getIntent().getExtras().getString("msg");
		
		chart=(LinearLayout) findViewById(R.id.chart);
		String title="请稍等";
		String message="正在获取数据";
		// The dialog cannot be cancelled by the user and stays up until one of the runnable's exit
		// paths dismisses it.
		proDialog=ProgressDialog.show(SingleVehicleChart.this, title, message, true);
		// The runnable starts 2000 ms after onCreate, and the query inside it runs synchronously
		// on the main thread.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				// hasData becomes true only when result is "1" and every element of "data" was read.
				// This separates an empty success from an error that was already reported.
				boolean hasData=false;
				String result=AccVehicleAnalyse.query(url, msg, false);
	        	List<SingleVehicleMsg> arr=new ArrayList<SingleVehicleMsg>();
				try{
			        JSONObject inObj = new JSONObject(result); 
			        if(inObj.has("result") && "1".equals(inObj.getString("result"))){
			        	JSONArray jsonArr = inObj.getJSONArray("data");
			             for (int i = 0; i < jsonArr.length(); i++){
			            	 SingleVehicleMsg singleVehicleMsg=new SingleVehicleMsg();
			            	 singleVehicleMsg.setRegName(jsonArr.getJSONObject(i).getString("RegName"));
			            	 singleVehicleMsg.setRunOdometers(jsonArr.getJSONObject(i).getDouble("RunOdometers"));
			            	 singleVehicleMsg.setRunTimes(jsonArr.getJSONObject(i).getDouble("RunTimes"));
			                 // Only the first ten characters are kept for the bar label; a shorter
			                 // string throws StringIndexOutOfBoundsException, which the
			                 // JSONException handler below does not catch.
			                 singleVehicleMsg.setGPSTime(jsonArr.getJSONObject(i).getString("GPSTime").substring(0, 10));
			                 arr.add(singleVehicleMsg);
			             }
			             hasData=true;
			        }else if(inObj.has("status") && "2".equals(inObj.getString("status"))){
			        	proDialog.dismiss();
			        	Toast.makeText(SingleVehicleChart.this, "网络连接失败，请检查网络", Toast.LENGTH_LONG).show();
			        }else if(inObj.has("msgDesc")){
			        	proDialog.dismiss();
	            		Toast.makeText(SingleVehicleChart.this, inObj.getString("msgDesc"), Toast.LENGTH_LONG).show();
			        }else{
			        	proDialog.dismiss();
			        }
				}
				catch (JSONException e) {
					proDialog.dismiss();
					Log.e("msg", e.getMessage());
	            }
	            // Any records that were read are charted. For example, with three records, x is
	            // {0, 1, 2}, y holds the three mileages, y2 holds the three hour counts, and the
	            // truncated GPS times label the bars.
	            if(arr.size()!=0){
	            	String[] datasetTitles = new String[] {"里程", "时长（小时）"};
	        		List<double[]> xValues = new ArrayList<double[]>();
	            	List<double[]> yValues = new ArrayList<double[]>();
	            	String[] renderTitles = new String[] { "","里程（公里）", "时间","时长（小时）" };
	            	String [] renderVehicle=new String[arr.size()];
	            	double[] x = new double[arr.size()];
	            	double[] y = new double[arr.size()];
	            	double[] y2 = new double[arr.size()];
	                for (int i = 0; i < arr.size(); i++) {
	                    x[i] = i;
	                    y[i] = arr.get(i).getRunOdometers();
	                    y2[i] = arr.get(i).getRunTimes();
	                    renderVehicle[i]=arr.get(i).getGPSTime();
	                }
	                xValues.add(x);
	        		yValues.add(y);
	        		yValues.add(y2);
	                int type=2;
	                View view = CustomChartUtil.getBarChartView(SingleVehicleChart.this, datasetTitles,
	                				xValues, yValues, renderTitles,renderVehicle,type);
	                chart.addView(view);
	                proDialog.dismiss();
	                // Returning here stops the empty-data branch below from dismissing the dialog
	                // a second time and leaving the screen.
	                return;
	            	
	            }
	            // This branch is reached only for a successful reply with an empty "data" array.
	            // When hasData is false, the dialog was already dismissed.
	            if(hasData){
            		proDialog.dismiss();
            		Toast.makeText(SingleVehicleChart.this, "没有数据", Toast.LENGTH_LONG).show();
            		SingleVehicleChart.this.onBackPressed();
	            }
			}
		},2000);
		backBtn=(LinearLayout) findViewById(R.id.backBtn);
		// The back row simply does what the system back key does.
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SingleVehicleChart.this.onBackPressed();
			}
		});
	}
}
