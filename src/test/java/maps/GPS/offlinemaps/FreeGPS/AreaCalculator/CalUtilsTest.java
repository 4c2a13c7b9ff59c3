package maps.GPS.offlinemaps.FreeGPS.AreaCalculator;

import static org.junit.Assert.assertEquals;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class CalUtilsTest {

    @Test
    public void squareDegreeAtTheEquatorOnASphericalEarth() {
        List<LatLng> square = Arrays.asList(new LatLng(0, 0), new LatLng(0, 1), new LatLng(1, 1), new LatLng(1, 0));
        // R² · 1° · sin 1° for the parallel-bounded square, plus the great-circle bulge of its top edge.
        assertEquals(1.2364033e10, CalUtils.getArea(square), 1e4);
        // Three 1° edges along a meridian or the equator, and the top edge along a great circle at 1° N.
        assertEquals(3 * 111195.084 + 111178.148, CalUtils.getLength(square), 0.01);
        // The order of the points (clockwise or not) changes nothing.
        assertEquals(CalUtils.getArea(square), CalUtils.getArea(Arrays.asList(square.get(3), square.get(2), square.get(1), square.get(0))), 1);
    }

    @Test
    public void tooFewPointsGiveZero() {
        List<LatLng> two = Arrays.asList(new LatLng(0, 0), new LatLng(0, 1));
        assertEquals(0, CalUtils.getArea(two), 0);
        assertEquals(2 * 111195.084, CalUtils.getLength(two), 0.01);
        assertEquals(0, CalUtils.getLength(Collections.singletonList(new LatLng(0, 0))), 0);
        assertEquals(0, CalUtils.getArea(Collections.<LatLng>emptyList()), 0);
    }
}
