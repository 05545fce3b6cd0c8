/*
 * Shows the edge's current name with the cursor at its end; OK stores the trimmed text as the new
 * name.
 */
package app.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.zenlelor.library.entity.EdgeEntity;

import app.res.R;

/**
 * Renames an edge; OK stores a non-empty name.
 */
public class EdgeNameDialog extends EdgeDialog {
    private EditText nameInput;

    public static EdgeNameDialog newInstance(EdgeEntity edge) {
        return withEdge(new EdgeNameDialog(), edge);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflate(inflater, container, R.layout.dialog_edge_name);
        nameInput = view.findViewById(R.id.edge_dialog_input);
        nameInput.setText(edge.getName());
        nameInput.setSelection(nameInput.length());
        return view;
    }

    @Override
    protected boolean apply() {
        // Surrounding spaces are dropped, so "  Blue " becomes "Blue". A name that is empty after
        // trimming returns false, so the edge is not stored, though the dialog still closes.
        String name = nameInput.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        edge.setName(name);
        return true;
    }
}
