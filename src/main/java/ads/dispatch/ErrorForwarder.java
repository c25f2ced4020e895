/*
 * Runnable that delivers a stored ew to the callback through w82.a_2.f for kind 0 or w82.a_2.g
 * otherwise, on whichever thread runs it.
 */
package ads.dispatch;

import com.yandex.mobile.ads.impl.ew;
import com.yandex.mobile.ads.impl.w82;

public final class ErrorForwarder implements Runnable {
    public final int kind;
    public final w82.a_2 callback;
    public final ew error;

    public ErrorForwarder(w82.a_2 callback, ew error, int kind) {
        this.kind = kind;
        this.callback = callback;
        this.error = error;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        ew error = this.error;
        w82.a_2 callback = this.callback;
        switch (kind) {
            case 0:
                w82.a_2.f(callback, error);
                return;
            default:
                w82.a_2.g(callback, error);
        }
    }
}
