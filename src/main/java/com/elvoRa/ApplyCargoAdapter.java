/*
 * Binds a list of ApplyCargoMsg to rows inflated from applycargo_item, setting six white text
 * views per row. addNewsItem extends the list that was passed in, so callers must call
 * notifyDataSetChanged after adding.
 */
package com.elvoRa;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

class ApplyCargoAdapter extends BaseAdapter{
	
	/**
	 * The same list object the caller passed in; additions made here change the caller's list too.
	 */
	List<ApplyCargoMsg> lineItems;
	Activity activity;

	public ApplyCargoAdapter(List<ApplyCargoMsg> newsitems,Activity activity) {
		lineItems = newsitems;
		this.activity=activity;
	}

	public int getCount() {
		return lineItems.size();
	}

	public Object getItem(int position) {
		return lineItems.get(position);
	}

	public long getItemId(int position) {
		// Uses the row position as the id.
		return position;
	}

	public View getView(int position, View view, ViewGroup parent) {
	    // Only a null view is inflated; a recycled view is reused, and all six fields are
	    // rewritten so no text from an earlier row remains.
	    if(view==null){
	    	view=activity.getLayoutInflater().inflate(R.layout.applycargo_item, null);
		}
		TextView ginfoid =(TextView)view.findViewById(R.id.ginfoid);
		ginfoid.setText(lineItems.get(position).getGinfoid());
		ginfoid.setTextColor(Color.WHITE);
		TextView GInfoContent =(TextView)view.findViewById(R.id.GInfoContent);
		GInfoContent.setText(lineItems.get(position).getGInfoContent());
		GInfoContent.setTextColor(Color.WHITE);
		TextView ContactName =(TextView)view.findViewById(R.id.ContactName);
		ContactName.setText(lineItems.get(position).getContactName());
		ContactName.setTextColor(Color.WHITE);
		TextView ContactTel =(TextView)view.findViewById(R.id.ContactTel);
		ContactTel.setText(lineItems.get(position).getContactTel());
		ContactTel.setTextColor(Color.WHITE);
		TextView LineName =(TextView)view.findViewById(R.id.LineName);
		LineName.setText(lineItems.get(position).getLineName());
		LineName.setTextColor(Color.WHITE);
		TextView AppDate =(TextView)view.findViewById(R.id.AppDate);
		AppDate.setText(lineItems.get(position).getAppDate());
		AppDate.setTextColor(Color.WHITE);
		return view;
	}

	public void addNewsItem(ApplyCargoMsg newsitem) {
		lineItems.add(newsitem);
	}
	
	
}
