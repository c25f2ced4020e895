/*
 * Turns load events into calls on an AdLoadCoordinator, tagging each call with the request key
 * given at construction. A failure passes the coordinator's description of the error, and a
 * success passes the stored string and result listener on.
 */
package ads;

public final class AdLoadCallback extends listeners.AdLoadListener {
    public final AdLoadCoordinator callback;
    public final String str;
    public final String requestKey;
    public final listeners.ResultListener listener;

    public AdLoadCallback(AdLoadCoordinator coordinator, String str, listeners.ResultListener listener, String requestKey) {
        this.callback = coordinator;
        this.str = str;
        this.listener = listener;
        this.requestKey = requestKey;
    }

    @Override
    public final void onAdFailedToLoad(listeners.LoadError loadError) {
        this.callback.onLoadFailed(AdLoadCoordinator.describeError(loadError), this.requestKey);
    }

    @Override
    public final void onAdLoaded() {
        this.callback.onLoadSucceeded(this.str, this.requestKey, this.listener);
    }
}
