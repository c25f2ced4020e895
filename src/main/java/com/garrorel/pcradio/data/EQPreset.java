/*
 * Pairs a title with a float array; the constructor replaces the default EQConfig.EQ_LINES-sized
 * array with the caller's, without checking its length.
 */
package com.garrorel.pcradio.data;

import com.garrorel.basslib.player.config.EQConfig;

public class EQPreset
{
    public String title;
    public float[] preset = new float[EQConfig.EQ_LINES];

    public EQPreset(String title, float[] preset)
    {
        this.title = title;
        this.preset = preset;
    }
}
