/*
 * Binds DecisionListBean entries to decision_analysis_item rows, showing the item text, the item
 * id, and an icon picked from the id. The id is shown as text so that the activity's click
 * listener can read it back from the row.
 */
package com.elvoRa;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import entity.DecisionListBean;

import java.util.List;

class DecisionListPaginationAdapter extends BaseAdapter { 
	List<DecisionListBean> items;
	Activity activity;
	
   public DecisionListPaginationAdapter(List<DecisionListBean> newsitems,
			Activity activity) {
	   items = newsitems;
	   this.activity = activity;
	}

@Override
    public int getCount() {
        return items.size();
    }    
  
    @Override
    public Object getItem(int position) {
        return items.get(position);
    }    
  
    @Override
    public long getItemId(int position) { 
        return position;
    }
    
    @Override
    public View getView(int position, View convertView,ViewGroup root)
    {
		if(convertView==null)
		{
		    convertView=activity.getLayoutInflater().inflate(R.layout.decision_analysis_item, null);
		}
		
		TextView txItemName = (TextView) convertView.findViewById(R.id.ItemText_d);
		txItemName.setText(items.get(position).getItemText());
		txItemName.setTextColor(Color.WHITE);
		
		TextView tvItemId = (TextView) convertView.findViewById(R.id.ItemId_d);
		// DecisionlstViewActivity reads this text on click to choose which screen to open.
		tvItemId.setText(items.get(position).getItemId());
		tvItemId.setTextColor(Color.WHITE);
		
		TextView tvItemImage = (TextView) convertView.findViewById(R.id.Item_Image_d);
		String itemID=items.get(position).getItemId();
		// parseInt throws on a non-numeric id. Ids 1 to 4 each select an icon, and any other id
		// leaves the view's background unchanged.
		switch (Integer.parseInt(itemID)) {
		case 1:
			tvItemImage.setBackgroundResource(R.drawable.icons_vehicle_run_contrast);
			break;
		case 2:
			tvItemImage.setBackgroundResource(R.drawable.icons_vehicle_run_change);
			break;
		case 3:
			tvItemImage.setBackgroundResource(R.drawable.icons_acc_run);
			break;
		case 4:
			tvItemImage.setBackgroundResource(R.drawable.icons_vehicle_speed);
			break;

		default:
			break;
		}
		return convertView;
    }    
	
    public void addNewsItem(DecisionListBean newsitem) {
        items.add(newsitem);
    }
}
