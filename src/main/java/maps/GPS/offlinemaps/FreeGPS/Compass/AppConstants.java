/*
 * Holds one shared float constant for use elsewhere in the app.
 */
package maps.GPS.offlinemaps.FreeGPS.Compass;

public final class   AppConstants {
    public static final float ALPHA=0.97f;
}
