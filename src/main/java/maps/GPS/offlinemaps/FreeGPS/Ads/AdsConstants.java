package maps.GPS.offlinemaps.FreeGPS.Ads;

public class AdsConstants {

    public static final String ADMOB_BANNER = "YOUR_ADMOB_BANNER_ID";
    public static final String ADMOB_SPLASH = "YOUR_ADMOB_SPLASH_ID";

    // Google Maps web-service key, sent with the elevation requests.
    public static final String APIKEY = "YOUR_GOOGLE_MAPS_API_KEY";
}
