/*
 * Shows and stores the speedometer's unit and alert speed. onCreate fills the two checkboxes and
 * the text field from the PREF_KEY preferences, using km and 60 when nothing is saved yet. onClick
 * writes the values back: a unit tap is saved at once, while the typed speed is saved only by the
 * OK button, which also closes the screen. The back button closes without saving the typed speed.
 */
package maps.GPS.offlinemaps.FreeGPS.SpeedMeter;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import maps.GPS.offlinemaps.FreeGPS.R;

/**
 * Speedometer settings: km or miles, and the alert speed at or over which the speedometer
 * vibrates, kept in the PREF_KEY preferences that Activity_SpeedoMeter reads when it resumes.
 */
public class SpeedoMeterSettings extends AppCompatActivity implements View.OnClickListener {
    public static final String PREF_KEY = "speedo_meter_settings";

    private SharedPreferences prefs;
    private CheckBox cbInKm, cbInMiles;
    private EditText etSpeedAlert;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speedo_meter_settings);
        prefs = getSharedPreferences(PREF_KEY, Context.MODE_PRIVATE);

        cbInKm = findViewById(R.id.cb_in_km);
        cbInMiles = findViewById(R.id.cb_in_miles);
        etSpeedAlert = findViewById(R.id.etSpeedAlert);
        showUnit(prefs.getBoolean(Activity_SpeedoMeter.KEY_IS_MILES, false));
        etSpeedAlert.setText(String.valueOf(prefs.getInt(Activity_SpeedoMeter.KEY_MAX_SPEED, 60)));

        cbInKm.setOnClickListener(this);
        cbInMiles.setOnClickListener(this);
        findViewById(R.id.ivSpeedAlertOK).setOnClickListener(this);
        findViewById(R.id.speedo_settings_back).setOnClickListener(this);
    }

    /**
     * Keeps the two checkboxes exclusive, with one always checked, so they act as a radio pair; a
     * tap on the box that is already checked leaves it checked.
     */
    private void showUnit(boolean miles) {
        cbInKm.setChecked(!miles);
        cbInMiles.setChecked(miles);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cb_in_km:
            case R.id.cb_in_miles:
                boolean miles = v.getId() == R.id.cb_in_miles;
                showUnit(miles);
                // Both keys are written as opposites in one edit, so a reader of either key sees
                // the same unit.
                prefs.edit().putBoolean(Activity_SpeedoMeter.KEY_IS_MILES, miles)
                        .putBoolean(Activity_SpeedoMeter.KEY_IS_KM, !miles).apply();
                break;
            case R.id.ivSpeedAlertOK:
                int maxSpeed;
                try {
                    // Surrounding spaces are trimmed first, and a value past the int range, such
                    // as 3000000000, also throws and is refused the same way.
                    maxSpeed = Integer.parseInt(etSpeedAlert.getText().toString().trim());
                } catch (NumberFormatException e) {
                    // Empty or not a whole number: refused, the saved speed stays.
                    etSpeedAlert.setError(getString(R.string.speedo_et_error));
                    return;
                }
                prefs.edit().putInt(Activity_SpeedoMeter.KEY_MAX_SPEED, maxSpeed).apply();
                finish();
                break;
            case R.id.speedo_settings_back:
                finish();
                break;
        }
    }
}
