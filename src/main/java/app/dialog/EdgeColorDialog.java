/*
 * Three bars start at the edge's red, green and blue channels, and each change repaints the
 * preview with the colour they form. OK writes that colour on the edge, which EdgeDialog then
 * stores. The title shows the add string in mode 0 and the edge's name otherwise.
 */
package app.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zenlelor.library.entity.EdgeEntity;

import app.res.R;

/**
 * Picks the colour of an edge with red, green and blue bars. Mode 0 adds the edge, mode 1 changes
 * it.
 */
public class EdgeColorDialog extends EdgeDialog implements SeekBar.OnSeekBarChangeListener {
    private View previewView;
    private SeekBar redBar;
    private SeekBar greenBar;
    private SeekBar blueBar;

    public static EdgeColorDialog newInstance(EdgeEntity edge, int mode) {
        EdgeColorDialog dialog = withEdge(new EdgeColorDialog(), edge);
        // Goes into the same bundle withEdge created, next to the edge.
        dialog.getArguments().putInt("mode", mode);
        return dialog;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflate(inflater, container, R.layout.dialog_edge_color);
        ((TextView) view.findViewById(R.id.edge_dialog_title)).setText(
                getArguments().getInt("mode") == 0 ? getString(R.string.edge_add) : edge.getName());
        previewView = view.findViewById(R.id.edge_dialog_preview);
        redBar = view.findViewById(R.id.edge_dialog_red);
        greenBar = view.findViewById(R.id.edge_dialog_green);
        blueBar = view.findViewById(R.id.edge_dialog_blue);
        redBar.setProgress(Color.red(edge.getColor()));
        greenBar.setProgress(Color.green(edge.getColor()));
        blueBar.setProgress(Color.blue(edge.getColor()));
        // Listeners are attached after the bars are set, so the preview is painted once explicitly
        // below rather than by three callbacks.
        redBar.setOnSeekBarChangeListener(this);
        greenBar.setOnSeekBarChangeListener(this);
        blueBar.setOnSeekBarChangeListener(this);
        previewView.setBackgroundColor(getColor());
        return view;
    }

    private int getColor() {
        // Color.rgb makes the colour fully opaque, so any alpha the edge had is dropped; for
        // example, bars 255, 0 and 128 give 0xFFFF0080.
        return Color.rgb(redBar.getProgress(), greenBar.getProgress(), blueBar.getProgress());
    }

    @Override
    protected boolean apply() {
        edge.setColor(getColor());
        // Always true, so OK always stores the colour.
        return true;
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
