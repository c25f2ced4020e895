/*
 * Creates the focus requesters a sleep-timer screen uses to move focus between its controls: one
 * each for decrease, increase, slider and action, plus one per preset. All of them are built in
 * the constructor and never replaced.
 */
package com.garrorel.pcradio.ui.screens;

import androidx.compose.ui.focus.FocusRequester;

import java.util.ArrayList;
import java.util.List;

public final class SleepTimerFocus {
    public final FocusRequester action;
    public final FocusRequester decrease;
    public final FocusRequester increase;
    public final List<FocusRequester> presets;
    public final FocusRequester slider;

    public SleepTimerFocus(int presetCount) {
        this.decrease = new FocusRequester();
        this.increase = new FocusRequester();
        this.slider = new FocusRequester();
        this.action = new FocusRequester();
        // presetCount sets both the initial capacity and the number of requesters. Zero gives an
        // empty list, and a negative count makes the ArrayList constructor throw
        // IllegalArgumentException.
        List<FocusRequester> presetRequesters = new ArrayList<>(presetCount);
        for (int index = 0; index < presetCount; index++) {
            presetRequesters.add(new FocusRequester());
        }
        this.presets = presetRequesters;
    }

    public final FocusRequester getAction() {
        return this.action;
    }

    public final FocusRequester getDecrease() {
        return this.decrease;
    }

    public final FocusRequester getIncrease() {
        return this.increase;
    }

    public final List<FocusRequester> getPresets() {
        return this.presets;
    }

    public final FocusRequester getSlider() {
        return this.slider;
    }
}
