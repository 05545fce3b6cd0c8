package adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenlelor.library.view.seekbar.SeekBarBase;

import java.util.List;

import app.equalizer2.EqualizerDataHelper;
import app.res.R;
import app.theme.ThemeManager;
import effect.ModeHelper;
import tips.EnableTips;

/**
 * The equalizer's band sliders, one per band center frequency given to setData: the level in dB
 * above the slider, the frequency below. A slider stands at the current effect's level for its
 * band within the device's level range, and is disabled while the effects are off, when a touch
 * on it goes to the host's enable tips.
 */
public class EffectAdapter extends RecyclerView.Adapter<EffectAdapter.BandHolder> {
    private final LayoutInflater inflater;
    private final EnableTips tips;
    private SeekBarBase.OnSeekBarChangeListener listener;
    private int[] bands = new int[0];

    public EffectAdapter(Activity activity, LayoutInflater inflater, EnableTips tips) {
        this.inflater = inflater;
        this.tips = tips;
    }

    public void setListener(SeekBarBase.OnSeekBarChangeListener listener) {
        this.listener = listener;
    }

    /**
     * The band center frequencies in Hz, as ModeHelper.getBands() gives them.
     */
    public void setData(int[] bands) {
        this.bands = bands;
        notifyDataSetChanged();
    }

    /**
     * Moves the sliders on screen to the current effect's levels.
     */
    public void updateBands(RecyclerView recyclerView) {
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            BandHolder holder = (BandHolder) recyclerView.getChildViewHolder(recyclerView.getChildAt(i));
            int position = holder.getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                int progress = getProgress(position);
                holder.seekBar.setProgressAnimation(progress);
                holder.levelView.setText(holder.seekBar.formatProgress(progress));
            }
        }
    }

    /**
     * The band's level as a slider position 0..1000 over the device's level range; a band the
     * effect has no level for yet stands flat.
     */
    private static int getProgress(int band) {
        int[] levels = EqualizerDataHelper.getInstance().getCurrentEffect().getBands();
        int level = band < levels.length ? levels[band] : 0;
        int min = ModeHelper.toBandValue(0f);
        int max = ModeHelper.toBandValue(1f);
        return (level - min) * 1000 / (max - min);
    }

    private static String formatFrequency(int hz) {
        if (hz < 1000) {
            return hz + "Hz";
        }
        float khz = Math.round(hz / 100f) / 10f;
        return (khz == (int) khz ? String.valueOf((int) khz) : String.valueOf(khz)) + "kHz";
    }

    @Override
    public int getItemCount() {
        return bands.length;
    }

    @Override
    public BandHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BandHolder(inflater.inflate(R.layout.item_effect_band, parent, false));
    }

    @Override
    public void onBindViewHolder(BandHolder holder, int position, List<Object> payloads) {
        if (payloads.contains("updateNumber")) {
            holder.levelView.setText(holder.seekBar.getNumberText());
        } else {
            super.onBindViewHolder(holder, position, payloads);
        }
    }

    @Override
    public void onBindViewHolder(BandHolder holder, int position) {
        boolean enabled = EqualizerDataHelper.getInstance().isAudioEffectOn();
        ThemeManager.getInstance().applyTheme(holder.itemView);
        holder.seekBar.setColorTheme(ThemeManager.getInstance().getColorTheme());
        holder.seekBar.setMarkIndex(position);
        holder.seekBar.setOnSeekBarChangeListener(listener);
        holder.seekBar.setProgressWithoutAnimation(getProgress(position));
        holder.seekBar.setEnabled(enabled);
        holder.levelView.setText(holder.seekBar.getNumberText());
        holder.levelView.setEnabled(enabled);
        holder.frequencyView.setText(formatFrequency(bands[position]));
        holder.frequencyView.setEnabled(enabled);
    }

    class BandHolder extends RecyclerView.ViewHolder {
        final SeekBarBase seekBar;
        final TextView levelView;
        final TextView frequencyView;

        BandHolder(View itemView) {
            super(itemView);
            seekBar = itemView.findViewById(R.id.bandSeekBar);
            levelView = itemView.findViewById(R.id.bandLevel);
            frequencyView = itemView.findViewById(R.id.bandFrequency);
            seekBar.setShowEnableTips(tips);
            seekBar.setIsShowEnableTips(true);
        }
    }
}
