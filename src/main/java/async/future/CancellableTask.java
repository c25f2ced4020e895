/*
 * Adds a way to attach a linked operation, and an implementation may refuse it by returning false.
 */
package async.future;

public interface CancellableTask extends CancelableOperation {
    boolean setCancellable(CancelableOperation cancellable);
}
