/*
 * Menu screen with four image views. onCreate registers the activity as the click listener of each
 * one, and onClick maps the clicked view's id to the activity it starts. Adding an entry needs
 * both a listener line and a matching case.
 */
package maps.GPS.offlinemaps.FreeGPS.MainScreens;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import maps.GPS.offlinemaps.FreeGPS.GPSAlarm.LocationAlarm;
import maps.GPS.offlinemaps.FreeGPS.MyLocation.MyLocation;
import maps.GPS.offlinemaps.FreeGPS.Navigation.NavigationActivity;
import maps.GPS.offlinemaps.FreeGPS.Navigation.NavigationHistoryActivity;
import maps.GPS.offlinemaps.FreeGPS.R;

/**
 * Map features menu: my location, navigation, navigation history and the GPS alarm.
 */
public class MapFeaturesActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_features_constraint);

        // Every button shares this one listener, so which screen opens depends only on the view id
        // that onClick receives.
        findViewById(R.id.iv_mapsfeatures_my_location).setOnClickListener(this);
        findViewById(R.id.iv_mapsfeatures_navigation).setOnClickListener(this);
        findViewById(R.id.iv_mapsfeatures_nav_history).setOnClickListener(this);
        findViewById(R.id.iv_mapsfeatures_gps_alarm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A click from a view with no matching case starts nothing. Each started screen opens on
        // top of this one, so pressing back returns here.
        switch (v.getId()) {
            case R.id.iv_mapsfeatures_my_location:
                startActivity(new Intent(this, MyLocation.class));
                break;
            case R.id.iv_mapsfeatures_navigation:
                startActivity(new Intent(this, NavigationActivity.class));
                break;
            case R.id.iv_mapsfeatures_nav_history:
                startActivity(new Intent(this, NavigationHistoryActivity.class));
                break;
            case R.id.iv_mapsfeatures_gps_alarm:
                startActivity(new Intent(this, LocationAlarm.class));
                break;
        }
    }
}
