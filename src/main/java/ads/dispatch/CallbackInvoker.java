/*
 * Adapter that, when invoked with a listener, forwards its stored callback and uc1 source,
 * together with the listener cast to ub_2, to sw.N for kind 0 or to sw.O for any other kind.
 */
package ads.dispatch;

import com.yandex.mobile.ads.impl.bo0;
import com.yandex.mobile.ads.impl.sw;
import com.yandex.mobile.ads.impl.ub_2;
import com.yandex.mobile.ads.impl.uc1;

public final class CallbackInvoker implements bo0.a_2 {
    public final int kind;
    public final ub_2.a_2 callback;
    public final uc1 source;

    public CallbackInvoker(ub_2.a_2 callback, uc1 source, int kind) {
        this.kind = kind;
        this.callback = callback;
        this.source = source;
    }

    @Override
    public final void invoke(Object listener) {
        int kind = this.kind;
        ub_2.a_2 callback = this.callback;
        uc1 source = this.source;
        switch(kind) {
            case 0:
                // A listener that is not a ub_2 makes the cast throw before sw is reached.
                sw.N(callback, source, (ub_2) listener);
                return;
            default:
                sw.O(callback, source, (ub_2) listener);
        }
    }
}
