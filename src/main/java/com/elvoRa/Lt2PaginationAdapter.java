/*
 * Adapts a list of CorpBean records to rows of layout line_item2. Each row fills seven text views
 * in white: corporation name and id, start, total and apply counts, and contact phone and name.
 * The adapter holds the caller's list itself, so addNewsItem appends to that same list. The owner
 * must call notifyDataSetChanged for a new row to appear, since nothing here does.
 */
package com.elvoRa;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import entity.CorpBean;

import java.util.List;

class Lt2PaginationAdapter extends BaseAdapter {

	List<CorpBean> lineItems2;
	Activity activity;

	public Lt2PaginationAdapter(List<CorpBean> newsitems, Activity activity) {
		lineItems2 = newsitems;
		this.activity = activity;
	}
	
	public int getCount() {
		return lineItems2.size();
	}

	public Object getItem(int position) {
		return lineItems2.get(position);
	}

	/**
	 * Ids are positions, so an item's id changes if rows before it are inserted.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, ViewGroup parent) {
		
		// Inflates only when no recycled row is passed. A recycled row is refilled in full because
		// every view is set on each call.
		if (view == null)
			view = activity.getLayoutInflater().inflate(R.layout.line_item2, null);
		
		TextView txcorpName = (TextView) view.findViewById(R.id.corp_name); 
		txcorpName.setText(lineItems2.get(position).getCorpName());
		txcorpName.setTextColor(Color.WHITE);
		TextView tvsCorpId = (TextView) view.findViewById(R.id.corp_id);
		tvsCorpId.setText(lineItems2.get(position).getCorpId());
		tvsCorpId.setTextColor(Color.WHITE);
		
		TextView tvsCarsCnt = (TextView) view.findViewById(R.id.sCarCount); 
		tvsCarsCnt.setText(lineItems2.get(position).getStartCnt());
		tvsCarsCnt.setTextColor(Color.WHITE);
		
		TextView tvtCarsCnt = (TextView) view.findViewById(R.id.tCarsCount);
		tvtCarsCnt.setText(lineItems2.get(position).getTotalCnt());
		tvtCarsCnt.setTextColor(Color.WHITE);
		
		TextView tvaplyCars = (TextView) view.findViewById(R.id.aplyCarsCount);
		tvaplyCars.setText(lineItems2.get(position).getApplyCnt());
		tvaplyCars.setTextColor(Color.WHITE);
		
		TextView tvTel = (TextView) view.findViewById(R.id.tvcontactTel);
		tvTel.setText(lineItems2.get(position).getContactTel());
		tvTel.setTextColor(Color.WHITE);
		TextView tvTelName = (TextView) view.findViewById(R.id.tvcontactName);
		tvTelName.setText(lineItems2.get(position).getContactName());
		tvTelName.setTextColor(Color.WHITE);

		return view;
	}

	/**
	 * Appends to the list shared with the caller.
	 */
	public void addNewsItem(CorpBean newsitem) {
		lineItems2.add(newsitem);
	}
}
