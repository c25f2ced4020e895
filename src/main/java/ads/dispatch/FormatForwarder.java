/*
 * Listener-invoker adapter: when invoked with a listener, it passes the stored callback, the v80
 * and iw values and the listener, cast to ub_2, to sw.o for kind 0 or to sw.K for any other kind.
 */
package ads.dispatch;

import com.yandex.mobile.ads.impl.bo0;
import com.yandex.mobile.ads.impl.iw;
import com.yandex.mobile.ads.impl.sw;
import com.yandex.mobile.ads.impl.ub_2;
import com.yandex.mobile.ads.impl.v80;

public final class FormatForwarder implements bo0.a_2 {
    public final int kind;
    public final ub_2.a_2 callback;
    /**
     * format and extra are passed together, in that order, to both targets, and are not checked
     * here.
     */
    public final v80 format;
    public final iw extra;

    public FormatForwarder(ub_2.a_2 callback, v80 format, iw extra, int kind) {
        this.kind = kind;
        this.callback = callback;
        this.format = format;
        this.extra = extra;
    }

    @Override
    public final void invoke(Object listener) {
        int kind = this.kind;
        v80 format = this.format;
        ub_2.a_2 callback = this.callback;
        iw extra = this.extra;
        switch(kind) {
            case 0:
                // A listener that is not a ub_2 makes the cast throw before sw is called.
                sw.o(callback, format, extra, (ub_2) listener);
                return;
            default:
                sw.K(callback, format, extra, (ub_2) listener);
        }
    }
}
