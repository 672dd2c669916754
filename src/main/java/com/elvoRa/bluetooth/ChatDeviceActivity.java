/*
 * Picks a Bluetooth printer and prints the temperature report on it. onCreate turns Bluetooth on,
 * lists bonded devices and registers foundReceiver so that discovery results join the list; the
 * adapter rows and addresses stay in the same order, so a tapped position names its address. print
 * sets the BluetoothState statics, then a worker thread pairs, connects and sends the title,
 * plate, time, header and rows, and it shuts the client down before reporting on the main thread.
 */
package com.elvoRa.bluetooth;

import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.elvoRa.R;
import com.elvoRa.TemperatureDetailResult;
import com.elvoRa.bluetooth.sdk.BluetoothManager;
import com.elvoRa.bluetooth.util.BluetoothState;
import com.elvoRa.bluetooth.util.SetTypePrintUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 蓝牙打印：lists the bonded devices and those a search finds; a tapped one is connected, gets
 * the temperature report TemperatureDetailResult left in its statics, and is disconnected.
 */
public class ChatDeviceActivity extends Activity {
	private BluetoothAdapter btAdapter;
	private ArrayAdapter<String> deviceAdapter;
	/**
	 * Kept in the same order as deviceAdapter's rows; addDevice appends to both or to neither.
	 */
	private List<String> addresses = new ArrayList<String>();
	private ProgressDialog proDialog;

	// 搜索到的蓝牙设备
	private BroadcastReceiver foundReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			addDevice((BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE));
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chatdevice);
		btAdapter = BluetoothAdapter.getDefaultAdapter();
		if (!btAdapter.isEnabled()) {
			// enable() returns before the radio is on, so bonded devices may be missing at first;
			// the search button lists them again.
			btAdapter.enable();
		}
		deviceAdapter = new ArrayAdapter<String>(this, R.layout.chatdevice_item, R.id.chat_msg, new ArrayList<String>());
		ListView devices = (ListView) findViewById(R.id.devices);
		devices.setAdapter(deviceAdapter);
		addBondedDevices();
		// Paired with unregisterReceiver in onDestroy.
		registerReceiver(foundReceiver, new IntentFilter(BluetoothDevice.ACTION_FOUND));

		Button searchBtn = (Button) findViewById(R.id.start_seach);
		searchBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Re-adding is harmless because addDevice drops addresses already listed.
				addBondedDevices();
				btAdapter.startDiscovery();
				Toast.makeText(ChatDeviceActivity.this, "正在搜索蓝牙打印机", Toast.LENGTH_SHORT).show();
			}
		});

		devices.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Discovery is stopped before connecting because a running search slows connection
				// setup.
				btAdapter.cancelDiscovery();
				print(addresses.get(position));
			}
		});
	}

	private void addBondedDevices() {
		for (BluetoothDevice device : btAdapter.getBondedDevices()) {
			addDevice(device);
		}
	}

	private void addDevice(BluetoothDevice device) {
		// Duplicates are found by address, so a device that is both bonded and found shows only
		// once.
		if (!addresses.contains(device.getAddress())) {
			addresses.add(device.getAddress());
			deviceAdapter.add(device.getName() + "\n" + device.getAddress());
		}
	}

	/**
	 * Pairs (with BluetoothManager's printer password) if needed, connects, prints and
	 * disconnects on a worker thread, then tells the result.
	 */
	private void print(final String address) {
		proDialog = new ProgressDialog(this);
		proDialog.setTitle("请稍等");
		proDialog.setMessage("正在打印温度明细");
		// Not cancelable, so no second print can be started while this one runs.
		proDialog.setCancelable(false);
		proDialog.show();
		BluetoothState.serviceOrCilent = BluetoothState.ServerOrCilent.CILENT;
		BluetoothState.BlueToothAddress = address;
		new Thread() {
			public void run() {
				String result = "打印完成";
				BluetoothManager manager = new BluetoothManager();
				try {
					// A failed pair is turned into an IOException so that it takes the same
					// failure path as connect and print errors.
					if (!BluetoothManager.Pair(address, BluetoothManager.GetPrinterPassword())) {
						throw new IOException("pair failed: " + address);
					}
					manager.setServerAddress(address);
					manager.ConnectServer();
					BluetoothState.isOpen = true;
					ArrayList<Map<String, String>> mainList = TemperatureDetailResult.mainList;
					manager.PrintData(SetTypePrintUtil.printTitle("温度明细报表"));
					// With no rows the plate line is skipped; the plate is read from the first
					// row's "regName".
					if (!mainList.isEmpty()) {
						manager.PrintData("车牌号码:" + mainList.get(0).get("regName"));
					}
					manager.PrintData(SetTypePrintUtil.printTime(TemperatureDetailResult.map));
					// 表头与内容同宽：时间, 温度1-4
					Map<String, String> title = new HashMap<String, String>();
					title.put("time", "时间");
					title.put("temp1", "温度1");
					title.put("temp2", "温度2");
					title.put("temp3", "温度3");
					title.put("temp4", "温度4");
					ArrayList<Map<String, String>> titleList = new ArrayList<Map<String, String>>();
					titleList.add(title);
					// The header goes in as a one-row list, the same shape as the content rows.
					manager.PrintData(SetTypePrintUtil.printItemTitle(titleList));
					manager.PrintData(SetTypePrintUtil.printContent(mainList));
				} catch (IOException e) {
					Log.i("msg", "" + e.getMessage());
					result = "打印失败，请检查蓝牙打印机";
				}
				// Reached after success and after an IOException, so in both cases the client is
				// shut down and isOpen is cleared.
				manager.shutdownClient();
				BluetoothState.isOpen = false;
				final String text = result;
				runOnUiThread(new Runnable() {
					public void run() {
						proDialog.dismiss();
						Toast.makeText(ChatDeviceActivity.this, text, Toast.LENGTH_LONG).show();
					}
				});
			}
		}.start();
	}

	@Override
	protected void onDestroy() {
		// Discovery is stopped and the receiver removed before the activity goes away.
		btAdapter.cancelDiscovery();
		unregisterReceiver(foundReceiver);
		super.onDestroy();
	}
}
