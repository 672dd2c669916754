/*
 * Feeds a list of Lines to a list view: each entry gets one main_menu_item3_sub row showing the
 * line name, start and end IDs and a car count.
 */
package com.elvoRa;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

class MenuItem3Adapter extends BaseAdapter {	
	
		Activity activity;

		/**
		 * Holds the caller's list itself, not a copy, so changes to it show once the adapter is
		 * told to refresh.
		 */
		List<Lines>  lineItems;

		public MenuItem3Adapter (List<Lines> lineItems, Activity activity) {
			this.lineItems = lineItems;
			this.activity = activity;
		}
		
		@Override
		public int getCount() {
			return lineItems.size(); 			
		}

		@Override
		public Object getItem(int position) {
			return lineItems .get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the row ID, so IDs follow list order.
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {

			// Reuses a recycled row when given one and inflates only when none is passed. Every
			// text field is set on each call, so a reused row keeps nothing from its last item.
			if (view == null) {
				view = activity.getLayoutInflater().inflate(R.layout.main_menu_item3_sub, null);
			}
			TextView txLineName = (TextView) view.findViewById(R.id.line_Name);
			txLineName.setText(lineItems.get(position).getLine_Name());
			
			TextView tvsLineId = (TextView) view.findViewById(R.id.sLine_id);
			tvsLineId.setText(lineItems.get(position).getStart_id());
			
			TextView tveLineId = (TextView) view.findViewById(R.id.eLine_id);
			tveLineId.setText(lineItems.get(position).getEnd_id());
			
			TextView tCarcnt = (TextView) view.findViewById(R.id.tCarcnt);
	 		tCarcnt.setText(lineItems.get(position).gettCarcnt());
			return view;
		}
	}
