/*
 * Holds a remote configuration record that Gson fills from JSON through its annotated fields, with
 * plain getters and setters. @Keep stops code shrinking from stripping or renaming it, so
 * reflection-based parsing still finds the fields.
 */
package com.fennotix.job.task.data.info;

import com.google.gson.annotations.SerializedName;

import androidx.annotation.Keep;

@Keep
public class Config {
    @SerializedName("af")
    private String afKey;
    @SerializedName("app_id")
    private long appId;
    /**
     * Stays false when the JSON has no "open" key.
     */
    private boolean open;
    /**
     * Read from the JSON key "ser", not "host".
     */
    @SerializedName("ser")
    private String host;
    private String spare;

    public String getAfKey() {
        return afKey;
    }

    public long getAppId() {
        return appId;
    }

    public String getHost() {
        return host;
    }

    public String getSpare() {
        return spare;
    }

    public boolean isOpen() {
        return open;
    }

    public void setAfKey(String afKey) {
        this.afKey = afKey;
    }

    public void setAppId(long appId) {
        this.appId = appId;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public void setSpare(String spare) {
        this.spare = spare;
    }
}
