/*
 * SizeSpec subtype; the constructor discards its flag and two size arguments.
 */
package app.ads.options;

import core.SizeSpec;

public final class FlaggedSizeG extends SizeSpec {
    public FlaggedSizeG(boolean flag, int firstSize, int secondSize) {}
}
