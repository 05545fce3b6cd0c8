package syrenex;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.audiofx.AudioEffect;

import app.equalizer2.EqualizerDataHelper;
import app.res.R;
import utils.ToastHelper;

/**
 * The drawer's "equalizer settings" row: hands the sound over to the device's own equalizer
 * settings for the global output. Once they open, the app's effects are set to the given state,
 * so that the two equalizers do not both act on the sound; without such settings a toast says so
 * and nothing changes. EqualizerActivity ignores the result (request 103).
 */
public class SyreNexSettings {

    public static void openSystemEqualizer(Activity activity, boolean enabled) {
        Intent intent = new Intent(AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL);
        intent.putExtra(AudioEffect.EXTRA_PACKAGE_NAME, activity.getPackageName());
        intent.putExtra(AudioEffect.EXTRA_AUDIO_SESSION, 0);
        intent.putExtra(AudioEffect.EXTRA_CONTENT_TYPE, AudioEffect.CONTENT_TYPE_MUSIC);
        try {
            activity.startActivityForResult(intent, 103);
            EqualizerDataHelper.getInstance().setAudioEffectEnabled(enabled, true);
        } catch (ActivityNotFoundException e) {
            ToastHelper.show(activity, R.string.dlg_system_equalizer_missing);
        }
    }
}
