/*
 * Lists the saved areas in a RecyclerView and lets a swipe action delete one. onCreate opens the
 * database, keeps a cursor over every row and builds a SavedAreaAdapter, which reads the rows on
 * its own. The swipe handler maps an adapter position back to a row through that cursor. After a
 * delete the activity restarts itself so a fresh adapter reloads the rows, and onDestroy closes
 * the cursor and the helper.
 */
package maps.GPS.offlinemaps.FreeGPS.AreaCalculator;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;

import maps.GPS.offlinemaps.FreeGPS.R;
import maps.GPS.offlinemaps.FreeGPS.Utils.SwipeController;
import maps.GPS.offlinemaps.FreeGPS.Utils.SwipeControllerActions;

public class ACSavedPlaces extends AppCompatActivity {
    private final Context mContext = this;
    private RecyclerView rc_areanames;
    private SavedAreaAdapter savedAreaAdapter;
    private AdView mAdView;
    private SwipeController swipeController = null;
    private ACDBClass acdbClass;
    private Cursor c ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_acsaved_places);
        acdbClass = new ACDBClass(mContext);
        rc_areanames = findViewById(R.id.savedplaces_rcview);
        TextView tv_no_records_found = findViewById(R.id.tv_no_records_found);
        try {
            acdbClass.openDatabase();
        }catch (Exception e){
            e.printStackTrace();
        }
        c = acdbClass.getAllValues();
        c.moveToFirst();
        // Each row overwrites both visibilities, so only the last row's name decides which view
        // shows; with no rows neither view is touched and the layout's own visibility stays.
        for (int i = 0; i < c.getCount(); i++) {
            String name = c.getString(2);
            c.moveToNext();
            if(name.isEmpty()) {
                rc_areanames.setVisibility(View.GONE);
                tv_no_records_found.setVisibility(View.VISIBLE);
            }else {
                rc_areanames.setVisibility(View.VISIBLE);
                tv_no_records_found.setVisibility(View.GONE);
            }
        }

        savedAreaAdapter = new SavedAreaAdapter(ACSavedPlaces.this);
        rc_areanames.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        rc_areanames.setLayoutManager(layoutManager);
        rc_areanames.setAdapter(savedAreaAdapter);
        savedAreaAdapter.notifyDataSetChanged();

        swipeController = new SwipeController(new SwipeControllerActions() {
            @Override
            public void onRightClicked(int position) {
                // Position n names the same row here and in the adapter because both come from the
                // same select; column 0 of that row holds the id to delete.
                c.moveToPosition(position);
                String rid = c.getString(0);
                acdbClass.DeleteOneRecord(rid);
                UpdateList();
            }
        });

        ItemTouchHelper itemTouchhelper = new ItemTouchHelper(swipeController);
        itemTouchhelper.attachToRecyclerView(rc_areanames);

        // Forwards every draw pass of the list to swipeController so it can draw over the items.
        rc_areanames.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                swipeController.onDraw(c);
            }
        });

    }

    private void UpdateList() {
        // The adapter copied its rows when it was built, so the deleted row only leaves the list
        // once finish and startActivity(getIntent()) create a new activity and adapter.
        c.close();
        c = acdbClass.getValues();
        rc_areanames.setAdapter(savedAreaAdapter);
        savedAreaAdapter.notifyDataSetChanged();
        finish();
        startActivity(getIntent());

    }

    @Override
    public void onBackPressed() {
        // Back starts AreaMeasureMapActivity anew and finishes this screen.
        Intent intent=new Intent(getApplicationContext(),AreaMeasureMapActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Closes the cursor before the helper whose database it reads.
        c.close();
        acdbClass.close();
        super.onDestroy();
    }
}
