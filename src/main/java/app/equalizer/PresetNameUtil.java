package app.equalizer;

import android.os.Looper;

import app.res.ResIds;
import common.App;
import utils.ObjectUtils;

import com.zenlelor.library.entity.EdgeEntity;

import java.util.List;

public abstract class PresetNameUtil {
    public static String getDefaultPresetName() {
        return App.getInstance().getContext().getResources().getString(ResIds.default_preset_name);
    }

    /**
     * Returns the default name plus one more than the highest numeric suffix: "<base> 1" and
     * "<base> 3" give "<base> 4". A null or empty list gives "<base> 1".
     */
    public static String nextPresetName(List<EdgeEntity> presets) {
        String base = getDefaultPresetName();
        int maxIndex = 0;
        if (presets != null) {
            for (EdgeEntity preset : presets) {
                String[] parts = preset.getName().split(" ");
                if (parts.length > 1 && base.equals(parts[0])) {
                    // Non-numeric suffixes parse as -1 and are ignored.
                    int idx = ObjectUtils.parseIntOr(parts[1], -1);
                    if (idx > maxIndex) {
                        maxIndex = idx;
                    }
                }
            }
        }

        return base + " " + (maxIndex + 1);
    }

    public static boolean isOnMainThread() {
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }
}
