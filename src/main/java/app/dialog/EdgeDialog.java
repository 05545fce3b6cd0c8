package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenlelor.library.entity.EdgeEntity;

import app.edge.EdgeManager;
import app.equalizer.ClickDebounce;
import app.res.R;
import base.BaseDialogFragment;

/**
 * A dialog that changes one edge: OK stores what apply() set on it through EdgeManager, and both
 * buttons close it.
 */
abstract class EdgeDialog extends BaseDialogFragment implements View.OnClickListener {
    protected EdgeEntity edge;

    static <T extends EdgeDialog> T withEdge(T dialog, EdgeEntity edge) {
        Bundle arguments = new Bundle();
        arguments.putSerializable("edge", edge);
        dialog.setArguments(arguments);
        return dialog;
    }

    /**
     * Inflates the layout, which includes edge_dialog_buttons, and reads the edge.
     */
    protected View inflate(LayoutInflater inflater, ViewGroup container, int layout) {
        edge = (EdgeEntity) getArguments().getSerializable("edge");
        View view = inflater.inflate(layout, container, false);
        view.findViewById(R.id.edge_dialog_ok).setOnClickListener(this);
        view.findViewById(R.id.edge_dialog_cancel).setOnClickListener(this);
        return view;
    }

    /**
     * Sets what was entered on the edge; false leaves the edge unstored.
     */
    protected abstract boolean apply();

    @Override
    public void onClick(View v) {
        if (ClickDebounce.isRapidClick()) {
            return;
        }
        if (v.getId() == R.id.edge_dialog_ok && apply()) {
            EdgeManager.getInstance().saveEdge(edge);
        }
        dismiss();
    }
}
