/*
 * Asks the user for the READ_PHONE_STATE runtime permission and for permission to draw over other
 * apps, and closes itself only once both are granted. Tapping the allow button checks both. A
 * missing runtime permission goes through the system dialog, answered in
 * onRequestPermissionsResult. A missing overlay permission opens the overlay settings screen,
 * answered in onActivityResult. Each callback rechecks the other permission before finishing, so
 * the screen stays open with a toast until both hold.
 */
package maps.GPS.offlinemaps.FreeGPS.Calldorado;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import maps.GPS.offlinemaps.FreeGPS.R;

public class PermissionsActivity extends AppCompatActivity {

    /**
     * The two request codes must differ, because they are how each callback tells its own request
     * apart.
     */
    private static final int PERMISSION_REQUEST_CODE = 1001;
    private static final int OVERLAY_PERMISSION_REQUEST_CODE = 1002;

    /**
     * Adding a permission here adds it to the check loops and to every runtime request.
     */
    private String[] permissions = {
            Manifest.permission.READ_PHONE_STATE
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitivity_permissions_screen);

        Button allowButton = findViewById(R.id.allowButton);
        allowButton.setOnClickListener(view -> requestPermissions());
    }


    /**
     * One tap can start both requests at once: the runtime permission dialog and the overlay
     * settings activity.
     */
    private void requestPermissions() {
        boolean permissionsGranted = true;

        // Check if the required permissions are already granted
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsGranted = false;
                break;
            }
        }

        // Finishes straight away only when both permissions are already granted, for example on a
        // second tap after returning from settings.
        if (permissionsGranted && hasOverlayPermission()) {
            // Both permissions are granted
            Toast.makeText(this, "Permissions granted successfully!", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            // Request permissions if not granted
            if (!permissionsGranted) {
                ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST_CODE);
            }

            // Request overlay permission if not granted
            if (!Settings.canDrawOverlays(this)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, OVERLAY_PERMISSION_REQUEST_CODE);
            }
        }
    }

    private boolean hasOverlayPermission() {
        return Settings.canDrawOverlays(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == PERMISSION_REQUEST_CODE) {
            boolean allGranted = true;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                    break;
                }
            }

            // For example, if phone state is granted but overlay is still denied, the long toast
            // shows and the activity stays open.
            if (allGranted && hasOverlayPermission()) {
                Toast.makeText(this, "All permissions granted!", Toast.LENGTH_SHORT).show();
                finish();
            } else {
                Toast.makeText(this, "Some permissions are required for the app to work.", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == OVERLAY_PERMISSION_REQUEST_CODE) {
            // The settings page returns no result code, so a fresh overlay check decides; otherwise a
            // toast is shown and the activity stays open.
            if (hasOverlayPermission()) {
                // Check if all permissions are now granted
                boolean allGranted = true;
                for (String permission : permissions) {
                    if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                        allGranted = false;
                        break;
                    }
                }

                if (allGranted) {
                    Toast.makeText(this, "Overlay permission granted!", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    // Overlay is granted but phone state is still missing, so the dialog is
                    // requested again and its answer arrives in onRequestPermissionsResult.
                    ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST_CODE);
                }
            } else {
                Toast.makeText(this, "Overlay permission is required for full functionality.", Toast.LENGTH_LONG).show();
            }
        }
    }

}
