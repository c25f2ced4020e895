/*
 * Every function ignores its arguments and returns a fixed failure value, so a caller that checks
 * results sees failure on every call, and no callback passed in is ever run.
 */
package com.un4seen.bass;

import java.nio.ByteBuffer;

/**
 * Stand-in for the BASS audio library's Java binding (un4seen BASS 2.4 with its native libbass.so).
 * The library is served by no package registry, so this plain stand-in takes its place: it loads
 * no native code and reports BASS as unavailable (version 0, every call fails, no stream or
 * handle is ever created), so the player falls back to media3. It has only the members the
 * project's code calls.
 */
public class BASS {
    // The error code every failed call leaves behind.
    private static final int ERROR_UNAVAILABLE = -1;

    public static final int BASS_ERROR_FILEOPEN = 1;

    public static final int BASS_CONFIG_BUFFER = 1;
    public static final int BASS_CONFIG_GVOL_STREAM = 2;
    public static final int BASS_CONFIG_NET_TIMEOUT = 3;
    public static final int BASS_CONFIG_NET_BUFFER = 4;
    public static final int BASS_CONFIG_NET_PREBUF = 5;
    public static final int BASS_CONFIG_NET_AGENT = 6;
    public static final int BASS_CONFIG_NET_PROXY = 7;
    public static final int BASS_CONFIG_NET_PLAYLIST = 8;
    public static final int BASS_CONFIG_NET_READTIMEOUT = 9;

    public static final int BASS_SAMPLE_LOOP = 1;
    public static final int BASS_SAMPLE_FLOAT = 1 << 1;
    public static final int BASS_STREAM_AUTOFREE = 1 << 2;
    public static final int BASS_STREAM_BLOCK = 1 << 3;
    public static final int BASS_STREAM_STATUS = 1 << 4;
    public static final int BASS_MUSIC_RAMP = 1 << 5;

    public static final int BASS_FILEPOS_DOWNLOAD = 1;
    public static final int BASS_FILEPOS_END = 2;
    public static final int BASS_FILEPOS_CONNECTED = 3;
    public static final int BASS_FILEPOS_BUFFER = 4;

    public static final int BASS_ACTIVE_PLAYING = 1;
    public static final int BASS_ACTIVE_STALLED = 2;
    public static final int BASS_ACTIVE_PAUSED = 3;
    public static final int BASS_ACTIVE_PAUSED_DEVICE = 4;

    public static final int BASS_ATTRIB_PAN = 1;
    public static final int BASS_ATTRIB_VOL = 2;
    public static final int BASS_ATTRIB_NET_RESUME = 3;

    public static final int BASS_DATA_FFT4096 = 1;

    public static final int BASS_TAG_META = 1;
    public static final int BASS_TAG_OGG = 2;

    public static final int BASS_SYNC_END = 1;
    public static final int BASS_SYNC_META = 2;
    public static final int BASS_SYNC_FREE = 3;
    public static final int BASS_SYNC_OGG_CHANGE = 4;

    public static final int BASS_FX_DX8_COMPRESSOR = 1;
    public static final int BASS_FX_DX8_PARAMEQ = 2;
    public static final int BASS_FX_VOLUME = 3;

    public interface SYNCPROC {
        void SYNCPROC(int handle, int channel, int data, Object user);
    }

    public interface DSPPROC {
        void DSPPROC(int handle, int channel, ByteBuffer buffer, int length, Object user);
    }

    public interface DOWNLOADPROC {
        void DOWNLOADPROC(ByteBuffer buffer, int length, Object user);
    }

    public static class BASS_CHANNELINFO {
        public int freq;
        public int chans;
    }

    public static class BASS_FX_VOLUME_PARAM {
        public float fTarget;
        public float fCurrent;
        public float fTime;
        public int lCurve;
    }

    public static class BASS_DX8_PARAMEQ {
        public float fCenter;
        public float fBandwidth;
        public float fGain;
    }

    /**
     * Always -1, even before any call, so a check against BASS_ERROR_FILEOPEN never matches; real
     * BASS reports the error code of the last call on the thread.
     */
    public static int BASS_ErrorGetCode() {
        return ERROR_UNAVAILABLE;
    }

    public static int BASS_GetVersion() {
        return 0;
    }

    public static boolean BASS_Init(int device, int freq, int flags) {
        return false;
    }

    public static boolean BASS_Free() {
        return false;
    }

    public static boolean BASS_SetConfig(int option, int value) {
        return false;
    }

    public static boolean BASS_SetConfigPtr(int option, Object value) {
        return false;
    }

    public static boolean BASS_SetVolume(float volume) {
        return false;
    }

    public static int BASS_PluginLoad(String file, int flags) {
        return 0;
    }

    public static boolean BASS_PluginFree(int handle) {
        return false;
    }

    public static int BASS_StreamCreateURL(String url, int offset, int flags, DOWNLOADPROC proc, Object user) {
        return 0;
    }

    public static int BASS_StreamCreateFile(String file, long offset, long length, int flags) {
        return 0;
    }

    public static boolean BASS_StreamCancel(Object user) {
        return false;
    }

    public static boolean BASS_StreamFree(int handle) {
        return false;
    }

    public static long BASS_StreamGetFilePosition(int handle, int mode) {
        return -1;
    }

    public static int BASS_MusicLoad(String file, long offset, int length, int flags, int freq) {
        return 0;
    }

    public static boolean BASS_MusicFree(int handle) {
        return false;
    }

    public static boolean BASS_ChannelPlay(int handle, boolean restart) {
        return false;
    }

    public static boolean BASS_ChannelPause(int handle) {
        return false;
    }

    public static boolean BASS_ChannelStop(int handle) {
        return false;
    }

    /** Answers 0, stopped. */
    public static int BASS_ChannelIsActive(int handle) {
        return 0;
    }

    public static int BASS_ChannelGetData(int handle, ByteBuffer buffer, int length) {
        return -1;
    }

    public static boolean BASS_ChannelGetInfo(int handle, BASS_CHANNELINFO info) {
        return false;
    }

    public static Object BASS_ChannelGetTags(int handle, int tags) {
        return null;
    }

    public static boolean BASS_ChannelSetAttribute(int handle, int attrib, float value) {
        return false;
    }

    /**
     * proc and user are dropped, so no sync callback ever fires; real BASS calls proc when the
     * event occurs on the channel.
     */
    public static int BASS_ChannelSetSync(int handle, int type, long param, SYNCPROC proc, Object user) {
        return 0;
    }

    public static int BASS_ChannelSetFX(int handle, int type, int priority) {
        return 0;
    }

    public static boolean BASS_ChannelRemoveFX(int handle, int fx) {
        return false;
    }

    public static int BASS_ChannelSetDSPEx(int handle, DSPPROC proc, Object user, int priority, int flags) {
        return 0;
    }

    public static boolean BASS_ChannelRemoveDSP(int handle, int dsp) {
        return false;
    }

    public static boolean BASS_FXSetParameters(int handle, Object params) {
        return false;
    }

    public static boolean BASS_FXGetParameters(int handle, Object params) {
        return false;
    }

    public static boolean BASS_FXReset(int handle) {
        return false;
    }
}
