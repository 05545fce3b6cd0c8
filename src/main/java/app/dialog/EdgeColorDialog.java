package app.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zenlelor.library.entity.EdgeEntity;

import app.edge.EdgeManager;
import app.equalizer.ClickDebounce;
import app.res.R;
import base.BaseDialogFragment;

/**
 * Picks the colour of an edge with red, green and blue bars. Mode 0 adds the edge, mode 1 changes
 * it; OK stores it through EdgeManager.
 */
public class EdgeColorDialog extends BaseDialogFragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private EdgeEntity edge;
    private View previewView;
    private SeekBar redBar;
    private SeekBar greenBar;
    private SeekBar blueBar;

    public static EdgeColorDialog newInstance(EdgeEntity edge, int mode) {
        Bundle arguments = new Bundle();
        arguments.putSerializable("edge", edge);
        arguments.putInt("mode", mode);
        EdgeColorDialog dialog = new EdgeColorDialog();
        dialog.setArguments(arguments);
        return dialog;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        edge = (EdgeEntity) getArguments().getSerializable("edge");
        View view = inflater.inflate(R.layout.dialog_edge_color, container, false);
        ((TextView) view.findViewById(R.id.edge_dialog_title)).setText(
                getArguments().getInt("mode") == 0 ? getString(R.string.edge_add) : edge.getName());
        previewView = view.findViewById(R.id.edge_dialog_preview);
        redBar = view.findViewById(R.id.edge_dialog_red);
        greenBar = view.findViewById(R.id.edge_dialog_green);
        blueBar = view.findViewById(R.id.edge_dialog_blue);
        redBar.setProgress(Color.red(edge.getColor()));
        greenBar.setProgress(Color.green(edge.getColor()));
        blueBar.setProgress(Color.blue(edge.getColor()));
        redBar.setOnSeekBarChangeListener(this);
        greenBar.setOnSeekBarChangeListener(this);
        blueBar.setOnSeekBarChangeListener(this);
        previewView.setBackgroundColor(getColor());
        view.findViewById(R.id.edge_dialog_ok).setOnClickListener(this);
        view.findViewById(R.id.edge_dialog_cancel).setOnClickListener(this);
        return view;
    }

    private int getColor() {
        return Color.rgb(redBar.getProgress(), greenBar.getProgress(), blueBar.getProgress());
    }

    @Override
    public void onClick(View v) {
        if (ClickDebounce.isRapidClick()) {
            return;
        }
        if (v.getId() == R.id.edge_dialog_ok) {
            edge.setColor(getColor());
            EdgeManager.getInstance().saveEdge(edge);
        }
        dismiss();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        previewView.setBackgroundColor(getColor());
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
