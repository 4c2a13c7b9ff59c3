package maps.GPS.offlinemaps.FreeGPS.Showcase;

/**
 * Settings shared by the items of a MaterialShowcaseSequence.
 */
public class ShowcaseConfig {

    /** Milliseconds before each item of a sequence shows, the first one and each after a dismissal. */
    long delay;

    public void setDelay(long delay) {
        this.delay = delay;
    }
}
