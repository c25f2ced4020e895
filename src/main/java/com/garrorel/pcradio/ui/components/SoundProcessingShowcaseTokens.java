/*
 * Holds fixed dp sizes for a sound-processing showcase panel: its height and corner radius, the
 * stroke of a drawn wave, and the widths of a gate line and its glow. The values are raw Dp
 * floats, read as static fields or through getters.
 */
package com.garrorel.pcradio.ui.components;

import androidx.compose.ui.unit.Dp;

public final class SoundProcessingShowcaseTokens {
    public static final SoundProcessingShowcaseTokens INSTANCE = new SoundProcessingShowcaseTokens();
    public static final float Height = Dp.constructor_impl((float) 120);
    public static final float CornerRadius = Dp.constructor_impl((float) 20);
    public static final float WaveStroke = Dp.constructor_impl((float) 2);
    public static final float GateWidth = Dp.constructor_impl((float) 4);
    /**
     * The glow is 28 dp wide, seven times the 4 dp gate.
     */
    public static final float GateGlowWidth = Dp.constructor_impl((float) 28);

    public final float getHeight_D9Ej5fM() {
        return Height;
    }

    public final float getCornerRadius_D9Ej5fM() {
        return CornerRadius;
    }

    public final float getWaveStroke_D9Ej5fM() {
        return WaveStroke;
    }

    public final float getGateWidth_D9Ej5fM() {
        return GateWidth;
    }

    public final float getGateGlowWidth_D9Ej5fM() {
        return GateGlowWidth;
    }
}
