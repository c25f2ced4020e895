/*
 * Seek map that answers every query with a fixed value, for example position 0 for any requested
 * time.
 */
package ads;

public final class ConstantSeekMap extends SeekMapImpl implements SeekableMap {

    public ConstantSeekMap() {
        super(0x8000000000000001L, 0L);
    }

    @Override
    public final long getPositionUs(long time) {
        return 0L;
    }

    @Override
    public final int getBitrate() {
        return -2147483647;
    }

    @Override
    public final long getDurationUs2() {
        return -1;
    }

}
