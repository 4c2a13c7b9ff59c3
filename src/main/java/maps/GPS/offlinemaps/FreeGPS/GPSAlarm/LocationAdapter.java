/*
 * Lists the saved alarm locations, with one row per place. The constructor reads every row of the
 * locations table once and copies it into parallel lists, so the adapter never goes back to the
 * database. Each row has a navigation button that starts Google Maps turn-by-turn navigation to
 * the stored point. Its geofence button hands the point and name to LocationAlarm and saves them
 * in the "LOCATIONALARM" preferences, which the alarm dialog and the geofence notification later
 * read as "event_address". Rows added later only appear in a newly built adapter.
 */
package maps.GPS.offlinemaps.FreeGPS.GPSAlarm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

import maps.GPS.offlinemaps.FreeGPS.R;

/**
 * Recyclerview adapter listing the saved alarm locations
 */
public class LocationAdapter extends RecyclerView.Adapter<LocationAdapter.ViewHolder> {

    /**
     * Closed, with its database, once the constructor has copied every row.
     */
    private final Cursor c;
    /**
     * Index i in latLngs, latitude, longitude and geo_name always refers to the i-th cursor row,
     * so these lists must be filled and read together.
     */
    private final ArrayList<LatLng> latLngs = new ArrayList<>();
    private final ArrayList<Double> latitude = new ArrayList<>();
    private final ArrayList<Double> longitude = new ArrayList<>();
    private final ArrayList<String> geo_name = new ArrayList<>();
    private final Context mContext;
    /**
     * Each bind and each geofence tap overwrites this value, so it only holds the last name used.
     */
    private String gName;

    public LocationAdapter(Context applicationcontext) {
        DBclass dbclass = new DBclass(applicationcontext);
        // openDatabase has to run first, because getAllValues queries the handle that it sets.
        dbclass.openDatabase();
        c = dbclass.getAllValues();
        // On an empty table getCount is 0, so the loop never reads a column and every list stays
        // empty.
        c.moveToFirst();
        for (int i = 0; i < c.getCount(); i++) {
            // Columns are read by position, lat then lon then name, matching the table order.
            // getDouble keeps every saved digit; getString would give only 6 significant ones.
            double lat = c.getDouble(0);
            double lng = c.getDouble(1);
            String gname = c.getString(2);
            LatLng latlng = new LatLng(lat, lng);
            latLngs.add(latlng);
            latitude.add(lat);
            longitude.add(lng);
            geo_name.add(gname);
            Log.d("LATLNG", "" + latlng);
            c.moveToNext();
        }
        // Every row has already been copied, so from here on the adapter works only from its
        // lists.
        c.close();
        dbclass.close();
        mContext = applicationcontext;
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView text1;
        private final ImageView ivNavigate;
        private final ImageView ivStartGeoFence;

        ViewHolder(View itemView) {
            super(itemView);
            text1 = itemView.findViewById(R.id.tv_location_name);
            ivNavigate = itemView.findViewById(R.id.ivNavigation);
            ivStartGeoFence = itemView.findViewById(R.id.ivStartGeoFence);
        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Passing false for attachToRoot lets RecyclerView attach the row itself while the parent
        // still supplies the layout params.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.location_item, viewGroup, false);
        return new LocationAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        gName = String.valueOf(geo_name.get(position));
        holder.text1.setText(gName);
        holder.ivNavigate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The coordinates are joined with Double's string form. For example, 48.8584 and
                // 2.2945 give "google.navigation:q=48.8584,2.2945".
                Uri navigationUri = Uri.parse("google.navigation:q=" + latitude.get(position) + "," + longitude.get(position));
                Intent navigation = new Intent(Intent.ACTION_VIEW, navigationUri);
                navigation.setPackage("com.google.android.apps.maps");
                view.getContext().startActivity(navigation);
            }
        });
        holder.ivStartGeoFence.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This uses the position captured when the row was bound.
                LatLng latLng = latLngs.get(position);
                gName = String.valueOf(geo_name.get(position));
                Log.d("LATLNGVALUE", "" + latLng);
                // The tap does nothing unless the adapter was built with a LocationAlarm as its
                // context.
                if (mContext instanceof LocationAlarm) {
                    ((LocationAlarm)mContext).markerForGeofence(latLng, gName);
                    ((LocationAlarm)mContext).startGeofence();
                    ((LocationAlarm)mContext).closebottommlayout();
                    // The coordinates are stored as strings, for example "48.8584". Anything that
                    // reads them must use these exact key names, including "logtitude_source".
                    SharedPreferences.Editor myEditor = mContext.getSharedPreferences("LOCATIONALARM", Context.MODE_PRIVATE).edit();
                    myEditor.putString("event_address", gName);
                    myEditor.putString("latitude_source", String.valueOf(latLng.latitude));
                    myEditor.putString("logtitude_source", String.valueOf(latLng.longitude));
                    myEditor.apply();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Every cursor row was copied in the constructor.
        return geo_name.size();
    }

}
