/*
 * Wraps each value pulled from the provider in a new KindedWrapper of kind 14, one per create
 * call.
 */
package ads;

public final class WrappedProviderFactory implements ComponentSupplier {
    public final ValueProvider provider;

    public WrappedProviderFactory(ProviderHandle providerHandle) {
        this.provider = providerHandle;
    }

    @Override
    public final Object create() {
        return new KindedWrapper(14, (WrappedValue) this.provider.get());
    }
}
