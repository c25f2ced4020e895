/*
 * Checked error with a fixed message, broadcast when play is requested but no playlist is loaded
 * or it is empty.
 */
package com.zenbenex.radiostreaming.handlers;

public class TrackPlayerHandler$EmptyPlaylistException extends Exception {
    public TrackPlayerHandler$EmptyPlaylistException() {
        super("playlist is empty");
    }
}
