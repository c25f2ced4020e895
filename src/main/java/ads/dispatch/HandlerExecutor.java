/*
 * Executor that runs each submitted task by posting it to the stored Android Handler, so tasks run
 * later, in post order, on that handler's thread.
 */
package ads.dispatch;

import android.os.Handler;

import java.util.concurrent.Executor;

public final class HandlerExecutor implements Executor {
    public final int kind;
    public final Handler handler;

    public HandlerExecutor(int kind, Handler handler) {
        this.kind = kind;
        this.handler = handler;
    }

    @Override
    public final void execute(Runnable runnable) {
        int kind = this.kind;
        Handler handler = this.handler;
        switch(kind) {
            case 0:
                // The Runnable is posted rather than run inline, so execute returns before the
                // task starts.
                handler.post(runnable);
                return;
            default:
                handler.post(runnable);
        }
    }
}
