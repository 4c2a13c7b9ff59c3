/*
 * Drives the location-alarm screen: a place comes from the current fix or a map tap plus a name
 * and shows as a row in rvLocationAlarm. Starting a place arms a geofence whose transition service
 * posts a notification and schedules an alarm that opens DialogActivity ringing the default
 * ringtone. Locations are fed through TestSupport.feedLocation, and started services, activities,
 * alarms and media players are caught through Robolectric shadows and run by hand, so each link of
 * that chain is checked in order. After the ringing dialog is dismissed, the stored alarm
 * preferences are empty and the geofence no longer fires; arming a second place replaces the
 * first.
 */
package maps.GPS.offlinemaps.FreeGPS.GPSAlarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import maps.GPS.offlinemaps.FreeGPS.R;
import maps.GPS.offlinemaps.FreeGPS.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class LocationAlarmTest {

    private Application app;

    @Before
    public void setUp() {
        app = TestSupport.startApp();
    }

    private LocationAlarm open(Intent intent) {
        LocationAlarm activity = Robolectric.buildActivity(LocationAlarm.class, intent).setup().get();
        // Idles after setup so map and location work queued during creation has run.
        TestSupport.idle();
        return activity;
    }

    /** Types the name into the add-place dialog and presses its add button. */
    private Dialog addPlace(String name) {
        // The latest dialog is the add-place dialog opened by the click just before.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_geoName)).setText(name);
        dialog.findViewById(R.id.btn_add_geo).performClick();
        return dialog;
    }

    private View row(LocationAlarm activity, int position) {
        RecyclerView list = activity.findViewById(R.id.rvLocationAlarm);
        // The list is measured and laid out at 1000 by 1000 so its rows exist as child views
        // before one is looked up.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 1000);
        return list.getChildAt(position);
    }

    private String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The device's ringtone; the players made from it, in order. */
    private List<ShadowMediaPlayer> ringtonePlayers() {
        final List<ShadowMediaPlayer> players = new ArrayList<>();
        // Registers the default ringtone URI with a 1000 ms duration and no preparation delay, so
        // players created from it can prepare and play.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Settings.System.DEFAULT_RINGTONE_URI),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Players are added as they are created, so callers read the list only after the code
        // under test has run.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        return players;
    }

    @Test
    public void savedPlaceRingsOnEnteringItsGeofence() throws Exception {
        List<ShadowMediaPlayer> players = ringtonePlayers();
        LocationAlarm activity = open(null);
        // The fix is fed before the current-location click, so the place is taken at that fix.
        TestSupport.feedLocation(48.8584, 2.2945, 0);
        activity.findViewById(R.id.iv_gps_alarm_current_location).performClick();
        addPlace("Tower");
        TestSupport.feedLocation(35.65858, 139.74543, 0);
        activity.findViewById(R.id.iv_gps_alarm_current_location).performClick();
        addPlace("Tokyo Tower");
        assertEquals("Tower", text(row(activity, 0), R.id.tv_location_name));
        assertEquals("Tokyo Tower", text(row(activity, 1), R.id.tv_location_name));

        // Row 1's navigation icon opens Google Maps navigation to its own coordinates, so rows
        // keep the positions they were saved with.
        row(activity, 1).findViewById(R.id.ivNavigation).performClick();
        Intent navigation = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, navigation.getAction());
        assertEquals("com.google.android.apps.maps", navigation.getPackage());
        assertEquals("google.navigation:q=35.65858,139.74543", navigation.getDataString());

        // Starting row 0's alarm hides the bottom sheet.
        row(activity, 0).findViewById(R.id.ivStartGeoFence).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.bottom_sheet).getVisibility());
        // A fix a few dozen metres from Tower's point enters its geofence; the started transition
        // service is then built and its intent handled by hand.
        TestSupport.feedLocation(48.8590, 2.2950, 0);
        Intent transition = shadowOf(app).getNextStartedService();
        Robolectric.buildIntentService(GeofenceTrasitionService.class, transition).create().handleIntent();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        // The posted notification's channel is registered with the notification manager.
        assertNotNull(notifications.getNotificationChannel(notification.getChannelId()));
        assertEquals("GPS alarm reached Tower", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // The transition scheduled an alarm; sending its PendingIntent and idling starts the
        // ringing dialog.
        shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().operation.send();
        TestSupport.idle();
        Intent ring = shadowOf(app).getNextStartedActivity();
        DialogActivity dialog = Robolectric.buildActivity(DialogActivity.class, ring).setup().get();
        assertEquals("GPS alarm reached:Tower", text(dialog.getWindow().getDecorView(), R.id.dialog_alertmessage));
        // The first player created is the ringtone, and it is playing.
        assertTrue(players.get(0).isReallyPlaying());

        dialog.findViewById(R.id.btn_dismmis).performClick();
        // Dismissing releases the player, leaving it in END, and finishes the dialog.
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
        assertTrue(dialog.isFinishing());
        // Opens the screen the dismiss started, after which the alarm preferences are empty.
        open(shadowOf(app).getNextStartedActivity());
        assertTrue(app.getSharedPreferences("LOCATIONALARM", Context.MODE_PRIVATE).getAll().isEmpty());
        // The geofence went with the alarm: leaving and entering again rings nothing.
        TestSupport.feedLocation(51.5007, -0.1246, 0);
        TestSupport.feedLocation(48.8590, 2.2950, 0);
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void leavingTheAlarmDialogWithBackStopsTheRingtone() {
        List<ShadowMediaPlayer> players = ringtonePlayers();
        // Built without an intent, the dialog still starts the ringtone.
        ActivityController<DialogActivity> dialog = Robolectric.buildActivity(DialogActivity.class).setup();
        assertTrue(players.get(0).isReallyPlaying());
        dialog.get().onBackPressed();
        // Back press and a full teardown release the player.
        dialog.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
    }

    @Test
    public void placeNeedsAFixOrATapAndAName() {
        LocationAlarm activity = open(null);
        // Without a fix, the current-location button only shows a wait toast and opens no dialog.
        activity.findViewById(R.id.iv_gps_alarm_current_location).performClick();
        assertEquals(app.getString(R.string.ac_toast_please_wait), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        // A click on the map view opens the add-place dialog.
        activity.getSupportFragmentManager().findFragmentById(R.id.alarm_map).getView().performClick();
        // A name of only spaces is refused: the dialog stays open with an error on the field.
        Dialog dialog = addPlace("  ");
        assertTrue(dialog.isShowing());
        assertNotNull(((EditText) dialog.findViewById(R.id.et_geoName)).getError());
        // The same dialog is still the latest, so the second name goes into it and closes it.
        addPlace("Null Island");
        assertFalse(dialog.isShowing());
        assertEquals("Null Island", text(row(activity, 0), R.id.tv_location_name));
        // The no-places label is hidden once a place exists.
        assertEquals(View.GONE, activity.findViewById(R.id.tv_no_geo_found).getVisibility());
    }

    @Test
    public void startingAnotherPlaceReplacesTheAlarmAndAnOpenAlarmShows() {
        LocationAlarm activity = open(null);
        TestSupport.feedLocation(48.8584, 2.2945, 0);
        activity.findViewById(R.id.iv_gps_alarm_current_location).performClick();
        addPlace("Tower");
        TestSupport.feedLocation(51.5007, -0.1246, 0);
        activity.findViewById(R.id.iv_gps_alarm_current_location).performClick();
        addPlace("Big Ben");
        // A fix away from both places, so arming triggers nothing at once.
        TestSupport.feedLocation(50, 0, 0);
        row(activity, 0).findViewById(R.id.ivStartGeoFence).performClick();
        activity.findViewById(R.id.ivSavedLocation).performClick();
        // Tower is armed first, then Big Ben; entering Tower's geofence afterwards starts no
        // service, so the second start replaced the first.
        row(activity, 1).findViewById(R.id.ivStartGeoFence).performClick();
        TestSupport.feedLocation(48.8590, 2.2950, 0);
        assertNull(shadowOf(app).getNextStartedService());

        LocationAlarm reopened = open(null);
        // A reopened screen centres its camera on the armed place, here Big Ben's latitude.
        assertEquals(51.5007, reopened.gMap.getCameraPosition().target.latitude, 1e-9);
        TestSupport.feedLocation(51.5010, -0.1250, 0);
        // A fix near Big Ben still starts the transition service after reopening.
        assertNotNull(shadowOf(app).getNextStartedService());
    }
}
