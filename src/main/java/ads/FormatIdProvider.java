/*
 * Wraps a stream format and reports a fixed format id that ignores the stored format.
 */
package ads;

public final class FormatIdProvider implements FormatIdHolder {

    public final StreamFormat store;

    public FormatIdProvider(StreamFormat store) {
        this.store = store;
    }

    @Override
    public final int getFormatId() {
        return 1718776947;
    }

}
