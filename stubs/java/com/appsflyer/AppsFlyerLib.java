// Stand-in for the AppsFlyer SDK (an ad-attribution service, not rebuilt here): only the members
// that app.tracking calls. It sends nothing anywhere; it logs each event with android.util.Log.
package com.appsflyer;

import android.content.Context;
import android.util.Log;

import com.appsflyer.attribution.AppsFlyerRequestListener;

import java.util.Map;

public class AppsFlyerLib {

    public static final String TAG = "AppsFlyer";

    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    private String devKey;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public void init(String devKey, AppsFlyerConversionListener listener, Context context) {
        this.devKey = devKey;
        Log.i(TAG, "init " + devKey);
    }

    public void start(Context context) {
        Log.i(TAG, "start " + devKey);
    }

    public void setDebugLog(boolean debugLog) {
        // Nothing to switch: the stand-in always logs its events.
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues,
                         AppsFlyerRequestListener listener) {
        if (devKey == null) {
            if (listener != null) {
                listener.onError(1, "not initialized");
            }
            return;
        }
        Log.i(TAG, eventName + " " + eventValues);
        if (listener != null) {
            listener.onSuccess();
        }
    }
}
