// Plain stand-in for the outside ads SDK: the remove-ads state. Nothing is purchased here, so ads
// are never removed; interstitials are never shown, so the allowed flag is ignored.
package ads;

/**
 * Static ad state.
 */
public class AdControl {

    private AdControl() {
    }

    public static boolean isAdsRemoved() {
        return false;
    }

    public static void setInterstitialAllowed(boolean allowed) {
    }
}
