package maps.GPS.offlinemaps.FreeGPS.Showcase;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import maps.GPS.offlinemaps.FreeGPS.R;

/**
 * A tutorial overlay over the whole window: it darkens the screen except for a circle or rectangle
 * around its target view, and shows the content text with a dismiss text that closes it.
 */
public class MaterialShowcaseView extends FrameLayout {

    /** Where sequences keep how far they were seen. */
    static final String PREFS_NAME = "material_showcaseview_prefs";

    private View target;
    private boolean rectangle;
    private boolean fullWidth;
    Runnable onDismissed;
    private final View contentBox;
    private final TextView contentText;
    private final TextView dismissText;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final Rect hole = new Rect();
    private final int padding;

    private MaterialShowcaseView(Activity activity) {
        super(activity);
        setWillNotDraw(false);
        // Takes the touches meant for the screen beneath while it shows.
        setClickable(true);
        paint.setColor(Color.argb(200, 0, 0, 0));
        path.setFillType(Path.FillType.EVEN_ODD);
        padding = (int) (8 * getResources().getDisplayMetrics().density);
        LayoutInflater.from(activity).inflate(R.layout.showcase_content, this, true);
        contentBox = findViewById(R.id.content_box);
        contentText = findViewById(R.id.tv_content);
        dismissText = findViewById(R.id.tv_dismiss);
        dismissText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ViewGroup) getParent()).removeView(MaterialShowcaseView.this);
                if (onDismissed != null) {
                    onDismissed.run();
                }
            }
        });
    }

    /**
     * Forgets every sequence's progress, so each one shows from its first item again.
     */
    public static void resetAll(Context context) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().clear().apply();
    }

    void show(Activity activity) {
        ((ViewGroup) activity.getWindow().getDecorView()).addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** The target's bounds in this view's coordinates, widened by the padding. */
    private void findHole() {
        int[] own = new int[2];
        int[] location = new int[2];
        getLocationInWindow(own);
        target.getLocationInWindow(location);
        int left = location[0] - own[0];
        int top = location[1] - own[1];
        hole.set(left - padding, top - padding, left + target.getWidth() + padding, top + target.getHeight() + padding);
        if (rectangle && fullWidth) {
            hole.left = 0;
            hole.right = getWidth();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        findHole();
        // The text goes below a target in the upper half of the screen, above one in the lower half.
        if (hole.centerY() < getHeight() / 2) {
            contentBox.setY(hole.bottom + padding);
        } else {
            contentBox.setY(Math.max(0, hole.top - padding - contentBox.getHeight()));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        findHole();
        path.reset();
        path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        if (rectangle) {
            path.addRect(hole.left, hole.top, hole.right, hole.bottom, Path.Direction.CW);
        } else {
            path.addCircle(hole.exactCenterX(), hole.exactCenterY(), Math.max(hole.width(), hole.height()) / 2f, Path.Direction.CW);
        }
        canvas.drawPath(path, paint);
    }

    public static class Builder {

        private final MaterialShowcaseView showcaseView;

        public Builder(Activity activity) {
            showcaseView = new MaterialShowcaseView(activity);
        }

        public Builder setTarget(View target) {
            showcaseView.target = target;
            return this;
        }

        public Builder setDismissText(CharSequence text) {
            showcaseView.dismissText.setText(text);
            return this;
        }

        public Builder setContentText(CharSequence text) {
            showcaseView.contentText.setText(text);
            return this;
        }

        public Builder withRectangleShape() {
            return withRectangleShape(false);
        }

        /** A rectangle around the target; with fullWidth it spans the whole width of the screen. */
        public Builder withRectangleShape(boolean fullWidth) {
            showcaseView.rectangle = true;
            showcaseView.fullWidth = fullWidth;
            return this;
        }

        public MaterialShowcaseView build() {
            return showcaseView;
        }
    }
}
