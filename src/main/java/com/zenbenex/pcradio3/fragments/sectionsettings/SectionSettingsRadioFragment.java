/*
 * Edits radio playback settings: a channel reconnection switch and two buffer sizes in
 * milliseconds, one for audio and one for decoding. When the view is built, current values are
 * read from ChannelHandler and RadioPlayerHandler and each size is shown as text such as "2000
 * ms". Tapping a buffer row opens a dialog holding a SettingsBufferView whose seek bar maps to
 * 0–5000 ms. Its OK button hands that view to a confirm listener. setAudioBuffer and
 * setDecodeBuffer update the row text and persist the size through RadioPlayerHandler.
 */
package com.zenbenex.pcradio3.fragments.sectionsettings;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.zenbenex.pcradio3.R;
import com.zenbenex.pcradio3.views.ChoseView;
import com.zenbenex.pcradio3.views.SettingsBufferView;
import com.zenbenex.radio.service.handlers.ChannelHandler;
import com.zenbenex.radiostreaming.handlers.RadioPlayerHandler;

import org.jraf.android.backport.switchwidget.Switch;

import unnamed.ReconnectionSwitchListener;
import unnamed.AudioBufferClickListener;
import unnamed.DecodeBufferClickListener;
import unnamed.DecodeBufferConfirmListener;
import unnamed.AudioBufferConfirmListener;
import unnamed.BufferSeekBarListener;

public class SectionSettingsRadioFragment extends Fragment {
    private ChoseView audioBufferView;
    private ChoseView decodeBufferView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_section_settings_radio, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.audioBufferView = (ChoseView) view.findViewById(R.id.buffer);
        this.decodeBufferView = (ChoseView) view.findViewById(R.id.buffer_decode);
        Switch chReconnection = (Switch) view.findViewById(R.id.channel_reconnection_switch);
        // The switch is set before its listener is attached, so loading the saved state does not
        // fire ReconnectionSwitchListener.
        chReconnection.setChecked(ChannelHandler.isReconnectionEnabled(getActivity()));
        chReconnection.setOnCheckedChangeListener(new ReconnectionSwitchListener(this));
        this.audioBufferView.setOnClickListener(new AudioBufferClickListener(this));
        this.decodeBufferView.setOnClickListener(new DecodeBufferClickListener(this));

        int bufferSize = RadioPlayerHandler.getAudioBufferSizeMs(getActivity());
        audioBufferView.setChoseText(formatBufferSize(bufferSize));
        int decodeBufferSize = RadioPlayerHandler.getDecodeBufferSizeMs(getActivity());
        decodeBufferView.setChoseText(formatBufferSize(decodeBufferSize));
    }

    public void onDecodeBufferClick() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setTitle(getResources().getString(R.string.form_buffer_title));
        // The dialog starts at the saved decode buffer size, scaled against an upper bound of 5000
        // ms.
        SettingsBufferView bufferView = createBufferSettingsView(RadioPlayerHandler.getDecodeBufferSizeMs(getActivity()), 5000);
        dialog.setView(bufferView);
        // A null listener makes Cancel only dismiss the dialog, leaving the saved size unchanged.
        dialog.setNegativeButton(getResources().getString(R.string.button_cancel), null);
        dialog.setPositiveButton(getResources().getString(R.string.button_ok), new DecodeBufferConfirmListener(this, bufferView));
        dialog.show();
    }

    /**
     * The size is shown and saved as given; no range check is made here.
     */
    public void setDecodeBuffer(int size) {
        decodeBufferView.setChoseText(formatBufferSize(size));
        RadioPlayerHandler.saveDecodeBufferSizeMs(getActivity(), size);
    }

    public void onAudioBufferClick() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setTitle(getResources().getString(R.string.form_buffer_title));
        // Same dialog as onDecodeBufferClick, started from the saved audio buffer size with the
        // same 5000 ms bound.
        SettingsBufferView bufferView = createBufferSettingsView(RadioPlayerHandler.getAudioBufferSizeMs(getActivity()), 5000);
        dialog.setView(bufferView);
        dialog.setNegativeButton(getResources().getString(R.string.button_cancel), null);
        dialog.setPositiveButton(getResources().getString(R.string.button_ok), new AudioBufferConfirmListener(this, bufferView));
        dialog.show();
    }

    /**
     * Like setDecodeBuffer, but for the audio buffer row and setting.
     */
    public void setAudioBuffer(int size) {
        audioBufferView.setChoseText(formatBufferSize(size));
        RadioPlayerHandler.saveAudioBufferSizeMs(getActivity(), size);
    }

    private String formatBufferSize(int size) {
        // For example, 1500 becomes "1500 " followed by the R.string.ms text.
        return size + " " + getResources().getString(R.string.ms);
    }

    private SettingsBufferView createBufferSettingsView(int initialSize, int maxSize) {
        SettingsBufferView bufferView = new SettingsBufferView(getActivity());
        // With a max of 100, an initial size of 1500 and a maxSize of 5000, progress is
        // (int)(100*1500*1.0/5000) = 30. The 1.0 makes the division floating-point. Sizes above
        // maxSize are clamped by the seek bar to its max.
        SeekBar seekBar = bufferView.getSeekBar();
        // The listener is attached before setProgress, so it also receives that programmatic
        // change (with fromUser false) when the new progress differs from the current one.
        seekBar.setOnSeekBarChangeListener(new BufferSeekBarListener(this, maxSize, bufferView));
        // scale the size in ms to the seek bar's range
        seekBar.setProgress((int) (seekBar.getMax() * initialSize * 1.0 / maxSize));
        return bufferView;
    }
}
