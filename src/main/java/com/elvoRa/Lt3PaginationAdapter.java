/*
 * Adapts a list of TrucksDesBean records to rows of layout line_item3. Each row shows, in white,
 * the plate name with two leading spaces, the weight, the dimensions joined as
 * length*width*height, and the volume. addNewsItem appends to the caller's list, which the adapter
 * holds directly.
 */
package com.elvoRa;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import entity.TrucksDesBean;

import java.util.List;

class Lt3PaginationAdapter extends BaseAdapter {

	List<TrucksDesBean> lineItems3;
	Activity activity;

	public Lt3PaginationAdapter(List<TrucksDesBean> newsitems, Activity activity) {
		lineItems3 = newsitems;
		this.activity = activity;
	}

	public int getCount() {
		return lineItems3.size();
	}

	public Object getItem(int position) {
		return lineItems3.get(position);
	}

	/**
	 * Ids are simply positions.
	 */
	public long getItemId(int position) {
		return position;
	}

	
	public View getView(int position, View view, ViewGroup parent) {
		
			// Reuses a recycled row when given one; every view is rewritten below, so no stale
			// text survives.
			if (view == null)
				view = activity.getLayoutInflater().inflate(R.layout.line_item3, null);
			
			TextView txregName = (TextView) view.findViewById(R.id.regName); 
			txregName.setText("  "+lineItems3.get(position).getRegname());
			txregName.setTextColor(Color.WHITE);
			
			TextView tvweightId = (TextView) view.findViewById(R.id.weight_id);
			tvweightId.setText(lineItems3.get(position).getWeight());
			tvweightId.setTextColor(Color.WHITE);
			
			TextView tvlwh = (TextView) view.findViewById(R.id.vlen_wid_hig);
			// Joins the three dimensions with asterisks; for example, length 6, width 2.3 and
			// height 2.5 show as 6*2.3*2.5.
			tvlwh.setText(lineItems3.get(position).getVlength()+"*"+lineItems3.get(position).getWidth()+"*"+lineItems3.get(position).getHeight());
			tvlwh.setTextColor(Color.WHITE);
			
			
			TextView tvtvolume= (TextView) view.findViewById(R.id.volume);
			tvtvolume.setText(lineItems3.get(position).getVolume());
			tvtvolume.setTextColor(Color.WHITE);
			

			return view;
	}

	
	/**
	 * Appends to the shared list. A new row appears only after the owner calls
	 * notifyDataSetChanged.
	 */
	public void addNewsItem(TrucksDesBean newsitem) {
		lineItems3.add(newsitem);
	}

}
