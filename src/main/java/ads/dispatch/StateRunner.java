/*
 * Runnable that, when run, calls one of five static m82 methods on the stored target, chosen by
 * kind: 0 goes to g, 1 to h, 2 to i, 3 to j, and any other value to f.
 */
package ads.dispatch;

import com.yandex.mobile.ads.impl.m82;

public final class StateRunner implements Runnable {
    public final int kind;
    public final m82 target;

    public StateRunner(m82 target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        m82 target = this.target;
        switch (kind) {
            case 0:
                m82.g(target);
                return;
            case 1:
                m82.h(target);
                return;
            case 2:
                m82.i(target);
                return;
            case 3:
                m82.j(target);
                return;
            default:
                m82.f(target);
        }
    }
}
