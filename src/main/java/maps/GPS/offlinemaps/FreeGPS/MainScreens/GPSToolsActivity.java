/*
 * Menu screen whose four tiles each start one tool screen with a plain intent carrying no extras.
 */
package maps.GPS.offlinemaps.FreeGPS.MainScreens;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import maps.GPS.offlinemaps.FreeGPS.Altimeter.AltimeterActivity;
import maps.GPS.offlinemaps.FreeGPS.AreaCalculator.AreaMeasureMapActivity;
import maps.GPS.offlinemaps.FreeGPS.Compass.Compass;
import maps.GPS.offlinemaps.FreeGPS.R;
import maps.GPS.offlinemaps.FreeGPS.SpeedMeter.Activity_SpeedoMeter;

/**
 * GPS tools menu: altimeter, area calculator, compass and speedometer. Those screens come back
 * here on back.
 */
public class GPSToolsActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gpstools_constraint);

        // All four tiles share this activity as their listener and onClick tells them apart by
        // view id, so a new tile needs both a line here and a case in onClick.
        findViewById(R.id.rl_Alt).setOnClickListener(this);
        findViewById(R.id.iv_mapsfeatures_area_calulator).setOnClickListener(this);
        findViewById(R.id.iv_mapsfeatures_compass).setOnClickListener(this);
        findViewById(R.id.iv_gpstools_speedo_meter).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // This menu is not finished when a tool opens, which is how back returns to it; an id
        // without a case does nothing.
        switch (v.getId()) {
            case R.id.rl_Alt:
                startActivity(new Intent(this, AltimeterActivity.class));
                break;
            case R.id.iv_mapsfeatures_area_calulator:
                startActivity(new Intent(this, AreaMeasureMapActivity.class));
                break;
            case R.id.iv_mapsfeatures_compass:
                startActivity(new Intent(this, Compass.class));
                break;
            case R.id.iv_gpstools_speedo_meter:
                startActivity(new Intent(this, Activity_SpeedoMeter.class));
                break;
        }
    }
}
