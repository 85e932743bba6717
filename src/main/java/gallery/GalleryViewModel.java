/*
 * Holds the gallery page's URL as LiveData that observers watch and loadUrl replaces.
 */
package gallery;

import androidx.lifecycle.LiveData;

import base.BaseViewModel;
import base.MutableValue;

public class GalleryViewModel extends BaseViewModel {

    private final MutableValue<String> url = new MutableValue<>();

    public LiveData<String> getUrl() {
        return url;
    }

    public void loadUrl(String url) {
        // Unlike post, setValue must be called on the main thread.
        this.url.setValue(url);
    }
}
