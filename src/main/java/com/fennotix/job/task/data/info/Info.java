/*
 * Plain holder for one list item: a title, an image address and the address of its content page.
 */
package com.fennotix.job.task.data.info;

import androidx.annotation.Keep;

/**
 * Keep stops shrinking from renaming these fields, which reflective JSON parsing matches by name.
 */
@Keep
public class Info {
    private String title;
    private String img;
    private String contentUrl;

    public String getTitle() {
        return title;
    }

    public String getImg() {
        return img;
    }

    public String getContentUrl() {
        return contentUrl;
    }
}
