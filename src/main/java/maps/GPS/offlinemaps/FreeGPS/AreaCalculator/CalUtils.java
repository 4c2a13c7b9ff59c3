package maps.GPS.offlinemaps.FreeGPS.AreaCalculator;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

/**
 * Area and perimeter of an outline on a spherical earth, its points joined by great circles and
 * the last point joined back to the first.
 */
public class CalUtils {

    private static final double EARTH_RADIUS = 6371009;

    /**
     * Area in m². Each edge forms a spherical triangle with the north pole; the signed excesses of
     * these triangles add up to the area of the outline. Fewer than three points give 0.
     */
    public static double getArea(List<LatLng> points) {
        if (points == null || points.size() < 3) {
            return 0;
        }
        double excess = 0;
        for (int i = 0; i < points.size(); i++) {
            LatLng from = points.get(i);
            LatLng to = points.get((i + 1) % points.size());
            double t1 = Math.tan((Math.PI / 2 - Math.toRadians(from.latitude)) / 2);
            double t2 = Math.tan((Math.PI / 2 - Math.toRadians(to.latitude)) / 2);
            double dLng = Math.toRadians(to.longitude - from.longitude);
            excess += 2 * Math.atan2(t1 * t2 * Math.sin(dLng), 1 + t1 * t2 * Math.cos(dLng));
        }
        return Math.abs(excess) * EARTH_RADIUS * EARTH_RADIUS;
    }

    /**
     * Perimeter in m: the great-circle distances between following points, and from the last
     * point back to the first. Fewer than two points give 0.
     */
    public static double getLength(List<LatLng> points) {
        if (points == null || points.size() < 2) {
            return 0;
        }
        double length = 0;
        for (int i = 0; i < points.size(); i++) {
            LatLng from = points.get(i);
            LatLng to = points.get((i + 1) % points.size());
            double lat1 = Math.toRadians(from.latitude);
            double lat2 = Math.toRadians(to.latitude);
            double sinLat = Math.sin((lat2 - lat1) / 2);
            double sinLng = Math.sin(Math.toRadians(to.longitude - from.longitude) / 2);
            double h = sinLat * sinLat + Math.cos(lat1) * Math.cos(lat2) * sinLng * sinLng;
            length += 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(h)));
        }
        return length;
    }
}
