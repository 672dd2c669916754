/*
 * Binds ReceiveCargoMsg records to rows of the receivecargo_item layout for the ReceiveCargo
 * screen. Each row shows the info id, content, contact name and phone, line name and application
 * date in white. ReceiveCargo creates the adapter with the first page's list, appends later pages
 * through addNewsItem and then calls notifyDataSetChanged itself.
 */
package com.elvoRa;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

class ReceiveCargoAdapter extends BaseAdapter {
	/**
	 * This is the same list object passed in by ReceiveCargo. getCount reads its size, which
	 * ReceiveCargo uses to work out the next page number.
	 */
	List<ReceiveCargoMsg> lineItems;
	Activity activity;

	public ReceiveCargoAdapter(List<ReceiveCargoMsg> newsitems, Activity activity) {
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
		// A row is inflated only when no recycled one is available; a recycled row gets every text
		// view rewritten.
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(
					R.layout.receivecargo_item, null);
		}

		//货源信息ID
		TextView ginfoid = (TextView) convertView.findViewById(R.id.ginfoid);
		ginfoid.setText(lineItems.get(position).getGinfoid());
		ginfoid.setTextColor(Color.WHITE);
		
		//货源信息内容
		TextView GInfoContent = (TextView) convertView.findViewById(R.id.GInfoContent);
		GInfoContent.setText(lineItems.get(position).getGInfoContent());
		GInfoContent.setTextColor(Color.WHITE);
        
        //联系人员名称
		TextView ContactName = (TextView) convertView.findViewById(R.id.ContactName);
		ContactName.setText(lineItems.get(position).getContactName());
    	ContactName.setTextColor(Color.WHITE);
    	
    	//联系方式
		TextView ContactTel = (TextView) convertView.findViewById(R.id.ContactTel);
		ContactTel.setText(lineItems.get(position).getContactTel());
    	ContactTel.setTextColor(Color.WHITE);

    	//线路名称
		TextView LineName = (TextView) convertView.findViewById(R.id.LineName);
		LineName.setText(lineItems.get(position).getLineName());
    	LineName.setTextColor(Color.WHITE);
    	
    	//申请日期
		TextView AppDate = (TextView) convertView.findViewById(R.id.AppDate);
		AppDate.setText(lineItems.get(position).getAppDate());
    	AppDate.setTextColor(Color.WHITE);
		return convertView;
	}

	/**
	 * Appends only; the ListView updates when the caller notifies it.
	 */
	public void addNewsItem(ReceiveCargoMsg newsitem) {  //添加一条应收货信息
		lineItems.add(newsitem);
	}

}
