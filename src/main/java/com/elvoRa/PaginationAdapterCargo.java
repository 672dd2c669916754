/*
 * Does the same row binding over Lines and list_item as PaginationAdapter, but with the cargo
 * section shown and the vehicle section collapsed. The only field specific to this variant is the
 * cargo info count. The caller's list is kept by reference, so addNewsItem changes that list.
 */
package com.elvoRa;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import java.util.List;

class PaginationAdapterCargo extends BaseAdapter {
	List<Lines> lineItems;
	Activity activity;

	public PaginationAdapterCargo(List<Lines> newsitems, Activity activity) {
		this.lineItems = newsitems;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return lineItems.size();
	}

	@Override
	public Object getItem(int position) {
		return lineItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(
					R.layout.list_item, null);
		}
		
		LinearLayout vehicle = (LinearLayout)convertView.findViewById(R.id.vehicle_list_item);
		LinearLayout cargo = (LinearLayout)convertView.findViewById(R.id.cargo_list_item);
		// The vehicle section gets INVISIBLE plus 0 by 0 layout params so it takes no space, while
		// the cargo section fills the width. Both are set on each call because list_item carries
		// both sections.
		vehicle.setVisibility(View.INVISIBLE);
    	vehicle.setLayoutParams(new LayoutParams(0,0));
    	cargo.setVisibility(View.VISIBLE);
    	cargo.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
		// 获取线路道路名称
		TextView txLineName = (TextView) convertView
				.findViewById(R.id.line_Name);
		txLineName.setText(lineItems.get(position).getLine_Name());

		// 开始城市名称
		TextView tvsLineId = (TextView) convertView
				.findViewById(R.id.sLine_id);
		tvsLineId.setText(lineItems.get(position).getStart_id());
		// 结束城市名称
		TextView tveLineId = (TextView) convertView
				.findViewById(R.id.eLine_id);
		tveLineId.setText(lineItems.get(position).getEnd_id());

		//获取货源信息数量
		TextView ginfocnt = (TextView) convertView
				.findViewById(R.id.ginfocnt);
		ginfocnt.setText(lineItems.get(position).getGinfocnt());

		return convertView;
	}

	/**
	 * Appends without refreshing; call notifyDataSetChanged afterwards.
	 */
	public void addNewsItem(Lines newsitem) {
		lineItems.add(newsitem);
	}

}
