/*
 * Sets up a vertical RecyclerView with an adapter built from this activity. It then shows the "no
 * records" text only when the adapter reports zero items.
 */
package maps.GPS.offlinemaps.FreeGPS.Navigation;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import maps.GPS.offlinemaps.FreeGPS.R;

/**
 * Lists the saved routes of NavigationDB; tapping one reopens it in NavigationActivity.
 */
public class NavigationHistoryActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation_history);
        NavigationHistoryAdapter adapter = new NavigationHistoryAdapter(this);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // The count is checked only once, here. If the adapter's contents change later, the
        // empty-state text stays as it was set.
        findViewById(R.id.tv_no_records_found).setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }
}
