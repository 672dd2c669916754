/*
 * Binds a list of Lines records to rows of the list_item layout, showing that layout's vehicle
 * section and collapsing its cargo section. The list passed to the constructor is kept by
 * reference, so addNewsItem grows the caller's list and getCount follows it. Item ids are simply
 * row positions.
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

class PaginationAdapter extends BaseAdapter {
	List<Lines> lineItems;
	Activity activity;

	public PaginationAdapter(List<Lines> newsitems, Activity activity) {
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
		// A new row is inflated only when the ListView has no recycled view to hand over. A reused
		// row still holds the previous item's text, so every field below is set again.
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(
					R.layout.list_item, null);
		}
		
		LinearLayout vehicle = (LinearLayout)convertView.findViewById(R.id.vehicle_list_item);
		LinearLayout cargo = (LinearLayout)convertView.findViewById(R.id.cargo_list_item);
		// list_item holds both sections, so each is set on every call. INVISIBLE alone would keep
		// the cargo section's space, so its layout params are also shrunk to 0 by 0.
		vehicle.setVisibility(View.VISIBLE);
    	vehicle.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
    	cargo.setVisibility(View.INVISIBLE);
    	cargo.setLayoutParams(new LayoutParams(0,0));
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

		// 获取所属单位数量
		TextView tvcmpCnt = (TextView) convertView
				.findViewById(R.id.cmpCount);
		tvcmpCnt.setText(lineItems.get(position).getCmpcnt());

		
		// 车辆可运/总数
		TextView tvs_tCars = (TextView) convertView
				.findViewById(R.id.stCars);
		// The two car counts are shown as "(s/t)辆", for example 3 and 10 give "(3/10)辆".
		tvs_tCars.setText("(" + lineItems.get(position).getsCarcnt() + "/"
				+ lineItems.get(position).gettCarcnt() + ")辆");

		return convertView;
	}

	/**
	 * Appends to the end of the shared list without telling the ListView; the caller must call
	 * notifyDataSetChanged afterwards.
	 */
	public void addNewsItem(Lines newsitem) {
		lineItems.add(newsitem);
	}

}
