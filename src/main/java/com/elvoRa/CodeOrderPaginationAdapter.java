/*
 * Binds CodeOrderBean rows to the code_order_item layout, filling eleven TextViews with white
 * text. The adapter holds the caller's list reference directly. addNewsItem appends to that list
 * without notifying, so the caller must call notifyDataSetChanged to show new rows.
 */
package com.elvoRa;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import entity.CodeOrderBean;

import java.util.List;

class CodeOrderPaginationAdapter extends BaseAdapter { 
	/**
	 * The same list object the constructor received, so changes the caller makes to it show up
	 * here as well.
	 */
	List<CodeOrderBean> lineItems3;
	Activity activity;
	
   public CodeOrderPaginationAdapter(List<CodeOrderBean> newsitems,
			Activity activity) {
	   lineItems3 = newsitems;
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
        // The position serves as the id. addNewsItem only appends, so ids of rows already shown do
        // not shift.
        return position;
    }
    
    @Override
    public View getView(int position, View convertView,ViewGroup root)
    {
		// A recycled row is reused as is. Every TextView is overwritten below, so no text from the
		// previous row remains.
		if(convertView==null)
		{
		    // Inflating with a null parent means the item layout's root layout params are not
		    // applied.
		    convertView=activity.getLayoutInflater().inflate(R.layout.code_order_item, null);
		}
		
		TextView tx_ddbh = (TextView) convertView.findViewById(R.id.tv_ddbh);
		tx_ddbh.setText(lineItems3.get(position).getDdbh());
		tx_ddbh.setTextColor(Color.WHITE);
		
		TextView tx_zdr = (TextView) convertView.findViewById(R.id.tv_zdr);
		tx_zdr.setText(lineItems3.get(position).getZdr());
		tx_zdr.setTextColor(Color.WHITE);
		
		TextView tx_ddlx = (TextView) convertView.findViewById(R.id.tv_ddlx);
		tx_ddlx.setText(lineItems3.get(position).getDdlx());
		tx_ddlx.setTextColor(Color.WHITE);
		
		TextView tx_ddzt = (TextView) convertView.findViewById(R.id.tv_ddzt);
		tx_ddzt.setText(lineItems3.get(position).getDdzt());
		tx_ddzt.setTextColor(Color.WHITE);
		
		TextView tx_zhqy = (TextView) convertView.findViewById(R.id.tv_zhqy);
		tx_zhqy.setText(lineItems3.get(position).getZhqy());
		tx_zhqy.setTextColor(Color.WHITE);
		
		TextView tx_xhqy = (TextView) convertView.findViewById(R.id.tv_xhqy);
		tx_xhqy.setText(lineItems3.get(position).getXhqy());
		tx_xhqy.setTextColor(Color.WHITE);
		
		TextView tx_zgwd = (TextView) convertView.findViewById(R.id.tv_zgwd);
		tx_zgwd.setText(lineItems3.get(position).getZgwd());
		tx_zgwd.setTextColor(Color.WHITE);
		
		TextView tx_zdwd = (TextView) convertView.findViewById(R.id.tv_zdwd);
		tx_zdwd.setText(lineItems3.get(position).getZdwd());
		tx_zdwd.setTextColor(Color.WHITE);
		
		TextView tx_zgsd = (TextView) convertView.findViewById(R.id.tv_zgsd);
		tx_zgsd.setText(lineItems3.get(position).getZgsd());
		tx_zgsd.setTextColor(Color.WHITE);
		
		TextView tx_zdsd = (TextView) convertView.findViewById(R.id.tv_zdsd);
		tx_zdsd.setText(lineItems3.get(position).getZdsd());
		tx_zdsd.setTextColor(Color.WHITE);
		
		TextView tx_zd_xgsj = (TextView) convertView.findViewById(R.id.tv_zd_xgsj);
		tx_zd_xgsj.setText(lineItems3.get(position).getDdsj());
		tx_zd_xgsj.setTextColor(Color.WHITE);
		
		return convertView;
    }    
	
    /**
     * Adds to the end of the shared list. The list view is not told about the change.
     */
    public void addNewsItem(CodeOrderBean newsitem) {
        lineItems3.add(newsitem);
    }
   
}
