/*
 * Shows stored trips as cards in a RecyclerView and starts navigation from a tapped card. The
 * constructor opens NavigationDB, copies every row into parallel lists and keeps the cursor for
 * the item count; binding reads only the lists. A tap checks the network first, then passes the
 * trip's coordinates as strings and its place names as extras to NavigationActivity.
 */
package maps.GPS.offlinemaps.FreeGPS.Navigation;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

import maps.GPS.offlinemaps.FreeGPS.R;
import maps.GPS.offlinemaps.FreeGPS.Utils.CheckGps;

public class NavigationHistoryAdapter extends RecyclerView.Adapter<NavigationHistoryAdapter.ViewHolder>{

    Cursor c;
    NavigationDB db;
    /**
     * Parallel lists: index i of each holds one field of cursor row i, all filled in the same
     * loop.
     */
    ArrayList<String> date = new ArrayList<String>();
    ArrayList<String> source = new ArrayList<>();
    ArrayList<String> destination = new ArrayList<>();
    ArrayList<Double> s_latitude = new ArrayList<>();
    ArrayList<Double> s_longitude = new ArrayList<>();
    ArrayList<Double> d_latitude = new ArrayList<>();
    ArrayList<Double> d_longitude = new ArrayList<>();
    ArrayList<String> distance = new ArrayList<>();
    ArrayList<String> duration = new ArrayList<>();
    double s_lat;
    double s_lng;
    double d_lat;
    double d_lng;
    LatLng s_latlng;
    LatLng d_latlng;
    private Context mContext;

    public NavigationHistoryAdapter(Context mContext){

        //---Database----
        db = new NavigationDB(mContext);
        db.openDatabase();
        c = db.getAllValues();
        // With an empty table getCount is 0, so the loop does not run and every list stays empty.
        c.moveToFirst();
        for(int i = 0;i<c.getCount();i++){
            date.add(c.getString(0));
            source.add(c.getString(1));
            destination.add(c.getString(2));
            // Column 3 is REAL, read back as text and parsed; a stored 12.5 comes back as "12.5"
            // and parses to 12.5.
            s_lat = Double.parseDouble(c.getString(3));
            s_lng = Double.parseDouble(c.getString(4));
            d_lat = Double.parseDouble(c.getString(5));
            d_lng = Double.parseDouble(c.getString(6));
            distance.add(c.getString(7));
            duration.add(c.getString(8));
            s_latlng = new LatLng(s_lat,s_lng);
            d_latlng = new LatLng(d_lat,d_lng);
            s_latitude.add(s_lat);
            s_longitude.add(s_lng);
            d_latitude.add(d_lat);
            d_longitude.add(d_lng);
            c.moveToNext();
        }

        // ViewHolder reads mContext for its font; holders are made only after construction, so
        // setting it last is enough.
        this.mContext = mContext;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.navigation_history_item,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        holder.tv_date.setText(date.get(position));
        holder.tv_origin.setText(source.get(position));
        holder.tv_destination.setText(destination.get(position));
        holder.dis.setText(distance.get(position));
        holder.dur.setText(duration.get(position));

        // position is captured at bind time, so a tap uses that row's entries from the lists.
        holder.card_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Without a network only the alert shows and no activity starts.
                if(!CheckGps.isNetworkAvailable(mContext)){
                    CheckGps.showInternetDisabledAlertToUser(mContext,mContext.getResources().getString(R.string.no_internet));
                }else {
                    String ori = source.get(position);
                    String dest = destination.get(position);
                    // String.valueOf turns 12.5 into "12.5"; NavigationActivity receives text, not
                    // doubles.
                    String s_lat = String.valueOf(s_latitude.get(position));
                    String s_lng = String.valueOf(s_longitude.get(position));
                    String d_lat = String.valueOf(d_latitude.get(position));
                    String d_lng = String.valueOf(d_longitude.get(position));

                    Intent intent = new Intent(mContext, NavigationActivity.class);
                    // Keys pair up as s_o start latitude, s_d start longitude, d_o destination
                    // latitude, d_d destination longitude.
                    intent.putExtra("s_o", s_lat);
                    intent.putExtra("s_d", s_lng);
                    intent.putExtra("d_o", d_lat);
                    intent.putExtra("d_d", d_lng);
                    intent.putExtra("h_origin", ori);
                    intent.putExtra("h_destination", dest);
                    view.getContext().startActivity(intent);
                }
            }
        });

        c.moveToNext();
    }

    @Override
    public int getItemCount() {
        // The cursor and the lists come from the same query, so the count equals the list sizes
        // and each position has entries.
        return c.getCount();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        TextView tv_date,tv_origin,tv_destination,dis,dur;
        CardView card_view;
        Typeface typeface;

        public ViewHolder(View itemView) {
            super(itemView);

            tv_date = itemView.findViewById(R.id.tv_date);
            tv_origin = itemView.findViewById(R.id.tv_origin);
            tv_destination = itemView.findViewById(R.id.tv_destination);
            card_view = itemView.findViewById(R.id.card_view);
            dis = itemView.findViewById(R.id.dis);
            dur = itemView.findViewById(R.id.tvduration);

            // Each new holder loads the font from assets again; only date, origin and destination
            // get it.
            typeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/brlnsr.TTF");
            tv_date.setTypeface(typeface);
            tv_origin.setTypeface(typeface);
            tv_destination.setTypeface(typeface);
        }
    }
}
