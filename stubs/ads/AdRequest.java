// Plain stand-in for the outside ads SDK: request options of an ad. Nothing is requested here,
// so the options are ignored.
package ads;

/**
 * Ad request options.
 */
public class AdRequest {

    public AdRequest setLightStyle(boolean lightStyle) {
        return this;
    }
}
