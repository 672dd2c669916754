/*
 * Feeds a ListView from a list of ApplyLinesBean, one row per bean. getView reuses a recycled row
 * view when one is given, otherwise inflates apply_lines_item, then fills six text fields from the
 * bean in white. The adapter keeps a reference to the caller's list, so addNewsItem and outside
 * changes to that list act on the same data.
 */
package com.elvoRa;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import entity.ApplyLinesBean;

import java.util.List;

class AplyPaginationAdapter extends BaseAdapter{
	List<ApplyLinesBean> lineItems3;
	Activity activity;
	public AplyPaginationAdapter(List<ApplyLinesBean>newsitems,Activity activity){	
		super();
		this.lineItems3=newsitems;
		this.activity=activity;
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
		// Item ids are positions, so an id names a row's place rather than a specific bean.
		return position;
	}
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// Reuses the recycled view when given; inflating with a null parent means the row's root
		// layout parameters from the XML are not applied.
		if(view==null){
			LayoutInflater inflater=activity.getLayoutInflater();
			view=inflater.inflate(R.layout.apply_lines_item, null);
		}
		TextView tx_xlmc=(TextView) view.findViewById(R.id.tv_xlmc);
		tx_xlmc.setText(lineItems3.get(position).getXlmc());
		tx_xlmc.setTextColor(Color.WHITE);
		
		TextView tx_gsmc=(TextView) view.findViewById(R.id.tv_gsmc);
		tx_gsmc.setText(lineItems3.get(position).getGsmc());
		tx_gsmc.setTextColor(Color.WHITE);
		
		TextView tx_gsid=(TextView) view.findViewById(R.id.tv_gsid);
		tx_gsid.setText(lineItems3.get(position).getGsid());
		tx_gsid.setTextColor(Color.WHITE);
		
		TextView tx_sqsj=(TextView) view.findViewById(R.id.tv_sqsj);
		tx_sqsj.setText(lineItems3.get(position).getSqsj());
		tx_sqsj.setTextColor(Color.WHITE);
		
		TextView tx_lxr=(TextView) view.findViewById(R.id.tv_lxr);
		tx_lxr.setText(lineItems3.get(position).getLxr());
		tx_lxr.setTextColor(Color.WHITE);
		
		TextView tx_lxrdh=(TextView) view.findViewById(R.id.tv_lxdh);
		tx_lxrdh.setText(lineItems3.get(position).getLxrdh());
		tx_lxrdh.setTextColor(Color.WHITE);
		
		
		return view;
	}
    /**
     * Appends without calling notifyDataSetChanged, so a list already on screen shows the new row
     * only after the caller notifies the adapter.
     */
    public void addNewsItem(ApplyLinesBean newsitem){
		lineItems3.add(newsitem);
	}
}
