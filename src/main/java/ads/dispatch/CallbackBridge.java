/*
 * Adapter with two roles, chosen by which constructor built it. Built around a ub_2.a_2, it is a
 * listener-invoker: invoke passes that target, the flag and the listener, cast to ub_2, to one of
 * three static sw methods picked by kind. Built around an async HTTP server response, it is a
 * completion callback. Once the awaited step succeeds, it gives the response its output sink and
 * moves the pending closed and writable callbacks onto that sink. It then either signals that
 * writing may start or finishes the end.
 */
package ads.dispatch;

import callback.CompletionCallback;
import com.koushikdutta.async.http.server.AsyncHttpServerResponseImpl;
import com.yandex.mobile.ads.impl.bo0;
import com.yandex.mobile.ads.impl.sw;
import com.yandex.mobile.ads.impl.ub_2;
import output.OutputSink;

public final class CallbackBridge implements bo0.a_2, CompletionCallback {
    /**
     * In invoke, kind 0 and kind 1 each pick one sw call, and every other value falls to the
     * default.
     */
    public final int kind;
    /**
     * Holds either the response or the ub_2.a_2, and each interface method casts it, so a non-null
     * instance used through the wrong interface throws ClassCastException.
     */
    public final Object target;
    public final boolean flag;

    public CallbackBridge(int kind, AsyncHttpServerResponseImpl target, boolean flag) {
        this.kind = kind;
        this.target = target;
        this.flag = flag;
    }

    public CallbackBridge(int kind, ub_2.a_2 target, boolean flag) {
        this.kind = kind;
        this.target = target;
        this.flag = flag;
    }

    @Override
    public final void invoke(Object listener) {
        int kind = this.kind;
        boolean flag = this.flag;
        Object target = this.target;
        switch(kind) {
            case 0:
                sw.e0((ub_2.a_2) target, flag, (ub_2) listener);
                return;
            case 1:
                sw.z((ub_2.a_2) target, flag, (ub_2) listener);
                return;
            // Any kind other than 0 or 1, negatives included, ends here.
            default:
                sw.S((ub_2.a_2) target, flag, (ub_2) listener);
        }
    }

    @Override
    public final void onComplete(Exception exception) {
        AsyncHttpServerResponseImpl response = (AsyncHttpServerResponseImpl) this.target;
        // A non-null exception skips all of this, so no sink is set and the callbacks stay on the
        // response.
        if (exception == null) {
            // The flag selects an unbuffered output sink.
            if (this.flag) {
                OutputSink sink = new OutputSink(response.getSocket());
                sink.bufferLimit = 0;
                response.c = sink;
            } else {
                response.c = response.getSocket();
            }

            // The callbacks are handed to the sink and then cleared on the response, so each is
            // held in one place only.
            response.c.setClosedCallback(response.f);
            response.f = null;
            response.c.setWriteableCallback(response.d);
            response.d = null;
            // Not ended yet: the writable callback now on the sink is told, on the server thread,
            // that it may write. Ended: the end is finished below.
            if (!response.e) {
                response.getServer().post(new Runnable() {
                    @Override
                    public void run() {
                        // The callback is read again when the task runs, and the null check covers
                        // the case where it was cleared after posting.
                        if (response.getWriteableCallback() != null) response.getWriteableCallback().onWriteable();
                    }
                });
                return;
            }

            response.g();
        }
    }
}
