// Plain stand-in for the outside ads/consent SDK: the ad consent dialog. It shows nothing and
// runs the caller's callback at once with consent not granted and the dialog not shown.
package adtools;

import android.app.Activity;

import ads.AdRequest;

/**
 * Ad consent dialog.
 */
public class PrivacyDialog {

    /**
     * Told whether consent was granted and whether the dialog was shown.
     */
    public interface OnConsentResultListener {
        void onConsentResult(boolean granted, boolean shown);
    }

    private PrivacyDialog() {
    }

    public static void show(Activity activity, AdRequest request, boolean force, boolean cancelable,
                            OnConsentResultListener listener) {
        listener.onConsentResult(false, false);
    }
}
