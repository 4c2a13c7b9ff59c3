/*
 * Shows the alarm window once a saved location is reached: it reads the place name that was stored
 * under "event_address" in the "LOCATIONALARM" preferences and shows it after the reached-alarm
 * label. It also plays the default ringtone in a loop. Dismissing clears those preferences, stops
 * the sound, opens LocationAlarm again and closes the activities of this task.
 */
package maps.GPS.offlinemaps.FreeGPS.GPSAlarm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import maps.GPS.offlinemaps.FreeGPS.R;

/**
 * Dialog Activity class for the Geofence notification sound
 */

public class DialogActivity extends Activity implements View.OnClickListener {

    private final Context context = this;
    private MediaPlayer mediaPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog);
        // The window fills the screen width but is only as tall as its content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        SharedPreferences myPrefs = context.getSharedPreferences("LOCATIONALARM", MODE_PRIVATE);
        // With no saved address the default is empty, so the text shows just the label followed by
        // a colon.
        String myValue = myPrefs.getString("event_address", "");
        Log.d("GEONAME", myValue);
        Button btdismiss = findViewById(R.id.btn_dismmis);
        btdismiss.setOnClickListener(this);
        TextView tvValue = findViewById(R.id.dialog_alertmessage);
        tvValue.setText(getResources().getString(R.string.gps_alarm_reached) + ":" + myValue);
        // MediaPlayer.create returns null when the ringtone cannot be prepared, so every later use
        // of the player checks for null first.
        mediaPlayer = MediaPlayer.create(context, Settings.System.DEFAULT_RINGTONE_URI);
        if (mediaPlayer != null) {
            mediaPlayer.start();
            // Looping keeps the ringtone playing until the dismiss button stops it or the dialog
            // is closed.
            mediaPlayer.setLooping(true);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_dismmis) {
            //clear all stored data on preference
            context.getSharedPreferences("LOCATIONALARM", Context.MODE_PRIVATE).edit().clear().apply();
            if (context instanceof LocationAlarm) {
                ((LocationAlarm)context).removeLocationUpdates();
            }
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                mediaPlayer.release();
            }
            Intent navigationIntent = new Intent(getApplicationContext(), LocationAlarm.class);
            startActivity(navigationIntent);
            // finishAffinity closes this activity and the ones below it in the task that share its
            // affinity.
            finishAffinity();
        }
    }

    @Override
    protected void onDestroy() {
        // This also releases the player when the activity closes some other way than the dismiss
        // button, for example through back.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        super.onDestroy();
    }

}
