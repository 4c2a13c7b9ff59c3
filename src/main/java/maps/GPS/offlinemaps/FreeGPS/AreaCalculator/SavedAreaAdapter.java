/*
 * Turns each saved row into a list item showing its name, and opens AreaMeasureMapActivity with
 * the tapped position. The constructor opens its own helper, copies column 1 (the points JSON) and
 * column 2 (the name) into parallel lists and then closes everything, so binding never touches the
 * database. Each bind parses that row's JSON into the shared latitude, longitude and points lists,
 * and getItemCount follows the name list.
 */
package maps.GPS.offlinemaps.FreeGPS.AreaCalculator;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Copies names and JSON strings into lists once, at construction, so database changes only show in
 * a new adapter.
 */
public class SavedAreaAdapter extends RecyclerView.Adapter<SavedAreaAdapter.ViewHolder> {
    private static final String TAG = "SavedAreaAdapter";
    private final Context mContext;
    /**
     * Never assigned here, so it stays 0 and only binds of position 0 add to points.
     */
    private int pos;
    private final ArrayList<LatLng> points = new ArrayList<>();
    private final ArrayList<Double> latitude = new ArrayList<>();
    private final ArrayList<Double> longitude = new ArrayList<>();
    private final ArrayList<String> pointsJson = new ArrayList<>();
    private final ArrayList<String> geo_name = new ArrayList<>();
    private final ACDBClass db;
    private final Cursor c ;
    /**
     * out, s_lat and s_lng are fields, so each holds the last value parsed by any bind.
     */
    private String out;
    private String s_lat;
    private String s_lng;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView text1;
        private final ImageView ivOpenArea;

        ViewHolder(View itemView) {
            super(itemView);
            text1 = itemView.findViewById(R.id.tv_area_name);
            ivOpenArea = itemView.findViewById(R.id.ivOpenSavedArea);

        }

    }
    public SavedAreaAdapter(Context context) {
        db = new ACDBClass(context);
        db.openDatabase();
        c = db.getAllValues();
        // moveToFirst before the loop and moveToNext after each read visit rows 0 to getCount()-1
        // once each; an empty table adds nothing and gives zero items.
        c.moveToFirst();
        for (int i = 0; i < c.getCount(); i++) {
            String name = c.getString(2);
            pointsJson.add(c.getString(1));
            geo_name.add(name);
            c.moveToNext();
        }
        // Closing is possible here because the lists already hold copies of every string they
        // need.
        c.close();
        db.close();
        mContext = context;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.custom_areacalculator_areaname, viewGroup, false);
        return new ViewHolder(view);

    }


    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        String name = String.valueOf(geo_name.get(position));
        // For example, [{"latitude":"10.5","longitude":"20.25"}] adds 10.5 to latitude and 20.25
        // to longitude.
        out = pointsJson.get(position);

        JSONArray jsonArray = null;
        try {
            // If out is not a valid JSON array the error is logged, jsonArray stays null and the
            // loop below runs zero times, leaving the item with only its name.
            jsonArray = new JSONArray(out);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        for (int i = 0; i<(jsonArray !=null ? jsonArray.length() : 0); i++){
            JSONObject jsonObject= null;
            try {
                jsonObject = jsonArray.getJSONObject(i);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                s_lat = (jsonObject != null ? jsonObject.getString("latitude") : null);
                double d_lat = Double.parseDouble(s_lat);
                // latitude and longitude grow with every bind and are never cleared here.
                latitude.add(d_lat);

                s_lng = (jsonObject.getString("longitude"));
                double d_lng = Double.parseDouble(s_lng);
                longitude.add(d_lng);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Builds a LatLng from the strings just parsed; a bind of row 0 holding two points
            // adds two LatLng entries, and each rebind of it adds them again.
            if (pos == position){
                LatLng point = new LatLng(Double.parseDouble(s_lat),Double.parseDouble(s_lng));
                points.add(point);
            }
        }


        viewHolder.text1.setText(name);
        viewHolder.ivOpenArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,AreaMeasureMapActivity.class);
                // The extra holds the adapter position, such as 2 for the third row, not the value
                // of the id column.
                intent.putExtra("positionvalue",position);
                Log.d("SENDINGPOSITON", String.valueOf(position));
                mContext.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        // The count is the number of rows copied at construction.
        return geo_name.size();
    }

}
