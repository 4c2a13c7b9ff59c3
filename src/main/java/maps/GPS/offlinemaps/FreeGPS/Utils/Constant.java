package maps.GPS.offlinemaps.FreeGPS.Utils;

public class Constant {

    // Set by the splash screen once its interstitial has loaded.
    public static boolean isSplashAdLoaded = false;

    // Base address of Google's maps web services (elevation, directions). A run points it at
    // another server with -Dmaps.api.base=http://127.0.0.1:PORT/
    public static String MAPS_API_BASE = System.getProperty("maps.api.base", "https://maps.googleapis.com/");
}
