/*
 * Binds a list of MileageSummaryBean records to rows of the mileage_summary_item layout for a list
 * view. The list passed to the constructor is held by reference, so addNewsItem, getCount, getItem
 * and getView all work on that one list. getView reuses a recycled row when one is given, fills
 * ten text fields from the bean at that position and paints each of them white.
 */
package com.elvoRa;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import entity.MileageSummaryBean;

import java.util.List;

class MilSummaryPaginationAdapter extends BaseAdapter {

	List<MileageSummaryBean> lineItems3;
	Activity activity;

	public MilSummaryPaginationAdapter(List<MileageSummaryBean> newsitems , Activity activity) {
		lineItems3 = newsitems;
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
		// Uses the row position as the id, so ids run from 0 to getCount() - 1 and follow the list
		// order.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// Inflates only when no recycled row is passed in. A reused row already holds all ten text
		// views, and each one is overwritten below, so nothing from its previous item stays on
		// screen.
		if (view == null) {
			view = activity.getLayoutInflater().inflate(R.layout.mileage_summary_item, null);
		}
		int color = Color.WHITE;
		TextView t_cpmc = (TextView) view.findViewById(R.id.tv_cpmc);
		t_cpmc.setText(lineItems3.get(position).getCpmc());
		t_cpmc.setTextColor(color);

		TextView t_xslc = (TextView) view.findViewById(R.id.tv_xslc);
		t_xslc.setText(lineItems3.get(position).getXslc());
		t_xslc.setTextColor(color);

		TextView t_cpid = (TextView) view.findViewById(R.id.tv_cpid);
		t_cpid.setText(lineItems3.get(position).getCpid());
		t_cpid.setTextColor(color);

		TextView t_yh = (TextView) view.findViewById(R.id.tv_yh);
		t_yh.setText(lineItems3.get(position).getYh());
		t_yh.setTextColor(color);
		
		TextView t_qssj = (TextView) view.findViewById(R.id.tv_qssj);
		t_qssj.setText(lineItems3.get(position).getQssj());
		t_qssj.setTextColor(color);
		
		TextView t_qslc = (TextView) view.findViewById(R.id.tv_qslc);
		t_qslc.setText(lineItems3.get(position).getQslc());
		t_qslc.setTextColor(color);
		
		TextView t_qsdd = (TextView) view.findViewById(R.id.tv_qsdd);
		t_qsdd.setText(lineItems3.get(position).getQsdd());
		t_qsdd.setTextColor(color);
		
		
		TextView t_jssj = (TextView) view.findViewById(R.id.tv_jssj);
		t_jssj.setText(lineItems3.get(position).getJssj());
		t_jssj.setTextColor(color);
		
		
		TextView t_jslc = (TextView) view.findViewById(R.id.tv_jslc);
		t_jslc.setText(lineItems3.get(position).getJslc());
		t_jslc.setTextColor(color);
		
		TextView t_jsdd = (TextView) view.findViewById(R.id.tv_jsdd);
		t_jsdd.setText(lineItems3.get(position).getJsdd());
		t_jsdd.setTextColor(color);
		
		return view;
	}

	/**
	 * Appends to the same list the adapter reads, so the new item takes the last position counted
	 * by getCount.
	 */
	public void addNewsItem(MileageSummaryBean newsitem) {
		lineItems3.add(newsitem);
	}
}
