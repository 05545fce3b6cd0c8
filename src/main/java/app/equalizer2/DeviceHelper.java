package app.equalizer2;

import android.content.Context;
import android.os.Build;

import com.prisario.equalizer.entity.Effect;

import java.util.List;

import effect.ModeHelper;

/**
 * Facts about the device the effects run on.
 */
public class DeviceHelper {

    /**
     * The device preset with a flat curve, else the first device preset, else the custom curve (0).
     */
    public static int getDefaultEffectId(Context context) {
        List<Effect> presets = ModeHelper.getPresets();
        for (Effect preset : presets) {
            boolean flat = true;
            for (int level : preset.getBands()) {
                flat &= level == 0;
            }
            if (flat) {
                return preset.getId();
            }
        }
        return presets.isEmpty() ? 0 : presets.get(0).getId();
    }

    public static boolean isDevice(String model) {
        return model.equalsIgnoreCase(Build.MODEL);
    }
}
