/*
 * Checked exception that keeps the failed write result, the track format in use and whether the
 * caller may retry the write.
 */
package ads;

public final class AudioWriteException extends Exception {
    public final boolean retryable;
    public final TrackFormat format;
    public final int writeResult;

    public AudioWriteException(int writeResult, TrackFormat format, boolean retryable) {
        super(text.StringConcat.concat("AudioTrack write failed: ", writeResult));
        this.retryable = retryable;
        this.writeResult = writeResult;
        this.format = format;
    }
}
