/*
 * Runnable that defers reporting a message and a cause to lw0, through lw0.e for kind 0 or lw0.c
 * for any other kind.
 */
package ads.dispatch;

import com.yandex.mobile.ads.impl.lw0;

public final class ErrorReporter implements Runnable {
    public final int kind;
    public final lw0 target;
    public final String message;
    public final Throwable cause;

    public ErrorReporter(lw0 target, String message, Throwable cause, int kind) {
        this.kind = kind;
        this.target = target;
        this.message = message;
        this.cause = cause;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        lw0 target = this.target;
        Throwable cause = this.cause;
        String message = this.message;
        switch (kind) {
            case 0:
                // The call takes message before cause, as the constructor does, even though the
                // fields are read above in a different order.
                lw0.e(target, message, cause);
                return;
            default:
                lw0.c(target, message, cause);
        }
    }
}
