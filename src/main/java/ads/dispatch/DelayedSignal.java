/*
 * Runnable that, when run, passes the stored owner and argument to ll.e for kind 0 and to ll.d for
 * any other kind.
 */
package ads.dispatch;

import com.yandex.mobile.ads.impl.ll;
import com.yandex.mobile.ads.impl.s6_2;

public final class DelayedSignal implements Runnable {
    public final int kind;
    public final ll owner;
    public final s6_2 argument;

    public DelayedSignal(ll owner, s6_2 argument, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.argument = argument;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        s6_2 argument = this.argument;
        ll owner = this.owner;
        // Kind 0 maps to e here, not d, which is the reverse of DelayedCall's pairing.
        switch (kind) {
            case 0:
                ll.e(owner, argument);
                return;
            default:
                ll.d(owner, argument);
                return;
        }
    }
}
