/*
 * Shows provinces and their cities as a two-level list and hands the tapped city back to the
 * caller. readCities fills two parallel lists once in onCreate, the adapter draws them, and
 * onChildClick reads the same lists back by position.
 */
package com.elvoRa;

import android.app.ExpandableListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.SimpleExpandableListAdapter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择城市：provinces with their cities, read from assets/cities.txt (lines
 * "province,cityId,cityName", UTF-8, a province's lines together). A tapped city returns
 * RESULT_OK with "city_name" and "city_id".
 */
public class ExpandableActivity extends ExpandableListActivity {
	/**
	 * Group i's "province" map pairs with childData.get(i), which holds that province's cities;
	 * the two lists always grow together.
	 */
	private List<Map<String, String>> groupData = new ArrayList<Map<String, String>>();
	private List<List<Map<String, String>>> childData = new ArrayList<List<Map<String, String>>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.city_main);
		readCities();
		setListAdapter(new SimpleExpandableListAdapter(this,
				groupData, R.layout.city_groups, new String[] { "province" }, new int[] { R.id.group },
				childData, R.layout.city_childs, new String[] { "city_name", "city_id" }, new int[] { R.id.child, R.id.city_id }));
	}

	private void readCities() {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(getAssets().open("cities.txt"), "UTF-8"));
			String line;
			String province = null;
			while ((line = reader.readLine()) != null) {
				String[] data = line.split(",");
				// 新省份开始一组
				if (!data[0].equals(province)) {
					province = data[0];
					Map<String, String> group = new HashMap<String, String>();
					group.put("province", province);
					groupData.add(group);
					childData.add(new ArrayList<Map<String, String>>());
				}
				Map<String, String> city = new HashMap<String, String>();
				city.put("city_id", data[1]);
				city.put("city_name", data[2]);
				childData.get(childData.size() - 1).add(city);
			}
			reader.close();
		} catch (IOException e) {
			Log.i("msg", e.getMessage());
		}
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		// These positions match childData's indices because the adapter was built from that list.
		Map<String, String> city = childData.get(groupPosition).get(childPosition);
		Intent intent = new Intent();
		intent.putExtra("city_name", city.get("city_name"));
		intent.putExtra("city_id", city.get("city_id"));
		setResult(RESULT_OK, intent);
		finish();
		return true;
	}
}
