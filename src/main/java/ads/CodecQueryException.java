/*
 * Checked exception that wraps the cause of a failed media codec query.
 */
package ads;

public final class CodecQueryException extends Exception {
    public CodecQueryException(Exception cause) {
        super("Failed to query underlying media codecs", cause);
    }
}
