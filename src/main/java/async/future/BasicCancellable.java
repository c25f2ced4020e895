/*
 * Tracks a task that ends at most once, either as completed or as cancelled, and may hold a linked
 * operation that is cancelled along with it. State changes happen under the object's lock. The
 * linked cancel and the onCancelled and onDone hooks run after the lock is released. Subclasses
 * override those hooks.
 */
package async.future;

public class BasicCancellable implements CancellableTask {
    public boolean done;
    public boolean cancelled;
    public CancelableOperation cancelHandle;

    static {
        new PreCompletedFuture(0);
        new PreCompletedFuture(1);
    }

    @Override
    public boolean cancel() {
        CancelableOperation handle;
        synchronized (this) {
            if (done)
                return false;
            // A second cancel reports success without running the hooks again.
            if (cancelled)
                return true;
            cancelled = true;
            handle = cancelHandle;
            // The handle is cleared under the lock, so it is cancelled at most once and is not
            // kept after the task ends.
            cancelHandle = null;
        }
        if (handle != null)
            handle.cancel();
        onCancelled();
        onDone();
        return true;
    }

    public boolean cancel(boolean mayInterruptIfRunning) {
        return cancel();
    }

    @Override
    public boolean setCancellable(CancelableOperation cancellable) {
        synchronized (this) {
            // A completed task refuses a new handle and returns false.
            if (isDone()) {
                return false;
            }
            cancelHandle = cancellable;
            return true;
        }
    }

    public void onCancelled() {
    }

    public void onDone() {
    }

    public boolean setComplete() {
        synchronized (this) {
            if (cancelled)
                return false;
            if (done)
                return false;
            done = true;
            cancelHandle = null;
        }
        onDone();
        return true;
    }

    @Override
    public final boolean isCancelled() {
        synchronized (this) {
            // The task also reports cancelled when only the linked handle says it was cancelled.
            if (!cancelled) {
                CancelableOperation handle = cancelHandle;
                if (handle == null || !handle.isCancelled())
                    return false;
            }
            return true;
        }
    }

    public final boolean isDone() {
        return done;
    }
}
