/*
 * Listener-invoker adapter that passes a callback, an int code, a long stamp and the listener to
 * sw.H or sw.G. Only the constructor overload decides which: (callback, long, int) gives kind 0
 * and so sw.H, while (callback, int, long) gives kind 1 and so sw.G.
 */
package ads.dispatch;

import com.yandex.mobile.ads.impl.bo0;
import com.yandex.mobile.ads.impl.sw;
import com.yandex.mobile.ads.impl.ub_2;

public final class MappedInvoker implements bo0.a_2 {
    public final int kind;

    public final long stamp;
    public final int code;
    public final ub_2.a_2 callback;

    public MappedInvoker(ub_2.a_2 callback, long value, int delta) {
        this.kind = 0;
        this.callback = callback;
        this.stamp = value;
        this.code = delta;
    }

    public MappedInvoker(ub_2.a_2 callback, int value, long position) {
        this.kind = 1;
        this.callback = callback;
        this.code = value;
        this.stamp = position;
    }

    @Override
    public final void invoke(Object listener) {
        int kind = this.kind;
        long stamp = this.stamp;
        ub_2.a_2 callback = this.callback;
        int code = this.code;
        switch(kind) {
            case 0:
                // Both targets take the code before the stamp, whichever constructor stored them.
                sw.H(callback, code, stamp, (ub_2) listener);
                return;
            default:
                sw.G(callback, code, stamp, (ub_2) listener);
        }
    }
}
