/*
 * Signal source whose load and getType behaviour is picked by kind, with four loosely typed fields
 * whose meaning changes with that kind. Kinds 2 to 7 hand a CallTask to a blocking request
 * executor. Kind 0 transforms another source's result, and kind 1 may reuse a cached bundle or
 * return an empty one depending on flags. Any other kind maps a String through ValueMapper and
 * falls back on any Throwable. Some constructors fix the kind and others take it, and they assign
 * their arguments to fields in different orders.
 */
package ads;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.google.android.gms.ads.internal.util.client.VersionInfoParcel;

import java.util.concurrent.Executor;

//Data collector that pulls different types of signals
public final class SignalLoader implements SignalSource
{
    public final int kind;
    public final Object executor;
    public final Object signals;
    public final Object input;
    public final Object store;

    /**
     * Fixes kind 8, which takes the default branch in load and getType; input holds the String to
     * be mapped.
     */
    public SignalLoader(ClientSignals signals, BackgroundExecutor executor, String input, PackageInfo store)
    {
        this.kind = 8;
        this.signals = signals;
        this.executor = executor;
        this.input = input;
        this.store = store;
    }

    /**
     * The caller chooses the kind; the String argument is stored in signals.
     */
    public SignalLoader(BackgroundExecutor executor, Object store, Object input, String signals, int kind) {
        this.kind = kind;
        this.signals = signals;
        this.executor = executor;
        this.input = input;
        this.store = store;
    }

    /**
     * Fixes kind 6, so load submits CallTask variant 22 to the executor, which must also be a
     * blocking request executor.
     */
    public SignalLoader(Context store, BackgroundExecutor executor, RequestInfo input, VersionInfoParcel signals) 
    {
        this.kind = 6;
        this.signals = signals;
        this.executor = executor;
        this.input = input;
        this.store = store;
    }

    /**
     * Generic form for kinds chosen by the caller; each argument is stored in the field of the
     * same name.
     */
    public SignalLoader(Object executor, Object input, Object store, Object signals, int kind) 
    {
        this.kind = kind;
        this.executor = executor;
        this.input = input;
        this.signals = signals;
        this.store = store;
    }

    @Override
    public final async.PendingResult load() 
    {
        int signalIndex = kind;
        Object executorCopy = this.executor;

        switch (signalIndex) {
            // Default path: wraps input, which must be a String, in an immediate result, maps it
            // with ValueMapper variant 13 on the executor, and replaces any Throwable with the
            // result of FallbackHandler variant 18.
            default:
                ImmediateResult signals = futures.FutureChains.immediate((String) input);
                ValueMapper signal_metadata = new ValueMapper(13);

                Executor signal_executor = (Executor) executorCopy;

                return futures.FutureChains.catching(futures.FutureChains.transform(signals, signal_metadata, signal_executor), Throwable.class, new FallbackHandler(18, this), signal_executor);

            case 0:
                // Kind 0 treats executor as another SignalSource and transforms its result with
                // TransformTask variant 6 on the shared callbacks executor.
                return futures.FutureChains.transform(((SignalSource) executorCopy).load(), new TransformTask(6, this), ExecutorPool.callbacks);
            
            case 1:
                BundleSignal signals_value; 
                BlockingRequestHandler handler = (BlockingRequestHandler) executorCopy;
                SignalCache signals_cache = (SignalCache) this.signals;

                
                Flag ff = Flags.reuseCachedSignals;
                client.ClientConfig ffSignals = client.ClientConfig.instance;

                // When the reuse flag is on and a cached signal exists, it is returned at once
                // without touching the handler.
                if (((Boolean) ffSignals.flags.get(ff)).booleanValue() && (signals_value = signals_cache.cachedSignal) != null) 
                {
                    return futures.FutureChains.immediate(signals_value);
                }

                Flag ffs = Flags.signalSetting;
                client.ClientConfig cache_signals = client.ClientConfig.instance;
                FlagReader cache_config = cache_signals.flags;

                // Otherwise a request is made only when the signal setting flag is not empty and
                // either the reuse flag is on or no request has been made yet while the loader
                // state is enabled. Example with the reuse flag off, requested false and enabled
                // true: the first load submits and marks requested, and every later load returns
                // the empty bundle.
                if (!reader.ParcelReader.isEmpty((String) cache_config.get(ffs)) && (((Boolean) cache_config.get(ff)).booleanValue() || (!signals_cache.requested.get() && ((LoaderState) this.store).enabled))) 
                {
                    // requested is set before the task is submitted, so with the reuse flag off a
                    // second load that arrives before the task finishes also gets the empty
                    // bundle.
                    signals_cache.requested.set(true);
                    CallTask gsCopy = new CallTask(7, this);
                    return ((BlockingRequestExecutor) handler).submit(gsCopy);
                } else {
                    // Fallback result: a BundleSignal of variant 0 around a new empty Bundle.
                    Bundle siteBundle = new Bundle();
                    BundleSignal site_signals = new BundleSignal(0, siteBundle);
                    return futures.FutureChains.immediate(site_signals);
                }

            // Kinds 2 to 7 differ only in the CallTask variant they submit: 8, 13, 18, 20, 22 and
            // 24.
            case 2:
                BlockingRequestHandler loaderList = (BlockingRequestHandler) executorCopy;
                CallTask configCopy = new CallTask(8, this);
                return ((BlockingRequestExecutor) loaderList).submit(configCopy);

            case 3:
                BlockingRequestHandler CapitolList = (BlockingRequestHandler) executorCopy;
                CallTask capitolCopy = new CallTask(13, this);
                return ((BlockingRequestExecutor) CapitolList).submit(capitolCopy);

            case 4:
                BlockingRequestHandler ObjList = (BlockingRequestHandler) executorCopy;
                CallTask objSilentCopy = new CallTask(18, this);
                return ((BlockingRequestExecutor) ObjList).submit(objSilentCopy);
            
            case 5:
                BlockingRequestHandler fetchList = (BlockingRequestHandler) executorCopy;
                CallTask fetchCopy = new CallTask(20, this);
                return ((BlockingRequestExecutor) fetchList).submit(fetchCopy);

            case 6:
                BlockingRequestHandler mediaList = (BlockingRequestHandler) executorCopy;
                CallTask mediaCopy = new CallTask(22, this);
                return ((BlockingRequestExecutor) mediaList).submit(mediaCopy);
            
            case 7:
                BlockingRequestHandler urlList = (BlockingRequestHandler) executorCopy;
                CallTask urlCopy = new CallTask(24, this);
                return ((BlockingRequestExecutor) urlList).submit(urlCopy);   
        }
    }

    /**
     * Reports a fixed type code per kind; every kind outside 0 to 7 reports 41.
     */
    @Override
    public final int getType() {
        switch (kind) {
            default:
                return 41;

            case 0:
                return 7;

            case 1:
                return 1;

            case 2:
                return 9;

            case 3:
                return 17;
            
            case 4:
                return 22;

            case 5:
                return 26;

            case 6:
                return 53;

            case 7:
                return 35;
        }
    }
}
