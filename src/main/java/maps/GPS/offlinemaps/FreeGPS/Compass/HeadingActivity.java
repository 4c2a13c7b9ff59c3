package maps.GPS.offlinemaps.FreeGPS.Compass;

import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.widget.ImageView;
import android.widget.TextView;

import maps.GPS.offlinemaps.FreeGPS.R;

/**
 * The compass modes' common part: while the screen is in front, the orientation sensor turns its
 * dial (imageViewCompass) and writes its heading (tvHeading) through Compass.turnDial.
 */
abstract class HeadingActivity extends Activity implements SensorEventListener {
    TextView tvHeading;
    ImageView image;
    private float currentDegree = 0f;
    private SensorManager mSensorManager;

    /**
     * Shows the mode's layout, whose dial and heading carry the compass screen's ids.
     */
    void showDial(int layout) {
        setContentView(layout);
        image = findViewById(R.id.imageViewCompass);
        tvHeading = findViewById(R.id.tvHeading);
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mSensorManager.registerListener(this, mSensorManager
                        .getDefaultSensor(Sensor.TYPE_ORIENTATION),
                SensorManager.SENSOR_DELAY_GAME);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mSensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        currentDegree = Compass.turnDial(event, tvHeading, image, currentDegree);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
