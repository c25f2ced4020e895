package ads.dispatch;

import cancellation.CancelAction;
import com.yandex.mobile.ads.impl.bv;
import com.yandex.mobile.ads.impl.sf0;
import com.yandex.mobile.ads.impl.tz;
import pending.PendingTask;

/**
 * Cancellation action whose cancel hands its stored target to one of two static methods, chosen by
 * kind.
 */
public final class CancelTask implements CancelAction {
    public final int kind;
    /**
     * Typed as Object because its real type depends on kind: sf0.c_2 for kind 0 and PendingTask
     * otherwise. A mismatch fails the cast inside cancel.
     */
    public final Object target;

    public CancelTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void cancel() {
        int kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 0:
                bv.b((sf0.c_2) target);
                return;
            default:
                tz.f((PendingTask) target);
                return;
        }
    }
}
