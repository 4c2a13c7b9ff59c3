/*
 * Everything is drawn in onDraw from the shared static Gauge.maxSpeed and from the speed and unit
 * fields kept by Gauge. The base class's realSpeedTo and setUnit, and the two setters here, each
 * call invalidate to trigger a redraw. Angles follow the Canvas convention: 0° points right and
 * angles grow clockwise. The 270° arc therefore runs from 135° at the lower left, over the top, to
 * 405° at the lower right, leaving a gap at the bottom.
 */
package maps.GPS.offlinemaps.FreeGPS.SpeedMeter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * Round speedometer: an arc in the speedometer colour with tickNumber speed marks from 0 to
 * Gauge.maxSpeed, the needle at the current speed and the speed with its unit below the centre.
 * It is configured in code only.
 */
public class AwesomeSpeedometer extends Gauge {
    private static final float START_DEGREE = 135;
    private static final float SWEEP_DEGREE = 270;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int tickNumber = 11;
    private int speedometerColor = Color.WHITE;

    public AwesomeSpeedometer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTickNumber(int tickNumber) {
        this.tickNumber = tickNumber;
        invalidate();
    }

    public void setSpeedometerColor(int speedometerColor) {
        this.speedometerColor = speedometerColor;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // A radius of 45% of the smaller side keeps the arc and its stroke inside the view.
        float r = size * 0.45f;

        paint.setColor(speedometerColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(size / 25f);
        canvas.drawArc(new RectF(cx - r, cy - r, cx + r, cy + r), START_DEGREE, SWEEP_DEGREE, false, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(size / 16f);
        for (int i = 0; i < tickNumber; i++) {
            // The marks are spaced over tickNumber - 1 gaps, so the first sits at 135° and the
            // last at 405°. With 11 marks, i = 5 lands at 270°, straight up.
            double angle = Math.toRadians(START_DEGREE + SWEEP_DEGREE * i / (tickNumber - 1));
            // maxSpeed is a float, so the division is not truncated and Math.round gives whole
            // labels. A maxSpeed of 100 with 11 marks gives 0, 10, …, 100, and 240 with 7 marks
            // gives 0, 40, …, 240.
            int tick = Math.round(maxSpeed * i / (tickNumber - 1));
            canvas.drawText(String.valueOf(tick), cx + (float) Math.cos(angle) * r * 0.78f,
                    cy + (float) Math.sin(angle) * r * 0.78f, paint);
        }

        // realSpeedTo has already clamped speed to between 0 and maxSpeed, so the needle stays on
        // the arc. For example, 25 of 100 points at 135 + 67.5 = 202.5°.
        double angle = Math.toRadians(START_DEGREE + SWEEP_DEGREE * speed / maxSpeed);
        paint.setColor(Color.RED);
        paint.setStrokeWidth(size / 60f);
        // The needle reaches 90% of the radius, past the labels drawn at 78%.
        canvas.drawLine(cx, cy, cx + (float) Math.cos(angle) * r * 0.9f, cy + (float) Math.sin(angle) * r * 0.9f, paint);

        paint.setColor(speedometerColor);
        paint.setTextSize(size / 9f);
        // Math.round shows the speed as a whole number, so 37.6 reads as "38" followed by the
        // unit.
        canvas.drawText(Math.round(speed) + " " + unit, cx, cy + r * 0.6f, paint);
    }
}
