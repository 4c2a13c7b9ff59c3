/*
 * Shows an explanation screen whose button sets a "SkipAppOpenAd" flag in the "AppPrefs"
 * preferences, opens the system app-details settings page for this package, and then closes
 * itself.
 */
package maps.GPS.offlinemaps.FreeGPS.Calldorado;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import maps.GPS.offlinemaps.FreeGPS.R;

public class PermissionExplanationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.permisson_explaining_screen);

        Button goToSettingsButton = findViewById(R.id.buttonGoToSettings);
        goToSettingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAppSettings();
                // Finishing after startActivity means the user does not return to this screen when
                // they come back from settings.
                finish(); // Close this activity after going to settings
            }
        });
    }

    private void openAppSettings() {
        // Set the flag to skip showing the AppOpenAd
        SharedPreferences.Editor editor = getSharedPreferences("AppPrefs", MODE_PRIVATE).edit();
        // The flag is written before settings opens; apply commits it to disk in the background.
        editor.putBoolean("SkipAppOpenAd", true);
        editor.apply();

        // Open app settings
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A "package" URI with this app's package name points the settings page at this app's own
        // details.
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }
}
