/*
 * Binds a list of YunListBean rows to yun_list_item views, showing each row's text, its id and an
 * icon picked by the numeric id. The list passed in is held directly, so addNewsItem grows the
 * caller's list.
 */
package com.elvoRa;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import entity.YunListBean;

import java.util.List;

class YunListPaginationAdapter extends BaseAdapter {
	/**
	 * Same list object the constructor received; it is stored by assignment, not copied.
	 */
	List<YunListBean> lineItems2;
	Activity activity;

	public YunListPaginationAdapter(List<YunListBean> newsitems, Activity context)
	{
		super();
		this.lineItems2 = newsitems;
		activity = context;
	}

	@Override
	public int getCount()
	{
		
		return lineItems2.size();
	}
	
	@Override
	public Object getItem(int position)
	{

		return lineItems2.get(position);
	}

	/**
	 * The row id is just its position.
	 */
	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent)
	{
		// Reuses the recycled row view when ListView supplies one.
		if (view == null)
		{
			view = activity.getLayoutInflater().inflate(R.layout.yun_list_item, null);
		}

		TextView txItemName = (TextView) view.findViewById(R.id.ItemText);
		txItemName.setText(lineItems2.get(position).getItemText());
		txItemName.setTextColor(Color.WHITE);

		TextView tvItemId = (TextView) view.findViewById(R.id.ItemId);
		tvItemId.setText(lineItems2.get(position).getItemId());
		tvItemId.setTextColor(Color.WHITE);

		TextView tvItemImage = (TextView) view.findViewById(R.id.Item_Image);
		String itemID = lineItems2.get(position).getItemId();
		// The id must parse as an integer, or parseInt throws NumberFormatException. Ids outside
		// 1–7 set no background, so a recycled view keeps its earlier icon.
		switch (Integer.parseInt(itemID))
		{
		case 1: //推荐运力
			tvItemImage.setBackgroundResource(R.drawable.icons_recommended_capacity);
			break;
		case 2: //推荐货源
			tvItemImage.setBackgroundResource(R.drawable.icons_recommended_sources);
			break;
		case 3: //相关搜索
			tvItemImage.setBackgroundResource(R.drawable.icons_search);
			break;
		case 4: //我申请的运力
			tvItemImage.setBackgroundResource(R.drawable.icons_apply_capacity);
			break;
		case 5:
			tvItemImage.setBackgroundResource(R.drawable.icons_apply_sources);
			break;
		case 6: //被申请的运力
			tvItemImage.setBackgroundResource(R.drawable.icons_other_apply_capacity);
			break;
		case 7:
			tvItemImage.setBackgroundResource(R.drawable.icons_other_apply_sources);
			break;
		}
		return view;
	}

	/**
	 * Appends to the shared list; the caller must call notifyDataSetChanged for the list view to
	 * show it.
	 */
	public void addNewsItem(YunListBean newsitem) {
		lineItems2.add(newsitem);
	}
}
