/*
 * Returns the ad event callback from the owner's second slot. For index 0 it returns that callback
 * paired with the direct executor.
 */
package ads;

public final class ProviderFactory implements ComponentSupplier {
    public final int index;
    public final ObjectPair owner;

    public ProviderFactory(ObjectPair owner, int index) {
        this.index = index;
        this.owner = owner;
    }

    @Override
    public final Object get() {
        int index = this.index;
        ObjectPair owner = this.owner;
        switch (index) {
            case 0:
                AdEventCallback callback = (AdEventCallback) owner.second;
                // A null callback is replaced by a no-op one, so index 0 never yields a null
                // listener. Other indexes return the stored value, null included.
                if (callback != null) {
                    return new ListenerExecutorPair(callback, AdExecutors.directExecutor);
                }
                return new ListenerExecutorPair(new NoOpAdEventCallback(), AdExecutors.directExecutor);
            default:
                return (AdEventCallback) owner.second;
        }
    }
}
