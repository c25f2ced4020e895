/*
 * Runnable that defers a call to kl: on run it passes the stored owner and argument to kl.d when
 * kind is 0, else to kl.e.
 */
package ads.dispatch;

import com.yandex.mobile.ads.impl.kl;
import com.yandex.mobile.ads.impl.s6_2;

public final class DelayedCall implements Runnable {
    public final int kind;
    public final kl owner;
    public final s6_2 argument;

    public DelayedCall(kl owner, s6_2 argument, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.argument = argument;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        s6_2 argument = this.argument;
        kl owner = this.owner;
        // kind is fixed at construction, so a given task makes the same call every time it runs.
        switch (kind) {
            case 0:
                kl.d(owner, argument);
                return;
            default:
                kl.e(owner, argument);
                return;
        }
    }
}
