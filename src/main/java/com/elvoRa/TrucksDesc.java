/*
 * Shows one truck's details passed in as intent extras and offers a back button to the truck list.
 * Ten text views are filled from extras under fixed keys, and each is sized to three quarters of
 * the screen width; a bottom bar built by BottomItemTruckBuilder is added to the layout.
 */
package com.elvoRa;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TrucksDesc extends Activity
{
    private TextView regNameVeiw;
    private TextView gpsTimeVeiw;
    private TextView driverTelVeiw;
    private TextView driverNameVeiw;
    private TextView RoadNameVeiw;
    private TextView SpeedVeiw;
    private TextView StatusVeiw;
    private TextView PlaceNameVeiw;
    private TextView PointInfoVeiw;
    private TextView AlarmStatusVeiw;

    private LinearLayout bottom;
    private Button goBackButton;

    /**
     * Display width in pixels, read once in onCreate; every detail view gets screenWidth * 3 / 4,
     * so a width of 720 becomes 540.
     */
    private int screenWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trucks_desc);

        // Registers this screen with the shared screen manager before the views are filled.
        ActivityManager.getScreenManager().pushActivity(this);

        bottom = (LinearLayout) super.findViewById(R.id.bottom);
        bottom.addView(new BottomItemTruckBuilder(this).getBottomItemView());

        screenWidth = getWindowManager().getDefaultDisplay().getWidth();

        regNameVeiw = (TextView) super.findViewById(R.id.regName);
        gpsTimeVeiw = (TextView) super.findViewById(R.id.gpsTime);
        driverNameVeiw = (TextView) super.findViewById(R.id.driverName);
        driverTelVeiw = (TextView) super.findViewById(R.id.driverTel);
        SpeedVeiw = (TextView) super.findViewById(R.id.Speed);
        StatusVeiw = (TextView) super.findViewById(R.id.Status);
        AlarmStatusVeiw = (TextView) super.findViewById(R.id.AlarmStatus);
        PlaceNameVeiw = (TextView) super.findViewById(R.id.PlaceName);
        RoadNameVeiw = (TextView) super.findViewById(R.id.RoadName);
        PointInfoVeiw = (TextView) super.findViewById(R.id.PointInfo);

        // Each extra is read by key, and the keys must match those the launching screen put,
        // including the capitalised Speed, Status, AlarmStatus, PlaceName, RoadName and PointInfo.
        Bundle bundle = getIntent().getExtras();

        regNameVeiw.setText(bundle.getString("regName"));
        gpsTimeVeiw.setText(bundle.getString("gpsTime"));
        driverNameVeiw.setText(bundle.getString("driverName"));
        driverTelVeiw.setText(bundle.getString("driverTel"));
        SpeedVeiw.setText(bundle.getString("Speed"));
        StatusVeiw.setText(bundle.getString("Status"));
        AlarmStatusVeiw.setText(bundle.getString("AlarmStatus"));
        PlaceNameVeiw.setText(bundle.getString("PlaceName"));
        RoadNameVeiw.setText(bundle.getString("RoadName"));
        PointInfoVeiw.setText(bundle.getString("PointInfo"));

        regNameVeiw.setWidth(screenWidth * 3 / 4);
        gpsTimeVeiw.setWidth(screenWidth * 3 / 4);
        driverNameVeiw.setWidth(screenWidth * 3 / 4);
        driverTelVeiw.setWidth(screenWidth * 3 / 4);
        SpeedVeiw.setWidth(screenWidth * 3 / 4);
        StatusVeiw.setWidth(screenWidth * 3 / 4);
        AlarmStatusVeiw.setWidth(screenWidth * 3 / 4);
        PlaceNameVeiw.setWidth(screenWidth * 3 / 4);
        RoadNameVeiw.setWidth(screenWidth * 3 / 4);
        PointInfoVeiw.setWidth(screenWidth * 3 / 4);

        goBackButton = (Button) findViewById(R.id.go_back);
        goBackButton.setVisibility(View.VISIBLE);
        // Going back starts TruckCollections as a new screen and finishes this one, so it leaves
        // the back stack; the left-to-right slide animation is applied after finish.
        goBackButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent();

                intent.setClass(TrucksDesc.this, TruckCollections.class);

                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
            }
        });
    }
}
