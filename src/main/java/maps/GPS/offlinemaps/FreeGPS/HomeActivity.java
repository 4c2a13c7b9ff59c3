package maps.GPS.offlinemaps.FreeGPS;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import maps.GPS.offlinemaps.FreeGPS.MainScreens.GPSToolsActivity;
import maps.GPS.offlinemaps.FreeGPS.MainScreens.MapFeaturesActivity;

/**
 * The main screen: asks for the location permission the map screens check, and opens the two
 * menus, map features and GPS tools.
 */
public class HomeActivity extends AppCompatActivity {

    // Shared interstitial cadence: the feature screens count their back presses and mode taps here.
    public static int count_ad = 0;

    private static final int LOCATION_PERMISSION_REQUEST = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_constraint_latest);
        // The start flow is over: app-open ads may show from here on.
        MyApplication.setAppOpenAdBlocked(false);

        findViewById(R.id.map).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomeActivity.this, MapFeaturesActivity.class));
            }
        });
        findViewById(R.id.iv_mainscreen_gpstools).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomeActivity.this, GPSToolsActivity.class));
            }
        });

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, LOCATION_PERMISSION_REQUEST);
        }
    }
}
