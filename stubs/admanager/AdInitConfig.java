// Plain stand-in for the outside ads SDK: start-up options of AdManager. No ad is loaded here,
// so the options are ignored.
package admanager;

/**
 * AdManager start-up options.
 */
public class AdInitConfig {

    public AdInitConfig setAdUnitId(String adUnitId) {
        return this;
    }

    public AdInitConfig setTestMode(boolean testMode) {
        return this;
    }
}
