package maps.GPS.offlinemaps.FreeGPS.Calldorado;

import android.content.Context;
import android.os.Bundle;

/**
 * The screens' name for the Meta event logger: every call goes on to MetaLogger, which applies its
 * allow-list and revenue rules.
 */
public class FBEventLogger {

    public static void log(Context context, String eventName) {
        MetaLogger.logEvent(eventName, null);
    }

    public static void log(Context context, String eventName, Bundle params) {
        MetaLogger.logEvent(eventName, params);
    }
}
