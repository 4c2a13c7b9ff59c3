package maps.GPS.offlinemaps.FreeGPS;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayDeque;
import java.util.Deque;

import maps.GPS.offlinemaps.FreeGPS.Calldorado.Callorado_Consent_Activity;
import maps.GPS.offlinemaps.FreeGPS.Calldorado.PermissionsActivity;

/**
 * The start command (mvn test -Dtest=AppStart): does the device's part, launches the app and
 * follows the screens it opens, answering the first-run screens as a new user, until HomeActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        reachHome(true);
    }

    /** The host: process start, launcher intent, then each screen the app opens, in turn. */
    static HomeActivity reachHome(boolean print) throws Exception {
        Application app = TestSupport.startApp();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Deque<Activity> back = new ArrayDeque<>();
        Deque<Intent> started = new ArrayDeque<>();
        Intent next = launch;
        Activity current = null;
        while (!(current instanceof HomeActivity)) {
            if (next != null) {
                if (current != null && !current.isFinishing()) {
                    back.push(current);
                }
                current = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                        .setup().get();
                started.push(next);
                if (print) {
                    System.out.println("screen: " + current.getClass().getName());
                }
                TestSupport.idle();
                answer(app, current);
            } else if (current.isFinishing() && !back.isEmpty()) {
                // A finished screen hands its result back to the one that started it.
                Activity finished = current;
                current = back.pop();
                shadowOf(current).receiveResult(started.pop(), shadowOf(finished).getResultCode(),
                        shadowOf(finished).getResultIntent());
                TestSupport.idle();
            } else {
                throw new AssertionError("the start stopped at " + current.getClass().getName());
            }
            next = nextAppScreen(app);
        }
        return (HomeActivity) current;
    }

    /** A new user agrees to the consent and grants what the permission screen asks for. */
    private static void answer(Application app, Activity screen) {
        if (screen instanceof Callorado_Consent_Activity) {
            screen.findViewById(R.id.buttonAgree).performClick();
        } else if (screen instanceof PermissionsActivity) {
            screen.findViewById(R.id.allowButton).performClick();
            ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
            shadowOf(app).grantPermissions(request.requestedPermissions);
            ShadowSettings.setCanDrawOverlays(true);
            Intent overlaySettings = shadowOf(screen).getNextStartedActivity();
            shadowOf(screen).receiveResult(overlaySettings, Activity.RESULT_CANCELED, null);
        }
        TestSupport.idle();
    }

    /** The next screen of this app that was started; system screens (settings) are skipped. */
    private static Intent nextAppScreen(Application app) {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && app.getPackageName().equals(intent.getComponent().getPackageName())) {
                return intent;
            }
        }
        return null;
    }
}
