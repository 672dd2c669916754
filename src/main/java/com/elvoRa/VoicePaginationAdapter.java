/*
 * Shows a list of strings with one white line of text per row. It reads directly from the list it
 * was given, so later changes to that list show after the view is notified. Rows are recycled when
 * the list view passes one in.
 */
package com.elvoRa;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

class VoicePaginationAdapter extends BaseAdapter {
    List<String> lineItems3;
    Activity activity;

    public VoicePaginationAdapter(List<String> newsitems, Activity a) {
        this.lineItems3 = newsitems;
        this.activity = a;
    }

    @Override
    public int getCount() {
        return this.lineItems3.size();
    }

    @Override
    public Object getItem(int position) {
        return this.lineItems3.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates voice_line_item only when no recycled row is supplied.
        View items = convertView;
        if (items == null) {
            LayoutInflater inflater = this.activity.getLayoutInflater();
            items = inflater.inflate(R.layout.voice_line_item, null);
        }
        
        // The voiceStr view is also what VoiceLstActivity reads back when a row is tapped.
        TextView tvVoice = (TextView) items.findViewById(R.id.voiceStr);
        tvVoice.setText(this.lineItems3.get(position));
        tvVoice.setTextColor(Color.WHITE);
        return items;
    }
}
