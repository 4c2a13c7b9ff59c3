package maps.GPS.offlinemaps.FreeGPS.Compass;

import android.os.Bundle;

import maps.GPS.offlinemaps.FreeGPS.R;

/**
 * Telescope mode: the live heading on the telescope dial.
 */
public class CompassMode extends HeadingActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showDial(R.layout.activity_compass_mode);
    }
}
