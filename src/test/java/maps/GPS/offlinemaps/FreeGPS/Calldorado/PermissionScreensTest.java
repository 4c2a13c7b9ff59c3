/*
 * Checks the permission flow opened from the consent screen. PermissionsActivity asks for
 * READ_PHONE_STATE, opens the overlay-permission settings for this package, and finishes once both
 * are granted. When the consent screen gets the permission screen's result, it starts
 * PermissionExplanationActivity if no rationale would be shown, or goes straight to HomeActivity
 * if one would. The explanation screen opens the app details settings, sets SkipAppOpenAd in
 * AppPrefs and finishes; its result then sends the consent screen home. Results are delivered by
 * hand through Robolectric shadows, so each test controls the order in which grants and results
 * arrive.
 */
package maps.GPS.offlinemaps.FreeGPS.Calldorado;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;

import maps.GPS.offlinemaps.FreeGPS.HomeActivity;
import maps.GPS.offlinemaps.FreeGPS.R;
import maps.GPS.offlinemaps.FreeGPS.TestSupport;

/** Job 12: the permission screens, as the consent screen opens them. */
@RunWith(RobolectricTestRunner.class)
public class PermissionScreensTest {

    /**
     * Used for the package name, permission grants and shared preferences checks.
     */
    private Application app;

    @Before
    public void setUp() {
        app = TestSupport.startApp();
    }

    @Test
    public void permissionsScreenAsksForPhoneStateAndOverlayAndClosesOnceBothAreGranted() {
        PermissionsActivity screen = Robolectric.buildActivity(PermissionsActivity.class).setup().get();
        // One click both requests the phone-state permission and starts the overlay settings
        // screen.
        screen.findViewById(R.id.allowButton).performClick();
        String[] asked = shadowOf(screen).getLastRequestedPermission().requestedPermissions;
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE}, asked);
        Intent overlay = shadowOf(screen).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.getAction());
        // The settings intent targets this app through a "package:" data URI.
        assertEquals("package:" + app.getPackageName(), overlay.getDataString());

        // A denial of request 1001 leaves the screen open.
        screen.onRequestPermissionsResult(1001, asked, new int[]{PackageManager.PERMISSION_DENIED});
        assertFalse(screen.isFinishing());

        // The grant is recorded on the app before the callback; the screen still stays open
        // because the overlay is not yet allowed.
        shadowOf(app).grantPermissions(asked);
        screen.onRequestPermissionsResult(1001, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        assertFalse(screen.isFinishing());
        ShadowSettings.setCanDrawOverlays(true);
        // With overlays allowed, even a RESULT_CANCELED return from settings finishes the screen.
        shadowOf(screen).receiveResult(overlay, Activity.RESULT_CANCELED, null);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void phoneStateRefusedForGoodLeadsToTheExplanationWhichOpensSettingsAndSetsTheSkipFlag() {
        Callorado_Consent_Activity consent = Robolectric.buildActivity(Callorado_Consent_Activity.class).setup().get();
        // Agreeing starts PermissionsActivity.
        consent.findViewById(R.id.buttonAgree).performClick();
        Intent permissions = shadowOf(consent).getNextStartedActivity();
        assertEquals(PermissionsActivity.class.getName(), permissions.getComponent().getClassName());

        // Refused with "don't ask again": no rationale is left to show.
        shadowOf(consent).receiveResult(permissions, Activity.RESULT_CANCELED, null);
        Intent explanation = shadowOf(consent).getNextStartedActivity();
        assertEquals(PermissionExplanationActivity.class.getName(), explanation.getComponent().getClassName());

        Activity screen = Robolectric.buildActivity(PermissionExplanationActivity.class, explanation).setup().get();
        screen.findViewById(R.id.buttonGoToSettings).performClick();
        Intent settings = shadowOf(screen).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
        // Pressing the settings button sets SkipAppOpenAd to true and finishes the explanation
        // screen.
        assertTrue(app.getSharedPreferences("AppPrefs", Context.MODE_PRIVATE).getBoolean("SkipAppOpenAd", false));
        assertTrue(screen.isFinishing());

        shadowOf(consent).receiveResult(explanation, Activity.RESULT_CANCELED, null);
        // The explanation screen's result sends the consent screen on to HomeActivity.
        assertEquals(HomeActivity.class.getName(), shadowOf(consent).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void phoneStateRefusedOnceGoesHomeWithoutTheExplanation() {
        // With a rationale available the refusal is not final, so the consent screen skips the
        // explanation.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE, true);
        Callorado_Consent_Activity consent = Robolectric.buildActivity(Callorado_Consent_Activity.class).setup().get();
        consent.findViewById(R.id.buttonAgree).performClick();
        shadowOf(consent).receiveResult(shadowOf(consent).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertEquals(HomeActivity.class.getName(), shadowOf(consent).getNextStartedActivity().getComponent().getClassName());
    }
}
