/*
 * Packs flag bits into an int and tests them.
 */
package ads.dispatch;

public abstract class BitFlags {

    public static int combineBits(int first, int second, int third) {
        // Bit 0x80 is always set, so combineBits(1, 2, 4) gives 0x87 (135).
        return first | second | third | 0x80;
    }

    public static int hasBit7(int flags) {
        // Returns the masked bit, 0x80 or 0, not a boolean, so callers compare the result with
        // zero.
        return flags & 0x80;
    }

    public static int hasBit6(int flags) {
        return flags & 0x40;
    }

}
