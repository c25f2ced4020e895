/*
 * Adapter that routes both outcomes of a jl1 request to a ky0.a_2 listener: a success response
 * goes to ky0.b, and an sb2 error goes to ky0.c.
 */
package ads.dispatch;

import com.yandex.mobile.ads.impl.jl1;
import com.yandex.mobile.ads.impl.ky0;
import com.yandex.mobile.ads.impl.sb2;

public final class ListenerForwarder implements jl1.b_2, jl1.a_2 {
    public final ky0.a_2 listener;

    public ListenerForwarder(ky0.a_2 listener) {
        this.listener = listener;
    }

    @Override
    public final void a(Object response) {
        // The response is cast to String, so any other non-null type throws ClassCastException.
        ky0.b(this.listener, (String) response);
    }

    @Override
    public final void a(sb2 error) {
        ky0.c(this.listener, error);
    }
}
