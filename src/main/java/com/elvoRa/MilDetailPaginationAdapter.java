/*
 * Binds MileageDetailBean entries to mileage_detail_item rows, showing ten fields of each in white
 * text. Callers can append entries one at a time for paging through addNewsItem.
 */
package com.elvoRa;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import entity.MileageDetailBean;

import java.util.List;

class MilDetailPaginationAdapter extends BaseAdapter {

	Activity activity;

	/**
	 * Holds the caller's list itself, not a copy; addNewsItem appends to this same list.
	 */
	List<MileageDetailBean> lineItems3;

	public MilDetailPaginationAdapter(List<MileageDetailBean> newsitems,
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

		// Only a missing row is inflated. A recycled row is reused, and each of its ten fields is
		// rewritten below, so nothing from its last item remains.
		if (view == null) {
			view = activity.getLayoutInflater().inflate(
					R.layout.mileage_detail_item, null);
		}

		TextView t_cpmc = (TextView) view.findViewById(R.id.tv_cpmc);
		t_cpmc.setText(lineItems3.get(position).getCpmc());
		// Colour is set on every bind, so recycled rows keep white text as well.
		t_cpmc.setTextColor(Color.WHITE);
		
		TextView t_xslc= (TextView) view.findViewById(R.id.tv_xslc);
		t_xslc.setText(lineItems3.get(position).getXslc());
		t_xslc.setTextColor(Color.WHITE);
		
		TextView t_cpid = (TextView) view.findViewById(R.id.tv_cpid);
		t_cpid.setText(lineItems3.get(position).getCpid());
		t_cpid.setTextColor(Color.WHITE);
		
		TextView t_yh = (TextView) view.findViewById(R.id.tv_yh
				);
		t_yh.setText(lineItems3.get(position).getYh());
		t_yh.setTextColor(Color.WHITE);
		
		TextView t_qssj = (TextView) view.findViewById(R.id.tv_qssj);
		t_qssj.setText(lineItems3.get(position).getQssj());
		t_qssj.setTextColor(Color.WHITE);
		
		TextView t_qslc = (TextView) view.findViewById(R.id.tv_qslc);
		t_qslc.setText(lineItems3.get(position).getQslc());
		t_qslc.setTextColor(Color.WHITE);
		
		TextView t_qsdd = (TextView) view.findViewById(R.id.tv_qsdd);
		t_qsdd.setText(lineItems3.get(position).getQsdd());
		t_qsdd.setTextColor(Color.WHITE);
		
		TextView t_jssj = (TextView) view.findViewById(R.id.tv_jssj);
		t_jssj.setText(lineItems3.get(position).getJssj());
		t_jssj.setTextColor(Color.WHITE);
		
		TextView t_jslc = (TextView) view.findViewById(R.id.tv_jslc);
		t_jslc.setText(lineItems3.get(position).getJslc());
		t_jslc.setTextColor(Color.WHITE);
		
		TextView t_jsdd = (TextView) view.findViewById(R.id.tv_jsdd);
		t_jsdd.setText(lineItems3.get(position).getJsdd());
		t_jsdd.setTextColor(Color.WHITE);
		
		return view;
	}

	/**
	 * Appends to the shared list. The list view shows the new row only after notifyDataSetChanged
	 * is called on this adapter.
	 */
	public void addNewsItem(MileageDetailBean newsitem) {
		lineItems3.add(newsitem);
	}

}
