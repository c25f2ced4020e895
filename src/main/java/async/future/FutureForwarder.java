/*
 * Adapts a connection callback to a future: each call passes its exception and connection
 * unchanged to the future's o method, with a null third argument.
 */
package async.future;

import com.koushikdutta.async.future.SimpleFuture;

public final class FutureForwarder implements callback.ConnectionCallback {
    public final SimpleFuture future;

    public FutureForwarder(SimpleFuture future) {
        this.future = future;
    }

    @Override
    public final void onCompleted(Exception exception, net.Connection result) {
        future.o(exception, result, null);
    }
}
