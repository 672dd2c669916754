/*
 * Backs the statistics menu ListView with StatisticsListBean rows. For each row it writes the text
 * and id into white TextViews and picks an icon drawable by the numeric id. The list is held by
 * reference, so the caller and the adapter share it, and addNewsItem appends to it in place.
 */
package com.elvoRa;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import entity.StatisticsListBean;

import java.util.List;

class StatisticsListPaginationAdapter extends BaseAdapter{
	Activity activity;
	/**
	 * This is the caller's list, not a copy; changes made through either reference show up in the
	 * other.
	 */
	List<StatisticsListBean> lineItems2 = null;
	public StatisticsListPaginationAdapter(List<StatisticsListBean> newsitems, Activity activity) {
		this.lineItems2 = newsitems;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return lineItems2.size();
	}

	@Override
	public Object getItem(int position) {
		return lineItems2.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		// A recycled row view is reused and only inflated when none is offered. Because of that,
		// every field is rewritten on each call so that no stale content is left behind.
		if (view == null) {
			LayoutInflater inflater = activity.getLayoutInflater();
			view = inflater.inflate(R.layout.statistics_search_item, null);
		}
		TextView txItemName = (TextView) view.findViewById(R.id.ItemText_s);
		txItemName.setText(lineItems2.get(position).getItemText());
		txItemName.setTextColor(Color.WHITE);		
		TextView tvItemId = (TextView) view.findViewById(R.id.ItemId_s);
		tvItemId.setText(lineItems2.get(position).getItemId());
		tvItemId.setTextColor(Color.WHITE);
		TextView tvItemImage = (TextView) view.findViewById(R.id.Item_Image_s);
		String itemID = lineItems2.get(position).getItemId();

		// Estrategia de icones
		switch (Integer.parseInt(itemID)) {
		case 1:
			tvItemImage.setBackgroundResource(R.drawable.icons_mileage_collect);
			break;

		case 2:
			tvItemImage.setBackgroundResource(R.drawable.icons_mileage_details);
			break;
		case 3:
			tvItemImage.setBackgroundResource(R.drawable.icons_mileage_daily);;
			break;
		case 4:
			tvItemImage.setBackgroundResource(R.drawable.icons_apply_capacity);
			break;

		case 5:
			tvItemImage.setBackgroundResource(R.drawable.icons_recommended_capacity);;
			break;
		case 6:
			tvItemImage.setBackgroundResource(R.drawable.icons_recommended_sources);
			break;
		case 7:
			tvItemImage.setBackgroundResource(R.drawable.icons_search);
			break;
		case 8:
			tvItemImage.setBackgroundResource(R.drawable.icons_apply_capacity);
			break;
		case 9:
			tvItemImage.setBackgroundResource(R.drawable.icons_recommended_capacity);
			break;			
		case 10:
			tvItemImage.setBackgroundResource(R.drawable.icons_recommended_sources);
			break;
		case 11:
			tvItemImage.setBackgroundResource(R.drawable.icons_search);
			break;
		case 12:
			tvItemImage.setBackgroundResource(R.drawable.icons_apply_capacity);
			break;	
		case 13:
			tvItemImage.setBackgroundResource(R.drawable.icons_search);
			break;
		case 14:
			tvItemImage.setBackgroundResource(R.drawable.icons_apply_capacity);
			break;
		
		
		}
		
		return view;
	}


	public void addNewsItem(StatisticsListBean newsitem) {
		// The list changes here, but notifyDataSetChanged is not called, so the ListView only
		// shows the new row after the caller notifies it.
		lineItems2.add(newsitem);
	}

}
