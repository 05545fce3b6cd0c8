// Plain stand-in for the outside analytics SDK (Firebase Analytics, which needs Play services
// and a google-services set-up this build has not). It records nothing.
package com.google.firebase.analytics;

import android.content.Context;

/**
 * Analytics instance that records nothing.
 */
public final class FirebaseAnalytics {
    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    private FirebaseAnalytics() {
    }

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }
}
