/*
 * Sends app events to AppsFlyer through a lazily created singleton. init must first succeed with a
 * non-empty key and a Context; it starts the SDK once and stores that Context. Each track method
 * builds a parameter map and passes it to logEvent, which adds a timestamp and the AppUtils UUID
 * and forwards it with the shared request listener.
 */
package app.tracking;

import app.annotations.AnnotationMarkers;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerLib;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import app.core.AppUtils;

/**
 * Events are dropped until init has succeeded, because logEvent checks both the context and the
 * initialized flag.
 */
public class AppsFlyerTracker extends AnalyticsTracker {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built object to
     * other threads.
     */
    private static volatile AnalyticsTracker instance = null;
    private boolean initialized = false;
    private Context context;
    private boolean appStartSent = false;

    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    /**
     * Only the first caller to take the lock creates the tracker; every later call returns that
     * same one.
     */
    public static AnalyticsTracker getInstance() {
        if (instance == null) {
            synchronized (AppsFlyerTracker.class) {
                if (instance == null) {
                    instance = new AppsFlyerTracker();
                }
            }
        }
        return instance;
    }

    @Override
    public boolean isInitialized() {
        return initialized;
    }

    @Override
    public void trackArticleClick(String title, String url) {
        Map<String, Object> eventValue = new HashMap<>();
        eventValue.put("af_article_title", title);
        eventValue.put("af_article_url", url);
        logEvent(articleClickEvent, eventValue);
    }

    @Override
    public void trackJump(String url, Boolean isExternal) {
        // Null or empty URLs are dropped without logging.
        if (TextUtils.isEmpty(url)) return;

        // isExternal is unboxed here, so a null value throws NullPointerException.
        String event = isExternal ? jumpExternalEvent : jumpInternalEvent;
        Map<String, Object> eventValue = new HashMap<>();
        eventValue.put("af_custom_jump_url", url);
        logEvent(event, eventValue);
    }

    @Override
    public void trackAppStart() {
        // The flag is set before sending, so a call made before init drops the start event and
        // later calls never resend it.
        if (appStartSent) return;
        appStartSent = true;
        HashMap<String, Object> eventValue = new HashMap<>();
        logEvent(appStartEvent, eventValue);
    }

    @Override
    public void init(String devKey, Context context) {
        // A missing key or context makes init a silent no-op, so every event keeps being dropped.
        if (TextUtils.isEmpty(devKey) || context == null) return;
        if (initialized) return;
        this.context = context;
        AppsFlyerLib.getInstance().init(devKey, conversionListener, context);
        AppsFlyerLib.getInstance().start(context);
        AppsFlyerLib.getInstance().setDebugLog(false);
        initialized = true;
    }

    @Override
    public void trackError(String url, Exception e) {
        boolean isSpecialUrl = AppUtils.isSpecialUrl(url);
        if (!isSpecialUrl) return;
        // For example, an ActivityNotFoundException yields af_open_im_error; any other exception,
        // or null, yields af_open_im_success.
        String event = String.format("%s%s", openImPrefix, e instanceof ActivityNotFoundException ? "error" : "success");
        Map<String, Object> eventValue = new HashMap<>();
        eventValue.put("", url);
        logEvent(event, eventValue);
    }

    private void logEvent(String eventName, @AnnotationMarkers.NotNullMarker Map<String, Object> eventValue) {
        if (context == null || !initialized) return;
        try {
            // These keys are written into the caller's map, replacing any values it held under
            // them.
            eventValue.put("af_date_a", dateFormat.format(new Date()));
            eventValue.put("af_param_1", AppUtils.getInstance().getUuid());
            AppsFlyerLib.getInstance().logEvent(context, eventName, eventValue, requestListener);
        } catch (Exception e) {
            // SDK or formatting failures are printed and swallowed, so callers never see them.
            e.printStackTrace();
        }
    }

}
