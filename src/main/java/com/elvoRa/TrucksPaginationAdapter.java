/*
 * Supplies truck rows to a list view. Each row shows plate number, driver name and driver phone in
 * white. It reads from the list it was given and appends to that same list through addNewsItem.
 * After adding rows, the caller must call notifyDataSetChanged.
 */
package com.elvoRa;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import entity.TrucksBean;

import java.util.List;

class TrucksPaginationAdapter extends BaseAdapter
{
	/**
	 * The caller's list itself, so appends here change the list the caller passed in.
	 */
	List<TrucksBean> lineItems3;
	Activity activity;
	
	public TrucksPaginationAdapter(List<TrucksBean> newsitems, Activity a)
	{
		this.lineItems3 = newsitems;
		this.activity=a;
	}

	@Override
	public int getCount() {
		return this.lineItems3.size();
	}

	@Override
	public Object getItem(int position) {
		return this.lineItems3.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Reuses the recycled row when one is given and inflates trucks_item only when it is null; all
	 * three fields are set again for each position.
	 */
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		View Items = view;
		if(Items == null)
		{
			LayoutInflater inflator = this.activity.getLayoutInflater();
			Items = inflator.inflate(R.layout.trucks_item, null);
		}
		
		TextView tx_cphm = (TextView) Items.findViewById(R.id.tv_cphm);
		tx_cphm.setText(this.lineItems3.get(position).getCphm());
		tx_cphm.setTextColor(Color.WHITE);
		
		TextView tx_sjxm = (TextView) Items.findViewById(R.id.tv_sjxm);
		tx_sjxm.setText(this.lineItems3.get(position).getSjxm());
        tx_sjxm.setTextColor(Color.WHITE);
        
		
		TextView tx_sjdh = (TextView) Items.findViewById(R.id.tv_sjdh);
		tx_sjdh.setText(this.lineItems3.get(position).getSjdh());
        tx_sjdh.setTextColor(Color.WHITE);
		return Items;
	}
	
    /**
     * Adds to the end of the backing list without notifying the view; the caller must call
     * notifyDataSetChanged.
     */
    public void addNewsItem(TrucksBean newsitem) 
    { 
    	this.lineItems3.add(newsitem); 
    } 
}
