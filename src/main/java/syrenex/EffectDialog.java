/*
 * Builds a bottom sheet with one name field, either for an existing preset or for a new one, and
 * the arguments bundle decides which. createContentView reads the "effect" argument, wires the
 * buttons to addEffect, renameEffect or removeEqualizer, and fills nameEdit. Both save paths later
 * read nameEdit through getEnteredName and check it with isFreeName. Every preset change goes to
 * the EqualizerDataHelper singleton.
 */
package syrenex;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.prisario.equalizer.entity.Effect;

import app.equalizer2.EqualizerDataHelper;
import app.res.R;
import utils.ToastHelper;

/**
 * Names a preset. Made with a preset, it renames or deletes that preset; made with a type, it
 * saves the current bands as a new preset of that type (0: a stored preset).
 */
public class EffectDialog extends BottomDialog {
    /**
     * Set in createContentView and null until then; the button handlers read it only after the
     * sheet is shown.
     */
    private EditText nameEdit;

    public static EffectDialog newInstance(Effect effect) {
        EffectDialog dialog = new EffectDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("effect", effect);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Puts only "type" in the arguments, so createContentView finds no "effect" and shows the add
     * mode.
     */
    public static EffectDialog newInstance(int type) {
        EffectDialog dialog = new EffectDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Null for a dialog made with the type factory, which selects the add branch below.
        Effect effect = getArguments().getParcelable("effect");
        setContentLayout(R.layout.effect_dialog).setPositiveText(getString(R.string.dlg_effect_save));
        if (effect == null) {
            setTitle(getString(R.string.dlg_effect_add_title))
                    .setNegativeText(getString(android.R.string.cancel))
                    .setPositiveButton((dialog, which) -> addEffect());
        } else {
            setTitle(getString(R.string.dlg_effect_edit_title))
                    .setNegativeText(getString(R.string.dlg_effect_delete))
                    .setPositiveButton((dialog, which) -> renameEffect(effect))
                    .setNegativeButton((dialog, which) -> EqualizerDataHelper.getInstance().removeEqualizer(effect));
        }
        // The title, texts and handlers are all set before this call, and the edit field is looked
        // up in the view it returns.
        View view = super.createContentView(inflater, container, savedInstanceState);
        nameEdit = view.findViewById(R.id.dialogEdit);
        // In add mode the field starts with the current preset's name, as text for the user to
        // edit.
        nameEdit.setText((effect != null ? effect : EqualizerDataHelper.getInstance().getCurrentEffect()).getName(context));
        return view;
    }

    private String getEnteredName() {
        // The text is trimmed, so "  Rock " is checked and stored as "Rock", and an all-blank
        // entry becomes empty.
        return nameEdit.getText().toString().trim();
    }

    /**
     * Shows a toast and answers false for an empty name or one another preset has.
     */
    private boolean isFreeName(String name) {
        if (name.isEmpty() || EqualizerDataHelper.getInstance().hasEffectNamed(name)) {
            ToastHelper.show(context, R.string.dlg_effect_name_invalid);
            return false;
        }
        return true;
    }

    private void addEffect() {
        String name = getEnteredName();
        if (isFreeName(name)) {
            Effect effect = new Effect();
            // The new preset takes the current preset's bands, and only its type and name are
            // replaced afterwards.
            effect.copyFrom(EqualizerDataHelper.getInstance().getCurrentEffect());
            effect.setType(getArguments().getInt("type"));
            effect.setName(name);
            EqualizerDataHelper.getInstance().addEqualizer(effect);
        }
    }

    private void renameEffect(Effect effect) {
        String name = getEnteredName();
        // An unchanged name returns here with no toast and never reaches isFreeName, which would
        // otherwise test the preset's own name.
        if (!name.equals(effect.getName(context)) && isFreeName(name)) {
            // Renames the passed Effect object in place before the helper is told.
            effect.setName(name);
            EqualizerDataHelper.getInstance().renameEqualizer(effect);
        }
    }
}
