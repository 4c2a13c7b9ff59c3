// Stand-in for Google's maps web services (Elevation API, Directions API), written for this
// project, not the maker's code. A small HTTP server on 127.0.0.1 (a free port) answering
//   GET /maps/api/elevation/json?locations=lat,lng[|lat,lng...]
//       each location gets the elevation of the nearest point in elevations.csv (shipped beside
//       this class); "resolution" is the distance in metres to that point;
//   GET /maps/api/directions/json?origin=lat,lng&destination=lat,lng
//       one route of one leg, the straight (great-circle) line between the two points, its
//       duration at 50 km/h, the overview polyline encoded as Google encodes polylines.
// in the JSON shapes of Google's services. A missing or unreadable parameter gets INVALID_REQUEST
// (HTTP 400); a directions point off the globe gets ZERO_RESULTS. Point the app at it with
// Constant.MAPS_API_BASE = MapsWebServices.start() (or -Dmaps.api.base=<what start() returns>).
package com.google.maps.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class MapsWebServices {

    /** Mean earth radius in metres, for great-circle distances. */
    private static final double EARTH_RADIUS = 6371008.8;
    /** The speed every route is driven at: 50 km/h, in metres per second. */
    private static final double SPEED = 50.0 / 3.6;

    private static HttpServer server;
    private static List<double[]> knownPoints;

    private MapsWebServices() {
    }

    /** Starts the server once; returns its base address, "http://127.0.0.1:PORT/". */
    public static synchronized String start() {
        if (server == null) {
            try {
                knownPoints = loadPoints();
                HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
                s.createContext("/maps/api/elevation/json", new HttpHandler() {
                    @Override
                    public void handle(HttpExchange exchange) throws IOException {
                        answer(exchange, true);
                    }
                });
                s.createContext("/maps/api/directions/json", new HttpHandler() {
                    @Override
                    public void handle(HttpExchange exchange) throws IOException {
                        answer(exchange, false);
                    }
                });
                s.start();
                server = s;
            } catch (IOException e) {
                throw new IllegalStateException("maps web-service stand-in cannot start", e);
            }
        }
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /**
     * Google's services require a "key" parameter and answer REQUEST_DENIED without one; this
     * handler reads no key, so a request without it still gets a full answer.
     */
    private static void answer(HttpExchange exchange, boolean elevation) throws IOException {
        int code = 200;
        String body;
        if (!"GET".equals(exchange.getRequestMethod())) {
            code = 405;
            body = "{\"status\":\"INVALID_REQUEST\",\"error_message\":\"GET only\"}";
        } else {
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            body = elevation ? elevation(query) : directions(query);
            if (body.contains("\"INVALID_REQUEST\"")) {
                code = 400;
            }
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(code, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static String elevation(Map<String, String> query) {
        String locations = query.get("locations");
        if (locations == null || locations.isEmpty()) {
            return invalid("results", "Invalid request. Missing the 'locations' parameter.");
        }
        StringBuilder results = new StringBuilder();
        for (String location : locations.split("\\|")) {
            double[] point = parsePoint(location);
            if (point == null || Math.abs(point[0]) > 90 || Math.abs(point[1]) > 180) {
                return invalid("results", "Invalid request. Invalid 'locations' parameter.");
            }
            double[] nearest = null;
            double nearestDistance = Double.MAX_VALUE;
            for (double[] known : knownPoints) {
                double d = distance(point, known);
                if (d < nearestDistance) {
                    nearestDistance = d;
                    nearest = known;
                }
            }
            if (results.length() > 0) {
                results.append(',');
            }
            results.append("{\"elevation\":").append(num(nearest[2]))
                    .append(",\"location\":").append(latLng(point))
                    .append(",\"resolution\":").append(num(Math.round(nearestDistance * 10) / 10.0)).append('}');
        }
        return "{\"results\":[" + results + "],\"status\":\"OK\"}";
    }

    private static String directions(Map<String, String> query) {
        // Origin and destination must be coordinates here; the Directions API also takes addresses
        // and place IDs, which parsePoint turns into null and so into INVALID_REQUEST.
        double[] from = parsePoint(query.get("origin"));
        double[] to = parsePoint(query.get("destination"));
        if (from == null || to == null) {
            return invalid("routes", "Invalid request. 'origin' and 'destination' must be lat,lng.");
        }
        if (Math.abs(from[0]) > 90 || Math.abs(from[1]) > 180 || Math.abs(to[0]) > 90 || Math.abs(to[1]) > 180) {
            return "{\"geocoded_waypoints\":[],\"routes\":[],\"status\":\"ZERO_RESULTS\"}";
        }
        // The "mode", "waypoints" and "alternatives" parameters are not read, so every answer is
        // one DRIVING route whatever the request asks for.
        long metres = Math.round(distance(from, to));
        long seconds = Math.round(metres / SPEED);
        String distance = "{\"text\":\"" + distanceText(metres) + "\",\"value\":" + metres + "}";
        String duration = "{\"text\":\"" + durationText(seconds) + "\",\"value\":" + seconds + "}";
        String polyline = "{\"points\":\"" + encode(new double[][]{from, to}).replace("\\", "\\\\") + "\"}";
        String step = "{\"distance\":" + distance + ",\"duration\":" + duration
                + ",\"end_location\":" + latLng(to) + ",\"html_instructions\":\"Head straight to the destination\""
                + ",\"polyline\":" + polyline + ",\"start_location\":" + latLng(from) + ",\"travel_mode\":\"DRIVING\"}";
        // start_address and end_address hold the coordinates themselves, not the street addresses
        // the Directions API puts there.
        String leg = "{\"distance\":" + distance + ",\"duration\":" + duration
                + ",\"end_address\":\"" + num(to[0]) + "," + num(to[1]) + "\",\"end_location\":" + latLng(to)
                + ",\"start_address\":\"" + num(from[0]) + "," + num(from[1]) + "\",\"start_location\":" + latLng(from)
                + ",\"steps\":[" + step + "]}";
        String bounds = "{\"northeast\":" + latLng(new double[]{Math.max(from[0], to[0]), Math.max(from[1], to[1])})
                + ",\"southwest\":" + latLng(new double[]{Math.min(from[0], to[0]), Math.min(from[1], to[1])}) + "}";
        // geocoded_waypoints stays empty, where the Directions API lists one entry for each
        // origin, waypoint and destination with its geocoder status.
        return "{\"geocoded_waypoints\":[],\"routes\":[{\"bounds\":" + bounds
                + ",\"copyrights\":\"Maps web-service stand-in\",\"legs\":[" + leg + "],\"overview_polyline\":" + polyline
                + ",\"summary\":\"Straight line\",\"warnings\":[],\"waypoint_order\":[]}],\"status\":\"OK\"}";
    }

    private static String invalid(String listName, String message) {
        return "{\"error_message\":\"" + message + "\",\"" + listName + "\":[],\"status\":\"INVALID_REQUEST\"}";
    }

    /** "850 m", "12.3 km", "1,234 km", as the service writes metric distances. */
    static String distanceText(long metres) {
        if (metres < 1000) {
            return metres + " m";
        }
        if (metres < 100000) {
            return String.format(Locale.US, "%.1f km", metres / 1000.0);
        }
        return String.format(Locale.US, "%,d km", Math.round(metres / 1000.0));
    }

    /** "1 min", "25 mins", "1 hour 5 mins", "2 days 3 hours", as the service writes durations. */
    static String durationText(long seconds) {
        long minutes = Math.max(1, Math.round(seconds / 60.0));
        if (minutes < 60) {
            return plural(minutes, "min");
        }
        long hours = minutes / 60;
        if (hours < 24) {
            return plural(hours, "hour") + (minutes % 60 > 0 ? " " + plural(minutes % 60, "min") : "");
        }
        return plural(hours / 24, "day") + (hours % 24 > 0 ? " " + plural(hours % 24, "hour") : "");
    }

    private static String plural(long n, String unit) {
        return n + " " + unit + (n == 1 ? "" : "s");
    }

    /** Google's encoded polyline: each coordinate's delta in 1e-5 degrees, zig-zag, 5-bit chunks. */
    static String encode(double[][] points) {
        StringBuilder out = new StringBuilder();
        long lastLat = 0;
        long lastLng = 0;
        for (double[] point : points) {
            long lat = Math.round(point[0] * 1e5);
            long lng = Math.round(point[1] * 1e5);
            encodeValue(lat - lastLat, out);
            encodeValue(lng - lastLng, out);
            lastLat = lat;
            lastLng = lng;
        }
        return out.toString();
    }

    private static void encodeValue(long value, StringBuilder out) {
        long v = value < 0 ? ~(value << 1) : value << 1;
        while (v >= 0x20) {
            out.append((char) ((0x20 | (v & 0x1f)) + 63));
            v >>= 5;
        }
        out.append((char) (v + 63));
    }

    private static double distance(double[] a, double[] b) {
        double lat1 = Math.toRadians(a[0]);
        double lat2 = Math.toRadians(b[0]);
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    private static double[] parsePoint(String text) {
        if (text == null) {
            return null;
        }
        String[] parts = text.split(",");
        if (parts.length != 2) {
            return null;
        }
        try {
            double lat = Double.parseDouble(parts[0].trim());
            double lng = Double.parseDouble(parts[1].trim());
            return Double.isNaN(lat) || Double.isNaN(lng) ? null : new double[]{lat, lng};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String latLng(double[] point) {
        return "{\"lat\":" + num(point[0]) + ",\"lng\":" + num(point[1]) + "}";
    }

    private static String num(double value) {
        return value == Math.rint(value) && Math.abs(value) < 1e15 ? Long.toString((long) value) : Double.toString(value);
    }

    private static Map<String, String> parseQuery(String rawQuery) throws UnsupportedEncodingException {
        Map<String, String> query = new HashMap<>();
        if (rawQuery == null) {
            return query;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            query.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return query;
    }

    /** elevations.csv: latitude,longitude,elevation,name per line; '#' starts a comment line. */
    private static List<double[]> loadPoints() throws IOException {
        InputStream in = MapsWebServices.class.getResourceAsStream("elevations.csv");
        if (in == null) {
            throw new IOException("elevations.csv is not on the class path");
        }
        List<double[]> points = new ArrayList<>();
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                String[] fields = line.split(",");
                points.add(new double[]{Double.parseDouble(fields[0]), Double.parseDouble(fields[1]),
                        Double.parseDouble(fields[2])});
            }
        } finally {
            reader.close();
        }
        return points;
    }
}
