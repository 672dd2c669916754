/*
 * Adapter that shows a list of TemperatureBean rows, binding each bean's name, GPS time, four
 * temperatures, mczt and ljzt to the item layout's text views. It keeps a reference to the
 * caller's list rather than a copy. addNewsItem appends to that list, but the list view refreshes
 * only after notifyDataSetChanged is called.
 */
package com.elvoRa;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

class TemperatureDetailAdapter extends BaseAdapter {

	List<TemperatureBean> tList;
	Activity activity;

	public TemperatureDetailAdapter(List<TemperatureBean> tList,
			Activity activity) {
		this.tList = tList;
		this.activity = activity;
	}

	public int getCount() {
		return tList.size();
	}

	public Object getItem(int position) {
		return tList.get(position);
	}

	public long getItemId(int position) {
		// The row id is the position.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// A recycled row is reused and only missing rows are inflated; the views are still looked
		// up on every call.
		if (view == null) {
			view = activity.getLayoutInflater().inflate(
					R.layout.temperature_detail_item, null);
		}

		TextView tvRegName = (TextView) view.findViewById(R.id.tv_cpmc);
		tvRegName.setText(tList.get(position).getRegName());

		TextView tvGpsTime = (TextView) view.findViewById(R.id.tv_GPSsj);
		tvGpsTime.setText(tList.get(position).getGpsTime());

		TextView tvTmp1 = (TextView) view.findViewById(R.id.tmp1);
		tvTmp1.setText(tList.get(position).getTmp1());

		TextView tvTmp2 = (TextView) view.findViewById(R.id.tmp2);
		tvTmp2.setText(tList.get(position).getTmp2());

		TextView tvTmp3 = (TextView) view.findViewById(R.id.tmp3);
		tvTmp3.setText(tList.get(position).getTmp3());

		TextView tvTmp4 = (TextView) view.findViewById(R.id.tmp4);
		tvTmp4.setText(tList.get(position).getTmp4());

		TextView tvMczt = (TextView) view.findViewById(R.id.tv_mczt);
		tvMczt.setText(tList.get(position).getMczt());

		TextView tvLjzt = (TextView) view.findViewById(R.id.tv_ljzt);
		tvLjzt.setText(tList.get(position).getLjzt());
		return view;

	}

	public void addNewsItem(TemperatureBean newsitem) {
		tList.add(newsitem);
	}
}
