/*
 * Task that ends in its constructor: argument 1 leaves it cancelled, and any other value leaves it
 * completed.
 */
package async.future;

public final class PreCompletedFuture extends BasicCancellable {
    public PreCompletedFuture(int i) {
        super();
        if (i != 1) {
            setComplete();
            return;
        }
        cancel();
    }
}
