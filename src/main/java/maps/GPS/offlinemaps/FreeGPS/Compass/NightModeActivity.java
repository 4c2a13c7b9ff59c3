package maps.GPS.offlinemaps.FreeGPS.Compass;

import android.os.Bundle;

import maps.GPS.offlinemaps.FreeGPS.R;

/**
 * Night mode: the live heading in night colours, dim red on black.
 */
public class NightModeActivity extends HeadingActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showDial(R.layout.activity_night_mode);
    }
}
