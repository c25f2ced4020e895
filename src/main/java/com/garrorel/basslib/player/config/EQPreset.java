/*
 * A named set of ten band gains that can pass between Android components as a Parcelable.
 * EQConfig.loadPreset scales each value by the maximum gain.
 */
package com.garrorel.basslib.player.config;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public class EQPreset implements Parcelable {
    public String title;
    // band gains, scaled by EQConfig.EQ_GAIN_MAX when loaded
    public float[] preset;

    public EQPreset()
    {
        preset = new float[EQConfig.EQ_LINES];
    }

    public EQPreset(String title, float[] preset)
    {
        this.title = title;
        this.preset = preset;
    }

    public EQPreset(Parcel source) {
        preset = new float[EQConfig.EQ_LINES];
        title = source.readString();
        // Reads the title and then the float array, the same order writeToParcel writes them. The
        // array length comes from the parcel, not from EQ_LINES.
        preset = source.createFloatArray();
    }

    public EQPreset(EQPreset eqPreset)
    {
        preset = new float[EQConfig.EQ_LINES];
        title = eqPreset.title;
        // Copies the array, so edits to the new preset leave the source unchanged.
        preset = Arrays.copyOf(eqPreset.preset, eqPreset.preset.length);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeFloatArray(preset);
    }

    public static final Parcelable.Creator<EQPreset> CREATOR = new Parcelable.Creator<EQPreset>() {
        @Override
        public EQPreset createFromParcel(Parcel source) {
            return new EQPreset(source);
        }

        @Override
        public EQPreset[] newArray(int size) {
            return new EQPreset[size];
        }
    };
}
