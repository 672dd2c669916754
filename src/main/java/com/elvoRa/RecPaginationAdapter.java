/*
 * Binds ReceiveLinesBean records to rows of the receive_lines_item layout. Each row shows the line
 * name, applicant name and id, application time and contact phone, each in white text. The bean
 * list is held by reference, so addNewsItem grows the caller's list.
 */
package com.elvoRa;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import entity.ReceiveLinesBean;

import java.util.List;

class RecPaginationAdapter extends BaseAdapter {
	List<ReceiveLinesBean> lineItems3;
	Activity activity;

	public RecPaginationAdapter(List<ReceiveLinesBean> newsitems, Activity activity) {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated only when the ListView offers none to recycle. Every text view
		// is rewritten, so a reused row shows no old data.
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(
					R.layout.receive_lines_item, null);
		}

		
		// 线路名称
		TextView t_xlmc = (TextView) convertView
				.findViewById(R.id.tv_xlmc);
		// The color is set on each view at every bind, overriding whatever the layout sets.
		t_xlmc.setText(lineItems3.get(position).getXlmc());
		t_xlmc.setTextColor(Color.WHITE);
		// 申请人名称
		TextView t_sqrmc = (TextView) convertView
				.findViewById(R.id.tv_sqrmc);
		t_sqrmc.setText(lineItems3.get(position).getSqrmc());
		t_sqrmc.setTextColor(Color.WHITE);
		// 申请人ID
		TextView t_sqrid = (TextView) convertView
				.findViewById(R.id.tv_sqrid);
		t_sqrid.setText(lineItems3.get(position).getSqrid());
		t_sqrid.setTextColor(Color.WHITE);
		// 申请时间
		TextView t_sqsj = (TextView) convertView
				.findViewById(R.id.tv_sqsj);
		t_sqsj.setText(lineItems3.get(position).getSqsj());
		t_sqsj.setTextColor(Color.WHITE);
		// 申请人联系电话
		TextView t_lxrdh = (TextView) convertView
				.findViewById(R.id.tv_lxdh);
		t_lxrdh.setText(lineItems3.get(position).getLxrdh());
		t_lxrdh.setTextColor(Color.WHITE);
		
		return convertView;
	}

	/**
	 * Appends without notifying the ListView; call notifyDataSetChanged after adding.
	 */
	public void addNewsItem(ReceiveLinesBean newsitem) {
		lineItems3.add(newsitem);
	}

}
