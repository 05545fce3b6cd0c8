/*
 * Keeps the equalizer effects in an in-memory list and a single mutable current effect. Each list
 * change is mirrored to EqualizerPrefs as a JSON array. loadEffects must run first, because the
 * other methods read effects.get(0) as the custom curve. A selection or edit goes to ModeHelper
 * for the sound, to EqualizerPrefs for persistence, and out as EventBus events through post. Every
 * method that changes the list or the current effect is synchronized on the store, so the two
 * change together.
 */
package app.equalizer2;

import android.content.Context;

import com.prisario.equalizer.entity.Effect;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.res.R;
import app.util.BackgroundExecutor;
import common.App;
import effect.ModeHelper;
import event.EffectChangedEvent;
import event.EffectListChangedEvent;
import model.BandPreset;

/**
 * The equalizer effects: the custom curve first (id 0), then the device presets and the presets the
 * user saved, kept as JSON in EqualizerPrefs. The current effect is a copy that the band sliders
 * edit; its bands go to the sound through ModeHelper. Events are posted on the main thread.
 */
class EffectStore {
    /**
     * Used only to resolve display names and the localized label of the custom curve.
     */
    private final Context context = App.getInstance().getApplication();
    private final List<Effect> effects = new ArrayList<>();
    /**
     * Never replaced, only overwritten through copyFrom, so whoever holds the reference from
     * getCurrentEffect sees each later selection and edit.
     */
    private final Effect current = new Effect();

    /**
     * A new list, so callers and posted events are unaffected by later adds and removes; the
     * Effect objects inside are the same instances.
     */
    synchronized List<Effect> getEffectList() {
        return new ArrayList<>(effects);
    }

    /**
     * The list comes without the custom curve, which stays first.
     */
    synchronized void setEffectList(List<Effect> list) {
        // Needs loadEffects to have filled the list; on an empty list get(0) throws
        // IndexOutOfBoundsException.
        Effect custom = effects.get(0);
        effects.clear();
        effects.add(custom);
        effects.addAll(list);
        save();
    }

    Effect getCurrentEffect() {
        return current;
    }

    /**
     * A stored preset with the same band levels, or null.
     */
    synchronized Effect findEffect(Effect effect) {
        for (Effect stored : effects) {
            // The custom curve is skipped, so matching only its levels never counts as a stored
            // preset. Arrays.equals compares element by element, and arrays of different lengths
            // never match.
            if (!stored.isCustom() && Arrays.equals(stored.getBands(), effect.getBands())) {
                return stored;
            }
        }
        return null;
    }

    synchronized boolean hasEffectNamed(String name) {
        for (Effect stored : effects) {
            // Compares with the display name resolved through the context; a null name throws
            // NullPointerException here.
            if (name.equals(stored.getName(context))) {
                return true;
            }
        }
        return false;
    }

    void selectPrevious() {
        select(-1);
    }

    void selectNext() {
        select(1);
    }

    /**
     * Steps through the presets, leaving out the custom curve and wrapping at both ends.
     */
    private synchronized void select(int step) {
        // Number of presets; the custom curve at index 0 is not counted.
        int count = effects.size() - 1;
        if (count <= 0) {
            return;
        }
        int index = effects.indexOf(current);
        // Example with presets at indexes 1..3 (count 3): from 3 with step +1, (3-1+1+3)%3+1 = 1,
        // so it wraps to the first; from 1 with step -1, (1-1-1+3)%3+1 = 3, so it wraps to the
        // last. Adding count keeps the dividend non-negative. When current is the custom curve or
        // is not found (index 0 or -1), +1 goes to the first preset and -1 to the last.
        int next = index <= 0 ? (step > 0 ? 1 : count) : (index - 1 + step + count) % count + 1;
        applyEffect(effects.get(next), 0);
    }

    /**
     * Reads the stored effects, or builds them from the device presets when there are none for
     * this band layout, then restores the current effect and plays it.
     */
    synchronized void loadEffects() {
        int bandCount = ModeHelper.getBands().length;
        effects.clear();
        try {
            String json = EqualizerPrefs.getEffectList();
            if (json != null) {
                JSONArray array = new JSONArray(json);
                for (int i = 0; i < array.length(); i++) {
                    effects.add(fromJson(array.getJSONObject(i)));
                }
            }
        } catch (JSONException e) {
            // A malformed stored list is dropped entirely, so the rebuild below runs.
            effects.clear();
        }
        // The list is rebuilt when nothing was stored or when the stored custom curve has a
        // different band count from the device.
        if (effects.isEmpty() || effects.get(0).getBands().length != bandCount) {
            effects.clear();
            // Custom curve: id 0, no name, type 1, all levels 0.
            effects.add(new Effect(0, null, 1, new int[bandCount]));
            for (Effect preset : ModeHelper.getPresets()) {
                Effect effect = new Effect();
                // New Effect objects are stored, not ModeHelper's own preset instances.
                effect.copyFrom(preset);
                effects.add(effect);
            }
            save();
        }
        // Set on every load from resources, so the label follows the current language.
        effects.get(0).setName(context.getString(R.string.custom));
        // Falls back to DeviceHelper's default (flat preset, else first preset, else 0) when no id
        // was saved.
        int id = EqualizerPrefs.getSavedEffect(DeviceHelper.getDefaultEffectId(context));
        // Saved type 1 means the current effect was turned custom in place, so the custom curve is
        // restored whatever the id. A removed or unknown id gives null, and the custom curve is
        // used.
        Effect saved = EqualizerPrefs.getSavedEffectType() == 1 ? effects.get(0) : find(id);
        current.copyFrom(saved != null ? saved : effects.get(0));
        ModeHelper.setBandLevels(current.getBands());
        post(new EffectListChangedEvent(getEffectList()));
        post(EffectChangedEvent.create(current, true, true, false, 0));
    }

    synchronized void applyEffect(Effect effect, int source) {
        // A copy, so later slider edits on current leave the stored preset untouched.
        current.copyFrom(effect);
        // Also clears the saved type, so the next loadEffects looks the effect up by this id.
        EqualizerPrefs.setSavedEffect(current.getId());
        ModeHelper.setBandLevels(current.getBands());
        post(EffectChangedEvent.create(current, true, true, false, source));
        EqualizerDataHelper.getInstance().updateNotification();
        EqualizerDataHelper.getInstance().updateEffectWidget(BandPreset.getInstance().withFlags(32));
    }

    /**
     * An edited curve that matches no stored preset is kept as the custom curve.
     */
    synchronized void setBand(int band, int level) {
        current.setBand(band, level);
        ModeHelper.setBandLevel(band, level);
        // When current is the custom curve, or its new levels match no stored preset, the curve is
        // copied into the custom slot and persisted; a match leaves the list unchanged.
        if (current.isCustom() || findEffect(current) == null) {
            keepAsCustom();
            save();
        }
    }

    synchronized void addEffect(Effect effect) {
        // The new id is one past the highest stored id. Example: ids 0, 1, 2, 5 give 6. Removing
        // the highest id lets the next add reuse it.
        int id = 0;
        for (Effect stored : effects) {
            id = Math.max(id, stored.getId());
        }
        effect.setId(id + 1);
        // The caller's object itself is stored, with its id overwritten above.
        effects.add(effect);
        save();
        post(new EffectListChangedEvent(getEffectList()));
        applyEffect(effect, 0);
    }

    synchronized void renameEffect(Effect effect) {
        Effect stored = find(effect.getId());
        if (stored != null) {
            stored.setName(effect.getName());
            save();
            post(new EffectListChangedEvent(getEffectList()));
        }
        // Depends on Effect.equals to tell whether the renamed effect is the one playing.
        if (current.equals(effect)) {
            current.setName(effect.getName());
            post(EffectChangedEvent.create(current, true, false, false, 0));
        }
    }

    /**
     * Removing the current effect leaves its curve playing as the custom curve.
     */
    synchronized void removeEffect(Effect effect) {
        effects.remove(effect);
        if (current.equals(effect)) {
            // Marks the saved type as 1, so the next loadEffects restores the custom curve instead
            // of looking up the deleted id.
            current.setType(1);
            EqualizerPrefs.setSavedEffectType(1);
            // The levels are unchanged, so ModeHelper is not called and the sound continues as it
            // was.
            keepAsCustom();
            post(EffectChangedEvent.create(current, true, false, false, 0));
        }
        save();
        post(new EffectListChangedEvent(getEffectList()));
    }

    private void keepAsCustom() {
        // Called only from synchronized methods; copies band by band into the existing custom
        // Effect.
        int[] bands = current.getBands();
        for (int i = 0; i < bands.length; i++) {
            effects.get(0).setBand(i, bands[i]);
        }
    }

    private Effect find(int id) {
        for (Effect stored : effects) {
            if (stored.getId() == id) {
                return stored;
            }
        }
        return null;
    }

    /**
     * Rewrites the whole list each time. A null name is left out of the object, and fromJson reads
     * it back as null.
     */
    private void save() {
        JSONArray array = new JSONArray();
        try {
            for (Effect effect : effects) {
                JSONArray bands = new JSONArray();
                for (int level : effect.getBands()) {
                    bands.put(level);
                }
                array.put(new JSONObject()
                        .put("id", effect.getId())
                        .put("name", effect.getName())
                        .put("type", effect.getType())
                        .put("bands", bands));
            }
        } catch (JSONException e) {
            // put declares JSONException; it is rethrown unchecked instead of saving a partial
            // list.
            throw new IllegalStateException(e);
        }
        EqualizerPrefs.setEffectList(array.toString());
    }

    private static Effect fromJson(JSONObject object) throws JSONException {
        JSONArray array = object.getJSONArray("bands");
        int[] bands = new int[array.length()];
        for (int i = 0; i < bands.length; i++) {
            bands[i] = array.getInt(i);
        }
        // id, type and bands are required: a missing one throws JSONException, which loadEffects
        // catches. name is optional.
        return new Effect(object.getInt("id"), object.optString("name", null), object.getInt("type"), bands);
    }

    private static void post(final Object event) {
        // Subscribers always receive the event on the main thread, whichever thread called the
        // store.
        BackgroundExecutor.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(event);
            }
        });
    }
}
