/*
 * Callers push values through the four setters, each storing its value and calling invalidate so
 * onDraw repaints. onDraw reads those fields and, on every pass, the SHOWSECONDDIAL preference, so
 * a changed preference shows at the next redraw. All drawing shares one Paint, whose style, width,
 * colour and text size are set before each use.
 */
package maps.GPS.offlinemaps.FreeGPS.Altimeter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

/**
 * The altimeter dial: ten marks around it, the value and unit it is given in its lower half, the
 * coarse needle at mSdegree and, while SHOWSECONDDIAL in the ALTIMETER preferences is 2, the fine
 * needle at mMdegree. Angles are in degrees clockwise from the top.
 */
public class MyView extends View {

    double alt_unit_value;
    String metricsUnit = "M";
    int mMdegree;
    int mSdegree;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final SharedPreferences altimeterPrefs;

    public MyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        altimeterPrefs = context.getSharedPreferences("ALTIMETER", Context.MODE_PRIVATE);
        // The font is loaded once from the app's assets; createFromAsset throws if
        // fonts/digitalfont.ttf is missing.
        paint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/digitalfont.ttf"));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setAlt_unit_value(double alt_unit_value) {
        this.alt_unit_value = alt_unit_value;
        invalidate();
    }

    public void setMetricsUnit(String metricsUnit) {
        this.metricsUnit = metricsUnit;
        invalidate();
    }

    public void setmMdegree(int mMdegree) {
        this.mMdegree = mMdegree;
        invalidate();
    }

    public void setmSdegree(int mSdegree) {
        this.mSdegree = mSdegree;
        invalidate();
    }

    /**
     * The fine needle shows while the altimeter screen has stored 2 under SHOWSECONDDIAL.
     */
    boolean isSecondDialShown() {
        // Any value but 2, including the default 1 when nothing is stored, hides the fine needle.
        return altimeterPrefs.getInt("SHOWSECONDDIAL", 1) == 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The radius is 90% of the smaller half-side: a 400×600 view gives cx 200, cy 300 and
        // radius 180, with a 6 px stroke.
        float radius = Math.min(cx, cy) * 0.9f;

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(radius / 30);
        paint.setColor(Color.DKGRAY);
        canvas.drawCircle(cx, cy, radius, paint);
        for (int i = 0; i < 10; i++) {
            // save and restore undo each rotation, so every mark is turned by i × 36° from the top
            // instead of the turns adding up; at radius 180 a mark runs from 180 to 153 px out.
            canvas.save();
            canvas.rotate(i * 36, cx, cy);
            canvas.drawLine(cx, cy - radius, cx, cy - radius * 0.85f, paint);
            canvas.restore();
        }

        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(radius / 4);
        // The double prints in Java's default form, so 12.5 shows as 12.5 M; at radius 180 the
        // text is 45 px, centred 90 px below the middle.
        canvas.drawText(alt_unit_value + " " + metricsUnit, cx, cy + radius / 2, paint);

        // The coarse needle is drawn before the fine one, so the fine needle lies on top where
        // they cross.
        drawNeedle(canvas, mSdegree, radius * 0.55f, Color.RED, cx, cy);
        if (isSecondDialShown()) {
            drawNeedle(canvas, mMdegree, radius * 0.8f, Color.BLUE, cx, cy);
        }
    }

    private void drawNeedle(Canvas canvas, int degree, float length, int color, float cx, float cy) {
        paint.setColor(color);
        paint.setStrokeWidth(length / 12);
        canvas.save();
        // Canvas.rotate turns clockwise and the line is drawn straight up from the centre, so
        // degree 0 points to the top and 90 to the right.
        canvas.rotate(degree, cx, cy);
        canvas.drawLine(cx, cy, cx, cy - length, paint);
        canvas.restore();
    }
}
