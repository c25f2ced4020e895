/*
 * Passes a callback's error and result to the source future's o method, then calls o on the target
 * on every call with a null result. The target gets a CancellationException only when the source
 * call returned false.
 */
package async.future;

import com.koushikdutta.async.future.SimpleFuture;

import java.util.concurrent.CancellationException;

public final class CancelPropagator implements ResultCallback {
    public final SimpleFuture source;
    public final SimpleFuture target;

    public CancelPropagator(SimpleFuture source, SimpleFuture target) {
        this.source = source;
        this.target = target;
    }

    @Override
    public final void onResult(Exception error, Object result) {
        int version = SimpleFuture.j;
        boolean completed = source.o(error, result, null);
        CancellationException exception = null;
        // The target fails with a cancellation when the source could not be completed
        if (!completed)
            exception = new CancellationException();
        target.o(exception, null, null);
    }
}
