package model;

/** The config's spare URL and whether it opens in an outside app. */
public class SpareInfo {
    private final String url;
    private final boolean external;

    public SpareInfo(String url, boolean external) {
        this.url = url;
        this.external = external;
    }

    public String getUrl() {
        return url;
    }

    public boolean isExternal() {
        return external;
    }
}
