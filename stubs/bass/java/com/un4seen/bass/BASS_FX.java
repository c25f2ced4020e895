/*
 * Holds values and structs only; the real add-on numbers its effect types in the 0x10000 range,
 * not 101 to 105.
 */
package com.un4seen.bass;

/**
 * Stand-in for the BASS_FX add-on's Java binding (un4seen, with its native libbass_fx.so). The
 * library is served by no package registry, so this plain stand-in takes its place: it loads no
 * native code and reports the add-on as unavailable (version 0). It has only the members the
 * project's code calls.
 */
public class BASS_FX {
    public static final int BASS_FX_BFX_PEAKEQ = 101;
    public static final int BASS_FX_BFX_COMPRESSOR2 = 102;
    public static final int BASS_FX_BFX_FREEVERB = 103;
    public static final int BASS_FX_BFX_DAMP = 104;
    public static final int BASS_FX_BFX_BQF = 105;

    /**
     * Real BASS_FX gives these two filter types the values 7 and 8.
     */
    public static final int BASS_BFX_BQF_LOWSHELF = 1;
    public static final int BASS_BFX_BQF_HIGHSHELF = 2;

    /** All channels; the project's code spells it both ways. */
    public static final int BASS_BFX_CHANALL = -1;
    public static final int BASS_BFX_CHANNALL = BASS_BFX_CHANALL;

    public static class BASS_BFX_PEAKEQ {
        public int lBand;
        public float fBandwidth;
        public float fQ;
        public float fCenter;
        public float fGain;
        public int lChannel;
    }

    public static class BASS_BFX_COMPRESSOR2 {
        public float fGain;
        public float fThreshold;
        public float fRatio;
        public float fAttack;
        public float fRelease;
        public int lChannel;
    }

    public static class BASS_BFX_FREEVERB {
        public float fDryMix;
        public float fWetMix;
        public float fRoomSize;
        public float fDamp;
        public float fWidth;
        public int lMode;
        public int lChannel;
    }

    public static class BASS_BFX_DAMP {
        public float fTarget;
        public float fQuiet;
        public float fRate;
        public float fGain;
        public float fDelay;
        public int lChannel;
    }

    public static class BASS_BFX_BQF {
        public int lFilter;
        public float fCenter;
        public float fGain;
        public float fBandwidth;
        public float fQ;
        public float fS;
        public int lChannel;
    }

    public static int BASS_FX_GetVersion() {
        return 0;
    }
}
