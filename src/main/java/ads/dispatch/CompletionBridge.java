/*
 * Completion hook for q5_2: when a() runs, it passes the stored owner and payload to t5_2.d for
 * kind 0 or to t5_2.c for any other kind.
 */
package ads.dispatch;

import com.yandex.mobile.ads.impl.kk0;
import com.yandex.mobile.ads.impl.q5_2;
import com.yandex.mobile.ads.impl.t5_2;

public final class CompletionBridge implements q5_2.a_2 {
    public final int kind;
    public final t5_2 owner;
    public final kk0 payload;

    public CompletionBridge(t5_2 owner, kk0 payload, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.payload = payload;
    }

    @Override
    public final void a() {
        int kind = this.kind;
        kk0 payload = this.payload;
        t5_2 owner = this.owner;
        // Both fields are final and set once, so repeated calls pass the same pair each time.
        switch (kind) {
            case 0:
                t5_2.d(owner, payload);
                return;
            default:
                t5_2.c(owner, payload);
        }
    }
}
