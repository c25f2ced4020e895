/*
 * Wraps another signal source and caches its pending result in an atomic reference. Repeated load
 * calls return that same result until the cached entry expires, and the wrapper reports its own
 * fixed type code.
 */
package ads;

import android.os.SystemClock;

import java.util.concurrent.atomic.AtomicReference;

public final class CachedSignalLoader implements SignalSource 
{
    public final timing.Clock clock;
    public final SignalSource source;
    public final long ttlMillis;
    public final AtomicReference cache = new AtomicReference();

    public CachedSignalLoader(SignalCollector source, long ttlMillis, timing.Clock clock)
    {
        this.clock = clock;
        this.source = source;
        this.ttlMillis = ttlMillis;
    }

    @Override
    public final async.PendingResult load() 
    {
        CachedEntry cachedSignals = (CachedEntry) this.cache.get(); //check for cached signals
        // the cached result is reused until its expiry time has passed
        if (cachedSignals != null && 
            !(cachedSignals.expiresAt < SystemClock.elapsedRealtime()))
            {
                return cachedSignals.result;
            }

        // On a miss or after expiry the source is loaded again, and the new entry, built with
        // ttlMillis and the clock, replaces the old one.
        CachedEntry newSignals = new CachedEntry(this.source.load(), this.ttlMillis, this.clock);
        this.cache.set(newSignals);
        return newSignals.result;
        
    }

    @Override
    public final int getType() 
    {
        return 16;
    }
}
