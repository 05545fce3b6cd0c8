// Plain stand-in for the outside ads SDK: ad settings filled in by the app's configure callback.
// No ad is loaded here, so the values are ignored.
package ads;

/**
 * Ad settings given to the app's onSettings callback.
 */
public class AdSettings {

    public AdSettings setAppId(String appId) {
        return this;
    }

    public AdSettings setLimit(int limit, boolean enabled) {
        return this;
    }

    public AdSettings setRetry(int retry, boolean enabled) {
        return this;
    }

    public AdSettings setUnitKey(String key, boolean enabled) {
        return this;
    }

    public AdSettings setAdKey(String key, boolean enabled) {
        return this;
    }
}
