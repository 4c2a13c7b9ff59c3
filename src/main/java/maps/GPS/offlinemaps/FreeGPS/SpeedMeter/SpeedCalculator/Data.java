package maps.GPS.offlinemaps.FreeGPS.SpeedMeter.SpeedCalculator;

/**
 * One speedometer trip. Distance is kept in metres, speeds in m/s and time in ms; the getters
 * give km and km/h, or miles and mph when isMiles. The listener is transient because the screen
 * writes the trip with Gson.
 */
public class Data {
    private static final double METRES_PER_MILE = 1609.344;

    public interface onGpsServiceUpdate {
        void update();
    }

    private transient onGpsServiceUpdate onGpsServiceUpdate;
    private boolean isRunning;
    private boolean isFirstTime;
    private boolean isMiles;
    private long time;
    private double distance;
    private double curSpeed;
    private double maxSpeed;

    public Data(onGpsServiceUpdate onGpsServiceUpdate) {
        this.onGpsServiceUpdate = onGpsServiceUpdate;
    }

    public void setOnGpsServiceUpdate(onGpsServiceUpdate onGpsServiceUpdate) {
        this.onGpsServiceUpdate = onGpsServiceUpdate;
    }

    public void update() {
        onGpsServiceUpdate.update();
    }

    public boolean isRunning() {
        return isRunning;
    }

    public void setRunning(boolean running) {
        isRunning = running;
    }

    /**
     * True from a start until the first fix after it, which then only marks where the trip goes on.
     */
    public boolean isFirstTime() {
        return isFirstTime;
    }

    public void setFirstTime(boolean firstTime) {
        isFirstTime = firstTime;
    }

    public boolean isMiles() {
        return isMiles;
    }

    public void setMiles(boolean miles) {
        isMiles = miles;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void addDistance(double metres) {
        distance += metres;
    }

    /**
     * Takes the speed of a fix in m/s; the trip's max speed follows it upwards.
     */
    public void setCurSpeed(double metresPerSecond) {
        curSpeed = metresPerSecond;
        maxSpeed = Math.max(maxSpeed, metresPerSecond);
    }

    public double getDistance() {
        return distance / (isMiles ? METRES_PER_MILE : 1000);
    }

    public double getCurSpeed() {
        return toUnit(curSpeed);
    }

    public double getMaxSpeed() {
        return toUnit(maxSpeed);
    }

    /**
     * Distance over the trip's running time, 0 before any time has passed.
     */
    public double getAverageSpeed() {
        return time > 0 ? getDistance() / (time / 3600000d) : 0;
    }

    private double toUnit(double metresPerSecond) {
        return metresPerSecond * 3600 / (isMiles ? METRES_PER_MILE : 1000);
    }
}
