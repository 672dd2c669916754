/*
 * A list adapter over OverTemperatureBean rows that inflates one over_temperature_item per entry
 * and fills six white text fields: the product or plate name, four probe readings and the
 * measuring time. It keeps a reference to the caller's list rather than a copy, so addNewsItem
 * appends to that same list. addNewsItem does not call notifyDataSetChanged, so the list on screen
 * refreshes only when the caller does.
 */
package com.elvoRa;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import entity.OverTemperatureBean;

import java.util.List;

class OverTemperaturePaginationAdapter extends BaseAdapter{

	List<OverTemperatureBean> otList;
	Activity activity;
	
	public OverTemperaturePaginationAdapter(List<OverTemperatureBean> newsitems,
			Activity activity) {
		otList = newsitems;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return otList.size();
	}

	@Override
	public Object getItem(int position) {
		return otList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// A recycled row is reused as it is, and every field is overwritten below, so no text from
		// an earlier row remains.
		if (view == null)
			view = this.activity.getLayoutInflater().inflate(
					R.layout.over_temperature_item, null);
		
		//车牌号码/产品名称
		TextView t_cpmc = (TextView) view.findViewById(R.id.tv_cpmc);
		t_cpmc.setText(otList.get(position).getCpmc());
		t_cpmc.setTextColor(Color.WHITE);
		
		//温度探头1
		TextView t_probe1 = (TextView) view.findViewById(R.id.tv_probe1);
		t_probe1.setText(otList.get(position).getProbe1());
		t_probe1.setTextColor(Color.WHITE);
		
		//温度探头2
		TextView t_probe2 = (TextView) view.findViewById(R.id.tv_probe2);
		t_probe2.setText(otList.get(position).getProbe2());
		t_probe2.setTextColor(Color.WHITE);
		
		//温度探头3
		TextView t_probe3 = (TextView) view.findViewById(R.id.tv_probe3);
		t_probe3.setText(otList.get(position).getProbe3());
		t_probe3.setTextColor(Color.WHITE);
		
		//温度探头4
		TextView t_probe4 = (TextView) view.findViewById(R.id.tv_probe4);
		t_probe4.setText(otList.get(position).getProbe4());
		t_probe4.setTextColor(Color.WHITE);
		
		//测温时间
		TextView t_cwsj = (TextView) view.findViewById(R.id.tv_cwsj);
		t_cwsj.setText(otList.get(position).getCwsj());
		t_cwsj.setTextColor(Color.WHITE);
		
		return view;
	}
	
	/**
	 * The item is added to the list given to the constructor, which the caller still holds.
	 */
	public void addNewsItem(OverTemperatureBean newsitem) {
		otList.add(newsitem);
	}
}
