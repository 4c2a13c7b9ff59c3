package maps.GPS.offlinemaps.FreeGPS.Calldorado;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import maps.GPS.offlinemaps.FreeGPS.Consent.GoogleMobileAdsConsentManager;
import maps.GPS.offlinemaps.FreeGPS.HomeActivity;
import maps.GPS.offlinemaps.FreeGPS.R;

/**
 * First-run consent. Agreeing stores the consent, then opens PermissionsActivity for the phone
 * state and draw-over-apps permissions; where phone state is then refused for good,
 * PermissionExplanationActivity follows; HomeActivity comes last.
 */
public class Callorado_Consent_Activity extends AppCompatActivity {

    private static final int PERMISSIONS_REQUEST = 2001;
    private static final int EXPLANATION_REQUEST = 2002;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.callorado_permissions_acitvity);

        Button agreeButton = findViewById(R.id.buttonAgree);
        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoogleMobileAdsConsentManager.getInstance(Callorado_Consent_Activity.this).setConsentGiven();
                if (hasPhoneStatePermission() && Settings.canDrawOverlays(Callorado_Consent_Activity.this)) {
                    openHome();
                } else {
                    startActivityForResult(new Intent(Callorado_Consent_Activity.this, PermissionsActivity.class), PERMISSIONS_REQUEST);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Right after the request, a refused permission with no rationale to show was refused for
        // good: only the app's settings page can grant it now.
        if (requestCode == PERMISSIONS_REQUEST && !hasPhoneStatePermission()
                && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE)) {
            startActivityForResult(new Intent(this, PermissionExplanationActivity.class), EXPLANATION_REQUEST);
        } else {
            openHome();
        }
    }

    private boolean hasPhoneStatePermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }

    private void openHome() {
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }
}
