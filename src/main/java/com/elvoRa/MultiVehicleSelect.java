/*
 * Lists every vehicle from the application's stored JSON and lets the user check vehicles, check
 * or clear all, and filter by name, then returns the checked ids and names to the caller. The
 * adapter keeps a full list (getmAllVehicleMsg), which filtering reads, and a current list
 * (getmVehicleMsg), which filtering replaces and which the check-all, clear and confirm handlers
 * read. Confirming always finishes with RESULT_OK and two comma-joined strings, "ids" and "names",
 * whose positions match.
 */
package com.elvoRa;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MultiVehicleSelect extends Activity {

	private Button allBtn, cancelBtn, confirmBtn; //全选、取消、确定
	private ListView listView; //车牌列表
	private VehicleMsgAdapter vehicleMsgAdapter; //车牌列表adapter
	
	private EditText edittext_vehicle_search; //查询框
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.multi_vehicle_select_view);
		
		// Must run before the list is bound, because it creates the adapter. The adapter holds the
		// vehicles only when "result" is "1"; otherwise it is empty.
		initAdapter();
		listView = (ListView) findViewById(R.id.listView);
		listView.setAdapter(vehicleMsgAdapter);
		
		//全选
		allBtn = (Button) findViewById(R.id.allBtn);
		allBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only entries in the current, possibly filtered, list are checked; entries hidden
				// by the filter are left unchanged.
				List<VehicleMsg> mVehicleMsg = vehicleMsgAdapter.getmVehicleMsg();
				for (int i = 0, length = mVehicleMsg.size(); i < length; i++) {
					mVehicleMsg.get(i).setChecked(true);
				}
				vehicleMsgAdapter.notifyDataSetChanged();
			}
		});
		
		//全取消
		cancelBtn = (Button) findViewById(R.id.cancelBtn);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				List<VehicleMsg> mVehicleMsg = vehicleMsgAdapter.getmVehicleMsg();
				for (int i = 0, length = mVehicleMsg.size(); i < length; i++) {
					mVehicleMsg.get(i).setChecked(false);
				}
				vehicleMsgAdapter.notifyDataSetChanged();
			}
		});
		
		//确定
		confirmBtn = (Button) findViewById(R.id.confirmBtn);
		confirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads the current list; the filter always keeps checked entries in it, so hiding
				// vehicles by name does not drop ones already checked.
				List<VehicleMsg> mVehicleMsg = vehicleMsgAdapter.getmVehicleMsg();
				String ids = "";
				String names = "";
				int count = 0;
				for (int i = 0, length = mVehicleMsg.size(); i < length; i++) {
					if (mVehicleMsg.get(i).isChecked()) {
						ids += mVehicleMsg.get(i).getId();
						names += mVehicleMsg.get(i).getName();
						ids += ",";
						names += ",";
						count++;
					}
				}
				//如果至少有一条数据，删去最后一个','
				if (!"".equals(ids) && !"".equals(names)) {
					ids = ids.substring(0, ids.length() - 1);
					names = names.substring(0, names.length() - 1);
				}
				
				//将ids以及names传回上一级页面
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("ids", ids);
				bundle.putString("names", names);
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		
		//车牌查询
		edittext_vehicle_search = (EditText) findViewById(R.id.edittext_vehicle_search);
		edittext_vehicle_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence cs, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence cs, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable arg0) {
				// Rebuilds the current list from the full list in its original order: checked
				// entries are always kept, and the others only when their name contains the text.
				// An empty text matches every name, because contains("") is true.
				String text = edittext_vehicle_search.getText().toString().trim();
				
				List<VehicleMsg> allVMsg = vehicleMsgAdapter.getmAllVehicleMsg();
				List<VehicleMsg> nowVMsg = new ArrayList<VehicleMsg>();
				for (int i = 0, length = allVMsg.size(); i < length; i++) {
					if (allVMsg.get(i).isChecked()) {
						nowVMsg.add(allVMsg.get(i));
					} else if (allVMsg.get(i).getName().contains(text)) {
						nowVMsg.add(allVMsg.get(i));
					}
				}
				vehicleMsgAdapter.setmVehicleMsg(nowVMsg);
				vehicleMsgAdapter.notifyDataSetChanged();
			}
		});
	}
	
	//初始化adapter
	private void initAdapter() {
		// The adapter is first created over an empty list, so it is never null when parsing fails;
		// it is replaced only when "result" is "1". Every vehicle starts unchecked and keeps its
		// ObjID as id and RegName as name.
		JSONObject inObj;
		vehicleMsgAdapter = new VehicleMsgAdapter(new ArrayList<VehicleMsg>(), MultiVehicleSelect.this);
		try {
			String allTrucksStr = ((pubParamsApplication)getApplicationContext()).getAllTrucksObjRegName();
			inObj = new JSONObject(allTrucksStr);
			if (inObj.has("result")) {
				if ("1".equals(inObj.getString("result"))) {
					JSONArray jsonArr = inObj.getJSONArray("data");
					List<VehicleMsg> vMArr = new ArrayList<VehicleMsg>();
					for (int i = 0; i < jsonArr.length(); i++) {
						VehicleMsg vMsg = new VehicleMsg();
						vMsg.setId(jsonArr.getJSONObject(i).getString("ObjID"));
						vMsg.setName(jsonArr.getJSONObject(i).getString("RegName"));
						vMsg.setChecked(false);
						vMArr.add(vMsg);
					}
					vehicleMsgAdapter = new VehicleMsgAdapter(vMArr, MultiVehicleSelect.this);
				}
			}
		} catch (Exception e) {
			// Any failure is only logged, and the adapter is left empty.
			Log.e("msg",e.getMessage());
		}
	}
}
