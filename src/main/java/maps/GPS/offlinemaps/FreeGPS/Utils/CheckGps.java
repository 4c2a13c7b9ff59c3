/*
 * Two static helpers for network checks: isNetworkAvailable reports whether the active network is
 * connected, and showInternetDisabledAlertToUser shows a dialog whose positive button opens the
 * wireless settings.
 */
package maps.GPS.offlinemaps.FreeGPS.Utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import maps.GPS.offlinemaps.FreeGPS.R;

public class CheckGps {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no ConnectivityManager or no active network, the result is false.
        NetworkInfo networkInfo = manager != null ? manager.getActiveNetworkInfo() : null;
        // A network that is present but still connecting also gives false.
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Tells the user that the network is off, with a button to the system's network settings.
     */
    public static void showInternetDisabledAlertToUser(final Context context, String message) {
        // Back and outside taps can't dismiss the dialog, only a button can; context must be an
        // Activity, because the dialog needs its window.
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.utils_enable_internet, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                    }
                })
                .setNegativeButton(R.string.utils_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .show();
    }
}
