/*
 * Runnable that defers a call with two ints and a timestamp to a static b method on c30 for kind 0
 * or on d30 for any other kind, casting the stored payload to match.
 */
package ads.dispatch;

import com.yandex.mobile.ads.impl.c30;
import com.yandex.mobile.ads.impl.d30;

public final class DelayedUpdate implements Runnable {
    public final int kind;
    /**
     * Typed as Object because its type depends on kind, so a c30 payload with a nonzero kind, or
     * the reverse, fails the cast when run.
     */
    public final Object payload;
    public final int first;
    public final int second;
    public final long timestamp;

    public DelayedUpdate(Object payload, int first, int second, long timestamp, int kind) {
        this.kind = kind;
        this.payload = payload;
        this.first = first;
        this.second = second;
        this.timestamp = timestamp;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        int a = this.first;
        long timestamp = this.timestamp;
        // second is passed as the third argument, after first, in both branches.
        int size = this.second;
        Object payload = this.payload;
        switch (kind) {
            case 0:
                c30.b((c30) payload, a, size, timestamp);
                return;
            default:
                d30.b((d30) payload, a, size, timestamp);
                return;
        }
    }
}
