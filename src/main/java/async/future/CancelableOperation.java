/*
 * Operation that can be cancelled and asked whether it was cancelled.
 */
package async.future;

public interface CancelableOperation {
    boolean isCancelled();

    boolean cancel();
}
