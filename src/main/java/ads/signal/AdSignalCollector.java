/*
 * Builds a JSON object of view signals from the host's context and ad data, then passes it to the
 * given script invoker under the stored signal type and returns that call's pending result. The
 * four view signals are added under fixed keys on every call, and a click signal joins them only
 * for one request type. The invoker is also stored in the shared slot array, so other code holding
 * that array can reach it.
 */
package ads.signal;

import ads.AsyncStep;
import ads.ScriptInvoker;

import android.content.Context;

import com.google.android.gms.internal.ads.zzbwe;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class AdSignalCollector implements AsyncStep {
    public final AdDataHost host;
    public final ScriptInvoker[] slots;
    public final String signalType;

    public AdSignalCollector(AdDataHost host, ScriptInvoker[] slots, String signalType) {
        this.host = host;
        this.slots = slots;
        this.signalType = signalType;
    }

    @Override
    public final concurrent.PendingResult collectSignals(Object arg) throws JSONException {
        ScriptInvoker slot = (ScriptInvoker) arg;
        AdDataHost host = this.host;
        // Throws a NullPointerException here if the host is null, before anything is stored in the
        // slot array.
        host.getClass();
        // The slot array must have at least one element, or this store throws
        // ArrayIndexOutOfBoundsException.
        slots[0] = slot;
        Context context = host.context;
        zzbwe data = host.adData;
        Map signalMap = data.c;
        // The same map is passed as both of the first two map arguments.
        JSONObject assetView = common.AdSignals.assetViewSignal(context, signalMap, signalMap, data.b, null);
        JSONObject adView = common.AdSignals.adViewSignal(host.context, data.b);
        JSONObject scrollView = common.AdSignals.scrollViewSignal(data.b);
        JSONObject lockScreen = common.AdSignals.lockScreenSignal(host.context, data.b);
        JSONObject signals = new JSONObject();
        signals.put("asset_view_signal", assetView);
        signals.put("ad_view_signal", adView);
        signals.put("scroll_view_signal", scrollView);
        signals.put("lock_screen_signal", lockScreen);
        String type = this.signalType;
        // Click signals are only added for custom-rendered click requests
        if ("google.afma.nativeAds.getPublisherCustomRenderedClickSignals".equals(type)) {
            signals.put("click_signal", common.AdSignals.clickSignal(null, host.context, host.clickSource, host.clickTarget));
        }
        return slot.invoke(type, signals);
    }
}
