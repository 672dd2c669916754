/*
 * Binds selectable vehicles to rows, each with a name and a checkbox. It keeps two lists: the
 * displayed one, and a full list built from copies of the original items. A checkbox click sets
 * the displayed item's checked state and copies it to every full-list entry with the same id. This
 * keeps the full list's selections correct even when the displayed list is later replaced through
 * its setter.
 */
package com.elvoRa;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

class VehicleMsgAdapter extends BaseAdapter
{
	private Activity mContext;
	public List<VehicleMsg> mVehicleMsg;  //当前显示的车辆信息
	public List<VehicleMsg> mAllVehicleMsg;

	
	public VehicleMsgAdapter(List<VehicleMsg> vehicleMsg, Activity context)
	{
		mContext = context;
		mVehicleMsg= vehicleMsg;
		// Builds new objects holding only id, name and checked, so the full list shares no
		// instances with the displayed list; other fields are not copied.
		mAllVehicleMsg = new ArrayList<VehicleMsg>();
		
		int count = vehicleMsg.size();
		for(int i=0; i<count; i++) {
			VehicleMsg allVehicleMsg = new VehicleMsg();
			
			allVehicleMsg.setId(vehicleMsg.get(i).getId());
			allVehicleMsg.setName(vehicleMsg.get(i).getName());
			allVehicleMsg.setChecked(vehicleMsg.get(i).isChecked());
			
			mAllVehicleMsg.add(allVehicleMsg);
		}
	}

	@Override
	public int getCount() {
		return this.mVehicleMsg.size();
	}

	@Override
	public Object getItem(int position)
	{
		return this.mVehicleMsg.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		View items = convertView;
		if (convertView == null)
		{
			LayoutInflater inflator = this.mContext.getLayoutInflater();
			items = inflator.inflate(R.layout.multi_vehicle_select_item, null);
		}

		TextView vehicleName = (TextView) items.findViewById(R.id.vehicle_name);
		vehicleName.setText(this.mVehicleMsg.get(position).getName());
		
		final CheckBox vehicleCkb = (CheckBox) items.findViewById(R.id.vehicle_ckb);
		
		vehicleCkb.setChecked(this.mVehicleMsg.get(position).isChecked());
		
		// The listener is set again on each bind, so a recycled checkbox always updates the item
		// for its current position.
		vehicleCkb.setOnClickListener(new View.OnClickListener() 
        {
			@Override
			public void onClick(View arg0) {
				mVehicleMsg.get(position).setChecked(vehicleCkb.isChecked());
				
				//同步到全部车辆列表中相同ID的项
				int count = mAllVehicleMsg.size();
				// Compares ids with equals, so displayed ids must be non-null; every entry with a
				// matching id is updated, duplicates included.
				for(int i=0; i<count; i++) {
					if(mVehicleMsg.get(position).getId().equals(mAllVehicleMsg.get(i).getId())) {
						mAllVehicleMsg.get(i).setChecked(mVehicleMsg.get(position).isChecked());
					}
				}
			}
		});
		
		return items;
	}

	public List<VehicleMsg> getmVehicleMsg() {
		return mVehicleMsg;
	}

	/**
	 * Replaces only the displayed list; the full list and its selections are kept, and the caller
	 * must notify the adapter to redraw.
	 */
	public void setmVehicleMsg(List<VehicleMsg> mVehicleMsg) {
		this.mVehicleMsg = mVehicleMsg;
	}

	public List<VehicleMsg> getmAllVehicleMsg() {
		return mAllVehicleMsg;
	}

	public void setmAllVehicleMsg(List<VehicleMsg> mAllVehicleMsg) {
		this.mAllVehicleMsg = mAllVehicleMsg;
	}
}
