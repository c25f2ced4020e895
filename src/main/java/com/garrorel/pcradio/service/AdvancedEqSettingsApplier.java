/*
 * Pushes stored equalizer and compressor values into a RadioPlayer in one pass.
 */
package com.garrorel.pcradio.service;

import com.garrorel.basslib.player.config.EQConfig;
import com.garrorel.radio.media.RadioPlayer;

final class AdvancedEqSettingsApplier {

    private AdvancedEqSettingsApplier() {
    }

    public static void apply(RadioPlayer player,
                      float[] eqLevels,
                      float eqBassLevel,
                      boolean advancedEqEnabled,
                      boolean compressorEnabled,
                      float compressorVolBoost,
                      float compressorPreAmp) {
        // A null player or level array skips everything, compressor settings included.
        if (player == null || eqLevels == null) {
            return;
        }

        // Levels beyond EQ_LINES are ignored, and a shorter array sets only its own bands.
        int eqBands = Math.min(EQConfig.EQ_LINES, eqLevels.length);
        for (int i = 0; i < eqBands; i++) {
            player.setEQParam(i, eqLevels[i]);
        }
        player.setEQParam(-1, eqBassLevel);   // bass
        player.setPreampEnabled(advancedEqEnabled);
        player.setEqualizerEnabled(advancedEqEnabled);

        player.setCompressorEnabled(compressorEnabled);
        // Negative indexes pick non-band parameters: -2 takes the volume boost and -3 the
        // compressor pre-amp.
        player.setEQParam(-2, compressorVolBoost);
        player.setEQParam(-3, compressorPreAmp);
    }
}
