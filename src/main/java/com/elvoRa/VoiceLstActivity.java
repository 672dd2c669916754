/*
 * Lets the user pick one voice phrase from the list held by the application object and hands it
 * back to the calling screen. Tapping a row puts that row's text under "voiceStr" in the result
 * and finishes the activity. Any key press instead returns an empty "voiceStr", so the caller can
 * tell a cancel from a choice by the empty string. Both paths report RESULT_OK. The scroll
 * listener methods do nothing.
 */
package com.elvoRa;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

public class VoiceLstActivity extends Activity implements AbsListView.OnScrollListener {
    private ListView voiceView;
    private VoicePaginationAdapter adapter;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);        

        setContentView(R.layout.voice_line_view);

        voiceView = (ListView)findViewById(R.id.voicelstView);
        // The chosen text is read from the tapped row's TextView, not from the adapter's list.
        voiceView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
        		//获取数据
        		String ret = ((TextView) view.findViewById(R.id.voiceStr)).getText().toString();

        		// Reuses the launching intent to carry the result back.
        		Intent intent = getIntent();
        		Bundle bundle = new Bundle();
        		bundle.putString("voiceStr", ret);
        		intent.putExtras(bundle);
        		
        		setResult(RESULT_OK, intent);
        		finish();
	        }
        }); 

        List<String> voiceStr = ((pubParamsApplication) getApplicationContext()).getVoiceStr();
        adapter = new VoicePaginationAdapter(voiceStr, VoiceLstActivity.this);

        voiceView.setAdapter(adapter);
        voiceView.setOnScrollListener(this);
    }

    /**
     * Handles every key code, not only Back: any press sets an empty result and finishes.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Intent intent = getIntent();
        Bundle bundle = new Bundle();
        bundle.putString("voiceStr", "");
        intent.putExtras(bundle);

        setResult(RESULT_OK, intent);
        finish();

        // The framework's default handling still runs after finish has been requested.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Left empty; the whole list comes from memory, so nothing is loaded on scroll.
     */
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
