package app.ad.model;

/**
 * The ad config from the server: whether ads are on, and how long the config and the content stay
 * cached, both in hours.
 */
public class AdConfig {
    public boolean active;
    public long configExpire;
    public long contentExpire;

    public AdConfig(boolean active, long configExpire, long contentExpire) {
        this.active = active;
        this.configExpire = configExpire;
        this.contentExpire = contentExpire;
    }

    public boolean isEnabled() {
        return active;
    }

    public long getCacheHours() {
        return configExpire;
    }

    public long getContentExpire() {
        return contentExpire;
    }
}
