/*
 * Runnable that carries a callback, a long and an int to w82.a_2.c or w82.a_2.d. The two
 * constructors differ only in argument order, and that order alone fixes kind: (callback, long,
 * int) gives 0 and so c, while (callback, int, long) gives 1 and so d.
 */
package ads.dispatch;

import com.yandex.mobile.ads.impl.w82;

public final class DelayedPost implements Runnable {
    public final int kind;
    public final long stamp;
    public final int code;
    public final w82.a_2 callback;

    public DelayedPost(w82.a_2 callback, long value, int delta) {
        this.kind = 0;
        this.callback = callback;
        this.stamp = value;
        this.code = delta;
    }

    public DelayedPost(w82.a_2 callback, int delta, long value) {
        this.kind = 1;
        this.callback = callback;
        this.code = delta;
        this.stamp = value;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        w82.a_2 callback = this.callback;
        int code = this.code;
        long stamp = this.stamp;
        switch (kind) {
            case 0:
                // Both targets take the int before the long, whichever order the constructor used.
                w82.a_2.c(callback, code, stamp);
                return;
            default:
                w82.a_2.d(callback, code, stamp);
        }
    }
}
