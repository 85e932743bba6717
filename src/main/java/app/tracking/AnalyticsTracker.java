/*
 * Defines what an analytics backend must do: init with a developer key and Context, then report
 * app starts, article clicks, link jumps and link errors. It also holds shared AppsFlyer listeners
 * and the event-name strings that subclasses send.
 */
package app.tracking;

import androidx.annotation.NonNull;

import android.content.Context;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.attribution.AppsFlyerRequestListener;

import java.util.Map;

public abstract class AnalyticsTracker {

    /**
     * Passed to the SDK at init; every conversion and attribution result, failures included, is
     * received and discarded.
     */
    public AppsFlyerConversionListener conversionListener  = new AppsFlyerConversionListener() {
        @Override
        public void onConversionDataSuccess(Map<String, Object> conversionData) {
        }

        @Override
        public void onConversionDataFail(String error) {
        }

        @Override
        public void onAppOpenAttribution(Map<String, String> conversionData) {
        }

        @Override
        public void onAttributionFailure(String error) {
        }
    };

    /**
     * Sent with each logged event; success and error replies are both ignored.
     */
    public AppsFlyerRequestListener requestListener = new AppsFlyerRequestListener() {
        @Override
        public void onSuccess() {
        }

        @Override
        public void onError(int error, @NonNull String message) {
        }
    };

    /**
     * These names are public and non-final, so any caller can rename later events.
     */
    public String appStartEvent = "af_app_start";
    public String articleClickEvent = "af_click_article";
    public String openImPrefix = "af_open_im_";
    public String jumpInternalEvent = "af_jump_in_internal";
    public String jumpExternalEvent = "af_jump_in_external";

    public abstract boolean isInitialized();

    public abstract  void trackArticleClick(final String title, final String url);

    public abstract void trackJump(final String url, Boolean isExternal);

    public abstract void trackAppStart();

    public abstract void init(final String devKey, final Context context);

    public abstract void trackError(String url, Exception e);

}
