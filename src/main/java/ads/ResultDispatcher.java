/*
 * Delivers one stored error value to a listener whose type depends on kind. Kinds 0 and 1 each
 * pick their own listener interface, and every other kind picks an ErrorListener.
 */
package ads;

import com.google.android.gms.ads.internal.client.zze;

//Consumer that forwards a load error to one of several listener types

public final class ResultDispatcher implements ValueConsumer {
    public final int kind;
    public final zze value;

    public ResultDispatcher(int kind, zze value) {
        this.kind = kind;
        this.value = value;
    }

    @Override
    public final void accept(Object listener) {
        switch (kind) {
            case 0:
                ((client.AdLoadListener) listener).onAdFailedToLoad(value);
                return;
            case 1:
                ((LoadFailureListener) listener).onLoadFailed(value);
                return;
            // The listener passed in must match the kind, otherwise the cast throws
            // ClassCastException.
            default:
                ((ErrorListener) listener).onError(value);
                return;
        }
    }
}
