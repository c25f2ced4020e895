/*
 * Wraps a single Holder reference in a final field set once.
 */
package ads;

public final class HolderWrapper {
    public final Holder holder;

    public HolderWrapper(Holder ref) {
        this.holder = ref;
    }
}
