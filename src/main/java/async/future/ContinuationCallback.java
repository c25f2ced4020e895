/*
 * Handles a continuation's completion only once and ignores later calls. The first call sets the
 * continuation's i field to false. On success it then calls i(). On failure it passes the
 * exception to the e callback, but only when g() returns true and e is not null.
 */
package async.future;

import com.koushikdutta.async.future.Continuation;

public final class ContinuationCallback implements callback.DoneCallback {
    public boolean completed;
    public final Continuation continuation;

    public ContinuationCallback(Continuation continuation) {
        this.continuation = continuation;
    }

    @Override
    public final void onComplete(Exception exception) {
        // Only the first completion is handled
        if (completed)
            return;
        completed = true;
        Continuation continuation = this.continuation;
        continuation.i = false;
        if (exception == null) {
            continuation.i();
        } else if (continuation.g()) {
            callback.DoneCallback next = continuation.e;
            if (next != null) {
                next.onComplete(exception);
            }
        }
    }
}
