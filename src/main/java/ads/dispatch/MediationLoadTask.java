/*
 * Runnable that captures all eight arguments of one kv0.b call and makes that call when run. This
 * lets the mediation load be handed to an executor or handler and performed later, on whichever
 * thread runs it.
 */
package ads.dispatch;

import android.content.Context;

import com.monetization.ads.base.model.MediationNetwork;
import com.yandex.mobile.ads.impl.fj_2;
import com.yandex.mobile.ads.impl.kv0;

import java.util.HashMap;

public final class MediationLoadTask implements Runnable {
    public final com.monetization.ads.mediation.base.a_2 mediationBase;
    public final Context context;
    /**
     * The map reference is stored as given, not copied, so changes the caller makes before run are
     * seen by kv0.b.
     */
    public final HashMap extras;
    public final MediationNetwork network;
    public final kv0 loaderHolder;
    public final kv0.a_2 listener;
    public final fj_2 settings;
    /**
     * Passed to kv0.b unchanged; this class applies no limit of its own.
     */
    public final long timeoutMillis;

    public MediationLoadTask(com.monetization.ads.mediation.base.a_2 mediationBase, Context context, HashMap extras, MediationNetwork network,
                             kv0 loaderHolder, kv0.a_2 listener, fj_2 settings, long timeoutMillis) {
        this.mediationBase = mediationBase;
        this.context = context;
        this.extras = extras;
        this.network = network;
        this.loaderHolder = loaderHolder;
        this.listener = listener;
        this.settings = settings;
        this.timeoutMillis = timeoutMillis;
    }

    @Override
    public final void run() {
        kv0.b(this.mediationBase, this.context, this.extras, this.network, this.loaderHolder, this.listener, this.settings, this.timeoutMillis);
    }
}
