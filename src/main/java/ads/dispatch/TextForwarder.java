/*
 * Listener-invoker adapter that passes the stored callback, a string and the listener, cast to
 * ub_2, to sw.M for kind 0 or to sw.R for any other kind.
 */
package ads.dispatch;

import com.yandex.mobile.ads.impl.bo0;
import com.yandex.mobile.ads.impl.sw;
import com.yandex.mobile.ads.impl.ub_2;

public final class TextForwarder implements bo0.a_2 {
    public final int kind;
    public final ub_2.a_2 callback;
    /**
     * Passed as given, so a null text reaches sw unchanged because nothing here checks it.
     */
    public final String text;

    public TextForwarder(ub_2.a_2 callback, String text, int kind) {
        this.kind = kind;
        this.callback = callback;
        this.text = text;
    }

    @Override
    public final void invoke(Object listener) {
        int kind = this.kind;
        ub_2.a_2 callback = this.callback;
        String text = this.text;
        switch(kind) {
            case 0:
                sw.M(callback, text, (ub_2) listener);
                return;
            default:
                sw.R(callback, text, (ub_2) listener);
        }
    }
}
