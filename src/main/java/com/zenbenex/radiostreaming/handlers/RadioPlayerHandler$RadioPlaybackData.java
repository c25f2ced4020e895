/*
 * Serializable playback settings sent in broadcasts: the back offset plus the history, audio and
 * decode buffer sizes, in milliseconds.
 */
package com.zenbenex.radiostreaming.handlers;

import java.io.Serializable;

public class RadioPlayerHandler$RadioPlaybackData implements Serializable{
    public int backMills;
    public int historyBufferSizeMs = 10_000;
    public int audioBufferSizeMs;
    public int decodeBufferSizeMs;
}
