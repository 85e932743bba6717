/*
 * Gathers small app-wide helpers. The static methods post Runnables to the shared AApp.handler,
 * test a URL against four fixed scheme prefixes and show a fixed two-button confirm dialog. The
 * lazily created singleton produces one identifier per install: getUuid checks its in-memory cache
 * first, then SharedPreferences, and only then builds and stores a new value, so later calls
 * return the same string.
 */
package app.core;

import androidx.appcompat.app.AlertDialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.fennotix.job.task.AApp;
import com.fennotix.job.task.R;

import java.util.UUID;

public class AppUtils {

    /**
     * volatile so that the double-checked locking in getInstance never hands out a reference to a
     * partly constructed object.
     */
    private volatile static AppUtils instance;
    private String cachedUuid = null;

    public static void post(Runnable r) {
        postDelayed(r, 0);
    }

    public static void postDelayed(Runnable r, long delayMillis) {
        // A zero delay goes through post; any other value is passed to postDelayed unchanged.
        if (delayMillis == 0) {
            AApp.handler.post(r);
        } else {
            AApp.handler.postDelayed(r, delayMillis);
        }
    }

    public static AppUtils getInstance() {
        if (instance == null) {
            synchronized (AppUtils.class) {
                if (instance == null) {
                    instance = new AppUtils();
                }
            }
        }
        return instance;
    }

    public static boolean isSpecialUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // Only a case-sensitive prefix match counts, and null or empty input returns false before
        // any check.
        return url.startsWith("line://") ||
                url.startsWith("fb-messenger://") ||
                url.startsWith("whatsapp://") ||
                url.startsWith("zalo://");
    }

    public static void showConfirmDialog(Context context,
                                         DialogInterface.OnClickListener negativeClick,
                                         DialogInterface.OnClickListener positiveClick
    ) {
        // The dialog is not cancelable, so back or an outside touch cannot dismiss it; it closes
        // only through one of its two buttons.
        new AlertDialog.Builder(context)
                .setCancelable(false)
                .setTitle(R.string.tiny_dialog_title)
                .setMessage(R.string.tiny_dialog_message)
                .setNegativeButton(R.string.tiny_dialog_cancel, negativeClick)
                .setPositiveButton(R.string.tiny_dialog_retry, positiveClick)
                .create()
                .show();
    }

    public String getUuid() {
        if (!TextUtils.isEmpty(cachedUuid)) {
            return cachedUuid;
        }
        try {
            String SP_WLTX_KEY = "SP_KEY_WLTX";
            String SP_WLTX_VALUE_KEY = "SP_UUID_VALUE_KEY";
            SharedPreferences sp = AApp.context.getSharedPreferences(SP_WLTX_KEY, Context.MODE_PRIVATE);
            String persisted = sp.getString(SP_WLTX_VALUE_KEY, null);

            if (!TextUtils.isEmpty(persisted)) {
                cachedUuid = persisted;
                return persisted;
            }

            // Builds "WLTX" + "66" + 32 hex digits, 38 characters in all: the text of a random
            // UUID is hashed into a name-based UUID, and its dashes are removed.
            String uuid = String.format("%s66%s", "WLTX",
                    UUID.nameUUIDFromBytes(UUID.randomUUID().toString().getBytes()).toString().replace("-", ""));

            cachedUuid = uuid;

            AApp.context.getSharedPreferences(SP_WLTX_KEY, Context.MODE_PRIVATE)
                    .edit()
                    .putString(SP_WLTX_VALUE_KEY, uuid)
                    .apply();
            return uuid;
        } catch (Exception e) {
        }
        // This line is reached only when an exception was thrown above; "1" is not cached, so the
        // next call tries again.
        return String.valueOf(1);
    }


}
