/*
 * Supplies waybill rows to a list view. Each row shows six fields from a WayBillMsg: number,
 * status, area count, creating user, creation date and modifying user, all in white. The adapter
 * reads from the list it was given and appends to that same list through addNewsItem. After adding
 * rows, the caller must call notifyDataSetChanged. Rows are recycled when the list view passes one
 * in, and every field is set again for each position.
 */
package com.elvoRa;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

class WayBillAdapter extends BaseAdapter
{
	/**
	 * The caller's list itself, not a copy.
	 */
	List<WayBillMsg> lineItems;
	Activity activity;
	
	public WayBillAdapter(List<WayBillMsg> newsitems, Activity a)
	{
		this.lineItems = newsitems;
		this.activity=a;
	}

	@Override
	public int getCount() {
		return this.lineItems.size();
	}

	@Override
	public Object getItem(int position) {
		return this.lineItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		View Items = view;
		
		// Inflates waybill_item only when there is no recycled row to reuse.
		if(Items == null)
		{
			LayoutInflater inflator = this.activity.getLayoutInflater();
			Items = inflator.inflate(R.layout.waybill_item, null);
		}
		
		TextView WaybillNo = (TextView) Items.findViewById(R.id.WaybillNo);
		WaybillNo.setText(this.lineItems.get(position).getWaybillNo());
		WaybillNo.setTextColor(Color.WHITE);
		
		TextView StrStatus = (TextView) Items.findViewById(R.id.StrStatus);
		StrStatus.setText(this.lineItems.get(position).getStrStatus());
		StrStatus.setTextColor(Color.WHITE);
        
		
		TextView AreaCount = (TextView) Items.findViewById(R.id.AreaCount);
		AreaCount.setText(this.lineItems.get(position).getAreaCount());
		AreaCount.setTextColor(Color.WHITE);
		
		TextView CaretedUser = (TextView) Items.findViewById(R.id.CaretedUser);
		CaretedUser.setText(this.lineItems.get(position).getCaretedUser());
		CaretedUser.setTextColor(Color.WHITE);
		
		TextView CreatedDate = (TextView) Items.findViewById(R.id.CreatedDate);
		CreatedDate.setText(this.lineItems.get(position).getCreatedDate());
		CreatedDate.setTextColor(Color.WHITE);
		
		TextView ModifiedUser = (TextView) Items.findViewById(R.id.ModifiedUser);
		ModifiedUser.setText(this.lineItems.get(position).getModifiedUser());
		ModifiedUser.setTextColor(Color.WHITE);
		
		return Items;
	}
	
    /**
     * Appends to the backing list without notifying; the caller must call notifyDataSetChanged.
     */
    public void addNewsItem(WayBillMsg newsitem) 
    { 
    	this.lineItems.add(newsitem); 
    } 
}
