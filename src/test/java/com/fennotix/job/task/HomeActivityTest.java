package com.fennotix.job.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import app.core.AppUtils;
import app.tracking.AppsFlyerTracker;

import com.squareup.picasso.PicassoProvider;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** The app's jobs through HomeActivity, against a backend on the port that R.string.backend_url names. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * Two items whose image URLs point at the same local server, which answers them with 500
     * because no body is registered for those paths.
     */
    private static final String DATA = "{\"code\":0,\"data\":["
            + "{\"title\":\"First\",\"img\":\"http://127.0.0.1:18080/a.png\",\"contentUrl\":\"https://pages.test/first\"},"
            + "{\"title\":\"Second\",\"img\":\"http://127.0.0.1:18080/b.png\",\"contentUrl\":\"https://pages.test/second\"}]}";
    private static final Map<String, String> bodies = new HashMap<>();
    private static HttpServer server;

    @BeforeClass
    public static void startBackend() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 18080), 0);
        // One handler serves every path: a registered body is sent with status 200, and any other
        // path gets 500.
        server.createContext("/", exchange -> {
            String body = bodies.get(exchange.getRequestURI().getPath());
            byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
            // A length of -1 tells HttpServer that no body follows; this covers a 500 and also an
            // empty string body.
            exchange.sendResponseHeaders(body == null ? 500 : 200, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
    }

    @AfterClass
    public static void stopBackend() {
        server.stop(0);
    }

    @Before
    public void freshTracker() throws Exception {
        // Clearing the private singleton by reflection gives each test a fresh tracker, so
        // once-only events can be counted again.
        Field instance = AppsFlyerTracker.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        bodies.clear();
    }

    /**
     * A null config or data is stored as a null map value, which the server turns into a 500.
     */
    private static HomeActivity start(String config, String data) {
        bodies.put("/config.json", config);
        bodies.put("/data.json", data);
        // Picasso's content provider has to be created by hand under Robolectric before the
        // activity loads images.
        Robolectric.setupContentProvider(PicassoProvider.class);
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /**
     * Polls for up to 500 rounds: each sleeps 10 ms of real time so network threads can run, then
     * advances the main looper by 20 ms; the test fails if the condition is still false at the
     * end.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(done.getAsBoolean());
    }

    private static List<String> cardTitles(HomeActivity activity) throws InterruptedException {
        RecyclerView list = activity.findViewById(R.id.home_recycle_view);
        // Waits until the first cards are laid out before reading their titles.
        waitFor(() -> list.getChildCount() > 0);
        return java.util.stream.IntStream.range(0, list.getChildCount())
                .mapToObj(i -> ((TextView) list.getChildAt(i).findViewById(R.id.home_title)).getText().toString())
                .collect(Collectors.toList());
    }

    private static List<String> events() {
        return ShadowLog.getLogsForTag("AppsFlyer").stream().map(item -> item.msg).collect(Collectors.toList());
    }

    private static boolean logged(String event) {
        // The trailing space requires the exact event name, so a longer name that starts with it
        // does not count.
        return events().stream().anyMatch(msg -> msg.startsWith(event + " "));
    }

    private static WebView openFirstItem(HomeActivity activity) throws InterruptedException {
        cardTitles(activity);
        RecyclerView list = activity.findViewById(R.id.home_recycle_view);
        list.getChildAt(0).performClick();
        waitFor(() -> activity.findViewById(R.id.gallery_web_view) != null);
        return activity.findViewById(R.id.gallery_web_view);
    }

    @Test
    public void configWithoutSpareShowsTheCards() throws Exception {
        HomeActivity activity = start("{\"ser\":\"x\"}", DATA);
        // Application start-up has to have filled AApp's static fields.
        assertEquals(AApp.instance, activity.getApplication());
        assertEquals(Looper.getMainLooper(), AApp.handler.getLooper());

        assertEquals(List.of("First", "Second"), cardTitles(activity));
        // The progress view is hidden once the cards arrive.
        assertEquals(View.GONE, activity.findViewById(R.id.home_progress).getVisibility());
    }

    @Test
    public void afKeyStartsAttributionOnce() throws Exception {
        start("{\"af\":\"dev-key\"}", DATA);
        waitFor(() -> logged("af_app_start"));
        // A second activity in the same process with the same key must not send a second start
        // event.
        cardTitles(start("{\"af\":\"dev-key\"}", DATA));
        assertEquals(1, events().stream().filter(msg -> msg.startsWith("af_app_start ")).count());
    }

    @Test
    public void eventTimesUseTheTwentyFourHourClock() throws Exception {
        TimeZone given = TimeZone.getDefault();
        // Picks the UTC offset that makes the local hour 15, where 12-hour and 24-hour formats
        // differ. For example, at 03 UTC floorMod(12, 24) is 12, giving +12 and 15 local; at 20
        // UTC floorMod(-5, 24) is 19, which becomes -5.
        int offset = Math.floorMod(15 - ZonedDateTime.now(ZoneOffset.UTC).getHour(), 24);
        // Offsets above 12 are wrapped to the negative side, so the offset stays between -11 and
        // +12.
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(offset > 12 ? offset - 24 : offset)));
        try {
            start("{\"af\":\"dev-key\"}", DATA);
            waitFor(() -> logged("af_app_start"));
            // The expected date and hour in 24-hour form, searched for as the start of the
            // af_date_a value.
            String hour = new SimpleDateFormat("yyyy-MM-dd HH:", Locale.getDefault()).format(new Date());
            assertTrue(events().toString(), events().stream().anyMatch(msg -> msg.contains("af_date_a=" + hour)));
        } finally {
            // The default time zone is global to the JVM, so it is restored even when an assertion
            // fails.
            TimeZone.setDefault(given);
        }
    }

    @Test
    public void failedConfigShowsDialogThatCancelDismisses() throws Exception {
        // A null config makes the server answer 500.
        start(null, DATA);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Not cancelable, so the dialog can be left only through its buttons.
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals("Network error", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void badDataShowsDialogAndRetryLoadsTheList() throws Exception {
        // Malformed data makes the data fetch fail, which raises the dialog.
        HomeActivity activity = start("{}", "{not json");
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();

        // Good data is registered before the positive button retries, so the retry succeeds.
        bodies.put("/data.json", DATA);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(List.of("First", "Second"), cardTitles(activity));
    }

    @Test
    public void tappingACardOpensItsPageAndUpGoesBack() throws Exception {
        HomeActivity activity = start("{\"af\":\"k\"}", DATA);
        WebView webView = openFirstItem(activity);

        String url = shadowOf(webView).getLastLoadedUrl();
        // The page URL gets a devicesId query parameter carrying the device id: WLTX66 followed by
        // 32 lowercase hex digits.
        assertTrue(url, url.matches("https://pages\\.test/first\\?devicesId=WLTX66[0-9a-f]{32}"));
        assertEquals("First", activity.getSupportActionBar().getTitle().toString());
        assertTrue(events().stream().anyMatch(msg -> msg.startsWith("af_click_article ")
                && msg.contains("af_article_title=First") && msg.contains("af_article_url=https://pages.test/first")));

        // Up from the page goes back to the home destination without finishing the activity.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertEquals(R.id.nav_home, Navigation.findNavController(activity, R.id.nav_host_fragment).getCurrentDestination().getId());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void externalSpareOpensOutsideAndFinishes() throws Exception {
        // With open set to true, the spare URL goes to an outside app and this screen finishes.
        HomeActivity activity = start("{\"af\":\"k\",\"spare\":\"https://spare.test/out\",\"open\":true}", DATA);
        waitFor(activity::isFinishing);

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://spare.test/out", intent.getDataString());
        assertTrue(logged("af_jump_in_external"));
    }

    @Test
    public void internalSpareOpensThePageAndUpFinishes() throws Exception {
        HomeActivity activity = start("{\"af\":\"k\",\"spare\":\"https://spare.test/in\",\"open\":false}", DATA);
        waitFor(() -> activity.findViewById(R.id.gallery_web_view) != null);
        WebView webView = activity.findViewById(R.id.gallery_web_view);

        // When home opens the spare page itself, fromHome is set, and up then finishes the
        // activity instead of going back.
        assertTrue(activity.fromHome);
        assertEquals("Program", activity.getSupportActionBar().getTitle().toString());
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith("https://spare.test/in?devicesId=WLTX66"));
        assertTrue(logged("af_jump_in_internal"));

        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pageLinksGoOutOrStayAndFinishedPagesAreClicked() throws Exception {
        HomeActivity activity = start("{\"af\":\"k\"}", DATA);
        WebView webView = openFirstItem(activity);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // The page exposes a JavaScript interface named AndroidNative.
        assertNotNull(shadowOf(webView).getJavascriptInterface("AndroidNative"));

        // A messenger link is intercepted, started as an outside intent and logged as a success.
        assertTrue(client.shouldOverrideUrlLoading(webView, "whatsapp://send?text=hi"));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("whatsapp://send?text=hi", intent.getDataString());
        assertTrue(logged("af_open_im_success"));

        // checkActivities(true) makes Robolectric throw when no activity resolves an intent, which
        // drives the error branch for the next link.
        shadowOf(activity.getApplication()).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(webView, "line://msg/text/hi"));
        assertTrue(logged("af_open_im_error"));

        // An ordinary https link returns false, so the WebView loads it itself.
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://pages.test/next"));
        client.onPageFinished(webView, "https://pages.test/first");
        // A finished page makes the client run app_click inside it through a javascript: URL.
        assertEquals("javascript:app_click()", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void deviceIdIsKeptInPreferences() throws Exception {
        String id = AppUtils.getInstance().getUuid();
        assertTrue(id, id.matches("WLTX66[0-9a-f]{32}"));
        // A second call returns the same id.
        assertEquals(id, AppUtils.getInstance().getUuid());

        Field instance = AppUtils.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // After the singleton is cleared the same id comes back, so the id is read from stored
        // preferences rather than generated again.
        instance.set(null, null);
        assertEquals(id, AppUtils.getInstance().getUuid());
    }
}
