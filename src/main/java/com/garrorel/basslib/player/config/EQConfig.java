/*
 * Runs a BASS audio stream's effects: a compressor and a ten-band peaking equalizer on one stream
 * handle, plus the global stream volume and the channel pan. initEQ must run first for each new
 * stream. It removes effects from the previous handle, then adds the compressor before the
 * equalizer, so the compressor settings exist when band gains are worked out. Band gains,
 * bandwidth, volume and balance are kept in fields. Switching the compressor or equalizer on or
 * off, or changing bandwidth, applies the stored gains again through updateEQ and updateEQBand.
 */
package com.garrorel.basslib.player.config;

import android.util.Log;

import com.un4seen.bass.BASS;
import com.un4seen.bass.BASS_FX;

public class EQConfig
{
    private static final String TAG = "EQConfig";

    /**
     * These parameter codes are negative, so they stay apart from the band indices 0 to 9.
     */
    public static final int EQ_PARAM_PREAMP = -1;
    public static final int EQ_PARAM_BANDWIDTH = -2;
    public static final int EQ_PARAM_VOLUME = -3;
    public static final int EQ_PARAM_BALANCE = -4;
    /**
     * Centre frequencies in Hz. The array index is the BASS band number, and the per-band arrays
     * here are sized by this array's length.
     */
    public static final int[] EQ_BANDS = {32, 64, 125, 250, 500, 1000, 2000, 4000, 8000, 16000};
    public static final int EQ_LINES = EQ_BANDS.length;
    public static final float EQ_GAIN_MAX = 15f;
    public static final float EQ_BANDWIDHT_MAX = 1.5f;
    public static final float EQ_BANDWIDHT_MIN = 0.5f;

    private int streamHandle;
    private int compressorHandle;
    private int equalizerHandle;

    private BASS_FX.BASS_BFX_COMPRESSOR2 compressor2;

    private boolean useCompressor = true;
    private boolean useEqualizer = true;
    /**
     * Last gain per band in dB. It is kept while the equalizer is off, so it can be applied again
     * when the equalizer is switched on or recreated.
     */
    private float[] eqValues = new float[EQ_LINES];
    private float bandwidth = EQ_BANDWIDHT_MIN;

    private float volume = 1.0f;
    private float balance = 0.0f;

    public void initEQ(int streamHandle)
    {
        log("init EQ");

        // Clears effects from the previous handle before that handle is overwritten. Otherwise the
        // non-zero handles would stop the updates below from adding effects to the new stream.
        release();

        this.streamHandle = streamHandle;

        // The compressor comes first because updateEQBand reads compressor2 to offset each gain.
        updateCompressor();
        updateEQ(eqValues);

        updateBalance(balance);
    }

    public void release()
    {
        if (compressorHandle != 0 && streamHandle != 0) {

            BASS.BASS_FXReset(equalizerHandle);
            boolean res1 = BASS.BASS_ChannelRemoveFX(streamHandle, compressorHandle);

            if (!res1) {
                log("updateCompressor BASS_ChannelRemoveFX failed " + BASS.BASS_ErrorGetCode());
            }
            compressorHandle = 0;
        }

        if (equalizerHandle != 0 && streamHandle != 0) {

            boolean res3 = BASS.BASS_ChannelRemoveFX(streamHandle, equalizerHandle);

            if (!res3) {
                log("updateEQ BASS_ChannelRemoveFX failed " + BASS.BASS_ErrorGetCode());
            }
            equalizerHandle = 0;
        }
    }

    private void updateCompressor()
    {
        if (useCompressor) {

            if (compressorHandle == 0) {
                // Priority 0 is below the equalizer's 1, so BASS runs the equalizer ahead of the
                // compressor.
                compressorHandle = BASS.BASS_ChannelSetFX(this.streamHandle, BASS_FX.BASS_FX_BFX_COMPRESSOR2, 0);

                compressor2 = new BASS_FX.BASS_BFX_COMPRESSOR2();
                // Reads the current parameters first, so any field not set below keeps the value
                // BASS reports.
                BASS.BASS_FXGetParameters(compressorHandle, compressor2);
                compressor2.fThreshold = -0.1f;
                compressor2.fAttack = 0.01f;
                compressor2.fRelease = 10.0f;
                compressor2.fRatio = 5.0f;
                compressor2.fGain = 0.0f;
                BASS.BASS_FXSetParameters(compressorHandle, compressor2);
            }
        } else {

            if (compressorHandle != 0) {

                BASS.BASS_ChannelRemoveFX(streamHandle, compressorHandle);
                compressorHandle = 0;
            }
        }
    }

    public void setUseCompressor(boolean useCompressor)
    {
        log("setUseCompressor " + useCompressor);
        this.useCompressor = useCompressor;

        updateCompressor();
        // Bands are applied again because each gain includes the compressor offset only while the
        // compressor is on.
        updateEQ(eqValues);
    }

    public void setUseEqualizer(boolean useEqualizer)
    {
        log("setUseEqualizer " + useEqualizer);
        this.useEqualizer = useEqualizer;

        updateEQ(eqValues);
    }

    public void updateEQVolume(float volumePosition)
    {
        // Cubic curve: a position of 0.5 gives 0.125, which is sent as 1250 on the 0 to 10000
        // scale of the global stream volume.
        this.volume = logVolume(volumePosition, 1.0f);
        int streamVolume = (int)(volume * 10000.0f);

        log("updateEQVolume " + volumePosition + " log volume " + logVolume(volumePosition, 1.0f));
        BASS.BASS_SetConfig(BASS.BASS_CONFIG_GVOL_STREAM, streamVolume);
    }

    public void updateBalance(float balance)
    {
        this.balance = balance;

        float balanceLog = logBalance(balance, 1.0f);

        log("updateBalance " + balance + " log balance " + balanceLog);
        // With a total of 1, logBalance returns the value unchanged, so callers pass the pan
        // directly in BASS's -1 to 1 range.
        BASS.BASS_ChannelSetAttribute(streamHandle, BASS.BASS_ATTRIB_PAN, balanceLog);
    }

    public void updateEQBandwidth(float bandwidth)
    {
        log("updateEQBandwidth " + bandwidth);
        this.bandwidth = bandwidth;

        updateEQ(eqValues);
    }

    public void loadPreset(EQPreset preset)
    {
        for (int i = 0; i < EQ_BANDS.length; i++) {
            // Preset values are fractions of the maximum gain, so 0.5 becomes 7.5 dB. The preset
            // array needs at least EQ_LINES entries.
            updateEQBand(i, preset.preset[i]* EQConfig.EQ_GAIN_MAX);
        }
    }

    public void updateEQBand(int iBand, float value)
    {
        // The value is stored before the enabled check, so it survives while the equalizer is off.
        this.eqValues[iBand] = value;

        if (!useEqualizer) {
            return;
        }

        BASS_FX.BASS_BFX_PEAKEQ eq = new BASS_FX.BASS_BFX_PEAKEQ();
        eq.lBand = iBand;
        eq.fCenter = EQConfig.EQ_BANDS[iBand];

        // Setting lBand first makes the call read back that band's current settings, so only
        // bandwidth and gain change. If the handle is 0 or the call fails, nothing is applied.
        if (BASS.BASS_FXGetParameters(equalizerHandle, eq)) {

            eq.fBandwidth = bandwidth;

            if (useCompressor) {
                // compensate for the gain reduction of the compressor
                float knee = (1.0f / compressor2.fRatio - 1.0f) * compressor2.fThreshold;
                // With ratio 5 and threshold -0.1 the offset is (0.2 - 1) × -0.1 = 0.08 dB, so a
                // value of 6 becomes 6.08.
                eq.fGain = knee + value;
            } else {
                eq.fGain = value;
            }

            BASS.BASS_FXSetParameters(equalizerHandle, eq);
        }
    }

    public void updateEQ(float[] values)
    {
        if (useEqualizer) {

            // Created once per stream. Each band is registered with its centre frequency and the
            // current bandwidth, and the loop below then sets the gains.
            if (equalizerHandle == 0) {

                BASS_FX.BASS_BFX_PEAKEQ eq = new BASS_FX.BASS_BFX_PEAKEQ();

                equalizerHandle = BASS.BASS_ChannelSetFX(this.streamHandle, BASS_FX.BASS_FX_BFX_PEAKEQ, 1);
                eq.fQ = 0;
                eq.fBandwidth = bandwidth;
                eq.lChannel = BASS_FX.BASS_BFX_CHANALL;

                for (int i = 0; i < EQ_LINES; i++) {
                    eq.lBand = i;
                    eq.fCenter = EQ_BANDS[i];

                    BASS.BASS_FXSetParameters(equalizerHandle, eq);
                }
            }

            for (int i = 0; i < EQ_LINES; i++) {
                updateEQBand(i, values[i]);
            }

        } else {

            if (equalizerHandle != 0) {
                BASS.BASS_ChannelRemoveFX(streamHandle, equalizerHandle);
                equalizerHandle = 0;
            }
        }
    }

    public void log(String text)
    {
        if (text != null) {
            Log.d(TAG, text);
        }
    }

    private float logVolume(float progress, float total)
    {
        return progress * progress * progress / (total * total * total);
    }

    private float logBalance(float val, float total)
    {
        return val / total;
    }
}
