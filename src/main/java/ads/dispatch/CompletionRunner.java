/*
 * Runnable that, when run, calls one of three static e11 methods on the stored target, picked by
 * kind: 0 goes to d, 1 to f, and any other value to e.
 */
package ads.dispatch;

import com.yandex.mobile.ads.impl.e11;

public final class CompletionRunner implements Runnable {
    public final int kind;
    public final e11 target;

    public CompletionRunner(e11 target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        e11 target = this.target;
        switch (kind) {
            case 0:
                e11.d(target);
                return;
            case 1:
                e11.f(target);
                return;
            default:
                e11.e(target);
        }
    }
}
