/*
 * Checks Data's unit maths: distances are stored in metres and read as km, speeds are set in m/s
 * and read as km/h, and miles mode converts both.
 */
package maps.GPS.offlinemaps.FreeGPS.SpeedMeter.SpeedCalculator;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DataTest {

    @Test
    public void milesConvertDistanceAndSpeeds() {
        Data data = new Data(null);
        data.addDistance(1609.344);
        data.setCurSpeed(10);
        assertEquals(1.609344, data.getDistance(), 1e-9);
        // 10 m/s × 3.6 gives 36 km/h. In miles, 36 / 1.609344 gives about 22.369 mph, and 1609.344
        // m reads as exactly 1 mile.
        assertEquals(36, data.getCurSpeed(), 1e-9);
        data.setMiles(true);
        assertEquals(1, data.getDistance(), 1e-9);
        assertEquals(22.369, data.getCurSpeed(), 1e-3);
        assertEquals(22.369, data.getMaxSpeed(), 1e-3);
    }

    @Test
    public void maxSpeedOnlyRises() {
        Data data = new Data(null);
        data.setCurSpeed(20);
        data.setCurSpeed(5);
        // Current speed follows the latest value (5 m/s, so 18 km/h) while the maximum stays at 20
        // m/s, so 72 km/h.
        assertEquals(18, data.getCurSpeed(), 1e-9);
        assertEquals(72, data.getMaxSpeed(), 1e-9);
    }

    @Test
    public void averageIsDistanceOverRunningTime() {
        Data data = new Data(null);
        data.addDistance(3000);
        assertEquals(0, data.getAverageSpeed(), 0);
        data.setTime(30 * 60000);
        // Before any time is set, the average is 0 rather than a division by zero. After that, 3
        // km over 30 minutes gives 6 km/h.
        assertEquals(6, data.getAverageSpeed(), 1e-9);
    }
}
