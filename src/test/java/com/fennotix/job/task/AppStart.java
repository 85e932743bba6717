/*
 * Starts HomeActivity and lets it run until something visible settles, then prints the action bar
 * title, each card's title, the loaded page URL, any outside link that was opened, any dialog, and
 * the tracker's log lines. Nothing is asserted; the printed lines are the result.
 */
package com.fennotix.job.task;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.PicassoProvider;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The app's start (start.sh, not part of the test run): Robolectric hosts HomeActivity against the
 * backend of R.string.backend_url, and this prints what the screen shows once it has loaded.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Android creates the manifest's providers; Robolectric leaves that to its host.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // setup() takes the activity through create, start and resume until it is visible.
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.home_recycle_view);
        // Stops at the first of four outcomes (cards in the list, the activity finishing, a page
        // view, or a dialog) or after 1000 rounds, which is at least ten seconds of real sleeping.
        for (int i = 0; i < 1000 && list.getChildCount() == 0 && !activity.isFinishing()
                && activity.findViewById(R.id.gallery_web_view) == null && ShadowDialog.getLatestDialog() == null; i++) {
            // The real sleep gives network threads time to answer, and advancing the paused main
            // looper then runs the callbacks they posted.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }

        System.out.println("== " + activity.getSupportActionBar().getTitle());
        for (int i = 0; i < list.getChildCount(); i++) {
            System.out.println("card: " + ((TextView) list.getChildAt(i).findViewById(R.id.home_title)).getText());
        }
        WebView page = activity.findViewById(R.id.gallery_web_view);
        if (page != null) {
            System.out.println("page: " + shadowOf(page).getLastLoadedUrl());
        }
        Intent outside = shadowOf(activity).getNextStartedActivity();
        if (outside != null) {
            System.out.println("opened outside: " + outside.getDataString() + (activity.isFinishing() ? " (finished)" : ""));
        }
        if (ShadowDialog.getLatestDialog() != null) {
            // Prints the dialog's title resource, not text read from the dialog itself.
            System.out.println("dialog: " + activity.getString(R.string.tiny_dialog_title));
        }
        ShadowLog.getLogsForTag("AppsFlyer").forEach(item -> System.out.println("AppsFlyer: " + item.msg));
    }
}
