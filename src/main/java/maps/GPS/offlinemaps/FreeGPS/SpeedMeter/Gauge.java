package maps.GPS.offlinemaps.FreeGPS.SpeedMeter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Base of the speedometer view: the speed it shows and its unit. The range is static, so the
 * speedometer screen's mode buttons set it for every gauge at once.
 */
public abstract class Gauge extends View {

    public static float maxSpeed = 100;

    float speed;
    String unit = "";

    public Gauge(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Moves the needle to the speed, held within 0 and maxSpeed.
     */
    public void realSpeedTo(float speed) {
        this.speed = Math.max(0, Math.min(speed, maxSpeed));
        invalidate();
    }

    public void setUnit(String unit) {
        this.unit = unit;
        invalidate();
    }
}
