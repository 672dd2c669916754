/*
 * Shows a bar chart of mileage and running hours per vehicle for the query string passed in the
 * "msg" extra. A progress dialog is opened, and after 2000 ms a Runnable posted on handler sends
 * the query through AccVehicleAnalyse.query and parses the JSON reply. That Runnable runs on the
 * thread whose looper the handler was created with, here the one that constructed the activity.
 * Each outcome either adds the chart or closes the dialog and shows a message.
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

public class MultiVehicleChart extends Activity {
	
	private Handler handler = new Handler();

	public LinearLayout chart; //图表
	private ProgressDialog proDialog; //进度条
	private static final String url = new UrlBean().getUrlPrex_code() + "/multianalyse"; //请求地址
	public LinearLayout backBtn; //返回按钮

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.multi_vehicle_chart);
		// The extras must be present; msg is final so that the delayed Runnable can read it.
		final String msg = getIntent().getExtras().getString("msg");
		chart = (LinearLayout) findViewById(R.id.chart);
		
		//弹窗显示
		String    title = "请稍等"; 
        String  message = "正在获取数据";
        proDialog = ProgressDialog.show(MultiVehicleChart.this,title,message,true);
		
		//请求数据
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				String carInfoRt = AccVehicleAnalyse.query(url, msg, true);
				List<VehicleAnalyseMsg> vMArr = new ArrayList<VehicleAnalyseMsg>();
				
				boolean hasData = false;
				
				//将返回结果转成json
				try {					
					JSONObject inObj = new JSONObject(carInfoRt);
					// "result" equal to "1" is success, and each element of "data" becomes one
					// VehicleAnalyseMsg. hasData becomes true even when the array is empty, which
					// later leads to the "no data" message.
					if (inObj.has("result") && "1".equals(inObj.getString("result"))) {
						JSONArray jsonArr = inObj.getJSONArray("data");
						for (int i = 0; i < jsonArr.length(); i++) {
							VehicleAnalyseMsg vAM = new VehicleAnalyseMsg();
							vAM.setRegName(jsonArr.getJSONObject(i).getString("RegName"));
							vAM.setRunOdometers(jsonArr.getJSONObject(i).getDouble("RunOdometers"));
							vAM.setRunTimes(jsonArr.getJSONObject(i).getDouble("RunTimes"));
							vMArr.add(vAM);
						}
						hasData = true;
					} else if (inObj.has("status") && "2".equals(inObj.getString("status"))) {
						proDialog.dismiss();
						Toast.makeText(MultiVehicleChart.this, "网络连接失败，请检查网络", Toast.LENGTH_LONG).show();
					} else if (inObj.has("msgDesc")) {
						proDialog.dismiss();
						Toast.makeText(MultiVehicleChart.this, inObj.getString("msgDesc"), Toast.LENGTH_LONG).show();
					} else {
						proDialog.dismiss();
					}
				} catch (JSONException e) {
					// A parse error after some rows were added still leaves those rows in vMArr,
					// so a partial chart can be drawn.
					proDialog.dismiss();
					Log.e("msg", e.getMessage());
				}
				
				if (vMArr.size() != 0) {
					String[] titles = new String[] {"里程","时长（小时）"};
					List<double[]> x = new ArrayList<double[]>();
					List<double[]> values = new ArrayList<double[]>();
					
					String[] mTitles = new String[] {"", "里程（公里）","车辆","时长（小时）"};
					//只有一辆车时补一条空数据
					if (1 == vMArr.size()) {
						VehicleAnalyseMsg vAnalyseMsg = new VehicleAnalyseMsg();
						vAnalyseMsg.setRegName("");
						vAnalyseMsg.setRunOdometers(0);
						vAnalyseMsg.setRunTimes(0);
						vMArr.add(vAnalyseMsg);
					}
					// After the padding above, length is at least 2.
					int length = vMArr.size();
					double[] positions = new double[length];
					double[] odometers = new double[length];
					double[] hours = new double[length];
					
					String[] regNames = new String[length];
					for (int i = 0; i < length; i++) {
						// The bar positions are the indexes 0..length-1, shared as one x series;
						// values holds two series in the order of titles, odometers first, then
						// hours.
						positions[i] = i;
						odometers[i] = vMArr.get(i).RunOdometers;
						hours[i] = vMArr.get(i).RunTimes;
						
						regNames[i] = vMArr.get(i).getRegName();
					}
					x.add(positions);
					values.add(odometers);
					values.add(hours);
					int type = 2;
					View chartView = CustomChartUtil.getBarChartView(MultiVehicleChart.this, titles, x, values, mTitles, regNames, type);
					chart.addView(chartView);
					
					proDialog.dismiss();
				} else if (hasData){
					proDialog.dismiss();
					Toast.makeText(MultiVehicleChart.this, "没有数据", Toast.LENGTH_LONG).show();
					onBackPressed();
				}
				
			}
		}, 2000);
		
		backBtn = (LinearLayout) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
	}

}
