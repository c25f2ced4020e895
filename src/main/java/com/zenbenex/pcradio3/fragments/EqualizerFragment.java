/*
 * Shows an audio equalizer screen with an enable switch, a reset button and one seek bar per band,
 * all built from EqualizerInfo obtained through AppAudioHelper. onAttach creates the helper,
 * onViewCreated clears the cached info and requests it, and onEqualizerInfo receives the reply.
 * The first non-null reply installs the listeners and builds the bars; later replies only move the
 * existing bars. The switch, reset and bar changes edit the cached EqualizerInfo in place and send
 * the whole object back through the helper. Band levels map linearly to bar positions, with level
 * zero at the middle of each bar.
 */
package com.zenbenex.pcradio3.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.zenbenex.pcradio3.R;
import com.zenbenex.pcradio3.service.helpers.AppAudioHelper;
import com.zenbenex.pcradio3.views.EqualizerItem;
import com.zenbenex.radiostreaming.handlers.EqualizerInfo;
import com.zenbenex.radiostreaming.helper.AudioHelper;

import java.util.ArrayList;
import java.util.List;

import unnamed.EqualizerResetListener;
import unnamed.EqualizerSwitchListener;

public class EqualizerFragment extends Fragment implements
        SeekBar.OnSeekBarChangeListener, AudioHelper.AudioEventsListener {

    private AppAudioHelper audioHelper;
    private org.jraf.android.backport.switchwidget.Switch eqSwitch;

    private LinearLayout bandContainer;

    private View resetButton;

    /**
     * Holds the created bars in band order; updateBands indexes it by band position, so it must
     * stay aligned with the band list that populateBands built.
     */
    private List<EqualizerItem> bandItems = new ArrayList<>();

    /**
     * Cached equalizer state. It is null until a reply arrives, and onEqualizerInfo treats that
     * null as the sign that the next reply is the first one.
     */
    private EqualizerInfo equalizerInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        return inflater.inflate(R.layout.fragment_equalizer, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        eqSwitch = (org.jraf.android.backport.switchwidget.Switch) view.findViewById(R.id.equalizer_switch);
        bandContainer = (LinearLayout) view.findViewById(R.id.band_container);
        resetButton = view.findViewById(R.id.reset_button);

        // Resetting to null makes the reply to this request count as the first one, so the newly
        // inflated views get their listeners and bars.
        equalizerInfo = null;
        // audioHelper already exists here because onAttach runs before onViewCreated.
        audioHelper.requestEqualizerInfo();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        audioHelper = new AppAudioHelper(activity, this);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Unregistering here pairs with creating the helper in onAttach.
        audioHelper.unregister();
    }

    /**
     * Relies on equalizerInfo having been set by onEqualizerInfo; the switch listener that leads
     * here is installed only after that first reply.
     */
    public void setEqEnabled(boolean enabled) {
        equalizerInfo.setEnabled(enabled);

        audioHelper.sendEqualizerInfo(equalizerInfo);
    }

    /**
     * Setting every band to level 0 puts each bar at its middle through levelToProgress. After
     * sending, the fragment requests the info again so the reply moves the bars through
     * updateBands.
     */
    public void onResetClick() {
        List<EqualizerInfo.EqualizerBandInfo> listInfo = equalizerInfo.getBandList();

        for (int indx = 0; indx < listInfo.size(); indx++) {
            EqualizerInfo.EqualizerBandInfo bandInfo = listInfo.get(indx);
            bandInfo.bandLevel = 0;
        }

        audioHelper.sendEqualizerInfo(equalizerInfo);
        audioHelper.requestEqualizerInfo();
    }

    private void populateBands(EqualizerInfo eqInfo) {
        List<EqualizerInfo.EqualizerBandInfo> listInfo = eqInfo.getBandList();

        short[] bandRange = eqInfo.getBandLevelRange();

        // Clearing both the views and the list keeps a rebuild from appending a second set of bars
        // or leaving stale items for updateBands.
        bandContainer.removeAllViews();
        bandItems.clear();

        for (int indx = 0; indx < listInfo.size(); indx++) {
            EqualizerInfo.EqualizerBandInfo bandInfo = listInfo.get(indx);

            EqualizerItem item = new EqualizerItem(getActivity());
            // A width of 0 with weight 1 gives every band an equal share of the container width.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
            bandContainer.addView(item, layoutParams);
            bandItems.add(item);
            item.setTitle(formatFrequency(bandInfo.getCenterFreq()));
            // The tag stores the band index; onProgressChanged reads it back to find which band
            // the bar edits.
            item.setTag(Integer.valueOf(indx));

            int barMax = item.getMaxProgress();
            int progress = levelToProgress(bandInfo.bandLevel, bandRange, barMax);
            item.setProgress(progress);
            item.setOnSeekBarChangeListener(this);
        }
    }

    private void updateBands(EqualizerInfo eqInfo) {
        List<EqualizerInfo.EqualizerBandInfo> listInfo = eqInfo.getBandList();
        short[] bandRange = eqInfo.getBandLevelRange();

        for (int indx = 0; indx < listInfo.size(); indx++) {
            EqualizerInfo.EqualizerBandInfo bandInfo = listInfo.get(indx);
            // Assumes the new info has no more bands than populateBands created, since bandItems
            // is indexed by the same position.
            EqualizerItem item = bandItems.get(indx);

            int barMax = item.getMaxProgress();
            int progress = levelToProgress(bandInfo.bandLevel, bandRange, barMax);
            item.setProgress(progress);
        }
    }

    /**
     * Divides by 1000 for the hertz figure and by 1000 again for the kilohertz figure. For
     * example, 60000 gives 60 and 0.06, so it returns "60 Hz". 14000000 gives 14000 and 14.0, so
     * it returns "14.0 KHz". Exactly 1000000 gives 1.0, which is not above 1, so it returns "1000
     * Hz".
     */
    private String formatFrequency(int freq) {
        int f1 = freq / 1000;
        float f2 = f1 * 1.0f / 1000;

        if (f2 > 1) {
            return (f2 + " KHz");
        } else {
            return (f1 + " Hz");
        }
    }

    /**
     * Linear mapping where level 0 lands at barMax/2 and each level unit moves the bar by barMax
     * divided by the range width. With range {-1500, 1500} and barMax 100, level 300 gives 50 +
     * 100/3000*300 = 60.
     */
    private int levelToProgress(short level, short[] bandRange, int barMax) {
        return (int) (barMax * 0.5f + barMax * 1.0f / (bandRange[1] - bandRange[0]) * level);
    }

    /**
     * Inverse of levelToProgress. With the same range and barMax, progress 60 gives (60 - 50) /
     * (100/3000) = 300. The cast to short truncates toward zero.
     */
    private short progressToLevel(int progress, int barMax, short[] bandRange) {
        return (short) ((progress - barMax * 0.5f) * 1.0f /
                (barMax * 1.0f / (bandRange[1] - bandRange[0])));
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags are sent. The setProgress calls in populateBands and updateBands also
        // fire this callback, and without the check they would echo the info straight back.
        if (fromUser) {
            int indx = (Integer) seekBar.getTag();
            short[] bandRange = equalizerInfo.getBandLevelRange();
            List<EqualizerInfo.EqualizerBandInfo> listInfo = equalizerInfo.getBandList();
            EqualizerInfo.EqualizerBandInfo bandInfo = listInfo.get(indx);

            // Writes into the cached object in place, so the send below carries every band's
            // current level, not just this one.
            bandInfo.bandLevel = progressToLevel(progress, seekBar.getMax(), bandRange);

            audioHelper.sendEqualizerInfo(equalizerInfo);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Volume events are ignored by this screen.
     */
    @Override
    public void onVolumeChange(float v, boolean b, boolean b1) {
    }

    @Override
    public void onEqualizerInfo(EqualizerInfo eqInfo) {
        if (eqInfo != null) {
            // Listeners are installed only on this branch, so the switch and reset button cannot
            // reach equalizerInfo before it holds a value.
            if (equalizerInfo == null) {
                // first time
                eqSwitch.setChecked(eqInfo.isEnabled());
                eqSwitch.setOnCheckedChangeListener(new EqualizerSwitchListener(this));
                resetButton.setOnClickListener(new EqualizerResetListener(this));
                populateBands(eqInfo);
            } else {
                updateBands(eqInfo);
            }
        }

        // A null reply is stored as well, so the next non-null reply goes through the first-time
        // branch again.
        equalizerInfo = eqInfo;
    }
}
