/*
 * Error carrying a caller-supplied message, broadcast when a track's file cannot be played.
 */
package com.zenbenex.radiostreaming.handlers;

public class TrackPlayerHandler$PlaybackException extends Exception {
    public TrackPlayerHandler$PlaybackException(String s) {
        super(s);
    }
}
