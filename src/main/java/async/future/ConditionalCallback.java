/*
 * Routes a load result to a request future according to kind. For any kind other than 0, an error
 * goes straight to the future. A value is delivered through the target request handler on the main
 * thread, and from any other thread a runnable is posted to the main handler. Kind 0 expects the
 * target to be a HandlerFuture.
 */
package async.future;

import android.os.Looper;

import com.koushikdutta.async.future.HandlerFuture;

public final class ConditionalCallback implements ResultCallback {
    public final int kind;
    public final Object target;
    public final ResultCallback callback;

    public ConditionalCallback(Object target, ResultCallback callback, int kind) {
        this.kind = kind;
        this.target = target;
        this.callback = callback;
    }

    @Override
    public final void onResult(Exception error, Object result) {
        int kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 0 -> {
                Looper.myLooper();
                ((HandlerFuture) target).getClass();
                throw null;
            }
            default -> {
                // The result is cast before the error check, so it must be a LoadResult or null
                // even when an error is passed.
                load.LoadResult value = (load.LoadResult) result;
                ResultCallback callback = this.callback;
                if (error != null) {
                    ((request.RequestFuture) callback).o(error, null, null);
                } else {
                    request.RequestFuture future = (request.RequestFuture) callback;
                    // Throws a NullPointerException if the future is null, before it is delivered
                    // or posted.
                    future.getClass();
                    // Delivery happens on the main thread
                    if (Looper.getMainLooper().getThread() != Thread.currentThread())
                        net.Scheduler.post(request.RequestDispatch.mainHandler, new tasks.DispatchRunnable(this, value, 26));
                    else
                        ((request.RequestHandler) target).deliver(value, future);
                }
                return;
            }
        }
    }
}
