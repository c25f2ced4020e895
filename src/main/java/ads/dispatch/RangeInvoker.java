/*
 * Listener-invoker adapter that passes a callback, an int index, two longs and the listener, cast
 * to ub_2, to sw.m for kind 0 or to sw.D for any other kind.
 */
package ads.dispatch;

import com.yandex.mobile.ads.impl.bo0;
import com.yandex.mobile.ads.impl.sw;
import com.yandex.mobile.ads.impl.ub_2;

public final class RangeInvoker implements bo0.a_2 {
    public final int kind;

    public final long offset;
    public final int index;
    public final long length;
    public final ub_2.a_2 callback;

    public RangeInvoker(ub_2.a_2 callback, int index, long offset, long length, int kind) {
        this.kind = kind;
        this.callback = callback;
        this.index = index;
        this.offset = offset;
        this.length = length;
    }

    @Override
    public final void invoke(Object listener) {
        int kind = this.kind;
        ub_2.a_2 callback = this.callback;
        int index = this.index;
        long offset = this.offset;
        long length = this.length;
        // Both calls pass offset before length, matching the constructor's order after index.
        switch(kind) {
            case 0:
                // A listener that is not a ub_2 makes the cast throw before sw is reached.
                sw.m(callback, index, offset, length, (ub_2) listener);
                return;
            default:
                sw.D(callback, index, offset, length, (ub_2) listener);
        }
    }
}
