/*
 * Intercepts each URL the WebView is about to load. Links that AppUtils marks as special become
 * ACTION_VIEW intents handed to the subclass and are reported to the tracker, while other URLs
 * load normally; finished pages are forwarded to the subclass.
 */
package web;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.core.AppUtils;
import app.tracking.AppsFlyerTracker;

/** Sends the messenger links of a page to outside apps and tells when a page has finished. */
public abstract class AppWebViewClient extends WebViewClient {

    public abstract void onIntent(Intent intent);

    public abstract void onPageLoaded(String page);

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (!AppUtils.isSpecialUrl(url)) {
            return false;
        }
        try {
            onIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            // A null error reports a successful hand-off.
            AppsFlyerTracker.getInstance().trackError(url, null);
        } catch (Exception e) {
            AppsFlyerTracker.getInstance().trackError(url, e);
        }
        // True in both branches, so the WebView never tries to load a special link itself.
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        onPageLoaded(url);
    }
}
