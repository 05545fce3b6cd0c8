/*
 * Both bars show a value as a fraction of their max: on creation and on each VolumeEvent they are
 * filled from EqualizerDataHelper's volume and loudness, and a user's move writes the fraction
 * back tagged with SOURCE. Each icon is selected while its bar is above zero. The static showing
 * flag is true from onStart to onStop, and BaseActivity registers this screen on the event bus
 * because it has a @Subscribe method.
 */
package com.zenlelor.library.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.greenrobot.eventbus.Subscribe;

import app.equalizer2.EqualizerDataHelper;
import app.event.VolumeEvent;
import app.res.R;

import com.zenlelor.library.activity.base.BaseActivity;

/**
 * Small floating dialog with the volume and the volume boost. While it shows, the equalizer pages
 * behind it keep following volume changes (isShowing).
 */
public class ActivityVolumeDialog extends BaseActivity implements SeekBar.OnSeekBarChangeListener {
    /**
     * Event source of changes made here; no other control uses it, so every page updates.
     */
    private static final int SOURCE = 5;
    private static boolean showing;
    private SeekBar volumeBar;
    private SeekBar boostBar;
    private ImageView volumeIcon;
    private ImageView boostIcon;

    public static boolean isShowing() {
        return showing;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.screen_volume_dialog;
    }

    @Override
    protected void onViewCreated(View rootView, Bundle savedInstanceState) {
        volumeBar = rootView.findViewById(R.id.volume_dialog_volume);
        boostBar = rootView.findViewById(R.id.volume_dialog_boost);
        volumeIcon = rootView.findViewById(R.id.volume_dialog_volume_icon);
        boostIcon = rootView.findViewById(R.id.volume_dialog_boost_icon);
        // Filled before the listeners are attached, so these first setProgress calls never reach
        // onProgressChanged.
        showValues();
        volumeBar.setOnSeekBarChangeListener(this);
        boostBar.setOnSeekBarChangeListener(this);
    }

    private void showValues() {
        // Rounded to the nearest step: a volume of 0.333 on a bar with max 100 gives progress 33.
        volumeBar.setProgress(Math.round(EqualizerDataHelper.getInstance().getAudioVolume() * volumeBar.getMax()));
        boostBar.setProgress(Math.round(EqualizerDataHelper.getInstance().getLoudnessValue() * boostBar.getMax()));
        volumeIcon.setSelected(volumeBar.getProgress() > 0);
        boostIcon.setSelected(boostBar.getProgress() > 0);
    }

    @Subscribe
    public void onVolumeChanged(VolumeEvent event) {
        // Also runs for changes made from this dialog; the setProgress calls then arrive with
        // fromUser false and are ignored, so no write-back loop forms.
        showValues();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress set by showValues comes here with fromUser false and must not be written back
        // to the helper.
        if (!fromUser) {
            return;
        }
        // For example, progress 30 on a bar with max 100 gives 0.3.
        float value = (float) progress / seekBar.getMax();
        if (seekBar == volumeBar) {
            EqualizerDataHelper.getInstance().setAudioVolumeProgress(value, SOURCE);
            volumeIcon.setSelected(progress > 0);
        } else {
            EqualizerDataHelper.getInstance().setLoudnessEnhancer(value, true, SOURCE);
            boostIcon.setSelected(progress > 0);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Nothing to do: each move is applied in onProgressChanged.
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Nothing to do: each move is applied in onProgressChanged.
    }

    @Override
    protected void onStart() {
        super.onStart();
        showing = true;
    }

    @Override
    protected void onStop() {
        // Cleared before super.onStop, while the screen is still the one stopping.
        showing = false;
        super.onStop();
    }
}
