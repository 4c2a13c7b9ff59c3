package maps.GPS.offlinemaps.FreeGPS.Showcase;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows its MaterialShowcaseViews one at a time, each after the configured delay, the next one
 * when the shown one is dismissed. How far the sequence was seen is kept under its id, so a later
 * start goes on from there, and shows nothing once all were seen, until
 * MaterialShowcaseView.resetAll.
 */
public class MaterialShowcaseSequence {

    private final Activity activity;
    private final String sequenceId;
    private final SharedPreferences prefs;
    private final List<MaterialShowcaseView> items = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ShowcaseConfig config = new ShowcaseConfig();
    private OnSequenceItemShownListener onItemShownListener;

    public interface OnSequenceItemShownListener {
        void onShow(MaterialShowcaseView itemView, int position);
    }

    public MaterialShowcaseSequence(Activity activity, String sequenceID) {
        this.activity = activity;
        this.sequenceId = "status_" + sequenceID;
        prefs = activity.getSharedPreferences(MaterialShowcaseView.PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void setOnItemShownListener(OnSequenceItemShownListener listener) {
        onItemShownListener = listener;
    }

    public void setConfig(ShowcaseConfig config) {
        this.config = config;
    }

    /** Adds a circle around targetView with the given content and dismiss texts. */
    public MaterialShowcaseSequence addSequenceItem(View targetView, String content, String dismissText) {
        return addSequenceItem(new MaterialShowcaseView.Builder(activity)
                .setTarget(targetView)
                .setContentText(content)
                .setDismissText(dismissText)
                .build());
    }

    public MaterialShowcaseSequence addSequenceItem(MaterialShowcaseView sequenceItem) {
        items.add(sequenceItem);
        return this;
    }

    public void start() {
        showItem(prefs.getInt(sequenceId, 0));
    }

    private void showItem(final int position) {
        if (position >= items.size()) {
            return;
        }
        final MaterialShowcaseView item = items.get(position);
        item.onDismissed = new Runnable() {
            @Override
            public void run() {
                prefs.edit().putInt(sequenceId, position + 1).apply();
                showItem(position + 1);
            }
        };
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                item.show(activity);
                if (onItemShownListener != null) {
                    onItemShownListener.onShow(item, position);
                }
            }
        }, config.delay);
    }
}
