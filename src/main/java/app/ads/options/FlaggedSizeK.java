/*
 * SizeSpec subtype; its constructor keeps none of the flag or sizes.
 */
package app.ads.options;

import core.SizeSpec;

public final class FlaggedSizeK extends SizeSpec {
    public FlaggedSizeK(boolean flag, int firstSize, int secondSize) {}
}
