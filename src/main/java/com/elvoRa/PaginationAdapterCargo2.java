/*
 * Binds CargoMsg records to rows of the cargo2_item layout. Each row shows the cargo info content,
 * its id, and the contact name and phone number, all in white text. The list is kept by reference,
 * and item ids are positions.
 */
package com.elvoRa;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

class PaginationAdapterCargo2 extends BaseAdapter {
	List<CargoMsg> lineItems;
	Activity activity;

	public PaginationAdapterCargo2(List<CargoMsg> newsitems, Activity activity) {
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
		// A row is inflated only when no recycled one is offered; recycled rows are overwritten
		// field by field below.
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(
					R.layout.cargo2_item, null);
		}

		// 获取货源信息内容
		TextView tvGinfoContent = (TextView) convertView
				.findViewById(R.id.ginfocontent);
		tvGinfoContent.setText(lineItems.get(position).getGinfocontent());
        
		// The text color is forced to white on each bind rather than left to the layout.
		tvGinfoContent.setTextColor(Color.WHITE);
		//获取货物id
		TextView infoid = (TextView) convertView
				.findViewById(R.id.infoid);
		infoid.setText(lineItems.get(position).getInfoid());
		infoid.setTextColor(Color.WHITE);
		// 获取联系人名称
		TextView tvContactName = (TextView) convertView
				.findViewById(R.id.contactname);
		tvContactName.setText(lineItems.get(position).getContactname());
		tvContactName.setTextColor(Color.WHITE);

		// 获取联系人电话
		TextView tvContactTel = (TextView) convertView
				.findViewById(R.id.contacttel);
		tvContactTel.setText(lineItems.get(position).getContacttel());
		tvContactTel.setTextColor(Color.WHITE);
		
		return convertView;
	}

	/**
	 * Appends to the shared list; the ListView sees the new item only after notifyDataSetChanged.
	 */
	public void addNewsItem(CargoMsg newsitem) {
		lineItems.add(newsitem);
	}

}
