/*
 * Lists stored trips from NavigationNewDB as cards showing date, origin and destination. The
 * constructor opens the database, copies each row's first three columns into parallel lists and
 * keeps the cursor, whose count sets the number of items; cards have no click handling.
 */
package maps.GPS.offlinemaps.FreeGPS.Navigation;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import maps.GPS.offlinemaps.FreeGPS.R;

public class NavigationHistoryNewAdapter extends RecyclerView.Adapter<NavigationHistoryNewAdapter.ViewHolder>{

    Cursor c;
    NavigationNewDB db;
    /**
     * The activity passed to this adapter; its ViewHolders load their font through it.
     */
    Activity activity;
    ArrayList<String> date = new ArrayList<>();
    ArrayList<String> source = new ArrayList<>();
    ArrayList<String> destination = new ArrayList<>();

    public NavigationHistoryNewAdapter(Activity activity){

        //---Database----
        db = new NavigationNewDB(activity);
        db.openDatabase();
        c = db.getAllValues();
        // On an empty table getCount is 0 and the lists stay empty.
        c.moveToFirst();
        for(int i = 0;i<c.getCount();i++){
            // Indexes 0 to 2 follow NavigationNewDB's column order: date, origin, destination.
            date.add(c.getString(0));
            source.add(c.getString(1));
            destination.add(c.getString(2));
            c.moveToNext();
        }
        this.activity = activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.navigation_history_item,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // Values come from the lists at position, not from the cursor.
        holder.tv_date.setText(date.get(position));
        holder.tv_origin.setText(source.get(position));
        holder.tv_destination.setText(destination.get(position));
        c.moveToNext();
    }

    @Override
    public int getItemCount() {
        // The same query filled the lists, so each counted position has an entry in all three.
        return c.getCount();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        TextView tv_date,tv_origin,tv_destination;
        Typeface typeface;

        public ViewHolder(View itemView) {
            super(itemView);

            tv_date = itemView.findViewById(R.id.tv_date);
            tv_origin = itemView.findViewById(R.id.tv_origin);
            tv_destination = itemView.findViewById(R.id.tv_destination);

            // activity is set in the constructor, before any holder can be made, so it is already
            // assigned here.
            typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/brlnsr.TTF");
            tv_date.setTypeface(typeface);
            tv_origin.setTypeface(typeface);
            tv_destination.setTypeface(typeface);
        }
    }

}
