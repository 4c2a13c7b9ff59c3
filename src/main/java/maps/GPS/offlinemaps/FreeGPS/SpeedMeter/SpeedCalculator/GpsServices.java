package maps.GPS.offlinemaps.FreeGPS.SpeedMeter.SpeedCalculator;

import android.Manifest;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;

import androidx.core.app.ActivityCompat;

import maps.GPS.offlinemaps.FreeGPS.SpeedMeter.Activity_SpeedoMeter;

/**
 * Runs while the speedometer's trip is started: each GPS fix adds the distance from the previous
 * fix and its speed to Activity_SpeedoMeter.getData(), then the trip's listener redraws the screen.
 */
public class GpsServices extends Service implements LocationListener {
    private LocationManager locationManager;
    private Location lastLocation;

    @Override
    public void onCreate() {
        super.onCreate();
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 500, 0, this);
    }

    @Override
    public void onLocationChanged(Location location) {
        Data data = Activity_SpeedoMeter.getData();
        if (data == null || !data.isRunning()) {
            return;
        }
        // The first fix after a start only marks the position, so a pause's gap is not counted.
        if (data.isFirstTime()) {
            data.setFirstTime(false);
        } else {
            data.addDistance(lastLocation.distanceTo(location));
        }
        lastLocation = location;
        data.setCurSpeed(location.hasSpeed() ? location.getSpeed() : 0);
        data.update();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        locationManager.removeUpdates(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }
}
