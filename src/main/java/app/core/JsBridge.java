/*
 * Exposes one JavaScript-callable method that forwards an item string to the listener given at
 * construction; with a null listener the calls do nothing.
 */
package app.core;

import android.webkit.JavascriptInterface;

public class JsBridge {

    private final ItemClickListener listener;

    public JsBridge(ItemClickListener listener) {
        this.listener = listener;
    }

    @JavascriptInterface
    public void onClickItem(String item) {
        if (this.listener != null) {
            this.listener.onItemClick(item);
        }
    }

    public interface ItemClickListener {
        void onItemClick(String item);
    }

}
