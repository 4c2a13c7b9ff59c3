/*
 * Sensor events arrive through onSensorChanged, which keeps the latest smoothed accelerometer and
 * magnetometer readings in the gravity and geomagnetic fields and, once both exist, derives a
 * rotation matrix and then the azimuth. Each event updates only its own sensor's reading, but
 * either type of event redraws the heading.
 */
package maps.GPS.offlinemaps.FreeGPS.Altimeter;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.widget.ImageView;
import android.widget.TextView;

import maps.GPS.offlinemaps.FreeGPS.Compass.AppConstants;

/**
 * Works out the azimuth from the accelerometer and magnetometer readings, each smoothed with
 * AppConstants.ALPHA (the first reading of each is taken as it is), turns the compass image
 * against it and writes it in whole degrees.
 */
public class AltimetreSensorEventListener implements SensorEventListener {

    private final ImageView compassImage;
    private final TextView azimuthText;
    private float[] gravity;
    private float[] geomagnetic;

    public AltimetreSensorEventListener(Context context, SensorManager sensorManager,
                                        ImageView compassImage, TextView azimuthText) {
        this.compassImage = compassImage;
        this.azimuthText = azimuthText;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            gravity = lowPass(event.values, gravity);
        } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            geomagnetic = lowPass(event.values, geomagnetic);
        }
        // Until each sensor has reported once, there is nothing to combine.
        if (gravity == null || geomagnetic == null) {
            return;
        }
        float[] rotation = new float[9];
        // getRotationMatrix returns false when it cannot work out the orientation, such as in free
        // fall; the heading last drawn then stays.
        if (!SensorManager.getRotationMatrix(rotation, null, gravity, geomagnetic)) {
            return;
        }
        float[] orientation = new float[3];
        SensorManager.getOrientation(rotation, orientation);
        // orientation[0] is in radians from -π to π; adding 360 and taking the remainder maps it
        // to 0–360, so -90° becomes 270°.
        float azimuth = ((float) Math.toDegrees(orientation[0]) + 360) % 360;
        compassImage.setRotation(-azimuth);
        // Rounding can give 360, as for 359.6; the second % 360 shows that as 0°.
        azimuthText.setText(Math.round(azimuth) % 360 + "°");
    }

    private static float[] lowPass(float[] input, float[] output) {
        if (output == null) {
            // Cloning keeps the stored reading apart from the event's own array; after this the
            // stored array is overwritten in place, first three axes only.
            return input.clone();
        }
        for (int i = 0; i < 3; i++) {
            output[i] = AppConstants.ALPHA * output[i] + (1 - AppConstants.ALPHA) * input[i];
        }
        return output;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
