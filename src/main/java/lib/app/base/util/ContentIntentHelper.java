package lib.app.base.util;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.zenlelor.library.activity.EqualizerActivity;

import app.common.PendingIntentFlags;
import app.equalizer2.RequestCodes;

/**
 * The notification's content intent: it brings up the main screen.
 */
public class ContentIntentHelper {

    public static PendingIntent getContentIntent(Context context) {
        return getContentIntent(context, false);
    }

    /**
     * maxVolume also opens the max-volume dialog, as the floating panel's max button does.
     */
    public static PendingIntent getContentIntent(Context context, boolean maxVolume) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClass(context, EqualizerActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("KEY_INTENT_TO_MAX_VOLUME_BOOSTER", maxVolume);
        return PendingIntent.getActivity(context, RequestCodes.next(), intent, PendingIntentFlags.defaultFlags());
    }
}
