/*
 * Builds one of many ad components on demand, chosen by the index fixed at construction. get()
 * reads up to two injected providers, casts their values to what that index needs and assembles a
 * new object on every call, with no caching. Most indexes wrap a listener from the primary
 * provider with the shared default ad executor, so its callbacks run there. Others combine a
 * provided configuration, renderer or asset config with a second dependency. Index 22 yields a set
 * that is empty unless a client flag is on.
 */
package ads;

import android.content.Context;

import checks.NullChecks;

import com.google.android.gms.ads.internal.util.client.VersionInfoParcel;
import com.google.android.gms.internal.ads.zzdmx;

import device.DeviceUtils;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executor;

import org.json.JSONObject;

import runtime.AdRuntime;
import settings.ClientSettings;
import time.TimeSource;

public final class DependencyFactory implements ComponentSupplier {
    /**
     * Selects the branch in get(). Values 0 to 28 have their own case, and any other value,
     * negatives included, builds the reward-listener pair.
     */
    public final int index;
    /**
     * Declared as ValueProvider, but several cases cast a provider to a concrete module and call
     * its provide method or read its holder directly. The object passed must be of that type, or
     * get() throws ClassCastException.
     */
    public final ValueProvider primaryProvider;
    public final ValueProvider secondaryProvider;

    public DependencyFactory(InstanceProvider primary, InstanceProvider secondary, int index) {
        this.index = index;
        this.primaryProvider = primary;
        this.secondaryProvider = secondary;
    }

    /**
     * Every call constructs fresh objects, and case 8 also draws a new random UUID each time, so
     * callers that need one shared instance must keep the result themselves.
     */
    @Override
    public final Object get() {
        int index = this.index;
        ValueProvider secondary = this.secondaryProvider;
        ValueProvider primary = this.primaryProvider;
        switch (index) {
            case 0: {
                ImpressionListener listener = (ImpressionListener) primary.get();
                // The executor is read from a static field at call time, and checkNotNull fails
                // this call if it is null instead of storing a null executor in the pair.
                AdExecutor executor = AdExecutors.defaultExecutor;
                NullChecks.checkNotNull(executor);
                return new ListenerExecutorPair(listener, executor);
            }
            case 1: {
                ImpressionListener listener = (ImpressionListener) primary.get();
                AdExecutor executor = AdExecutors.defaultExecutor;
                NullChecks.checkNotNull(executor);
                return new ListenerExecutorPair(listener, executor);
            }
            case 2:
                // Unlike the neighbouring listener cases, this pair takes its executor from the
                // secondary provider rather than the shared default.
                return new ListenerExecutorPair((LoadListener) primary.get(), (Executor) secondary.get());
            case 3: {
                ClickListener listener = (ClickListener) primary.get();
                AdExecutor executor = AdExecutors.defaultExecutor;
                NullChecks.checkNotNull(executor);
                return new ListenerExecutorPair(listener, executor);
            }
            case 4:
                // The primary must be a SetProvider and the secondary an AdConfigModule; the
                // configuration comes from the module's provide method, not from get().
                return new EventSetDispatcher(((SetProvider) primary).get(), ((AdConfigModule) secondary).provideConfiguration());
            case 5:
                return new RequestConfigTracker(((AdConfigModule) primary).provideConfiguration(), (RequestTracker) secondary.get());
            case 6:
                return new AdStateBridge((AdStateSource) primary.get(), (AdStateObserver) secondary.get());
            case 7: {
                Context context = (Context) primary.get();
                // Each call starts with a new empty HashSet, so listeners added to one instance
                // are not seen by another.
                return new ContextListenerSet(context, new HashSet(), ((AdConfigModule) secondary).provideConfiguration());
            }
            case 8: {
                VersionInfoParcel parcel = ((VersionInfoModule) primary).provideVersionInfo();
                DeviceUtils deviceUtils = AdRuntime.instance.deviceUtils;
                // The AdInfo gets a fresh random UUID string per call, the provided version info,
                // a fixed native label, an empty JSON object and a true flag.
                return new AdInfo(UUID.randomUUID().toString(), parcel, "native", new JSONObject(), true);
            }
            case 9: {
                AdConfiguration configuration = ((AdConfigModule) primary).provideConfiguration();
                // The JSON comes from the first slot of the module's holder pair, and a null there
                // fails before the adapter is built.
                JSONObject json = (JSONObject) ((JsonModule) secondary).holder.first;
                NullChecks.checkNotNull(json);
                return new NativeJsonAdapter(configuration, json);
            }
            case 10: {
                VideoListener listener = (VideoListener) primary.get();
                AdExecutor executor = AdExecutors.defaultExecutor;
                NullChecks.checkNotNull(executor);
                return new ListenerExecutorPair(listener, executor);
            }
            case 11: {
                // The renderer is taken from the second slot of the module's holder and
                // null-checked before it is paired with the time source.
                NativeRenderer renderer = (NativeRenderer) ((RendererModule) primary).holder.second;
                NullChecks.checkNotNull(renderer);
                TimeSource timeSource = (TimeSource) secondary.get();
                return new zzdmx(renderer, timeSource);
            }
            case 12: {
                ViewBinder binder = (ViewBinder) primary.get();
                NativeRenderer renderer = (NativeRenderer) ((RendererModule) secondary).holder.second;
                NullChecks.checkNotNull(renderer);
                return new RendererBinder(binder, renderer);
            }
            case 13:
                return new NativeAssetController((NativeAssetLoader) primary.get(), ((NativeAssetModule) secondary).provideAssetConfig());
            case 14:
                return new ConfiguredEventRelay((EventRelay) primary.get(), ((AdConfigModule) secondary).provideConfiguration());
            case 15: {
                // Unwraps the module inside the holder, copies its items into an ItemList and
                // pairs them with the processor from the secondary provider.
                ItemList items = ItemList.from(((ListModule) ((ModuleHolder) primary).module).getItems());
                return new ItemPipeline(items, (ItemProcessor) secondary.get());
            }
            case 16: {
                // Cases 16 through 21 are identical: each wraps the primary's TrackingListener
                // with the default executor.
                TrackingListener listener = (TrackingListener) primary.get();
                AdExecutor executor = AdExecutors.defaultExecutor;
                NullChecks.checkNotNull(executor);
                return new ListenerExecutorPair(listener, executor);
            }
            case 17: {
                TrackingListener listener = (TrackingListener) primary.get();
                AdExecutor executor = AdExecutors.defaultExecutor;
                NullChecks.checkNotNull(executor);
                return new ListenerExecutorPair(listener, executor);
            }
            case 18: {
                TrackingListener listener = (TrackingListener) primary.get();
                AdExecutor executor = AdExecutors.defaultExecutor;
                NullChecks.checkNotNull(executor);
                return new ListenerExecutorPair(listener, executor);
            }
            case 19: {
                TrackingListener listener = (TrackingListener) primary.get();
                AdExecutor executor = AdExecutors.defaultExecutor;
                NullChecks.checkNotNull(executor);
                return new ListenerExecutorPair(listener, executor);
            }
            case 20: {
                TrackingListener listener = (TrackingListener) primary.get();
                AdExecutor executor = AdExecutors.defaultExecutor;
                NullChecks.checkNotNull(executor);
                return new ListenerExecutorPair(listener, executor);
            }
            case 21: {
                TrackingListener listener = (TrackingListener) primary.get();
                AdExecutor executor = AdExecutors.defaultExecutor;
                NullChecks.checkNotNull(executor);
                return new ListenerExecutorPair(listener, executor);
            }
            case 22: {
                // Only the secondary provider is read here. It must be a SessionListenerModule
                // whose two providers supply the session and the map for the listener.
                AdExecutor executor = AdExecutors.defaultExecutor;
                NullChecks.checkNotNull(executor);
                SessionListenerModule module = (SessionListenerModule) secondary;
                SessionListener sessionListener = new SessionListener((AdSession) module.sessionProvider.get(), ((MapProvider) module.mapProvider).get());
                Flag flag = Flags.sessionListenerFlag;
                // The result is never null: it is either an immutable empty set or an immutable
                // singleton holding one executor-bound listener.
                Set set = Collections.emptySet();
                // The session listener is only registered while its flag is on.
                if (((Boolean) ClientSettings.instance.flagReader.get(flag)).booleanValue()) {
                    set = Collections.singleton(new ListenerExecutorPair(sessionListener, executor));
                }
                NullChecks.checkNotNull(set);
                return set;
            }
            case 23: {
                AdSession session = (AdSession) primary.get();
                // Builds the bare TrackingListener from the two providers, with no executor
                // attached.
                return new TrackingListener(session, (SessionConfig) secondary.get());
            }
            case 24: {
                ListenerSource source = (ListenerSource) primary.get();
                return new CompositeListener(source, (ListenerSink) secondary.get());
            }
            case 25: {
                // Cases 25 to 28 are identical, each wrapping the primary's CompositeListener with
                // the default executor.
                CompositeListener listener = (CompositeListener) primary.get();
                AdExecutor executor = AdExecutors.defaultExecutor;
                NullChecks.checkNotNull(executor);
                return new ListenerExecutorPair(listener, executor);
            }
            case 26: {
                CompositeListener listener = (CompositeListener) primary.get();
                AdExecutor executor = AdExecutors.defaultExecutor;
                NullChecks.checkNotNull(executor);
                return new ListenerExecutorPair(listener, executor);
            }
            case 27: {
                CompositeListener listener = (CompositeListener) primary.get();
                AdExecutor executor = AdExecutors.defaultExecutor;
                NullChecks.checkNotNull(executor);
                return new ListenerExecutorPair(listener, executor);
            }
            case 28: {
                CompositeListener listener = (CompositeListener) primary.get();
                AdExecutor executor = AdExecutors.defaultExecutor;
                NullChecks.checkNotNull(executor);
                return new ListenerExecutorPair(listener, executor);
            }
            default: {
                // Reached for index 29 and any other unlisted value, including negatives.
                RewardListener listener = (RewardListener) primary.get();
                AdExecutor executor = AdExecutors.defaultExecutor;
                NullChecks.checkNotNull(executor);
                return new ListenerExecutorPair(listener, executor);
            }
        }
    }
}
