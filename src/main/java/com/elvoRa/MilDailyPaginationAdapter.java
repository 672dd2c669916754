/*
 * Binds MileageDailyBean entries to mileage_daily_item rows, showing six fields of each in white
 * text. Callers can append entries one at a time for paging through addNewsItem.
 */
package com.elvoRa;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import entity.MileageDailyBean;

import java.util.List;

class MilDailyPaginationAdapter extends BaseAdapter {

	Activity activity;

	/**
	 * Holds the caller's list itself, not a copy; addNewsItem appends to this same list.
	 */
	List<MileageDailyBean> lineItems3;

	public MilDailyPaginationAdapter(List<MileageDailyBean> newsitems,
			Activity activity) {

		this.lineItems3 = newsitems;
		this.activity = activity;

	}

	@Override
	public int getCount() {
		return lineItems3.size();

	}

	@Override
	public Object getItem(int position) {
		return lineItems3.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		// Only a missing row is inflated; a recycled one is reused, and all six fields are
		// rewritten below.
		if (view == null) {
			view = activity.getLayoutInflater().inflate(
					R.layout.mileage_daily_item, null);
		}

		TextView t_cpmc = (TextView) view.findViewById(R.id.tv_cpmc);
		t_cpmc.setText(lineItems3.get(position).getCpmc());
		// Colour is set on every bind, so recycled rows also keep white text.
		t_cpmc.setTextColor(Color.WHITE);
		
		TextView t_xslc= (TextView) view.findViewById(R.id.tv_xslc);
		t_xslc.setText(lineItems3.get(position).getXslc());
		t_xslc.setTextColor(Color.WHITE);
		
		TextView t_yh = (TextView) view.findViewById(R.id.tv_yh
				);
		t_yh.setText(lineItems3.get(position).getYh());
		t_yh.setTextColor(Color.WHITE);
		
		TextView t_GPSsj = (TextView) view.findViewById(R.id.tv_GPSsj);
		t_GPSsj.setText(lineItems3.get(position).getGPSsj());
		t_GPSsj.setTextColor(Color.WHITE);
		
		TextView t_kswz = (TextView) view.findViewById(R.id.tv_kswz);
		t_kswz.setText(lineItems3.get(position).getKswz());
		t_kswz.setTextColor(Color.WHITE);
		
		TextView t_jswz = (TextView) view.findViewById(R.id.tv_jswz);
		t_jswz.setText(lineItems3.get(position).getJswz());
		t_jswz.setTextColor(Color.WHITE);
		
		return view;
	}

	/**
	 * Appends to the shared list. The list view shows the new row only after notifyDataSetChanged
	 * is called on this adapter.
	 */
	public void addNewsItem(MileageDailyBean newsitem) {
		lineItems3.add(newsitem);
	}

}
