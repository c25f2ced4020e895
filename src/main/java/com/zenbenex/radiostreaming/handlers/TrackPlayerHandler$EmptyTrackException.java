/*
 * Checked error with a fixed message, broadcast when startMedia is handed a null track.
 */
package com.zenbenex.radiostreaming.handlers;

public class TrackPlayerHandler$EmptyTrackException extends Exception {
    public TrackPlayerHandler$EmptyTrackException() {
        super("track data is empty");
    }
}
