package app.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.zenlelor.library.entity.EdgeEntity;

import app.edge.EdgeManager;
import app.equalizer.ClickDebounce;
import app.res.R;
import base.BaseDialogFragment;

/**
 * Renames an edge; OK stores a non-empty name through EdgeManager.
 */
public class EdgeNameDialog extends BaseDialogFragment implements View.OnClickListener {
    private EdgeEntity edge;
    private EditText nameInput;

    public static EdgeNameDialog newInstance(EdgeEntity edge) {
        Bundle arguments = new Bundle();
        arguments.putSerializable("edge", edge);
        EdgeNameDialog dialog = new EdgeNameDialog();
        dialog.setArguments(arguments);
        return dialog;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        edge = (EdgeEntity) getArguments().getSerializable("edge");
        View view = inflater.inflate(R.layout.dialog_edge_name, container, false);
        nameInput = view.findViewById(R.id.edge_dialog_input);
        nameInput.setText(edge.getName());
        nameInput.setSelection(nameInput.length());
        view.findViewById(R.id.edge_dialog_ok).setOnClickListener(this);
        view.findViewById(R.id.edge_dialog_cancel).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (ClickDebounce.isRapidClick()) {
            return;
        }
        String name = nameInput.getText().toString().trim();
        if (v.getId() == R.id.edge_dialog_ok && !TextUtils.isEmpty(name)) {
            edge.setName(name);
            EdgeManager.getInstance().saveEdge(edge);
        }
        dismiss();
    }
}
