/*
 * SizeSpec subtype whose constructor body ignores all three arguments given.
 */
package app.ads.options;

import core.SizeSpec;

public final class FlaggedSizeI extends SizeSpec {
    public FlaggedSizeI(boolean flag, int firstSize, int secondSize) {}
}
