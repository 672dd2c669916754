/*
 * Draws a pie chart of how one vehicle's readings split across five speed bands, using a JSON
 * reply already fetched by the caller and passed in the intent's "postStr" extra. onCreate wires
 * the back row and then calls initPieChartData, which parses the reply on the main thread. On
 * success, the five band counts A–E from the first "data" element become shares of their sum,
 * which are drawn with fixed labels and colours. Empty data, "null" fields and a zero total all
 * show a "no data" toast. Failure replies map "status" and "msgDesc" to toasts.
 */
package com.elvoRa;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.CustomChartUtil;

public class SpeedAnalysisPieChartActivity extends Activity {
	private LinearLayout goBackLay;
	private LinearLayout pieChartLay;
	private TextView pieText;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.speed_piechart);
		
		// No network call happens here; the whole chart comes from this string.
		final String reply=this.getIntent().getExtras().getString("postStr");
		
		pieChartLay=(LinearLayout) findViewById(R.id.pieChartLay);
		goBackLay=(LinearLayout) findViewById(R.id.go_back);
		pieText=(TextView) findViewById(R.id.pieTitle);
		goBackLay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SpeedAnalysisPieChartActivity.this.onBackPressed();
			}
		});
		initPieChartData(reply);
	}
	public void initPieChartData(String reply) {
		try{
	        JSONObject inObj = new JSONObject(reply); 
	        if(inObj.has("result") && "1".equals(inObj.getString("result"))){
	        	JSONArray arrObj = inObj.getJSONArray("data");
	        	if(arrObj.length()==0){
	        		Toast.makeText(SpeedAnalysisPieChartActivity.this, "没有数据", Toast.LENGTH_LONG).show();
	        	}else{
		        	// Only element 0 is read; any further elements in "data" are ignored.
		        	String reg_name=arrObj.getJSONObject(0).getString("RegName");
		        	String As=arrObj.getJSONObject(0).getString("A");
		        	String Bs=arrObj.getJSONObject(0).getString("B");
		        	String Cs=arrObj.getJSONObject(0).getString("C");
		        	String Ds=arrObj.getJSONObject(0).getString("D");
		        	String Es=arrObj.getJSONObject(0).getString("E");
		        	// When a JSON null is read through getString, it comes back as the text
		        	// "null". If any of the six fields is missing a value, the chart is skipped.
		        	if("null".equals(reg_name) || "null".equals(As) || "null".equals(Bs) || "null".equals(Cs) || "null".equals(Ds)||"null".equals(Es)){
		        		Toast.makeText(SpeedAnalysisPieChartActivity.this, "没有数据", Toast.LENGTH_LONG).show();
		        	}else{
		        		// Double.valueOf throws NumberFormatException on non-numeric text, and
		        		// that exception is not caught by the JSONException handler.
		        		Double A=Double.valueOf(As);
		        		Double B=Double.valueOf(Bs);
		        		Double C=Double.valueOf(Cs);
		        		Double D=Double.valueOf(Ds);
		        		Double E=Double.valueOf(Es);
		        		// Each share is a band count divided by the total. For example, with A=1,
		        		// B=3 and the rest 0, the shares are 0.25 and 0.75. If all five are 0,
		        		// "no data" is shown instead of a chart.
		        		Double count=A+B+C+D+E;		        	
		        		if(count==0){
		        			Toast.makeText(SpeedAnalysisPieChartActivity.this, "没有数据", Toast.LENGTH_LONG).show();
		        			return;
		        		}
		        		String title="车辆"+reg_name+"运行速度分析";
		        		// Labels, shares and colours line up by index: A goes with the first label
		        		// and the first colour, and so on through E.
		        		String[] typeName=new String[]{"20km/h~40km/h","40km/h~60km/h","60km/h~80km/h","80km/h~100km/h","100km/h~120km/h"};
		        		double[] value=new double[]{A/count,B/count,C/count,D/count,E/count};
		        		int[] color=new int[]{Color.parseColor("#DF5151"),Color.parseColor("#F9C31C"),Color.parseColor("#78B9F7"),Color.parseColor("#BDEA5B"),Color.parseColor("#EB7EEC")};
		        		View view = CustomChartUtil.getPieChartView(SpeedAnalysisPieChartActivity.this, title, typeName, value, color);
		        		pieText.setText(title);
		        		pieChartLay.addView(view);
	                }
	        	}
			}
			else {
				// The "status" and "msgDesc" checks are independent, so a reply that carries both
				// shows two toasts one after the other.
				if(inObj.has("status") && "2".equals(inObj.getString("status"))){
		        	Toast.makeText(SpeedAnalysisPieChartActivity.this, "网络连接失败，请检查网络", Toast.LENGTH_LONG).show();
		    	}
		     
	            if(inObj.has("msgDesc")){
	                String alertText=inObj.getString("msgDesc");
	            		// The codes "0" and "1" are replaced by fixed Chinese messages; any other
	            		// msgDesc text is shown as it is.
	            		if("0".equals(alertText)){
	        	            alertText="连接串验证失败";
	        	        }else if("1".equals(alertText)){
	        	            alertText="数据库执行错误";
	        	        }
	            		Toast.makeText(SpeedAnalysisPieChartActivity.this, alertText, Toast.LENGTH_LONG).show();  		
	        	}
			}
		 }
		catch (JSONException e) {
				Log.e("msg", e.getMessage());
				
		} 
	}
}
