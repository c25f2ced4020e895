/*
 * Returns 0, BASS's error handle, where the real add-on would open the stream.
 */
package com.un4seen.bass;

/**
 * Stand-in for the BASSHLS add-on's Java binding (un4seen, with its native libbasshls.so). The
 * library is served by no package registry, so this plain stand-in takes its place: it loads no
 * native code and creates no stream. It has only the members the project's code calls.
 */
public class BASSHLS {
    public static int BASS_HLS_StreamCreateURL(String url, int flags, BASS.DOWNLOADPROC proc, Object user) {
        return 0;
    }
}
