/*
 * Runnable that, when run, calls one of three static yp0 methods on the stored target: f for kind
 * 0, g for kind 1, and d for any other kind.
 */
package ads.dispatch;

import com.yandex.mobile.ads.impl.yp0;

public final class TargetRunner implements Runnable {
    public final int kind;
    /**
     * Final, so every run acts on the same target.
     */
    public final yp0 target;

    public TargetRunner(yp0 target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        yp0 target = this.target;
        switch(kind) {
            case 0:
                yp0.f(target);
                return;
            case 1:
                yp0.g(target);
                return;
            default:
                yp0.d(target);
        }
    }
}
