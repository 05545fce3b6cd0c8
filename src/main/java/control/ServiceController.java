package control;

import android.content.Context;

import com.prisario.equalizer.entity.Effect;

import app.equalizer2.DeviceHelper;
import app.equalizer2.EqualizerDataHelper;

/**
 * Puts the sound effects back to their defaults: no bass boost, no virtualizer and the device's
 * default equalizer preset.
 */
public class ServiceController {

    public static void reset(Context context) {
        EqualizerDataHelper helper = EqualizerDataHelper.getInstance();
        helper.setBassBoost(0f, true);
        helper.setVirtualizerValue(0f, true);
        int defaultId = DeviceHelper.getDefaultEffectId(context);
        for (Effect effect : helper.getEffectList()) {
            if (effect.getId() == defaultId) {
                helper.setEqualizer(effect);
                return;
            }
        }
    }
}
