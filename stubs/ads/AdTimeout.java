// Plain stand-in for the outside ads SDK: the ad load timeout. No ad is loaded here, so the value
// is ignored.
package ads;

/**
 * Ad timeout given to the app's onTimeout callback.
 */
public class AdTimeout {

    public void setTimeout(long timeoutMillis) {
    }
}
