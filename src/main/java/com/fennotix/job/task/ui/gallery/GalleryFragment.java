/*
 * Shows one web page in a WebView, driven by the arguments that HomeFragment.openPage puts in the
 * bundle. onCreateView reads the URL, the open flag and the title, sets up the WebView and
 * subscribes to the view model's URL. Each onResume asks the view model for that URL, and the
 * observer then loads it with a device id appended and records a tracking event. The open flag
 * decides which event is sent and whether the toolbar home button closes the whole activity. After
 * each page load, the WebView client calls the page's app_click JavaScript function.
 */
package com.fennotix.job.task.ui.gallery;

import androidx.lifecycle.ViewModelProvider;

import gallery.GalleryViewModel;
import app.core.AppUtils;
import app.core.JsBridge;
import app.tracking.AppsFlyerTracker;
import web.AppWebViewClient;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.fennotix.job.task.R;

public class GalleryFragment extends Fragment implements JsBridge.ItemClickListener {

  /**
   * These keys must match the ones HomeFragment.openPage writes into the bundle.
   */
  public static final String KEY_URL = "arguments_key_url";
  public static final String KEY_OPEN = "arguments_key_open";
  public static final String KEY_TITLE = "arguments_key_title";
  private GalleryViewModel galleryLinkViewModel;
  private WebView webView;

  private String url = "";
  private String title = "";
  /**
   * Set to true for the spare-link path and false for list items. When true, it enables the
   * options menu and the home-button handling below.
   */
  private boolean opened = false;

  @Override
  public boolean onOptionsItemSelected(@NonNull MenuItem item) {
    // The home button is handled only for opened pages, and it finishes the activity instead of
    // returning to the list. Otherwise the default handling applies.
    if (opened) {
      try {
        if (item.getItemId() == android.R.id.home) {
          requireActivity().finish();
          return true;
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return super.onOptionsItemSelected(item);
  }

  /**
   * The emitted value is checked only for emptiness. The address that is loaded is built from the
   * url field. For example, "page?b=1" becomes "page?b=1&devicesId=<uuid>", and "page" becomes
   * "page?devicesId=<uuid>".
   */
  private void loadUrlWithDeviceId(String url) {
    if (!TextUtils.isEmpty(url)) {
      String realUrl;
      try {
        // Both branches load the same address. They differ only in the tracking call: a jump event
        // for opened pages, and an article click with the title for list items.
        if (opened) {
          realUrl = String.format(
              "%s%sdevicesId=%s", this.url, this.url.contains("?") ? "&" : "?",
              AppUtils.getInstance().getUuid());
          webView.loadUrl(realUrl);
          AppsFlyerTracker.getInstance().trackJump(this.url, false);
        } else {
          realUrl = String.format(
              "%s%sdevicesId=%s", this.url, this.url.contains("?") ? "&" : "?",
              AppUtils.getInstance().getUuid());
          webView.loadUrl(realUrl);
          AppsFlyerTracker.getInstance().trackArticleClick(title, this.url);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Static accessor that the anonymous WebViewClient uses to reach the fragment's WebView.
   */
  public static WebView getWebView(GalleryFragment fragment) {
    return fragment.webView;
  }

  @SuppressLint("SetJavaScriptEnabled")
  private void initWebView() {
    WebSettings webSettings = webView.getSettings();
    // setMixedContentMode exists only from API 21 (Lollipop), hence the version guard.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    }

    webSettings.setDefaultTextEncodingName("UTF-8");
    webSettings.setJavaScriptEnabled(true);
    webSettings.setSupportZoom(true);
    webSettings.setBuiltInZoomControls(true);
    webSettings.setDisplayZoomControls(false);
    webSettings.setUseWideViewPort(true);
    webSettings.setLoadWithOverviewMode(true);
    webSettings.setDatabaseEnabled(true);
    webSettings.setAppCacheEnabled(true);
    // LOAD_NO_CACHE makes every load go to the network, even though the app cache is enabled
    // above.
    webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
    webSettings.setDomStorageEnabled(true);
    webSettings.setDefaultTextEncodingName("UTF-8");

    //设置Web视图
    webView.addJavascriptInterface(new JsBridge(this), "AndroidNative");
    webView.setWebChromeClient(new WebChromeClient() {
      @Override
      public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);

      }
    });
    // Intents from the client are started from this fragment. Once a page has loaded, the
    // app_click script runs in it. Any failure there is only logged.
    webView.setWebViewClient(new AppWebViewClient() {

      @Override
      public void onIntent(Intent intent) {
        GalleryFragment.this.startActivity(intent);
      }

      @Override
      public void onPageLoaded(String page) {
        try {
          getWebView(GalleryFragment.this).loadUrl("javascript:app_click()");
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    });
  }

  /**
   * The observer is bound to the view lifecycle, so URLs emitted after the view is destroyed do
   * not reach the WebView.
   */
  private void observeUrl() {
    galleryLinkViewModel.getUrl()
        .observe(getViewLifecycleOwner(), this::loadUrlWithDeviceId);
  }

  @Override
  public View onCreateView(
      @NonNull LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) {
    // If the arguments are missing, the exception is logged and the fields keep "" and false. A
    // key that is absent gives a null url, which loadUrlWithDeviceId skips.
    try {
      url = getArguments().getString(KEY_URL);
      opened = getArguments().getBoolean(KEY_OPEN);
      title = getArguments().getString(KEY_TITLE);
    } catch (Exception e) {
      e.printStackTrace();
    }
    galleryLinkViewModel = new ViewModelProvider(this).get(GalleryViewModel.class);
    View root = inflater.inflate(R.layout.fragment_gallery, container, false);
    webView = root.findViewById(R.id.gallery_web_view);
    // The WebView must be configured before observeUrl, because the observer may deliver a URL
    // right away.
    initWebView();
    observeUrl();
    if (opened) {
      setHasOptionsMenu(true);
    }
    return root;
  }

  @Override
  public void onResume() {
    super.onResume();
    // The URL is requested on every resume. Whatever the view model emits reaches
    // loadUrlWithDeviceId through the observer registered in onCreateView.
    galleryLinkViewModel.loadUrl(url);
  }

  @Override
  public void onItemClick(String message) {

  }
}
