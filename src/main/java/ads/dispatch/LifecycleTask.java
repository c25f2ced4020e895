/*
 * Runnable that, when run, calls one of three static lh1 methods on the stored target, picked by
 * kind: 0 goes to f, 1 to d, and any other value to g.
 */
package ads.dispatch;

import com.yandex.mobile.ads.impl.lh1;

public final class LifecycleTask implements Runnable {
    public final int kind;
    /**
     * Final, so every run acts on the same target.
     */
    public final lh1 target;

    public LifecycleTask(lh1 target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        lh1 target = this.target;
        switch (kind) {
            case 0:
                lh1.f(target);
                return;
            case 1:
                lh1.d(target);
                return;
            default:
                lh1.g(target);
        }
    }
}
